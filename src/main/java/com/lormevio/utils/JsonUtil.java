package com.lormevio.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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

    /** One row per object of the array, holding the given fields as text; none for a null array. */
    public static List<Map<String, String>> decodeToRows(JSONArray array, String[] fields) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            Map<String, String> row = new HashMap<>();
            for (String field : fields) {
                row.put(field, item.optString(field));
            }
            rows.add(row);
        }
        return rows;
    }
}
