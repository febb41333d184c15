// Stand-in for SwipeLayout of the swipe-row library (com.daimajia.swipe), which no registry serves.
// A small stand-in written from the app's calls: the first child is the bottom view (the actions),
// the last child the surface; a sideways drag slides the surface left to show the bottom view.
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SwipeLayout extends FrameLayout {

    /** PullOut: the bottom view slides in beside the surface. LayDown: it lies under the surface. */
    public enum ShowMode { LayDown, PullOut }

    public interface SwipeListener {
        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onStartClose(SwipeLayout layout);

        void onClose(SwipeLayout layout);

        void onUpdate(SwipeLayout layout, int leftOffset, int topOffset);

        void onHandRelease(SwipeLayout layout, float xvel, float yvel);
    }

    public interface DoubleClickListener {
        void onDoubleClick(SwipeLayout layout, boolean surface);
    }

    private ShowMode showMode = ShowMode.PullOut;
    private final List<SwipeListener> swipeListeners = new ArrayList<>();
    private DoubleClickListener doubleClickListener;
    private GestureDetector gestureDetector;
    private int touchSlop;
    // How far the surface is slid left: 0 (closed) up to the bottom view's width (open).
    private int offset;
    private boolean opened;
    private boolean dragging;
    private float downX, downY;
    private int downOffset;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                View surface = surface();
                if (doubleClickListener != null) {
                    doubleClickListener.onDoubleClick(SwipeLayout.this,
                            surface != null && e.getX() >= surface.getLeft() && e.getX() < surface.getRight());
                }
                return true;
            }
        });
    }

    public void setShowMode(ShowMode mode) {
        showMode = mode;
        requestLayout();
    }

    public void addSwipeListener(SwipeListener listener) {
        swipeListeners.add(listener);
    }

    public void setOnDoubleClickListener(DoubleClickListener listener) {
        doubleClickListener = listener;
    }

    public void open() {
        opened = true;
        moveTo(bottomWidth());
    }

    public void close() {
        opened = false;
        moveTo(0);
    }

    private View surface() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    private View bottom() {
        return getChildCount() < 2 ? null : getChildAt(0);
    }

    private int bottomWidth() {
        View b = bottom();
        return b == null || b.getVisibility() == GONE ? 0 : b.getMeasuredWidth();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (!dragging) {
            offset = opened ? bottomWidth() : 0;
        }
        place();
    }

    // Puts the surface offset pixels left of its place, and the bottom view at its right.
    private void place() {
        View s = surface(), b = bottom();
        if (s == null) {
            return;
        }
        int left = getPaddingLeft() - offset;
        s.layout(left, s.getTop(), left + s.getMeasuredWidth(), s.getBottom());
        if (b != null) {
            int bl = showMode == ShowMode.PullOut ? left + s.getMeasuredWidth()
                    : getWidth() - getPaddingRight() - b.getMeasuredWidth();
            b.layout(bl, b.getTop(), bl + b.getMeasuredWidth(), b.getBottom());
        }
    }

    private void moveTo(int o) {
        int bw = bottomWidth();
        o = Math.max(0, Math.min(bw, o));
        int old = offset;
        if (o == old) {
            return;
        }
        offset = o;
        place();
        invalidate();
        List<SwipeListener> listeners = new ArrayList<>(swipeListeners);
        for (SwipeListener l : listeners) {
            if (old == 0) {
                l.onStartOpen(this);
            } else if (old == bw) {
                l.onStartClose(this);
            }
        }
        for (SwipeListener l : listeners) {
            l.onUpdate(this, -o, 0);
        }
        for (SwipeListener l : listeners) {
            if (o == bw) {
                l.onOpen(this);
            } else if (o == 0) {
                l.onClose(this);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        gestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        track(ev);
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean wasDragging = dragging;
        track(ev);
        if (dragging || wasDragging) {
            return true;
        }
        // Taking the down event keeps the moves coming when no child wants them.
        return super.onTouchEvent(ev) || ev.getActionMasked() == MotionEvent.ACTION_DOWN;
    }

    private void track(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                downOffset = offset;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                if (!dragging && bottomWidth() > 0 && Math.abs(dx) > touchSlop
                        && Math.abs(dx) > Math.abs(ev.getY() - downY)
                        && (dx < 0 ? offset < bottomWidth() : offset > 0)) {
                    dragging = true;
                    downX = ev.getX();
                    ViewParent parent = getParent();
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (dragging) {
                    moveTo(downOffset - (int) (ev.getX() - downX));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    for (SwipeListener l : new ArrayList<>(swipeListeners)) {
                        l.onHandRelease(this, 0, 0);
                    }
                    if (offset > bottomWidth() / 2) {
                        open();
                    } else {
                        close();
                    }
                }
                break;
        }
    }
}
