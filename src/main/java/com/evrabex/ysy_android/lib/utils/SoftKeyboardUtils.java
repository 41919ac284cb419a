/*
 * Hides the keyboard when a touch point lies outside the given view's rectangle; any view that is
 * not an EditText is ignored.
 */
package com.evrabex.ysy_android.lib.utils;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class SoftKeyboardUtils {

    /**
     * Hides the soft keyboard when the touch falls outside the focused EditText.
     */
    public static void hideKeyboard(MotionEvent ev, View view, Activity activity) {
        if (!(view instanceof EditText)) {
            return;
        }
        int[] location = new int[2];
        view.getLocationInWindow(location);
        // The point is compared with the view's position in the window, so ev must be in window
        // coordinates, as an event seen at the activity level is.
        float x = ev.getX();
        float y = ev.getY();
        // The comparisons are strict, so a touch exactly on the edge counts as outside.
        boolean inside = x > location[0] && x < location[0] + view.getWidth()
                && y > location[1] && y < location[1] + view.getHeight();
        if (!inside) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
