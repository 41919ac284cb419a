/*
 * start saves the current text, disables the button and runs a 60-second CountDownTimer that
 * rewrites the text every second. Both onFinish and cancel go through reset, which re-enables the
 * button and restores the saved text. isFinish is false only while a countdown runs.
 */
package com.evrabex.ysy_android.lib.custom_view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A button that counts 60 seconds down, disabled meanwhile, then shows its text again.
 */
public class CountDownButton extends Button {
    private CountDownTimer timer;
    private CharSequence originalText;
    private boolean finish = true;

    public CountDownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        originalText = getText();
        finish = false;
        setEnabled(false);
        timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up, so 59,400 ms left shows "60s" and 400 ms left shows "1s" rather than
                // "0s".
                setText((millisUntilFinished + 999) / 1000 + "s");
            }

            @Override
            public void onFinish() {
                reset();
            }
        }.start();
    }

    public void cancel() {
        // cancel before any start has no timer to stop, and still re-enables the button through
        // reset.
        if (timer != null) {
            timer.cancel();
        }
        reset();
    }

    public boolean isFinish() {
        return finish;
    }

    private void reset() {
        finish = true;
        setEnabled(true);
        setText(originalText);
    }
}
