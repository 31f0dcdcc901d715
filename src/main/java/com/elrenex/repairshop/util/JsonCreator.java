/*
 * Builds JSON array strings from product names, profile models or a single chat entry, with each
 * element an object of fixed keys, and returns null if a JSONException occurs while building. Two
 * private parseJson overloads walk parsed JSON: one reads "id" from each top-level object value,
 * and the other recurses through nested objects and arrays, printing each leaf key and value to
 * standard output. The methods share no state and need no call order.
 */
package com.elrenex.repairshop.util;

import com.elrenex.repairshop.model.ChatListModel;
import com.elrenex.repairshop.model.ProfileModel;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonCreator {

    /**
     * Every element gets the same "userId" value "01" whatever the input, so ["a","b"] yields two
     * objects that differ only in "product".
     */
    public static String generateProductJSON(ArrayList<String> items){
        try{
            JSONArray jarr = new JSONArray();
            for (String product : items) {
                JSONObject jobj = new JSONObject();
                jobj.put("userId", "01");
                jobj.put("product", product);

                jarr.put(jobj);
            }
            return jarr.toString();
        }catch (JSONException e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Each profile becomes one object pairing its candidate id with its gcm id, and an empty list
     * gives "[]".
     */
    public static String generateReceiverIds(ArrayList<ProfileModel> items){
        try{
            JSONArray jarr = new JSONArray();
            for (ProfileModel model : items) {
                JSONObject jobj = new JSONObject();
                jobj.put("candidateId", model.getCandidateId());
                jobj.put("gcmId", model.getGcmId());

                jarr.put(jobj);
            }
            return jarr.toString();
        }catch (JSONException e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Uses the same shape as generateReceiverIds but for one chat entry, taking its receiver id as
     * "candidateId", so the result is always a one-element array.
     */
    public static String generateReceiverId(ChatListModel model){
        try{
            JSONArray jarr = new JSONArray();
                JSONObject jobj = new JSONObject();
                jobj.put("candidateId", model.getReceiverId());
                jobj.put("gcmId", model.getGcmId());

                jarr.put(jobj);
            return jarr.toString();
        }catch (JSONException e){
            e.printStackTrace();
        }
        return null;
    }

    private void parseJson(String jsonData) throws JSONException {
        JSONObject parentJsonObj = new JSONObject(jsonData);
        Iterator<String> keys = parentJsonObj.keys();
        while (keys.hasNext()) {
            String keyStr = keys.next();
            // getJSONObject throws JSONException if any top-level value is not an object.
            JSONObject childJsonObj = parentJsonObj.getJSONObject(keyStr);
            childJsonObj.optString("id");
        }
    }


    private void parseJson(JSONObject jsonObject) {
        if (jsonObject == null)
            return;
        Iterator<String> iterator = jsonObject.keys();
        while (iterator.hasNext()) {
            String mKey = iterator.next();
            try {
                if (jsonObject.get(mKey) instanceof JSONArray) {
                    // Each array element is read with getJSONObject, so an array holding a
                    // non-object throws and is caught below.
                    JSONArray mArray = jsonObject.getJSONArray(mKey);
                    int size = mArray.length();
                    for (int i = 0; i < size; i++) {
                        parseJson(mArray.getJSONObject(i));
                    }
                } else if (jsonObject.get(mKey) instanceof JSONObject) {
                    parseJson(jsonObject.getJSONObject(mKey));
                } else {
                    System.out.println(mKey + " : " + jsonObject.optString(mKey));
                }
            } catch (Throwable t) {
                System.out.println(mKey + " : " + jsonObject.optString(mKey));
                t.printStackTrace();
            }
        }
    }
}
