package com.lormevio.adapers;

/**
 * A fragment that is told when its page gains or loses focus in its host.
 */
public interface OnFragmentFocusChangedListener {
    void onFocusChanged(int type);
}
