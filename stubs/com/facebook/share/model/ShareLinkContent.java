// Stand-in for the Facebook SDK's link share content: its values, as the share screen gets them.
package com.facebook.share.model;

import android.net.Uri;
import android.os.Bundle;

public final class ShareLinkContent {
    public final Bundle values = new Bundle();

    public static class Builder {
        private final ShareLinkContent content = new ShareLinkContent();

        /**
         * These setters return void, unlike the real Builder's, which return the Builder, so calls
         * cannot be chained.
         */
        public void setContentUrl(Uri contentUrl) {
            content.values.putString("content_url", String.valueOf(contentUrl));
        }

        public void setImageUrl(Uri imageUrl) {
            content.values.putString("image_url", String.valueOf(imageUrl));
        }

        public void setContentTitle(String contentTitle) {
            content.values.putString("title", contentTitle);
        }

        public void setContentDescription(String contentDescription) {
            content.values.putString("description", contentDescription);
        }

        public ShareLinkContent build() {
            return content;
        }
    }
}
