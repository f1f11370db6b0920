package com.lormevio.nets;

import com.lormevio.data.RequestMsg;

/**
 * Receives a server reply on the main thread.
 */
public interface CyHttpInterface {
    void postResult(RequestMsg msg);
}
