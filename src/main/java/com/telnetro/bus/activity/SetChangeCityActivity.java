/*
 * City picker. onCreate sets this activity as OkHttpRequest's response listener and posts an empty
 * JSON body to /api/CityList with message code 12. OnHttpResponse fills the list from the data
 * array of a reply whose code is 0. A tap stores that city in AppBundle and closes the screen.
 */
package com.telnetro.bus.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.telnetro.bus.R;
import com.telnetro.bus.base.BaseActivity;
import com.telnetro.bus.base.IHttpResponse;
import com.telnetro.bus.bean.AppBundle;
import com.telnetro.bus.bean.City;
import com.telnetro.bus.task.OkHttpRequest;
import com.telnetro.bus.utils.JsonUtil;
import com.telnetro.bus.utils.Utils;

import java.util.List;

/** Lists the cities of the app API server; the chosen one becomes AppBundle's current city. */
public class SetChangeCityActivity extends BaseActivity implements IHttpResponse {
    private ListView mLvCity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_change_city);
        setTitleBar(getText(R.string.select_city));
        mLvCity = findViewById(R.id.lvCity);

        // Set before the post so the reply is delivered to this activity.
        OkHttpRequest.getInstance().setOnHttpResponseListener(this);
        OkHttpRequest.getInstance().postString(OkHttpRequest.getAbsoluteUrl("/api/CityList"), "{}", 12);
    }

    @Override
    public void OnHttpResponse(int msgCode, String body) {
        // 1111 gets the network-error toast; any code other than 12 is ignored here.
        if (msgCode == 1111) {
            Utils.show(this, getString(R.string.bus_net_error));
            return;
        } else if (msgCode != 12) {
            return;
        }
        JSONObject answer = JsonUtil.parse(body);
        // A non-zero code shows the server's msg and leaves the list empty.
        if (answer.getIntValue("code") != 0) {
            Utils.show(this, answer.getString("msg"));
            return;
        }
        // Final so the click handler can index it; names are added in the same order, so list
        // positions match.
        final List<City> lstCity = answer.getJSONArray("data").toJavaList(City.class);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        for (City city : lstCity) {
            adapter.add(city.getName());
        }
        mLvCity.setAdapter(adapter);
        mLvCity.setOnItemClickListener((parent, view, position, id) -> {
            AppBundle.setCurrentCityInfo(lstCity.get(position));
            finish();
        });
    }
}
