// Stand-in for the Facebook SDK's Graph request: answers on the main thread from an in-memory graph.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private static final Map<String, JSONObject> OBJECTS = new LinkedHashMap<>();
    private static final Map<String, String> PATH_OF = new HashMap<>();
    private static int lastId = 0;

    private final AccessToken accessToken;
    private final String graphPath;
    private final HttpMethod httpMethod;
    private final Callback callback;
    private Bundle parameters;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.httpMethod = httpMethod;
        this.callback = callback;
        setParameters(parameters);
    }

    public static GraphRequest newPostRequest(AccessToken accessToken, String graphPath, JSONObject graphObject, Callback callback) {
        // graphObject is ignored here, whereas the real SDK sends it as the POST body; only
        // parameters set later reach the stored object.
        return new GraphRequest(accessToken, graphPath, null, HttpMethod.POST, callback);
    }

    public Bundle getParameters() {
        return parameters;
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters == null ? new Bundle() : parameters;
    }

    public void executeAsync() {
        // The lookup runs on the main thread itself; the real SDK makes the network call on a
        // background thread and only calls back on the main thread.
        new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(execute()));
    }

    private GraphResponse execute() {
        try {
            JSONObject object = OBJECTS.get(graphPath);
            if (httpMethod == HttpMethod.POST) {
                if (!accessToken.getPermissions().contains("publish_actions")) {
                    return error(200, "Permissions error: publish_actions is needed");
                }
                String id = String.valueOf(++lastId);
                object = new JSONObject().put("id", id);
                for (String key : parameters.keySet()) {
                    object.put(key, JSONObject.wrap(parameters.get(key)));
                }
                OBJECTS.put(id, object);
                PATH_OF.put(id, graphPath);
                return new GraphResponse(new JSONObject().put("id", id), null);
            }
            if (object != null) {
                if (httpMethod == HttpMethod.DELETE) {
                    OBJECTS.remove(graphPath);
                    return new GraphResponse(new JSONObject().put("success", true), null);
                }
                return new GraphResponse(object, null);
            }
            if (httpMethod == HttpMethod.GET && PATH_OF.containsValue(graphPath)) {
                JSONArray data = new JSONArray();
                for (Map.Entry<String, JSONObject> entry : OBJECTS.entrySet()) {
                    if (graphPath.equals(PATH_OF.get(entry.getKey()))) {
                        data.put(entry.getValue());
                    }
                }
                return new GraphResponse(new JSONObject().put("data", data), null);
            }
            return error(803, "Unknown path or id: " + graphPath);
        } catch (JSONException e) {
            return error(1, e.toString());
        }
    }

    private static GraphResponse error(int code, String message) {
        return new GraphResponse(null, new FacebookRequestError(code, message));
    }
}
