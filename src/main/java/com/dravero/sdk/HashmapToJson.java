package com.dravero.sdk;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Renders a string-to-string map as one flat JSON object whose keys and values are all quoted and
 * escaped strings, in HashMap iteration order. A null map throws at entrySet().
 */
public class HashmapToJson {
    private String hashMapToJson(HashMap<String, String> jsonHashmap) {
        String json = "{";
        Iterator<Map.Entry<String, String>> iterator = jsonHashmap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            json = json + JSONObject.quote(entry.getKey()) + ":";
            String strValue;
            // A null value is written as an empty string, so a key mapped to null gives "key":"".
            if (entry.getValue() == null) {
                strValue = "";
            } else {
                strValue = entry.getValue();
            }
            try {
                json = json + JSONObject.quote(strValue) + ",";
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // strip the trailing comma; an empty map has none
        int lastComma = json.lastIndexOf(",");
        if (lastComma >= 0) {
            json = json.substring(0, lastComma);
        }
        json = json + "}";
        return json;
    }

    public String toJson(HashMap<String, String> jsonHashmap) {
        return new HashmapToJson().hashMapToJson(jsonHashmap);
    }
}
