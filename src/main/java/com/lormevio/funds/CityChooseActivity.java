/*
 * Screen that fetches the supported city list once on create and shows the names in a simple list.
 * On a tap it stores the city code and name in shared preferences, then returns the chosen row to
 * the caller. The names shown and the rows used on a tap come from the same cities list, so
 * positions line up.
 */
package com.lormevio.funds;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lormevio.data.RequestMsg;
import com.lormevio.data.SupportCity;
import com.lormevio.data.SupportCityList;
import com.lormevio.nets.CyHttpInterface;
import com.lormevio.nets.OkhttpUtils;
import com.lormevio.utils.Config;
import com.lormevio.utils.JsonUtil;
import com.lormevio.utils.Utility;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the server's supported cities. A pick saves the city and returns it as the extra "entity".
 */
public class CityChooseActivity extends BaseActivity {

    private ListView mCityList;

    public static Intent startChoseActivity(Context context) {
        return new Intent(context, CityChooseActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_list);
        initToolbar(R.string.gjj_city_choose_title);
        mCityList = findViewById(R.id.simple_list);
        loadCities();
    }

    private void loadCities() {
        showDialog();
        // The form builder is null, so the post carries no parameters.
        OkhttpUtils.postRequest(this, Config.getInstanceConfig(this).getURL_SUPPORT_CITIES_LIST(), null, new CyHttpInterface() {
            @Override
            public void postResult(RequestMsg msg) {
                dismissDialog();
                // A failed reply leaves the list empty, and this screen offers no retry.
                if (msg.getCode() != 1) {
                    showToast(msg.getDesc(), R.string.gjj_friendly_error_toast);
                    return;
                }
                // The rows sit under results in the reply; String.valueOf turns a missing results
                // object into the text "null" instead of throwing, and the checks below skip
                // display when no list comes back.
                SupportCityList cityList = JsonUtil.decode(String.valueOf(msg.getResult().optJSONObject("results")), SupportCityList.class);
                if (cityList != null && cityList.getList() != null) {
                    showCities(cityList.getList());
                }
            }
        });
    }

    private void showCities(final List<SupportCity.ListEntity> cities) {
        // Names are copied in the same order as cities, so one list position indexes both.
        List<String> names = new ArrayList<String>();
        for (SupportCity.ListEntity city : cities) {
            names.add(city.getCcityname());
        }
        mCityList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        mCityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SupportCity.ListEntity city = cities.get(position);
                // Saved as the home's switch dialog does, so Utility.getCity shows the pick.
                Utility.setSpData(CityChooseActivity.this, "PARAMS_USER_CITYCODE", city.getCcitycode());
                Utility.setSpData(CityChooseActivity.this, "PARAMS_USER_CITY", city.getCcityname());
                Intent data = new Intent();
                // ListEntity is Serializable, which lets it travel as an intent extra.
                data.putExtra("entity", city);
                // RESULT_OK is set only on a pick; leaving through Back or up keeps the default
                // cancelled result.
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
}
