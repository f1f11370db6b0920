/*
 * First login screen of the credit inquiry. The submit button does nothing until both fields hold
 * text. A submit posts the trimmed name and the raw password. On success it saves the name under a
 * fixed preference key and moves to the code step for that name. getLastLoginName gives the saved
 * name to the other credit screens.
 */
package com.lormevio.funds;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.lormevio.data.RequestMsg;
import com.lormevio.nets.CyHttpInterface;
import com.lormevio.nets.OkhttpUtils;
import com.lormevio.utils.Config;
import com.lormevio.utils.Utility;
import com.squareup.okhttp.FormEncodingBuilder;

/**
 * First credit-inquiry login step: the login name and password. A login stores the name, which
 * picks the report and the code-step stamp later, and opens the code step.
 */
public class CreditInquiryLogin1Activity extends BaseActivity implements View.OnClickListener {

    /**
     * Preference key, written here only after a successful login.
     */
    private static final String CREDIT_INQUIRY_LAST_LOGIN_NAME = "CREDIT_INQUIRY_LAST_LOGIN_NAME";

    private TextView mLoginName;
    private TextView mLoginPassword;
    private TextView mLoginBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit_inquiry_login1);
        initView();
    }

    /** The name of the last successful login, or "" when there was none. */
    public static String getLastLoginName(Context context) {
        return Utility.getSpData(context, CREDIT_INQUIRY_LAST_LOGIN_NAME);
    }

    private void initView() {
        // Sets the toolbar directly rather than through initToolbar, so this screen shows no up
        // button.
        Toolbar mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle(getString(R.string.gjj_credit_inquiry));
        mLoginName = findViewById(R.id.credit_login_name);
        mLoginPassword = findViewById(R.id.credit_login_password);
        mLoginBtn = findViewById(R.id.credit_login_btn);
        mLoginBtn.setOnClickListener(this);
        // Must come after setOnClickListener, which makes the view clickable again; the button
        // starts off because both fields are empty.
        mLoginBtn.setClickable(false);

        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only afterTextChanged acts, and one watcher serves both fields, so a change to
                // either field checks both again.
                refreshSubmit();
            }
        };
        mLoginName.addTextChangedListener(watcher);
        mLoginPassword.addTextChangedListener(watcher);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.credit_login_btn) {
            submitData();
        }
    }

    private void submitData() {
        // final because the callback stores and forwards this exact name.
        final String loginName = mLoginName.getText().toString().trim();

        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("loginName", loginName);
        builder.add("password", mLoginPassword.getText().toString());

        showDialog();
        OkhttpUtils.postRequest(this, Config.getInstanceConfig(this).getURL_CREDIT_LOGIN(),
                builder, new CyHttpInterface() {
                    @Override
                    public void postResult(RequestMsg msg) {
                        dismissDialog();
                        // On failure the typed values stay, so the user can correct them and tap
                        // again.
                        if (msg.getCode() != 1) {
                            showToast(msg.getDesc(), R.string.gjj_friendly_error_toast);
                        } else {
                            // Saved before leaving, so the code step and the report can be looked
                            // up by this name.
                            Utility.setSpData(CreditInquiryLogin1Activity.this, CREDIT_INQUIRY_LAST_LOGIN_NAME, loginName);
                            startActivity(CreditInquiryLogin3Activity.getIntent(CreditInquiryLogin1Activity.this, loginName));
                            // Finishing removes this step from the back stack, so Back from the
                            // code step does not return here.
                            finish();
                        }
                    }
                });
    }

    /** On only while both the name (trimmed) and the password are filled in. */
    private void refreshSubmit() {
        // Example: a name of only spaces trims to empty and keeps the button off, while the
        // password is not trimmed, so a single space in it counts as filled.
        if (TextUtils.isEmpty(mLoginName.getText().toString().trim()) || TextUtils.isEmpty(mLoginPassword.getText())) {
            mLoginBtn.setClickable(false);
            mLoginBtn.setBackgroundResource(R.drawable.gjj_login_sendcode_disabled);
            mLoginBtn.setTextColor(ContextCompat.getColor(this, R.color.gjj_login_sendcode_disabled_color));
        } else {
            mLoginBtn.setClickable(true);
            mLoginBtn.setTextColor(ContextCompat.getColor(this, R.color.gjj_white));
            mLoginBtn.setBackgroundResource(R.drawable.gjj_login_submit_green_selector);
        }
    }
}
