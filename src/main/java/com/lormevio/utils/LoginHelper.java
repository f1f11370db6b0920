/*
 * Shows a login dialog and posts the entered mobile and password to the login endpoint. On a
 * successful reply it stores the session in preferences, broadcasts MSG_LOGIN_SUCCESS locally,
 * runs the caller's callback and closes. switchLoginPage builds and shows the LoginBox, and the
 * box's click handler makes the request and handles the reply in its callback. The mobile reaches
 * the box through its arguments, while the callback is set directly on the box.
 */
package com.lormevio.utils;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.lormevio.data.RequestMsg;
import com.lormevio.funds.R;
import com.lormevio.nets.CyHttpInterface;
import com.lormevio.nets.OkhttpUtils;
import com.squareup.okhttp.FormEncodingBuilder;

import org.json.JSONObject;

/**
 * Shows the login box. A login stores accessToken, appId and the mobile number and sends the
 * local broadcast MSG_LOGIN_SUCCESS.
 */
public class LoginHelper {

    public static final String MSG_LOGIN_SUCCESS = "MSG_LOGIN_SUCCESS";
    /**
     * Serves both as the argument key for the prefilled mobile and as the preference key under
     * which the logged-in mobile is stored.
     */
    public static final String USER_MOBILE = "USER_MOBILE";
    /**
     * Fragment tag, also used to find a box already on screen.
     */
    private static final String TAG = "LoginBox";

    public enum LoginState {
        NORMAL_LOGIN_BOX
    }

    /**
     * Shows the login box in the fragment manager, with the mobile field filled in; a forced login
     * can't be cancelled. onLogin, when given, runs after a login.
     */
    public static void switchLoginPage(FragmentManager fragmentManager, LoginState state, String mobile,
                                       Runnable onLogin, boolean forceLogin) {
        // Nothing is shown without a fragment manager or while a box with this tag exists, so
        // repeated calls don't stack dialogs.
        if (fragmentManager == null || fragmentManager.findFragmentByTag(TAG) != null) {
            return;
        }
        LoginBox box = new LoginBox();
        Bundle args = new Bundle();
        args.putString(USER_MOBILE, mobile);
        box.setArguments(args);
        // A forced login turns off dismissal by back press or outside touch.
        box.setCancelable(!forceLogin);
        box.mOnLogin = onLogin;
        box.show(fragmentManager, TAG);
    }

    public static class LoginBox extends DialogFragment implements View.OnClickListener {
        private EditText mMobile;
        private EditText mPassword;
        Runnable mOnLogin;

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.dialog_login, container, false);
            mMobile = view.findViewById(R.id.login_mobile);
            mPassword = view.findViewById(R.id.login_password);
            view.findViewById(R.id.login_submit).setOnClickListener(this);
            // Only a non-empty mobile is filled in; otherwise the field keeps what the layout
            // gives it.
            if (getArguments() != null && !TextUtils.isEmpty(getArguments().getString(USER_MOBILE))) {
                mMobile.setText(getArguments().getString(USER_MOBILE));
            }
            return view;
        }

        @Override
        public void onClick(final View v) {
            // The mobile is trimmed, but the password is sent as typed.
            final String mobile = mMobile.getText().toString().trim();
            String password = mPassword.getText().toString();
            if (TextUtils.isEmpty(mobile) || TextUtils.isEmpty(password)) {
                Toast.makeText(getContext(), R.string.gjj_login_input_empty, Toast.LENGTH_SHORT).show();
                return;
            }
            FormEncodingBuilder builder = new FormEncodingBuilder();
            builder.add("mobile", mobile);
            builder.add("password", password);
            // The button stays disabled until the reply arrives, so one click starts one request;
            // the callback enables it again on success or failure.
            v.setEnabled(false);
            OkhttpUtils.postRequest(getContext(), Config.getInstanceConfig(getContext()).getURL_LOGIN(), builder, new CyHttpInterface() {
                @Override
                public void postResult(RequestMsg msg) {
                    v.setEnabled(true);
                    // No context means the box is no longer attached, so nothing more is shown or
                    // stored.
                    if (getContext() == null) {
                        return;
                    }
                    JSONObject results = msg.getResult() == null ? null : msg.getResult().optJSONObject("results");
                    // Success needs both code 1 and a results object. Any other reply shows the
                    // server's desc, or the friendly error text when desc is empty.
                    if (msg.getCode() != 1 || results == null) {
                        String desc = TextUtils.isEmpty(msg.getDesc()) ? getString(R.string.gjj_friendly_error_toast) : msg.getDesc();
                        Toast.makeText(getContext(), desc, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // A missing field is stored as an empty string, and Utility.isLogined treats
                    // an empty accessToken as logged out.
                    Utility.setSpData(getContext(), "accessToken", results.optString("accessToken"));
                    Utility.setSpData(getContext(), "appId", results.optString("appId"));
                    Utility.setSpData(getContext(), USER_MOBILE, mobile);
                    // Sent before onLogin runs and before the box closes.
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent(MSG_LOGIN_SUCCESS));
                    if (mOnLogin != null) {
                        mOnLogin.run();
                    }
                    // Allows state loss so the reply can still close the box after the host has
                    // saved its state.
                    dismissAllowingStateLoss();
                }
            });
        }
    }
}
