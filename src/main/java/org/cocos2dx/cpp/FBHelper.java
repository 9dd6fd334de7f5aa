/*
 * Turns a Bundle into JSON text, with each value passed through JSONObject.wrap so that arrays,
 * collections and maps become JSON ones.
 */
package org.cocos2dx.cpp;

import android.os.Bundle;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class FBHelper {

    // the bundle's keys and values as one JSON object; "" for no bundle
    public static String toJsonString(Bundle bundle) {
        if (bundle == null) {
            return "";
        }
        JSONObject json = new JSONObject();
        try {
            for (String key : bundle.keySet()) {
                // wrap gives null for a value it cannot convert, and put with a null value leaves
                // that key out.
                json.put(key, JSONObject.wrap(bundle.get(key)));
            }
        } catch (JSONException e) {
            // A failing put ends the loop and is only logged; keys put before it are still
            // returned.
            Log.e(Facebook.TAG, "toJsonString: " + e);
        }
        return json.toString();
    }
}
