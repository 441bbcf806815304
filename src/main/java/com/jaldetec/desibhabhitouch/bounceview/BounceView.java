package com.jaldetec.desibhabhitouch.bounceview;

import android.view.MotionEvent;
import android.view.View;

/**
 * Makes a view shrink a little while it is pressed and spring back on release or cancel.
 */
public class BounceView {

    private static final float PRESSED_SCALE = 0.9f;

    public static void addAnimTo(View view) {
        view.setOnTouchListener((v, event) -> {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    v.animate().scaleX(PRESSED_SCALE).scaleY(PRESSED_SCALE).setDuration(100);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    v.animate().scaleX(1f).scaleY(1f).setDuration(100);
                    break;
            }
            // Not consumed, so the view still turns the touch into a click.
            return false;
        });
    }
}
