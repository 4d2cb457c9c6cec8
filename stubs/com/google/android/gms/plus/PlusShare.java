/* Stand-in for Google+ PlusShare: builds an ACTION_SEND Intent. */
package com.google.android.gms.plus;

import android.content.*;
import android.net.Uri;

public class PlusShare {
    public static final String EXTRA_CONTENT_URL = "plus.CONTENT_URL";

    public static class Builder {
        private final Intent intent = new Intent(Intent.ACTION_SEND);

        /**
         * The context is ignored here, while the real builder uses it to direct the share to the
         * Google+ app.
         */
        public Builder(Context c) { }

        public Builder setType(String type) { intent.setType(type); return this; }

        public Builder setText(String text) { intent.putExtra(Intent.EXTRA_TEXT, text); return this; }

        public Builder setContentUrl(Uri url) { intent.putExtra(EXTRA_CONTENT_URL, url); return this; }

        public Intent getIntent() { return intent; }
    }
}
