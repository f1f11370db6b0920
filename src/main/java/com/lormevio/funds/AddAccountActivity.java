/*
 * Form screen that checks both fields are filled, then posts the account, the password and the
 * business type taken from the launch intent. While the request runs, the base class's modal
 * progress dialog blocks the screen. On failure it shows the server's desc or a generic message
 * and leaves the form open for another try.
 */
package com.lormevio.funds;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.lormevio.data.RequestMsg;
import com.lormevio.nets.CyHttpInterface;
import com.lormevio.nets.OkhttpUtils;
import com.lormevio.utils.Config;
import com.squareup.okhttp.FormEncodingBuilder;

/**
 * Binds a fund account, or with business type 1 a social security account. A bind sends the local
 * broadcast ACTION_GJJ_LOGIN_SUCCESS, on which the home reloads, and closes the page.
 */
public class AddAccountActivity extends BaseActivity {

    /**
     * Intent extra read once in onCreate; when it is missing the type is 0, the fund account case.
     */
    public static final String PARAM_DEFAULT_BUSINESS_TYPE = "PARAM_DEFAULT_BUSINESS_TYPE";
    public static final String ACTION_GJJ_LOGIN_SUCCESS = "ACTION_GJJ_LOGIN_SUCCESS";

    private EditText mAccount;
    private EditText mPassword;
    private int mBusinessType;

    /**
     * Builds an intent without the business-type extra, so the screen opens with the default type
     * 0.
     */
    public static Intent getIntent(Context context) {
        return new Intent(context, AddAccountActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_account);
        // Read before the toolbar because it picks the title: 1 shows the social security title,
        // any other value the fund title.
        mBusinessType = getIntent().getIntExtra(PARAM_DEFAULT_BUSINESS_TYPE, 0);
        initToolbar(mBusinessType == 1 ? R.string.gjj_add_ss_account_title : R.string.gjj_add_account_title);
        mAccount = findViewById(R.id.add_account_name);
        mPassword = findViewById(R.id.add_account_password);
        findViewById(R.id.add_account_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        // Only the account is trimmed; the password is sent exactly as typed, so spaces in it
        // count.
        String account = mAccount.getText().toString().trim();
        String password = mPassword.getText().toString();
        // Checked before any request, so an empty field never reaches the server.
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            showToast(getString(R.string.gjj_account_input_empty));
            return;
        }
        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("account", account);
        builder.add("password", password);
        builder.add("businessType", String.valueOf(mBusinessType));
        // The dialog cannot be cancelled, so it blocks further taps until postResult dismisses it.
        showDialog();
        OkhttpUtils.postRequest(this, Config.getInstanceConfig(this).getURL_ADD_ACCOUNT(), builder, new CyHttpInterface() {
            @Override
            public void postResult(RequestMsg msg) {
                // Dismissed first so the dialog closes on both success and failure.
                dismissDialog();
                if (msg.getCode() != 1) {
                    showToast(msg.getDesc(), R.string.gjj_friendly_error_toast);
                    return;
                }
                // The local broadcast stays inside this app; receivers registered for the action
                // reload before this screen closes.
                LocalBroadcastManager.getInstance(AddAccountActivity.this).sendBroadcast(new Intent(ACTION_GJJ_LOGIN_SUCCESS));
                finish();
            }
        });
    }
}
