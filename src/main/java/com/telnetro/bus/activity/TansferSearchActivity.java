/*
 * Transfer search screen bound with ButterKnife: the from and to stations can be swapped,
 * searched, or picked from two lists refilled from mDBHelper on every onResume. A valid search
 * stores the pair under TYPE_SEARCH, refreshes that list and sends the request through
 * mTcpRequestTask. onReceive opens the solution screen when the matching action string arrives and
 * toasts on the two failure actions. A tap on a stored pair opens the solution screen directly
 * with fromQueryFragment set.
 */
package com.telnetro.bus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telnetro.bus.R;
import com.telnetro.bus.base.BaseActivity;
import com.telnetro.bus.bean.History;
import com.telnetro.bus.db.DBHelper;
import com.telnetro.bus.utils.Utils;

import java.util.List;

/**
 * Transfer search: from and to stations, swap, search (server request 0x55), and two lists: past searches
 * (history type 1) and followed pairs (type 5, written by the solution screen).
 */
public class TansferSearchActivity extends BaseActivity {
    @BindView(R.id.btnTitleBack) ImageButton mBtnTitleBack;
    @BindView(R.id.btnTitleMenu) ImageButton mBtnTitleMenu;
    @BindView(R.id.btnTitleMore) ImageButton mBtnTitleMore;
    @BindView(R.id.tvTitleText) TextView mTvTitleText;
    @BindView(R.id.rbHotpois) RadioButton mRbHotpois;
    @BindView(R.id.rbHistory) RadioButton mRbHistory;
    @BindView(R.id.llytHotpois) LinearLayout mLlytHotpois;
    @BindView(R.id.llytHistory) LinearLayout mLlytHistory;
    @BindView(R.id.lvHotpois) ListView mLvHotpois;
    @BindView(R.id.lvHistory) ListView mLvHistory;
    @BindView(R.id.ibDelHistory) ImageButton mIbDelHistory;
    @BindView(R.id.ivStationExchange) ImageView mIvStationExchange;
    @BindView(R.id.tvFromStation) TextView mTvFromStation;
    @BindView(R.id.tvToStation) TextView mTvToStation;
    @BindView(R.id.btnTransferSearch) Button mBtnTransferSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tansfer_search);
        // Must follow setContentView, since bind looks the fields up in the inflated layout;
        // before it every @BindView field is null.
        ButterKnife.bind(this);

        mTvTitleText.setText(R.string.transfer_search);
        // The back button is hidden, so the title bar offers no way back.
        Utils.setGone(mBtnTitleBack);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refilled in onResume rather than onCreate, so pairs written while another screen was on
        // top show on return.
        showHistory(mLvHistory, DBHelper.TYPE_SEARCH);
        // This list reads history type 5, not TYPE_SEARCH.
        showHistory(mLvHotpois, 5);
    }

    @OnClick({ R.id.btnTitleMore, R.id.rbHotpois, R.id.rbHistory, R.id.ibDelHistory, R.id.ivStationExchange,
            R.id.tvFromStation, R.id.tvToStation, R.id.btnTransferSearch })
    public void onClick(View v) {
        switch (v.getId()) {
            // The radio buttons only switch which panel is visible; neither list is reloaded.
            case R.id.rbHistory:
                Utils.setVisible(mLlytHistory);
                Utils.setGone(mLlytHotpois);
                break;
            case R.id.rbHotpois:
                Utils.setVisible(mLlytHotpois);
                Utils.setGone(mLlytHistory);
                break;
            case R.id.ibDelHistory:
                // Deletes only TYPE_SEARCH rows; the type 5 list is untouched.
                mDBHelper.deleteHistory(DBHelper.TYPE_SEARCH);
                showHistory(mLvHistory, DBHelper.TYPE_SEARCH);
                break;
            case R.id.ivStationExchange:
                // The swap moves the text as shown, untrimmed; trimming happens only at search
                // time.
                String from = mTvFromStation.getText().toString();
                mTvFromStation.setText(mTvToStation.getText().toString());
                mTvToStation.setText(from);
                break;
            case R.id.btnTransferSearch:
                String fromStation = mTvFromStation.getText().toString().trim();
                String toStation = mTvToStation.getText().toString().trim();
                // Example: from "A " and to "A" both trim to "A", so the same-station toast shows
                // and nothing is stored or sent.
                if (fromStation.isEmpty() || toStation.isEmpty()) {
                    Utils.show(this, getString(R.string.input_station));
                } else if (fromStation.equals(toStation)) {
                    Utils.show(this, getString(R.string.same_station));
                } else {
                    // History is written before the request, so the pair stays listed even if the
                    // search later fails.
                    mDBHelper.addHistory(DBHelper.TYPE_SEARCH, fromStation, toStation);
                    showHistory(mLvHistory, DBHelper.TYPE_SEARCH);
                    mTcpRequestTask.tcpRequestTransferSolution(fromStation, toStation);
                }
                break;
        }
    }

    /** Fills a list with the pairs of one history type; a tap asks the solution screen to search that pair. */
    private void showHistory(ListView listView, int type) {
        // Final so the click handler can read it; rows are added in list order, so positions line
        // up.
        final List<History> lstHistory = mDBHelper.QueryHistory(type);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        for (History history : lstHistory) {
            adapter.add(history.getBeginStation() + " → " + history.getEndStation());
        }
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(this, TansferSolutionActivity.class);
            intent.putExtra("from", lstHistory.get(position).getBeginStation());
            intent.putExtra("to", lstHistory.get(position).getEndStation());
            // Only this path sets fromQueryFragment; the intent built in onReceive leaves it out.
            intent.putExtra("fromQueryFragment", true);
            startActivity(intent);
        });
    }

    @Override
    public void onReceive(String action) {
        // The stations are read from the fields again when the reply arrives, so edits made while
        // waiting go into the intent.
        if (action.equals("com.telnetro.app.tcp0x55")) {
            Intent intent = new Intent(this, TansferSolutionActivity.class);
            intent.putExtra("from", mTvFromStation.getText().toString().trim());
            intent.putExtra("to", mTvToStation.getText().toString().trim());
            startActivity(intent);
        } else if (action.equals("com.telnetro.app.tcp0x101")) {
            // The 0x101 and 0x102 actions each map to a toast; any other action string is ignored.
            Utils.show(this, getString(R.string.connect_fail));
        } else if (action.equals("com.telnetro.app.tcp0x102")) {
            Utils.show(this, getString(R.string.no_result));
        }
    }
}
