/*
 * Shows the legs of one transfer solution from AppBundle's shared list, one row per leg, under a
 * from → to header. It reads the extras once in onCreate and indexes the shared list as it stands
 * then, so that list must still hold the solutions the calling screen listed.
 */
package com.telnetro.bus.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telnetro.bus.R;
import com.telnetro.bus.base.BaseActivity;
import com.telnetro.bus.bean.AppBundle;
import com.telnetro.bus.bean.Transfer;

/**
 * The legs of one solution (extras from_to, position into AppBundle.getLstSolution()). The reverse button
 * returns RESULT_OK, which asks the solution screen for the opposite direction.
 */
public class TansferSolutionDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tansfer_solution_detail);
        setTitleBar(getText(R.string.solution_detail));

        // Entry 0 is the start and entry 1 the end, so the array needs at least two entries.
        String[] fromTo = getIntent().getStringArrayExtra("from_to");
        ((TextView) findViewById(R.id.tvDetailFromTo)).setText(fromTo[0] + " → " + fromTo[1]);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        // position falls back to 0, the first solution, when the extra is absent.
        for (Transfer leg : AppBundle.getLstSolution().get(getIntent().getIntExtra("position", 0))) {
            // upAndDown 0 is shown as up and any other value as down.
            String direction = getString(leg.getUpAndDown() == 0 ? R.string.up : R.string.down);
            adapter.add(getString(R.string.leg_text, leg.getRouteName(), direction, leg.getBeginStation(), leg.getEndStation(), leg.getStationCount()));
        }
        ((ListView) findViewById(R.id.lvDetail)).setAdapter(adapter);

        findViewById(R.id.btnDetailReverse).setOnClickListener(v -> {
            setResult(RESULT_OK);
            finish();
        });
    }
}
