// Stand-in for the Baidu location SDK's client (com.baidu.location.LocationClient), a device that is
// not rebuilt: start() reports, on the main thread, the city that the run gives it in the system
// property "location.city" (when the options ask for the address), or no fix.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LocationClient {
    private BDAbstractLocationListener listener;
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        this.listener = listener;
    }

    public void start() {
        started = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String city = System.getProperty("location.city");
                if (started && listener != null) {
                    listener.onReceiveLocation(city == null
                            ? new BDLocation(BDLocation.TypeCriteriaException, null)
                            : new BDLocation(BDLocation.TypeNetWorkLocation, option.needAddress ? city : null));
                }
            }
        });
    }

    public void stop() {
        started = false;
    }
}
