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
        String sb = "{" +
                "";
        Iterator<Map.Entry<String, String>> iP = jsonHashmap.entrySet().iterator();
        while (iP.hasNext()) {
            Map.Entry<String, String> value = iP.next();
            sb = sb + JSONObject.quote(value.getKey()) + ":";
            String strValue = "";
            // A null value is written as an empty string, so a key mapped to null gives "key":"".
            if (value.getValue() == null) {
                strValue = "";
            } else {
                strValue = value.getValue().toString();
            }
            try {
                sb = sb + JSONObject.quote(strValue) + ",";
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // strip the trailing comma; an empty map has none
        int lastComma = sb.lastIndexOf(",");
        if (lastComma >= 0) {
            sb = sb.substring(0, lastComma);
        }
        sb = sb + "}";
        return sb;
    }

    public String toJson(HashMap<String, String> jsonHashmap) {
        String jsonString = "";
        HashmapToJson htj = new HashmapToJson();
        jsonString = jsonString + htj.hashMapToJson(jsonHashmap);
        return jsonString;
    }
}
