/*
 * Runs the verification-code step of the credit inquiry login. On creation it stores the current
 * time in shared preferences under a key made from the login name, and getYHYZMIsEnabled lets
 * other screens ask whether that stored time is under a week old. Typing a code enables the submit
 * button through the text watcher and refreshSubmit. submitData posts the trimmed code and, when
 * the result code is 1, clears the stored time and opens the report screen. The re-fetch dialog
 * also clears the stored time, then returns to the first login screen.
 */
package com.lormevio.funds;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CreditInquiryLogin3Activity extends BaseActivity implements View.OnClickListener{
    public static final String PARAM_CURRENT_LOGIN_NAME = "PARAM_CURRENT_LOGIN_NAME";

    /**
     * Prefix of the preference key; "_" and the login name are appended so each account keeps its
     * own timestamp.
     */
    private static final String CREDIT_INQUIRY_YHYZM_LAST_TIME = "CREDIT_INQUIRY_YHYZM_LAST_TIME";

    /**
     * Static and bound to the main looper, so posted work runs on the UI thread and one handler
     * serves every instance.
     */
    private static final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Read from the intent extra; if the extra is absent this stays null and string concatenation
     * makes the key end in "_null".
     */
    private String mCurrentLoginName;

    private TextView mLoginYzm;
    private TextView mYzmRedoBtn;
    private TextView mLoginBtn;
    private AlertDialog mYzmRedoDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the timestamp is saved below, otherwise the key would be built without
        // the login name.
        dealIntent(getIntent());
        setContentView(R.layout.activity_credit_inquiry_login3);
        initView();
        // The same resource pattern is used by getYHYZMIsEnabled to parse this value back, so both
        // must agree.
        SimpleDateFormat sdf = new SimpleDateFormat(getString(R.string.time_fortmat));
        String currentTime = sdf.format(new Date());
        // Overwritten on every creation, so each visit to this screen restarts the one-week
        // window.
        Utility.setSpData(this, CREDIT_INQUIRY_YHYZM_LAST_TIME+"_"+mCurrentLoginName, currentTime);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Updates the login name only; the stored timestamp is not rewritten for a reused
        // instance.
        dealIntent(intent);
    }

    private void dealIntent(Intent intent){
        if(intent != null){
            mCurrentLoginName = intent.getStringExtra(PARAM_CURRENT_LOGIN_NAME);
        }
    }

    /**
     * Static factory, distinct from the no-argument Activity.getIntent() that onCreate uses;
     * FLAG_ACTIVITY_NEW_TASK lets callers start it from a non-Activity context.
     */
    public static Intent getIntent(Context context, String currentLoginName){
        Intent intent = new Intent(context, CreditInquiryLogin3Activity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(PARAM_CURRENT_LOGIN_NAME, currentLoginName);
        return intent;
    }

    /**
     * Returns true only when a stored time exists, parses, and is at most 10080 whole minutes old;
     * e.g. stored three days ago gives 4320 minutes, so true. Missing or cleared values give
     * false, an unparsable value prints a stack trace and gives false, and a time in the future
     * gives negative minutes and so true.
     */
    public static boolean getYHYZMIsEnabled(Context context, String username){

        boolean yhyzmEnabled = false;

        String lastTimeStr = Utility.getSpData(context, CREDIT_INQUIRY_YHYZM_LAST_TIME+"_"+username);

        if(!TextUtils.isEmpty(lastTimeStr)){
            SimpleDateFormat sdf = new SimpleDateFormat(context.getString(R.string.time_fortmat));
            try {
                Date lastTime = sdf.parse(lastTimeStr);
                Date currentTime = new Date();
                // Integer division truncates to whole minutes, so 10080 minutes and 59 seconds
                // still passes the check below.
                long minute = (currentTime.getTime() - lastTime.getTime())/(60*1000);
                // enabled for up to one week after the code page was opened
                long max = 60*24*7;
                if(minute <= max) {
                    yhyzmEnabled = true;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }
        return yhyzmEnabled;
    }

    private void initView() {

        Toolbar mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle(getString(R.string.gjj_credit_inquiry));
        mLoginYzm = findViewById(R.id.credit_login_yzm);
        mYzmRedoBtn = findViewById(R.id.credit_get_yzm_redo);
        mYzmRedoBtn.setOnClickListener(this);
        mLoginBtn = findViewById(R.id.credit_account_login);
        mLoginBtn.setOnClickListener(this);
        // setOnClickListener marks the view clickable, so disabling has to come after it;
        // refreshSubmit re-enables it once text is entered.
        mLoginBtn.setClickable(false);

        mLoginYzm.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Re-evaluated after every edit, so clearing the field disables the button again.
                refreshSubmit();
            }
        });
    }

    private void submitData(){
        String yzm = mLoginYzm.getText().toString().trim();

        FormEncodingBuilder builder = new FormEncodingBuilder();
        // The server reads the code from the form field "yzm".
        builder.add("yzm", yzm);

        // The progress dialog is dismissed first in the callback, so it closes on both success and
        // failure.
        showDialog();
        OkhttpUtils.postRequest(this, Config.getInstanceConfig(this).getURL_CREDIT_LOGIN_SUBMIT_YZM(),
                builder, new CyHttpInterface() {
                    @Override
                    public void postResult(RequestMsg msg) {
                        dismissDialog();
                        // Any code other than 1 is an error; an empty description falls back to
                        // the generic friendly error text.
                        if (msg.getCode() != 1) {
                            if (TextUtils.isEmpty(msg.getDesc())) {
                                setErrorTip(getString(R.string.gjj_friendly_error_toast));
                            } else {
                                setErrorTip(msg.getDesc());
                            }
                        } else {
                            setErrorTip("");
                            // Clearing the stored time makes getYHYZMIsEnabled return false for
                            // this account after a successful submit.
                            Utility.setSpData(CreditInquiryLogin3Activity.this, CREDIT_INQUIRY_YHYZM_LAST_TIME+"_"+mCurrentLoginName, "");
                            showToast(msg.getDesc());
                            Intent intent = new Intent(CreditInquiryLogin3Activity.this, CreditInquiryReportActivity.class);
                            startActivity(intent);
                            // Finishing removes this screen, so back from the report does not
                            // return to code entry.
                            finish();
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.credit_get_yzm_redo:
                // Built once and reused; later taps only reset title and message and show it
                // again.
                if (mYzmRedoDialog == null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this)
                            .setPositiveButton("重新获取", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Posting defers the navigation to a later main-loop pass,
                                    // after the dialog's click handling has returned.
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Clearing the time ends the one-week window before
                                            // the user is sent back to the first login screen.
                                            Utility.setSpData(CreditInquiryLogin3Activity.this, CREDIT_INQUIRY_YHYZM_LAST_TIME+"_"+mCurrentLoginName, "");
                                            Intent intent = new Intent(CreditInquiryLogin3Activity.this, CreditInquiryLogin1Activity.class);
                                            startActivity(intent);
                                            finish();
                                        }
                                    });
                                }
                            });
                    builder.setNegativeButton("继续等待", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mYzmRedoDialog.cancel();
                        }
                    });
                    builder.setCancelable(true);
                    mYzmRedoDialog = builder.create();
                }
                mYzmRedoDialog.setTitle("");
                mYzmRedoDialog.setMessage(getString(R.string.gjj_credit_redo_yzm_tip));
                mYzmRedoDialog.show();
                break;
            case R.id.credit_account_login:
                submitData();
                break;
            default:
                break;
        }
    }

    /**
     * An empty or null text hides the tip entirely instead of leaving a blank line; any other text
     * is shown.
     */
    private void setErrorTip(String text) {
        TextView tip = findViewById(R.id.credit_error_tip);
        if (TextUtils.isEmpty(text)) {
            tip.setText("");
            tip.setVisibility(View.GONE);
        } else {
            tip.setText(text);
            tip.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Blank or whitespace-only input keeps the button unclickable with disabled styling; any other
     * text enables it with the green selector.
     */
    private void refreshSubmit() {
        if (TextUtils.isEmpty(mLoginYzm.getText().toString().trim())) {
            mLoginBtn.setClickable(false);
            mLoginBtn.setBackgroundResource(R.drawable.gjj_login_sendcode_disabled);
            mLoginBtn.setTextColor(ContextCompat.getColor(CreditInquiryLogin3Activity.this, R.color.gjj_login_sendcode_disabled_color));
        } else {
            mLoginBtn.setClickable(true);
            mLoginBtn.setTextColor(ContextCompat.getColor(CreditInquiryLogin3Activity.this, R.color.gjj_white));
            mLoginBtn.setBackgroundResource(R.drawable.gjj_login_submit_green_selector);
        }
    }
}
