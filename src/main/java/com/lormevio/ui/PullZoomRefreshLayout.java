/*
 * Enlarges a top view from its top edge as the user drags down, and moves the content below it by
 * the same growth. Both are restored on release. Init supplies the two views, and until it runs
 * touches pass through unchanged.
 */
package com.lormevio.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The home's pull-to-refresh layout: while it is pulled down, the top background grows with the
 * pull and the content on it moves down; both go back when the pull ends.
 */
public class PullZoomRefreshLayout extends RefreshLayout {

    private View mTopView;
    private View mContentView;
    private float mDownY;

    public PullZoomRefreshLayout(Context context) {
        super(context);
    }

    public PullZoomRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void Init(View topView, View contentView) {
        mTopView = topView;
        mContentView = contentView;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Handled in dispatchTouchEvent so the drag is seen even when a child takes the touch; a
        // disabled layout does not zoom.
        if (mTopView != null && isEnabled()) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mDownY = ev.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // The pull is measured from the down point, and upward drags clamp to 0.
                    zoom(Math.max(0, ev.getY() - mDownY));
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    zoom(0);
                    break;
                default:
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private void zoom(float pull) {
        // At least 1, so a view not yet laid out does not cause a division by zero.
        int height = Math.max(1, mTopView.getHeight());
        // Scale runs from 1 to 1.5: with a height of 400 and a 200 px pull it is 1 + 0.5 / 2 =
        // 1.25.
        float scale = 1 + Math.min(pull, height) / height / 2;
        mTopView.setPivotY(0);
        mTopView.setScaleX(scale);
        mTopView.setScaleY(scale);
        // With the pivot at the top, the view grows by height times (scale - 1), which is 100 px
        // in that example, so the content stays just below it.
        mContentView.setTranslationY(height * (scale - 1));
    }
}
