/*
 * Shows the current route's name, its end stations and its stations in a single-choice list, all
 * read from AppBundle. It then checks and scrolls to the row given by the stationInt extra.
 */
package com.telnetro.bus.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telnetro.bus.R;
import com.telnetro.bus.base.BaseActivity;
import com.telnetro.bus.bean.AppBundle;
import com.telnetro.bus.bean.Route;
import com.telnetro.bus.bean.Station;

/** The stations of the current route in riding order; extra stationInt marks the boarding one. */
public class RouteStationActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.route_station);

        Route route = AppBundle.getCurrentRoute();
        // AppBundle must already hold a current route, or this call fails on null.
        setTitleBar(route.getLineName());
        ((TextView) findViewById(R.id.tvRouteName)).setText(route.getFirstStation() + " → " + route.getLastStation());

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice);
        for (Station station : AppBundle.getLstStation()) {
            adapter.add(station.getStationName());
        }
        ListView lvStation = findViewById(R.id.lvStation);
        lvStation.setAdapter(adapter);
        // A missing extra gives 0, the first row; the value is a list position, so it must follow
        // the order of AppBundle.getLstStation.
        int stationInt = getIntent().getIntExtra("stationInt", 0);
        lvStation.setItemChecked(stationInt, true);
        lvStation.setSelection(stationInt);
    }
}
