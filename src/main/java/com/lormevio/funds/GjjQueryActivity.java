/*
 * Shows the bound account's details as a two-line list. onCreate sets up the toolbar and list and
 * at once posts a request with no fields of its own to the account-detail URL. The callback turns
 * the reply's results.list array into name/value maps and binds them, so each row shows its name
 * above its value. A busy dialog covers the request, and a reply whose code isn't 1 only shows a
 * toast.
 */
package com.lormevio.funds;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.lormevio.data.RequestMsg;
import com.lormevio.nets.CyHttpInterface;
import com.lormevio.nets.OkhttpUtils;
import com.lormevio.utils.Config;
import com.lormevio.utils.JsonUtil;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * The bound account's details, as the server's name/value rows.
 */
public class GjjQueryActivity extends BaseActivity {

    /**
     * These serve both as the JSON keys read from each list item and as the SimpleAdapter keys;
     * their order pairs name with text1 and value with text2.
     */
    private static final String[] FIELDS = {"name", "value"};

    private ListView mDetailList;

    public static Intent getIntent(Context context) {
        return new Intent(context, GjjQueryActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_list);
        initToolbar(R.string.gjj_account_detail_title);
        mDetailList = findViewById(R.id.simple_list);
        loadDetail();
    }

    private void loadDetail() {
        showDialog();
        OkhttpUtils.postRequest(this, Config.getInstanceConfig(this).getURL_ACCOUNT_DETAIL(), null, new CyHttpInterface() {
            @Override
            public void postResult(RequestMsg msg) {
                dismissDialog();
                // Code 1 is the only success; network and parse failures arrive as
                // OkhttpUtils.CODE_FAILURE and take this branch too.
                if (msg.getCode() != 1) {
                    showToast(msg.getDesc(), R.string.gjj_friendly_error_toast);
                    return;
                }
                JSONObject results = msg.getResult().optJSONObject("results");
                List<Map<String, String>> rows = JsonUtil.decodeToRows(results == null ? null : results.optJSONArray("list"), FIELDS);
                mDetailList.setAdapter(new SimpleAdapter(GjjQueryActivity.this, rows, android.R.layout.simple_list_item_2, FIELDS,
                        new int[]{android.R.id.text1, android.R.id.text2}));
            }
        });
    }
}
