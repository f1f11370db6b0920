/*
 * Wraps a Baidu LocationClient as an app-wide singleton that asks for an address fix on each
 * startLocation call. The listener stops the client on the first fix, stores a non-empty city for
 * getLastLocationCityName, and passes the fix with a success flag to the current callback.
 * checkPermission records whether fine location is granted; until it runs, mPermitted stays true.
 */
package com.lormevio.nets;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.lormevio.utils.Utility;

/**
 * Locates the user once per start and keeps the city of the last fix.
 */
public class LocationService {

    private static final String LAST_LOCATION_CITY = "LAST_LOCATION_CITY";

    public interface ILocationService {
        void LocationCallback(BDLocation location, boolean isSuccess);
    }

    /**
     * One instance per application context; getInstance builds a new one when a different
     * application context is passed.
     */
    private static LocationService sInstance;

    private final Context mContext;
    private final LocationClient mClient;
    private ILocationService mCallback;
    private boolean mPermitted = true;

    private LocationService(Context context) {
        mContext = context;
        mClient = new LocationClient(context);
        LocationClientOption option = new LocationClientOption();
        option.setIsNeedAddress(true);
        mClient.setLocOption(option);
        mClient.registerLocationListener(new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // The client is stopped first so that each start delivers a single fix.
                mClient.stop();
                // A fix with no city counts as a failure, and the stored city keeps its previous
                // value.
                boolean isSuccess = location != null && !TextUtils.isEmpty(location.getCity());
                if (isSuccess) {
                    Utility.setSpData(mContext, LAST_LOCATION_CITY, location.getCity());
                }
                if (mCallback != null) {
                    mCallback.LocationCallback(location, isSuccess);
                }
            }
        });
    }

    /** The service of this app; the callback replaces any earlier one. */
    public static synchronized LocationService getInstance(ILocationService callback, Context context) {
        // The comparison uses the application context, so calls from different activities share
        // one client.
        if (sInstance == null || sInstance.mContext != context.getApplicationContext()) {
            sInstance = new LocationService(context.getApplicationContext());
        }
        // Only one callback is kept, and each call replaces it, even with null.
        sInstance.mCallback = callback;
        return sInstance;
    }

    /** The city of the last fix, or "" before the first. */
    public static String getLastLocationCityName(Context context) {
        return Utility.getSpData(context, LAST_LOCATION_CITY);
    }

    /** Without the location permission, startLocation reports no fix. */
    public void checkPermission(Activity activity) {
        mPermitted = ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    public void startLocation() {
        if (mPermitted) {
            mClient.start();
        } else if (mCallback != null) {
            // Without permission the callback gets a null location and false at once, and the
            // client is never started.
            mCallback.LocationCallback(null, false);
        }
    }
}
