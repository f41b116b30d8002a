/*
 * Shows Android toasts and alert dialogs through static helpers. infoToast keeps the last toast in
 * a shared static field and skips a new one while that toast's view is still on screen, while
 * debugToast shows every message. The alert helpers build and show a dialog in one call.
 */
package com.drarevik.telrevo.android.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

/**
 * Class with utility functions for displaying native UI elements, such as toasts or alert windows.
 */
public class NativeUiUtils {
    /**
     * Last toast made by infoToast, shared by every caller whatever its context.
     */
    private static Toast toast;

    public static void infoToast(Context context, String msg, int duration) {
        // avoid annoying toast spamming (a text toast has no view from Android 11 on: not checked)
        if (NativeUiUtils.toast == null || NativeUiUtils.toast.getView() == null || !NativeUiUtils.toast.getView().isShown()) {
            // Reached only when no toast exists yet, it has no view, or its view is no longer
            // shown.
            NativeUiUtils.toast = Toast.makeText(context, msg, duration);
            NativeUiUtils.toast.show();
        }
    }

    public static void debugToast(Context context, String msg, int duration) {
        // No throttling here: each call shows a new toast, even over a visible one.
        Toast.makeText(context, msg, duration).show();
    }

    public static void oneButtonAlert(Context context, String title, String msg, String neutralText, DialogInterface.OnClickListener neutralListener) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setNeutralButton(neutralText, neutralListener)
                .show();
    }

    public static void twoButtonsAlert(Context context, String title, String msg, String posText, String negText, DialogInterface.OnClickListener posListener, DialogInterface.OnClickListener negListener) {
        // Nothing is returned, so callers cannot dismiss the dialog except through the button
        // listeners.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(posText, posListener)
                .setNegativeButton(negText, negListener)
                .show();
    }
}
