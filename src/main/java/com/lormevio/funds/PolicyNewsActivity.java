/*
 * Shows a paged news list for the article type given in the start intent. loadNews posts the type,
 * the next page number and the page size, then appends one inflated row per returned item to a
 * LinearLayout inside a ScrollView. A scroll listener calls loadNews again whenever the view can
 * no longer scroll down. mLoading blocks overlapping requests, and mHasMore ends paging after a
 * short page. A tap on a row with an article path opens it in WebActivity with sharing on.
 */
package com.lormevio.funds;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lormevio.data.PolicyNewsData;
import com.lormevio.data.RequestMsg;
import com.lormevio.nets.CyHttpInterface;
import com.lormevio.nets.OkhttpUtils;
import com.lormevio.utils.Config;
import com.squareup.okhttp.FormEncodingBuilder;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The news of one article type, 15 a page: the next page is asked for when the list is scrolled
 * to its end and added below, until a page comes back with fewer than 15. A row with an article
 * path opens it in the web page, with sharing on.
 */
public class PolicyNewsActivity extends BaseActivity {

    /**
     * Extra key for the article type, which is sent unchanged as the articleType form field.
     */
    public static final String PARAM_ARTICLE_TYPE = "PARAM_ARTICLE_TYPE";
    /**
     * Prefix for both the image paths and the article paths that the rows hold.
     */
    private static final String CMS_URL = "http://cms.example";

    private static final int PAGE_SIZE = 15;

    private LinearLayout mNewsList;
    /**
     * Pages received so far; the next request asks for page mLoadedPages + 1, so page numbers
     * start at 1.
     */
    private int mLoadedPages;
    /**
     * Set from sending a request until its reply arrives. The scroll listener fires many times per
     * gesture, and this flag keeps that to one request at a time.
     */
    private boolean mLoading;
    /**
     * Starts true so the first page is requested, and turns false after a page shorter than
     * PAGE_SIZE.
     */
    private boolean mHasMore = true;

    public static Intent getStartIntent(Context context, String articleType) {
        Intent intent = new Intent(context, PolicyNewsActivity.class);
        intent.putExtra(PARAM_ARTICLE_TYPE, articleType);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_policy_news);
        initToolbar(R.string.gjj_policy_news_title);
        mNewsList = findViewById(R.id.news_list);
        final ScrollView scroll = findViewById(R.id.news_scroll);
        scroll.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // canScrollVertically(1) is false once the bottom is reached, and also when the
                // content is shorter than the view.
                if (!scroll.canScrollVertically(1)) {
                    loadNews();
                }
            }
        });
        loadNews();
    }

    private void loadNews() {
        if (mLoading || !mHasMore) {
            return;
        }
        mLoading = true;
        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("articleType", getIntent().getStringExtra(PARAM_ARTICLE_TYPE));
        builder.add("pn", String.valueOf(mLoadedPages + 1));
        builder.add("ps", String.valueOf(PAGE_SIZE));
        showDialog();
        OkhttpUtils.postRequest(this, Config.getInstanceConfig(this).getURL_POLICY_NEWS(), builder, new CyHttpInterface() {
            @Override
            public void postResult(RequestMsg msg) {
                dismissDialog();
                // This is cleared before the code check, so after a failed page a later scroll
                // asks for the same page again; the page count only advances on success.
                mLoading = false;
                if (msg.getCode() != 1) {
                    showToast(msg.getDesc(), R.string.gjj_friendly_error_toast);
                    return;
                }
                JSONObject results = msg.getResult().optJSONObject("results");
                JSONArray data = results == null ? null : results.optJSONArray("data");
                for (int i = 0; data != null && i < data.length(); i++) {
                    PolicyNewsData news = new PolicyNewsData();
                    news.fromJson(data.optJSONObject(i));
                    addNewsRow(news);
                }
                mLoadedPages++;
                // A full page of 15 keeps paging, while 14 items or a missing array ends it. If
                // the last page has exactly 15, the next request comes back short and stops paging
                // then.
                mHasMore = data != null && data.length() >= PAGE_SIZE;
            }
        });
    }

    private void addNewsRow(final PolicyNewsData news) {
        View row = LayoutInflater.from(this).inflate(R.layout.list_policy_news_home_item, mNewsList, false);
        SimpleDraweeView img = row.findViewById(R.id.notice_thumbnails_img);
        if (!TextUtils.isEmpty(news.getImg())) {
            // The thumbnail path is appended to CMS_URL; rows without a path hide the image view
            // instead of leaving it blank.
            img.setImageURI(Uri.parse(CMS_URL + news.getImg()));
        } else {
            img.setVisibility(View.GONE);
        }
        ((TextView) row.findViewById(R.id.notice_subtitle)).setText(news.getNtitle());
        ((TextView) row.findViewById(R.id.notice_date)).setText(news.getNdate());
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rows without an article path do nothing on tap.
                if (!TextUtils.isEmpty(news.getArcUrl())) {
                    Intent intent = new Intent(PolicyNewsActivity.this, WebActivity.class);
                    intent.putExtra(WebActivity.WEBPAGE_URL, CMS_URL + news.getArcUrl());
                    intent.putExtra(WebActivity.WEBPAGE_TITLE, "资讯");
                    intent.putExtra(WebActivity.WEBPAGE_IS_SHARE, true);
                    startActivity(intent);
                }
            }
        });
        mNewsList.addView(row);
    }
}
