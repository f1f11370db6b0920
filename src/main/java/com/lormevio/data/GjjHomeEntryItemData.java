package com.lormevio.data;

/**
 * A home entry, banner or ad item. type 0 is a web page (or, with param "1", an intent target),
 * type 1 an intent target and type 2 a phone number; logincheck 1 asks for a login first.
 */
public class GjjHomeEntryItemData {
    private int type;
    private int logincheck;
    private String title;
    private String img;
    private String target;
    private String param;

    public int getType() {
        return type;
    }

    public int getLogincheck() {
        return logincheck;
    }

    public String getTitle() {
        return title;
    }

    public String getImg() {
        return img;
    }

    public String getTarget() {
        return target;
    }

    public String getParam() {
        return param;
    }
}
