package com.lormevio.nets;

/**
 * Hands a result from a request callback to a worker thread that waits on this token's monitor.
 * setResult and cancel wake the waiting worker; cancelNoException only marks the token done.
 */
public class AsyncToken<T> {
    private T mResult;
    private boolean mCanceled;

    public synchronized void setResult(T result) {
        mResult = result;
        notifyAll();
    }

    public synchronized T getResult() {
        return mResult;
    }

    public synchronized void cancel() {
        mCanceled = true;
        notifyAll();
    }

    public synchronized void cancelNoException() {
        mCanceled = true;
    }

    public synchronized boolean isCanceled() {
        return mCanceled;
    }
}
