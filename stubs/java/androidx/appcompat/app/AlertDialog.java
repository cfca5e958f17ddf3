// Stand-in for AndroidX's AlertDialog in this project, written for the members the app calls.
// Wraps android.app.AlertDialog and its Builder; listeners receive the framework dialog.
package androidx.appcompat.app;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Button;

/**
 * Unlike AndroidX's AlertDialog, which extends AppCompatDialog and so is a Dialog, this stub
 * extends nothing and only forwards to a framework dialog.
 */
public class AlertDialog {

    private final android.app.AlertDialog dialog;

    AlertDialog(android.app.AlertDialog dialog) {
        this.dialog = dialog;
    }

    public void show() { dialog.show(); }

    public void setOnShowListener(DialogInterface.OnShowListener listener) {
        dialog.setOnShowListener(listener);
    }

    public Button getButton(int which) { return dialog.getButton(which); }

    public static class Builder {

        private final android.app.AlertDialog.Builder builder;

        public Builder(Context context) {
            builder = new android.app.AlertDialog.Builder(context);
        }

        public Builder setTitle(CharSequence title) { builder.setTitle(title); return this; }

        public Builder setMessage(CharSequence message) { builder.setMessage(message); return this; }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(textId, listener);
            return this;
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(text, listener);
            return this;
        }

        public Builder setIcon(int iconId) { builder.setIcon(iconId); return this; }

        public Builder setMultiChoiceItems(CharSequence[] items, boolean[] checked,
                DialogInterface.OnMultiChoiceClickListener listener) {
            builder.setMultiChoiceItems(items, checked, listener);
            return this;
        }

        public AlertDialog create() { return new AlertDialog(builder.create()); }

        /** Creates and shows the dialog. */
        public AlertDialog show() {
            AlertDialog d = create();
            d.show();
            return d;
        }
    }
}
