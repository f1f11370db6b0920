/*
 * Shows every home entry cached by AppStart in a four-column grid. The adapter starts with an
 * empty list and is then filled from the stored ENTRY_LIST JSON, decoded to GjjHomeEntryItemData.
 * Nothing is fetched here, so the grid is only as current as the last stored list.
 */
package com.lormevio.funds;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.lormevio.adapers.HomeEntryAdapter;
import com.lormevio.data.GjjHomeEntryItemData;
import com.lormevio.nets.AppStart;
import com.lormevio.utils.JsonUtil;
import com.lormevio.utils.Utility;

import java.util.ArrayList;

/**
 * All services: every cached home entry in a grid, a tap acting as on the home.
 */
public class ServiceCenterActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_center);
        initToolbar(R.string.gjj_service_center);
        HomeEntryAdapter adapter = new HomeEntryAdapter(this, getSupportFragmentManager(), new ArrayList<GjjHomeEntryItemData>());
        RecyclerView entries = findViewById(R.id.service_entries);
        entries.setLayoutManager(new GridLayoutManager(this, 4));
        entries.setAdapter(adapter);
        adapter.resetData(JsonUtil.decodeToList(Utility.getSpData(this, AppStart.ENTRY_LIST), GjjHomeEntryItemData.class));
    }
}
