// Stand-in for the Facebook SDK's default audience.
package com.facebook.login;

public enum DefaultAudience {
    EVERYONE
}
