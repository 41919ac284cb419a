/*
 * Appends one InputFilter after any filters already set. It rejects a whole inserted chunk when
 * any character in it is a surrogate or an "other symbol"; this is how the field refuses emoji.
 */
package com.evrabex.ysy_android.lib.custom_view;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.Arrays;

/**
 * An EditText that refuses emoji input.
 */
public class ContainsEmojiEditText extends EditText {

    public ContainsEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Copying the current filters keeps ones set from XML, such as a maxLength limit.
        InputFilter[] filters = Arrays.copyOf(getFilters(), getFilters().length + 1);
        filters[filters.length - 1] = (source, start, end, dest, dstart, dend) -> {
            for (int i = start; i < end; i++) {
                int type = Character.getType(source.charAt(i));
                if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) {
                    // Returning "" drops the entire typed or pasted chunk, not just the emoji;
                    // null keeps the input as it is.
                    return "";
                }
            }
            return null;
        };
        setFilters(filters);
    }
}
