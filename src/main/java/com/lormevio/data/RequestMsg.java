package com.lormevio.data;

import org.json.JSONObject;

/**
 * One server reply: its code (1 is success), its desc, the whole reply as result, and the reply's
 * Date header as update time.
 */
public class RequestMsg {
    private int code;
    private String desc;
    private JSONObject result;
    private String updateTime;

    public RequestMsg(int code, String desc, JSONObject result, String updateTime) {
        this.code = code;
        this.desc = desc;
        this.result = result;
        this.updateTime = updateTime;
    }

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public JSONObject getResult() {
        return result;
    }

    public String getUpdateTime() {
        return updateTime;
    }
}
