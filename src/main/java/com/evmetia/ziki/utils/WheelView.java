package com.evmetia.ziki.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker: the items are rows of equal height in a scrolling column, with offset blank
 * rows above and below so every item can reach the middle row. When a scroll comes to rest it
 * snaps to the nearest row and reports that item. The index reported is the item's index in the
 * list given to setItems, not counting the blank rows.
 */
public class WheelView extends ScrollView {

    public interface OnWheelViewListener {
        void onSelected(int selectedIndex, String item);
    }

    private static final int ROW_DP = 40;
    private static final int CHECK_DELAY = 50;

    private LinearLayout views;
    private List<String> items = new ArrayList<>();
    private int offset = 1;
    private int itemHeight;
    private int lastScrollY;
    private Paint paint;
    private OnWheelViewListener onWheelViewListener;

    // Runs after a touch is lifted until the scroll stops moving, then snaps to a row.
    private Runnable scrollerTask = new Runnable() {
        @Override
        public void run() {
            int y = getScrollY();
            if (y != lastScrollY) {
                lastScrollY = y;
                postDelayed(this, CHECK_DELAY);
                return;
            }
            int index = y / itemHeight;
            if (y % itemHeight > itemHeight / 2) {
                index++;
            }
            index = Math.max(0, Math.min(items.size() - 1, index));
            smoothScrollTo(0, index * itemHeight);
            select(index);
        }
    };

    public WheelView(Context context) {
        super(context);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ROW_DP,
                context.getResources().getDisplayMetrics());
        setVerticalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setWillNotDraw(false);
        paint = new Paint();
        paint.setColor(Color.parseColor("#0EBFE9"));
        paint.setStrokeWidth(context.getResources().getDisplayMetrics().density * 1.5f);
        views = new LinearLayout(context);
        views.setOrientation(LinearLayout.VERTICAL);
        addView(views);
    }

    /** The number of blank rows above and below the items; the wheel shows offset * 2 + 1 rows. */
    public void setOffset(int offset) {
        this.offset = offset;
        fill();
    }

    public void setItems(List<String> list) {
        items = new ArrayList<>(list);
        fill();
    }

    public void setOnWheelViewListener(OnWheelViewListener onWheelViewListener) {
        this.onWheelViewListener = onWheelViewListener;
    }

    /** Scrolls to the item at index once laid out, and reports it. */
    public void setSelection(final int index) {
        post(new Runnable() {
            @Override
            public void run() {
                if (index < 0 || index >= items.size()) {
                    return;
                }
                scrollTo(0, index * itemHeight);
                select(index);
            }
        });
    }

    private void fill() {
        views.removeAllViews();
        if (items.isEmpty()) {
            return;
        }
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < offset; i++) {
            rows.add("");
        }
        rows.addAll(items);
        for (int i = 0; i < offset; i++) {
            rows.add("");
        }
        for (String text : rows) {
            TextView tv = new TextView(getContext());
            tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            tv.setSingleLine(true);
            tv.setText(text);
            views.addView(tv);
        }
        refreshColors(getScrollY());
        requestLayout();
    }

    private void select(int index) {
        refreshColors(index * itemHeight);
        Log.e("WheelView", "selected " + index + " " + items.get(index));
        if (onWheelViewListener != null) {
            onWheelViewListener.onSelected(index, items.get(index));
        }
    }

    // The row in the middle is dark, the others grey.
    private void refreshColors(int y) {
        int middle = Math.round((float) y / itemHeight) + offset;
        for (int i = 0; i < views.getChildCount(); i++) {
            ((TextView) views.getChildAt(i)).setTextColor(i == middle ? Color.BLACK : Color.GRAY);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(itemHeight * (offset * 2 + 1), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        refreshColors(t);
    }

    // Two lines frame the middle row; the canvas is in scrolled coordinates.
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int top = getScrollY() + offset * itemHeight;
        canvas.drawLine(0, top, getWidth(), top, paint);
        canvas.drawLine(0, top + itemHeight, getWidth(), top + itemHeight, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            lastScrollY = getScrollY();
            removeCallbacks(scrollerTask);
            postDelayed(scrollerTask, CHECK_DELAY);
        }
        return super.onTouchEvent(ev);
    }
}
