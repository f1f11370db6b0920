/*
 * Stretches a footer while a scroll that has reached its end is pulled further up, and fires a
 * refresh on release when the pull exceeded a threshold. initLayout supplies the footer and the
 * threshold, and setOnRefreshListener supplies the callback. onTouchEvent watches moves and
 * releases only while the footer is shown, and it always hands the event on, so ordinary scrolling
 * carries on.
 */
package com.lormevio.ui;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lormevio.utils.Utility;

/**
 * A scroll view whose footer stretches when it is pulled up past the end; a pull longer than the
 * threshold calls the refresh listener when it is let go.
 */
public class PullStretchLayout extends NestedScrollView {

    /**
     * initLayout converts this to pixels; at density 3 it becomes 180 px.
     */
    private static final int STRETCH_THRESHOLD_DP = 60;

    private View mFooter;
    private int mThreshold;
    /**
     * Y of the move where the bottom was reached; -1 means no stretch is under way.
     */
    private float mStartY = -1;
    private SwipeRefreshLayout.OnRefreshListener mListener;

    public PullStretchLayout(Context context) {
        super(context);
    }

    public PullStretchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must run before any stretching works; while mFooter is null every touch goes straight to the
     * scroll view.
     */
    public void initLayout(Context context, View footer) {
        mFooter = footer;
        mThreshold = Utility.dip2px(context, STRETCH_THRESHOLD_DP);
    }

    public void setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mFooter != null && mFooter.isShown()) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    // The anchor is set only once the content can't scroll down any further, so
                    // the stretch measures only the pull beyond the end.
                    if (mStartY < 0 && !canScrollVertically(1)) {
                        mStartY = ev.getY();
                    }
                    if (mStartY >= 0) {
                        // The offset is half the upward pull, made negative: a pull of 200 px
                        // lifts the footer 100 px. Moving back below the anchor clamps it to 0.
                        mFooter.setTranslationY(-Math.max(0, mStartY - ev.getY()) / 2);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Judged on the raw pull, not the halved offset; with a 180 px threshold, a
                    // 190 px pull refreshes.
                    boolean stretched = mStartY >= 0 && mStartY - ev.getY() > mThreshold;
                    // Reset before the listener runs so the next gesture starts without an anchor.
                    mStartY = -1;
                    mFooter.setTranslationY(0);
                    if (stretched && mListener != null) {
                        mListener.onRefresh();
                    }
                    break;
                default:
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }
}
