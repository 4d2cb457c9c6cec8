/* Stand-in for the Facebook Android SDK 3 (com.facebook.widget.FacebookDialog): an Intent to present. */
package com.facebook.widget;

import android.app.Activity;
import android.content.Intent;

public class FacebookDialog {
    public static final String ACTION = "com.facebook.stub.MESSAGE_DIALOG";

    private final MessageDialogBuilder b;

    private FacebookDialog(MessageDialogBuilder b) { this.b = b; }

    public void present() { b.activity.startActivity(b.intent); }

    public static class MessageDialogBuilder {
        private final Activity activity;
        private final Intent intent = new Intent(ACTION);

        public MessageDialogBuilder(Activity activity) { this.activity = activity; }

        /**
         * The flag is ignored in this stub, while in the Facebook SDK it decides whether errors in
         * the dialog data are fatal.
         */
        public MessageDialogBuilder setDataErrorsFatal(boolean fatal) { return this; }

        public MessageDialogBuilder setLink(String s) { return put("link", s); }

        public MessageDialogBuilder setName(String s) { return put("name", s); }

        public MessageDialogBuilder setPicture(String s) { return put("picture", s); }

        public MessageDialogBuilder setDescription(String s) { return put("description", s); }

        private MessageDialogBuilder put(String key, String value) {
            intent.putExtra(key, value);
            return this;
        }

        public boolean canPresent() { return activity.getPackageManager().resolveActivity(intent, 0) != null; }

        public FacebookDialog build() { return new FacebookDialog(this); }
    }
}
