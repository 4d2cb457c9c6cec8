/*
 * Shows a one-field text dialog whose result goes to native code: setup fills in the title, hint,
 * button labels and the userData to return, and every dismissal, by OK, Cancel, touching outside
 * or otherwise, calls the native onTextInputDialogDismiss with the text and that userData.
 */
package com.jalbevik.mtquestalpha;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

public class TextInputDialog extends Dialog implements android.view.View.OnClickListener {

    private final String TAG = "TextInputDialog";

    private EditText editText;

    private Button dialogButtonOk, dialogButtonCancel;

    /**
     * Stays 0 until setup is called, so a dismissal before setup reports 0.
     */
    private int userData;

    public TextInputDialog(Context context) {
        super(context);

        this.setContentView(R.layout.text_input);
        this.setCanceledOnTouchOutside(true);
        dialogButtonOk = findViewById(R.id.dialogButtonOk);
        dialogButtonCancel = findViewById(R.id.dialogButtonCancel);

        dialogButtonOk.setOnClickListener(this);
        dialogButtonCancel.setOnClickListener(this);

        editText = findViewById(R.id.editText1);

        this.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // The text is read and then cleared, so a reused dialog opens empty.
                String result = editText.getText().toString();
                editText.setText("");

                onTextInputDialogDismiss(result, userData);
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Cancel clears the field before dismissing, so the dismiss listener reports an empty
        // string; OK reports what was typed.
        if (v == dialogButtonCancel) {
            editText.setText("");
        }
        dismiss();
    }

    public void setup(String title, String hint, String ok, String cancel, int userData) {
        setTitle(title);
        this.userData = userData;
        dialogButtonOk.setText(ok);
        dialogButtonCancel.setText(cancel);
        editText.setHint(hint);
    }

    public static native void onTextInputDialogDismiss(String text, int userData);
}
