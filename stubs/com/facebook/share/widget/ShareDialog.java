// Stand-in for the Facebook SDK's share dialog: starts the stand-in's share screen with the link's content.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
    public static final String ACTION_SHARE = "com.facebook.stub.SHARE";
    public static final int REQUEST_CODE = 64208;

    public enum Mode {
        AUTOMATIC
    }

    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public static boolean canShow(Class<?> contentType) {
        return true;
    }

    public void show(ShareLinkContent content, Mode mode) {
        activity.startActivityForResult(new Intent(ACTION_SHARE).putExtras(content.values), REQUEST_CODE);
    }
}
