package com.lormevio.busevents;

import com.squareup.otto.Bus;

/**
 * The one event bus of the app; fragments register on it while they live.
 */
public final class BusProvider {
    private static final Bus BUS = new Bus();

    public static Bus getInstance() {
        return BUS;
    }
}
