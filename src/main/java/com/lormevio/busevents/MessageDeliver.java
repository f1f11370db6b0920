package com.lormevio.busevents;

/**
 * Posted with state 1 when there are unread messages, any other state when there are none.
 */
public class MessageDeliver {
    private final int mMsgState;

    public MessageDeliver(int msgState) {
        mMsgState = msgState;
    }

    public int getMsgState() {
        return mMsgState;
    }
}
