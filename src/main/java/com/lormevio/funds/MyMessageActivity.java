/*
 * Lists the user's messages. onCreate sets up the list and at once posts a request with no fields
 * of its own to the messages URL. The callback maps each item of results.list to its title,
 * content and date strings and binds them to the three views of list_message_item. A busy dialog
 * covers the request, and a reply whose code isn't 1 shows a toast and leaves the list empty.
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
 * The logged-in user's messages, each with its title, text and date.
 */
public class MyMessageActivity extends BaseActivity {

    /**
     * These are both the keys read from each JSON item and the keys of the adapter maps; the i-th
     * key fills the i-th view id given to the adapter.
     */
    private static final String[] FIELDS = {"title", "content", "date"};

    private ListView mMessageList;

    public static void startMessagePage(Context context) {
        context.startActivity(new Intent(context, MyMessageActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_list);
        initToolbar(R.string.gjj_my_message_title);
        mMessageList = findViewById(R.id.simple_list);
        loadMessages();
    }

    private void loadMessages() {
        showDialog();
        OkhttpUtils.postRequest(this, Config.getInstanceConfig(this).getURL_MESSAGES(), null, new CyHttpInterface() {
            @Override
            public void postResult(RequestMsg msg) {
                dismissDialog();
                // Only code 1 counts as success; network and parse failures come back as
                // OkhttpUtils.CODE_FAILURE and also show the toast.
                if (msg.getCode() != 1) {
                    showToast(msg.getDesc(), R.string.gjj_friendly_error_toast);
                    return;
                }
                JSONObject results = msg.getResult().optJSONObject("results");
                List<Map<String, String>> rows = JsonUtil.decodeToRows(results == null ? null : results.optJSONArray("list"), FIELDS);
                mMessageList.setAdapter(new SimpleAdapter(MyMessageActivity.this, rows, R.layout.list_message_item, FIELDS,
                        new int[]{R.id.message_title, R.id.message_content, R.id.message_date}));
            }
        });
    }
}
