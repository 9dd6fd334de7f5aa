// Stand-in for the Facebook SDK's app invite content: its values, as the invite screen gets them.
package com.facebook.share.model;

import android.os.Bundle;

public final class AppInviteContent {
    public final Bundle values = new Bundle();

    public static class Builder {
        private final AppInviteContent content = new AppInviteContent();

        public Builder setApplinkUrl(String applinkUrl) {
            content.values.putString("applink_url", applinkUrl);
            return this;
        }

        public Builder setPreviewImageUrl(String previewImageUrl) {
            content.values.putString("preview_image_url", previewImageUrl);
            return this;
        }

        public AppInviteContent build() {
            return content;
        }
    }
}
