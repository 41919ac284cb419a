/*
 * Shows AlertDialogs that the back key and outside taps cannot close, so pressing a button is the
 * only way out. Each button forwards to a callback method. In the two-button version, text1 is the
 * positive button and text2 the negative one.
 */
package com.evrabex.ysy_android.lib.utils;

import android.app.Activity;
import android.app.AlertDialog;

public class DialogUtil {

    public interface UiUtilsTwoBtnCallback {
        void rightClickListener();

        void leftClickListener();
    }

    public interface UiUtilsSingleBtnCallback {
        void confirmClickListener();
    }

    /**
     * text1 is the confirming button (rightClickListener), text2 the other one (leftClickListener).
     */
    public static void showDialogTwoBtnCallBack(Activity activity, String msg, String text1, String text2, final UiUtilsTwoBtnCallback callback) {
        // AlertDialog closes itself after a button's listener returns, so the callbacks need not
        // dismiss it.
        new AlertDialog.Builder(activity).setMessage(msg).setCancelable(false)
                .setPositiveButton(text1, (dialog, which) -> callback.rightClickListener())
                .setNegativeButton(text2, (dialog, which) -> callback.leftClickListener())
                .show();
    }

    public static void showDialogSingleCallBack(Activity activity, String msg, String text, final UiUtilsSingleBtnCallback callback) {
        new AlertDialog.Builder(activity).setMessage(msg).setCancelable(false)
                .setPositiveButton(text, (dialog, which) -> callback.confirmClickListener())
                .show();
    }
}
