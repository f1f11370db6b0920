/*
 * Base for fragments. Each instance is registered on the shared event bus from onCreate until
 * onDestroy, and acts as click listener for the views it wires up. Its toast helpers do nothing,
 * and its network check reports false, once the fragment has no context.
 */
package com.lormevio.funds;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.lormevio.busevents.BusProvider;

public class BaseFragment extends Fragment implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering in onCreate means events can arrive after the view is destroyed but before
        // onDestroy, so subscriber methods must check that the view exists.
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
    }

    public boolean isNetConneted() {
        Context context = getContext();
        // When the fragment is detached, getContext is null and this reports no network.
        ConnectivityManager cm = context == null ? null : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public void showToast(String text) {
        if (getContext() != null && !TextUtils.isEmpty(text)) {
            Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
        }
    }

    public void showToast(int resId) {
        // getString needs an attached fragment, hence the context check.
        if (getContext() != null) {
            showToast(getString(resId));
        }
    }

    /**
     * Shows text, or the fallback resource when text is empty.
     */
    public void showToast(String text, int fallbackResId) {
        if (TextUtils.isEmpty(text)) {
            showToast(fallbackResId);
        } else {
            showToast(text);
        }
    }

    /**
     * Ids missing from root are skipped; every view found is routed to this fragment's onClick.
     */
    public void setViewClickListeners(View root, int[] ids) {
        for (int id : ids) {
            View v = root.findViewById(id);
            if (v != null) {
                v.setOnClickListener(this);
            }
        }
    }

    public void setViewClickListeners(View[] views) {
        for (View v : views) {
            if (v != null) {
                v.setOnClickListener(this);
            }
        }
    }

    /**
     * Does nothing here; subclasses override it to handle the views wired up with
     * setViewClickListeners.
     */
    @Override
    public void onClick(View v) {
    }
}
