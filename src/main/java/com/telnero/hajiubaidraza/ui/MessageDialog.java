/*
 * Shows modal message dialogs built from dialog_layout, sized by ScreenWidthHelper and closable
 * only through their buttons. show offers a single OK button that just dismisses. showWithAction
 * also reveals the Cancel button and runs the listener's onCancel before dismissing when OK is
 * pressed; Cancel only dismisses. Both log, instead of throwing, any exception raised while
 * displaying.
 */
package com.telnero.hajiubaidraza.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnero.hajiubaidraza.R;
import com.telnero.hajiubaidraza.g.a.CancelListener;
import com.telnero.hajiubaidraza.utilities.ScreenWidthHelper;

public class MessageDialog {
    public static final String TAG = "d";

    public static void show(Activity activity, String title, String message){

        final Dialog dialog = new Dialog(activity);

        // Window features must be requested before setContentView; requesting them afterwards
        // throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_layout);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // Back presses and taps outside are ignored, so a button is the only way to close the
        // dialog.
        dialog.setCancelable(false);

        LinearLayout linearLayout =  dialog.findViewById(R.id.linearLayoutMessage);

        // The message container's width is set from ScreenWidthHelper rather than from the layout
        // file.
        linearLayout.getLayoutParams().width = ScreenWidthHelper.getLayoutWidth(activity);

        TextView txtTitle = dialog.findViewById(R.id.textViewMessageTitle);

        TextView txtMessage = dialog.findViewById(R.id.txtViewMessageMessage);
        Button btnOK = dialog.findViewById(R.id.btnMessageOk);

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        txtTitle.setText(title);
        txtMessage.setText(message);

        // show can throw, for example when the activity's window token is no longer valid, so the
        // failure is logged and the dialog is simply not shown.
        try {
            dialog.show();
        }
        catch (Exception ex){
            Log.e(TAG, "", ex);
        }
    }

    /**
     * The listener's onCancel runs when OK is pressed, not when Cancel is pressed; Cancel only
     * closes the dialog.
     */
    public static void showWithAction(Activity activity, String title, String message, CancelListener listener){
        final Dialog dialog = new Dialog(activity);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_layout);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        dialog.setCancelable(false);

        LinearLayout linearLayout =  dialog.findViewById(R.id.linearLayoutMessage);

        linearLayout.getLayoutParams().width = ScreenWidthHelper.getLayoutWidth(activity);

        TextView txtTitle = dialog.findViewById(R.id.textViewMessageTitle);

        TextView txtMessage = dialog.findViewById(R.id.txtViewMessageMessage);
        Button btnOK = dialog.findViewById(R.id.btnMessageOk);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, while the dialog is still showing.
                listener.onCancel();
                dialog.dismiss();
            }
        });

        Button btnCancel =  dialog.findViewById(R.id.btnMessageCancel);
        // The Cancel button is made visible only here; in show it keeps whatever visibility
        // dialog_layout gives it.
        btnCancel.setVisibility(View.VISIBLE);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        txtTitle.setText(title);
        txtMessage.setText(message);

        try {
            dialog.show();
        }
        catch (Exception ex){
            Log.e(TAG, "", ex);
        }

    }
}
