/*
 * textChangeListener attaches one shared TextWatcher to every given EditText. After any edit it
 * rechecks all of the fields, enables the button only when none is empty, and passes that result
 * to the static changeListener. One listener serves every instance, and setting a new one replaces
 * the old.
 */
package com.evrabex.ysy_android.lib.utils;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Reports whether all watched EditTexts are filled, and enables the button only then.
 */
public class EditStatusListener {
    /**
     * Held statically, so it outlives the screen that set it until it is replaced or set to null.
     */
    private static IEditTextChangeListener changeListener;

    public static void setChangeListener(IEditTextChangeListener listener) {
        changeListener = listener;
    }

    public interface IEditTextChangeListener {
        void textChange(boolean isAllFill);
    }

    public static class textChangeListener {
        private final TextView button;

        public textChangeListener(TextView button) {
            this.button = button;
        }

        public void addAllEditText(final EditText... editTexts) {
            TextWatcher watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Every field is checked, not just the edited one: with the texts "a" and "",
                    // the button stays disabled.
                    boolean isAllFill = true;
                    for (EditText editText : editTexts) {
                        isAllFill &= !TextUtils.isEmpty(editText.getText());
                    }
                    button.setEnabled(isAllFill);
                    if (changeListener != null) {
                        changeListener.textChange(isAllFill);
                    }
                }
            };
            for (EditText editText : editTexts) {
                // The button's state changes only on an edit; until the first change it keeps
                // whatever enabled state it had.
                editText.addTextChangedListener(watcher);
            }
        }
    }
}
