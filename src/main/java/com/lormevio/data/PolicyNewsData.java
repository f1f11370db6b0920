package com.lormevio.data;

import org.json.JSONObject;

/**
 * A news row: title, date, thumbnail path and article path (both relative to the news site).
 */
public class PolicyNewsData {
    private String ntitle;
    private String ndate;
    private String img;
    private String arcUrl;

    public void fromJson(JSONObject json) {
        ntitle = json.optString("ntitle");
        ndate = json.optString("ndate");
        img = json.optString("img");
        arcUrl = json.optString("arcUrl");
    }

    public String getNtitle() {
        return ntitle;
    }

    public String getNdate() {
        return ndate;
    }

    public String getImg() {
        return img;
    }

    public String getArcUrl() {
        return arcUrl;
    }
}
