/*
 * Shared base for the app's screens. It tracks whether the screen is stopped and sets up a toolbar
 * whose up button closes the screen. It also offers a progress dialog built on first use that
 * cannot be cancelled, short toasts that skip empty text, and a network check.
 */
package com.lormevio.funds;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.ProgressBar;
import android.widget.Toast;

public class BaseActivity extends AppCompatActivity {

    private Dialog mProgressDialog;
    /**
     * True between onStop and the next onStart, so callbacks can ask isStop before touching the
     * UI.
     */
    private boolean mIsStop;

    @Override
    protected void onStart() {
        super.onStart();
        mIsStop = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        mIsStop = true;
    }

    /** Shows the layout's toolbar with the title and an up button that closes the screen. */
    protected void initToolbar(CharSequence title) {
        // The layout set before this call must contain a view with the id toolbar.
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setTitle(title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    protected void initToolbar(int titleRes) {
        initToolbar(getString(titleRes));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the up button enabled by initToolbar; other items go to the default
        // handling.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public boolean isStop() {
        return mIsStop;
    }

    public void showDialog() {
        // Built once and reused; it cannot be cancelled, so Back does not dismiss it while a
        // request runs.
        if (mProgressDialog == null) {
            mProgressDialog = new Dialog(this, R.style.gjjProgressDialog);
            mProgressDialog.setContentView(new ProgressBar(this));
            mProgressDialog.setCancelable(false);
        }
        // Skipped while the screen is finishing, so no dialog is shown over a closing window.
        if (!isFinishing()) {
            mProgressDialog.show();
        }
    }

    public void dismissDialog() {
        // Does nothing when no dialog was built or it is already hidden, so it can be called on
        // every reply.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    public void showToast(String text) {
        // Empty or null text shows nothing.
        if (!TextUtils.isEmpty(text)) {
            Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows text, or the fallback resource when text is empty.
     */
    public void showToast(String text, int fallbackResId) {
        // Example: text "" shows the fallback string, while text "Bad password" is shown as it is.
        showToast(TextUtils.isEmpty(text) ? getString(fallbackResId) : text);
    }

    public boolean isNetConneted() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Having no connectivity service and having no active network both count as disconnected.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
