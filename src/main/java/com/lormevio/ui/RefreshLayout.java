package com.lormevio.ui;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * A pull-to-refresh layout that can also start a refresh by itself.
 */
public class RefreshLayout extends SwipeRefreshLayout {

    private OnRefreshListener mListener;

    public RefreshLayout(Context context) {
        super(context);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener listener) {
        super.setOnRefreshListener(listener);
        mListener = listener;
    }

    /** Shows the indicator and refreshes as a pull would. */
    public void autoRefresh() {
        setRefreshing(true);
        if (mListener != null) {
            mListener.onRefresh();
        }
    }

    /** Stops the indicator, then runs onComplete when one is given. */
    public void refreshComplete(Runnable onComplete) {
        setRefreshing(false);
        if (onComplete != null) {
            onComplete.run();
        }
    }
}
