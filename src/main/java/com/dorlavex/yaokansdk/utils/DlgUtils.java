/*
 * Builds and at once shows AlertDialogs with a title, a message and a positive button labelled
 * from R.string.app_confirm. The shorter overloads delegate with an empty title or a null
 * listener. The others add a fixed negative button or set cancelability. Each returns a dialog
 * that is already on screen.
 */
package com.dorlavex.yaokansdk.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.dorlavex.yaokansdk.R;

public class DlgUtils {

    /**
     * Empty title and null listener, so the confirm button just closes the dialog.
     */
    public static Dialog createDefDlg(Context ctx, String msg) {
        return createDefDlg(ctx, "", msg, null);
    }

    public static Dialog createDefDlg(Context ctx, String title, String msg) {
        return createDefDlg(ctx, title, msg, null);
    }

    public static Dialog createDefDlg(Context ctx, String title, String msg,
                                      DialogInterface.OnClickListener ok) {
        AlertDialog dialog = new AlertDialog.Builder(ctx).setTitle(title).setMessage(msg)
                .setPositiveButton(ctx.getResources().getString(R.string.app_confirm), ok)
                .create();
        dialog.show();
        return dialog;
    }

    public static Dialog createDefDlg(Context ctx, String title, String msg,
                                      DialogInterface.OnClickListener ok, DialogInterface.OnClickListener no) {
        AlertDialog dialog = new AlertDialog.Builder(ctx).setTitle(title).setMessage(msg)
                .setPositiveButton(ctx.getResources().getString(R.string.app_confirm), ok)
                .setNegativeButton("否", no)
                .create();
        dialog.show();
        return dialog;
    }

    /**
     * isCancel goes to setCancelable; false stops the back key from cancelling the dialog.
     */
    public static Dialog createDefDlg(Context ctx, String title, String msg,
                                      DialogInterface.OnClickListener ok, boolean isCancel) {
        AlertDialog dialog = new AlertDialog.Builder(ctx).setTitle(title).setMessage(msg)
                .setCancelable(isCancel)
                .setPositiveButton(ctx.getResources().getString(R.string.app_confirm), ok)
                .create();
        dialog.show();
        return dialog;
    }
}
