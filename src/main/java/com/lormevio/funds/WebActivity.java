/*
 * Displays a URL in a WebView with JavaScript on, taking the URL and the toolbar title from intent
 * extras. startWebActivity is the shared launcher, while GuideActivity subclasses put the extras
 * into their own intent before this onCreate runs. When WEBPAGE_IS_SHARE is true, the options menu
 * gains a share item that sends the title and URL as plain text through a chooser.
 */
package com.lormevio.funds;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows a web page under a toolbar with its title; with WEBPAGE_IS_SHARE the toolbar offers a
 * share action.
 */
public class WebActivity extends BaseActivity {

    public static final String WEBPAGE_URL = "WEBPAGE_URL";
    public static final String WEBPAGE_TITLE = "WEBPAGE_TITLE";
    public static final String WEBPAGE_IS_SHARE = "WEBPAGE_IS_SHARE";
    /**
     * Menu item id of the share action, matched in onOptionsItemSelected.
     */
    private static final int MENU_SHARE = 1;

    protected WebView mWebView;
    private String mUrl;
    private String mTitle;

    public static void startWebActivity(Context context, String title, String url) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra(WEBPAGE_TITLE, title);
        intent.putExtra(WEBPAGE_URL, url);
        // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK, because
        // there is no existing task to join.
        if (!(context instanceof android.app.Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        mUrl = getIntent().getStringExtra(WEBPAGE_URL);
        mTitle = getIntent().getStringExtra(WEBPAGE_TITLE);
        // A missing title extra shows an empty toolbar title instead of null.
        initToolbar(mTitle == null ? "" : mTitle);
        mWebView = findViewById(R.id.web_view);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        mWebView.setWebViewClient(new WebViewClient());
        if (mUrl != null) {
            mWebView.loadUrl(mUrl);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (getIntent().getBooleanExtra(WEBPAGE_IS_SHARE, false)) {
            menu.add(Menu.NONE, MENU_SHARE, Menu.NONE, R.string.gjj_share).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_SHARE) {
            Intent send = new Intent(Intent.ACTION_SEND);
            send.setType("text/plain");
            send.putExtra(Intent.EXTRA_SUBJECT, mTitle);
            send.putExtra(Intent.EXTRA_TEXT, mTitle + " " + mUrl);
            startActivity(Intent.createChooser(send, getString(R.string.gjj_share)));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
