// Small replacement for RxPermissions (com.tbruyelle.rxpermissions2), which is not served: only the
// members the app calls, b(permissions...) then a(callback). It asks the activity for the
// permissions through a headless fragment and calls back once they are answered, with true when
// all are granted.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

public class RxPermissions {
    private static final String TAG = "RxPermissions";
    private static final int REQUEST_CODE = 42;

    private final FragmentActivity activity;

    public interface Consumer<T> {
        void accept(T value);
    }

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    /** Prepares a request for the given permissions; a(...) sends it. */
    public Request b(final String... permissions) {
        return new Request(permissions);
    }

    public class Request {
        private final String[] permissions;

        Request(String[] permissions) {
            this.permissions = permissions;
        }

        /** Asks for the permissions and hands whether all were granted to the callback. */
        public void a(Consumer<Boolean> callback) {
            FragmentManager fm = activity.getSupportFragmentManager();
            PermissionsFragment fragment = (PermissionsFragment) fm.findFragmentByTag(TAG);
            if (fragment == null) {
                fragment = new PermissionsFragment();
                fragment.permissions = permissions;
                fragment.callback = callback;
                // The request is sent from onCreate, once the fragment is attached.
                fm.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
            } else {
                fragment.callback = callback;
                fragment.requestPermissions(permissions, REQUEST_CODE);
            }
        }
    }

    public static class PermissionsFragment extends Fragment {
        String[] permissions;
        Consumer<Boolean> callback;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (permissions != null) {
                requestPermissions(permissions, REQUEST_CODE);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            if (requestCode != REQUEST_CODE || callback == null) {
                return;
            }
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            Consumer<Boolean> c = callback;
            callback = null;
            c.accept(granted);
        }
    }
}
