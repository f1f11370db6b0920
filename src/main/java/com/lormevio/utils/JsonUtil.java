package com.lormevio.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class JsonUtil {

    private static final Gson sGson = new Gson();

    /** null when the text is empty or no such object. */
    public static <T> T decode(String json, Class<T> cls) {
        try {
            return sGson.fromJson(json, cls);
        } catch (JsonParseException e) {
            return null;
        }
    }

    /** null when the text is empty or no list of such objects. */
    public static <T> List<T> decodeToList(String json, Class<T> cls) {
        try {
            return sGson.fromJson(json, TypeToken.getParameterized(List.class, cls).getType());
        } catch (JsonParseException e) {
            return null;
        }
    }
}
