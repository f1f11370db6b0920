package com.lormevio.funds;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.lormevio.data.RequestMsg;
import com.lormevio.nets.CyHttpInterface;
import com.lormevio.nets.OkhttpUtils;
import com.lormevio.utils.Config;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The logged-in user's messages, each with its title, text and date.
 */
public class MyMessageActivity extends BaseActivity {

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
        mMessageList = (ListView) findViewById(R.id.simple_list);
        loadMessages();
    }

    private void loadMessages() {
        showDialog();
        OkhttpUtils.postRequest(this, Config.getInstanceConfig(this).getURL_MESSAGES(), null, new CyHttpInterface() {
            @Override
            public void postResult(RequestMsg msg) {
                dismissDialog();
                if (msg.getCode() != 1) {
                    showToast(TextUtils.isEmpty(msg.getDesc()) ? getString(R.string.gjj_friendly_error_toast) : msg.getDesc());
                    return;
                }
                JSONObject results = msg.getResult().optJSONObject("results");
                JSONArray list = results == null ? null : results.optJSONArray("list");
                List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
                for (int i = 0; list != null && i < list.length(); i++) {
                    JSONObject item = list.optJSONObject(i);
                    Map<String, String> row = new HashMap<String, String>();
                    for (String field : FIELDS) {
                        row.put(field, item.optString(field));
                    }
                    rows.add(row);
                }
                mMessageList.setAdapter(new SimpleAdapter(MyMessageActivity.this, rows, R.layout.list_message_item, FIELDS,
                        new int[]{R.id.message_title, R.id.message_content, R.id.message_date}));
            }
        });
    }
}
