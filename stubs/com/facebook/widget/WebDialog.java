/* Stand-in for the Facebook Android SDK 3 (com.facebook.widget.WebDialog): a Dialog that completes. */
package com.facebook.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;

public class WebDialog extends Dialog {
    public interface OnCompleteListener {
        void onComplete(Bundle values, FacebookException error);
    }

    private OnCompleteListener listener;
    private Bundle values;

    private WebDialog(Context c, String message) {
        super(c);
        setTitle(message);
    }

    /** Test-facing: the user finished the dialog with these values; it is dismissed. */
    public void complete(Bundle values) {
        this.values = values;
        dismiss();
    }

    @Override
    protected void onStop() {
        listener.onComplete(values, values == null ? new FacebookOperationCanceledException() : null);
    }

    public static class RequestsDialogBuilder {
        private final WebDialog dialog;

        public RequestsDialogBuilder(Context c, Session s, Bundle parameters) {
            // Only the "message" parameter is used here, as the title, while the Facebook SDK's
            // builder sends all the parameters to a web dialog.
            dialog = new WebDialog(c, parameters.getString("message"));
        }

        public RequestsDialogBuilder setOnCompleteListener(OnCompleteListener l) { dialog.listener = l; return this; }

        public WebDialog build() { return dialog; }
    }
}
