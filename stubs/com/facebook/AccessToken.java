// Stand-in for the Facebook SDK's access token; setting the current one tells every AccessTokenTracker still tracking.
package com.facebook;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

public class AccessToken {
    private static AccessToken current;

    private final String token;
    private final String applicationId;
    private final Set<String> permissions;

    public AccessToken(String token, String applicationId, Collection<String> permissions) {
        this.token = token;
        this.applicationId = applicationId;
        this.permissions = new LinkedHashSet<>(permissions);
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        AccessToken old = current;
        current = accessToken;
        // Trackers run synchronously here, even for an unchanged token; the real SDK notifies them
        // through a local broadcast.
        for (AccessTokenTracker tracker : new ArrayList<>(AccessTokenTracker.TRACKING)) {
            tracker.onCurrentAccessTokenChanged(old, accessToken);
        }
    }

    public String getToken() {
        return token;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public Set<String> getPermissions() {
        return permissions;
    }
}
