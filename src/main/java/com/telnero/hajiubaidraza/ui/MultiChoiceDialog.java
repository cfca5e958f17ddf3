/*
 * Shows a titled AlertDialog listing the options as checkboxes. Their starting states come from
 * check, and listener is told of each toggle. The Ok button dismisses the dialog before passing
 * the click to positiveClickListener, and its text is recolored once the dialog is shown.
 */
package com.telnero.hajiubaidraza.ui;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.telnero.hajiubaidraza.R;

public class MultiChoiceDialog {
    public static void show(Context context, String title, CharSequence[] options, boolean[] check, DialogInterface.OnMultiChoiceClickListener listener, DialogInterface.OnClickListener positiveClickListener){

        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        // check must hold one entry per option and supplies each checkbox's initial state.
        builder.setMultiChoiceItems(options, check, listener);

        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface alertDialog, int which) {
                // The dialog is dismissed first, so the positive callback runs after it has
                // closed.
                alertDialog.dismiss();
                positiveClickListener.onClick(alertDialog, which);
            }
        });

        final AlertDialog alertDialog = builder.create();
        // The recoloring waits for onShow because AlertDialog's buttons are not available from
        // getButton until the dialog has been shown.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(context.getResources().getColor(R.color.whiteTextColor));
            }
        });

        alertDialog.show();
    }
}
