/*
 * Builds a detail screen for one part of a credit inquiry report from a map passed in the starting
 * intent. getIntent packs the section map and the screen title as extras. onCreate reads them back
 * and sets the toolbar title, then adds to a vertical container, for each map entry, a title view
 * followed by one view per line. Sections appear in the HashMap's iteration order, not necessarily
 * the order the caller added them.
 */
package com.lormevio.funds;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the sections of one part of the credit report: each section title with its lines.
 */
public class CreditInquiryReportDetailActivity extends BaseActivity {

    private static final String PARAM_DETAILS = "PARAM_DETAILS";
    private static final String PARAM_TITLE = "PARAM_TITLE";

    /**
     * The map travels as a Serializable extra, so its lists must be serializable too for the
     * intent to carry them.
     */
    public static Intent getIntent(Context context, HashMap<String, List<String>> details, String title) {
        Intent intent = new Intent(context, CreditInquiryReportDetailActivity.class);
        intent.putExtra(PARAM_DETAILS, details);
        intent.putExtra(PARAM_TITLE, title);
        return intent;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit_inquiry_report_detail);
        Toolbar mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle(getIntent().getStringExtra(PARAM_TITLE));

        LinearLayout container = findViewById(R.id.credit_detail_container);
        LayoutInflater inflater = LayoutInflater.from(this);
        // The cast is unchecked because the extra comes back typed as Serializable. The screen
        // must be started through getIntent with a non-null map, since the loop below calls
        // entrySet on this value directly.
        HashMap<String, List<String>> details = (HashMap<String, List<String>>) getIntent().getSerializableExtra(PARAM_DETAILS);
        for (Map.Entry<String, List<String>> section : details.entrySet()) {
            // Inflating with attachToRoot false applies the container's layout params and leaves
            // placement to the addView that follows.
            TextView title = (TextView) inflater.inflate(R.layout.item_credit_detail_title, container, false);
            title.setText(section.getKey());
            container.addView(title);
            // A record type missing from the reply comes as null: the title alone is shown.
            if (section.getValue() != null) {
                for (String line : section.getValue()) {
                    TextView item = (TextView) inflater.inflate(R.layout.item_credit_detail_line, container, false);
                    item.setText(line);
                    container.addView(item);
                }
            }
        }
    }
}
