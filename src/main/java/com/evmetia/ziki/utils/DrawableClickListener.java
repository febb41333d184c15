package com.evmetia.ziki.utils;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Touch listeners that report a tap on a TextView's compound drawable.
 */
public class DrawableClickListener {

    /**
     * Calls onDrawableClick when a touch is lifted over the right-hand drawable. Other touches are
     * left to the view.
     */
    public static abstract class RightDrawableClickListener implements View.OnTouchListener {
        private TextView view;

        public RightDrawableClickListener(TextView view) {
            this.view = view;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                Drawable drawable = view.getCompoundDrawables()[2];
                if (drawable != null) {
                    int x = (int) event.getX();
                    int start = view.getWidth() - view.getPaddingRight() - drawable.getBounds().width();
                    if (x >= start && x <= view.getWidth()) {
                        return onDrawableClick();
                    }
                }
            }
            return false;
        }

        /** Returns whether the touch was handled. */
        public abstract boolean onDrawableClick();
    }
}
