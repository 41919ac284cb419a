/*
 * Callback pair for a dialog: confirm passes the entered text, cancel passes nothing.
 */
package com.evrabex.ysy_android.lib.listener;

public interface OnDialogButtonClickListener {
    void butSureClick(String editContent);
    void butCancelClick();
}
