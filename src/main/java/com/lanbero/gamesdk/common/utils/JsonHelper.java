/*
 * Converts between org.json trees and plain Java collections. toMap and toList walk a JSONObject
 * or JSONArray and, through fromJson, recurse into nested objects and arrays, so the result holds
 * only Maps, Lists, nulls in place of JSONObject.NULL, and leaf values. toJSON goes the other way,
 * turning each Map into a JSONObject and each Iterable into a JSONArray.
 */
package com.lanbero.gamesdk.common.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonHelper {

    /**
     * Leaves such as strings, numbers and booleans are returned unchanged.
     */
    private static Object fromJson(Object json) throws JSONException {
        if (json == JSONObject.NULL) {
            return null;
        } else if (json instanceof JSONObject) {
            return toMap((JSONObject) json);
        } else if (json instanceof JSONArray) {
            return toList((JSONArray) json);
        } else {
            return json;
        }
    }

    /**
     * Throws JSONException when the key is absent or its value is not an object.
     */
    public static Map<String, Object> getMap(JSONObject jsonobj, String key) throws JSONException {
        return JsonHelper.toMap(jsonobj.getJSONObject(key));
    }

    public static boolean isEmptyObject(JSONObject jsonObject) {
        // names() returns null for an object with no keys.
        return jsonObject.names() == null;
    }

    public static Object toJSON(Object object) throws JSONException {
        if (object instanceof Map) {
            JSONObject json = new JSONObject();
            Map map = (Map) object;
            for (Object key : map.keySet()) {
                // Keys are converted with toString, so a key 1 becomes "1".
                json.put(key.toString(), toJSON(map.get(key)));
            }
            return json;
        } else if (object instanceof Iterable) {
            JSONArray json = new JSONArray();
            for (Object value : ((Iterable) object)) {
                json.put(toJSON(value));
            }
            return json;
        } else {
            return object;
        }
    }

    public static List toList(JSONArray array) throws JSONException {
        List list = new ArrayList();
        for (int i = 0; i < array.length(); i++) {
            Object value = array.get(i);
            list.add(fromJson(value));
        }
        return list;
    }

    public static Map<String, Object> toMap(JSONObject json) throws JSONException {
        Map<String, Object> map = new HashMap<>();
        Iterator<String> keysItr = json.keys();
        while (keysItr.hasNext()) {
            String key = keysItr.next();
            Object value = json.get(key);
            map.put(key, fromJson(value));
        }
        return map;
    }
}
