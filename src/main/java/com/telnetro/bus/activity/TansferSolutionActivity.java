/*
 * Shows the transfer solutions between two stations, lets the user follow or unfollow that station
 * pair, reverses its direction, and opens either a route's stations or a solution's detail screen.
 * Requests go out through mTcpRequestTask, and replies come back to onReceive as action strings,
 * with the data read from AppBundle. So each action is split in two: a request method sets state
 * (mSolutionReverse, route), and the matching onReceive branch uses it later. Following is stored
 * in the database as history rows of type 5 keyed by begin and end station, and the title-bar icon
 * tracks mRouteFollow.
 */
package com.telnetro.bus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telnetro.bus.R;
import com.telnetro.bus.adapter.SolutionAdapter;
import com.telnetro.bus.base.BaseActivity;
import com.telnetro.bus.bean.AppBundle;
import com.telnetro.bus.bean.History;
import com.telnetro.bus.bean.Route;
import com.telnetro.bus.bean.Station;
import com.telnetro.bus.bean.Transfer;
import com.telnetro.bus.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class TansferSolutionActivity extends BaseActivity {
    /**
     * Each entry is one solution, made of one or more transfer legs. The adapter is given this
     * same list, so clear/addAll followed by notifyDataSetChanged refreshes the screen.
     */
    private List<List<Transfer>> mSolutionList = new ArrayList<>();

    private SolutionAdapter mAdapter;

    @BindView(R.id.btnTitleBack)
    ImageButton mBtnTitleBack;

    @BindView(R.id.btnTitleMenu)
    ImageButton mBtnTitleMenu;

    @BindView(R.id.btnTitleMore)
    ImageButton mBtnTitleMore;

    @BindView(R.id.tvTitleText)
    TextView mTvTitleText;

    @BindView(R.id.llShowTitleMore)
    LinearLayout mLlytShowTitleMore;

    @BindView(R.id.tvTransferFrom)
    TextView mTvTransferFrom;

    @BindView(R.id.tvTransferTo)
    TextView mTvTransferTo;

    @BindView(R.id.lvSolution)
    ListView mLvSolution;

    @BindView(R.id.ivSolutionReverse)
    ImageView mIvSolutionReverse;

    /**
     * Set by solutionReverse and read by the 0x55 branch of onReceive, so the labels are swapped
     * only once the reversed solutions have arrived.
     */
    private boolean mSolutionReverse;

    /**
     * Whether the currently shown from/to pair has a type-5 history row. It decides whether
     * tapping the title button inserts or deletes that row.
     */
    private boolean mRouteFollow;
    /**
     * Built by enterRouteStation, then compared against and replaced in the 0x53 and 0xA3
     * branches.
     */
    private Route route;

    List<String> from;
    List<String> to;
    /**
     * Index of the from-station in the station list, found in the 0x01 branch and passed on to
     * RouteStationActivity. It stays at its previous value, initially 0, when no station name
     * matches.
     */
    int stationInt = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.tansfer_solution);
        ButterKnife.bind(this);


        Utils.setVisible(mLlytShowTitleMore);

        mSolutionReverse = false;
        Intent intent = getIntent();
        mTvTitleText.setText(getResources().getString(R.string.transfer_plan));
        mTvTransferFrom.setText(intent.getStringExtra("from"));
        mTvTransferTo.setText(intent.getStringExtra("to"));
        // When this flag is set the list starts empty and fills on the 0x55 reply. Otherwise it
        // copies the solutions already held in AppBundle.
        boolean fromQueryFragment = intent.getBooleanExtra("fromQueryFragment", false);
        if(fromQueryFragment){
            mTcpRequestTask.tcpRequestTransferSolution(intent.getStringExtra("from"), intent.getStringExtra("to"));
        }else{
            mSolutionList.addAll(AppBundle.getLstSolution());
        }

        mAdapter = new SolutionAdapter(mSolutionList, this);
        mLvSolution.setAdapter(mAdapter);

        mLvSolution.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id)
            {
                // A single-leg solution goes straight to that route's stations. A solution with
                // more legs opens the detail screen, which gets the station labels and the list
                // position.
                List<Transfer> lstTransfer = mSolutionList.get(position);
                if(lstTransfer.size() == 1)
                {
                    enterRouteStation(lstTransfer.get(0));
                }
                else
                {
                    Intent intent = new Intent();
                    String[] from_to = {mTvTransferFrom.getText().toString(), mTvTransferTo.getText().toString()};
                    intent.putExtra("from_to", from_to);
                    intent.putExtra("position", position);
                    intent.setClass(TansferSolutionActivity.this, TansferSolutionDetailActivity.class);
                    // Request code 1. A RESULT_OK reply reverses the search in onActivityResult.
                    startActivityForResult(intent, 1);
                }
            }
        });


        // Run after the labels are filled, because the lookup uses their text.
        mRouteFollow = TansferSolutionIsFollow(mTvTransferFrom.getText().toString(), mTvTransferTo.getText().toString());
        if(mRouteFollow)
        {
            mBtnTitleMore.setImageResource(R.mipmap.icon_follow_sel);
        }
        else
        {
            mBtnTitleMore.setImageResource(R.mipmap.icon_follow_nor);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilt on every resume, so each list holds one entry, the current label text.
        from = new ArrayList<>();
        from.add(mTvTransferFrom.getText().toString());
        to = new ArrayList<>();
        to.add(mTvTransferTo.getText().toString());
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @OnClick({ R.id.btnTitleBack, R.id.btnTitleMore, R.id.ivSolutionReverse})
    public void onClick(View v){
        switch(v.getId()){
            case R.id.btnTitleBack:
                finish();
                break;
            case R.id.btnTitleMore:
                // Following toggles a single history row of type 5 for the current from/to labels,
                // then updates the icon and the flag to match.
                if(mRouteFollow)
                {
                    // Single quotes in the station names are doubled so each name stays one quoted
                    // SQL string literal.
                    String sqlDelete = String.format("delete from history where begin_station='%s' and end_station='%s' and type=5", mTvTransferFrom.getText().toString().replace("'", "''"), mTvTransferTo.getText().toString().replace("'", "''"));
                    mDBHelper.ExecuteSql(sqlDelete);

                    mBtnTitleMore.setImageResource(R.mipmap.icon_follow_nor);
                    mRouteFollow = false;
                    Utils.show(this, "取消关注");
                }
                else
                {
                    String sqlInsert = String.format("insert into history(type, begin_station, end_station) values(5, '%s', '%s')", mTvTransferFrom.getText().toString().replace("'", "''"), mTvTransferTo.getText().toString().replace("'", "''"));
                    mDBHelper.ExecuteSql(sqlInsert);

                    mBtnTitleMore.setImageResource(R.mipmap.icon_follow_sel);
                    mRouteFollow = true;
                    Utils.show(this, "关注成功");
                }
                break;
            case R.id.ivSolutionReverse:
                solutionReverse();
                break;
        }
    }

    /**
     * Scans the type-5 history rows and returns true on the first row whose begin and end stations
     * equal from and to exactly. It returns false when the query gives null or no row matches.
     */
    public boolean TansferSolutionIsFollow(String from, String to)
    {
        boolean ret = false;
        List<History> lstHistory = mDBHelper.QueryHistory(5);
        if(lstHistory != null)
        {
            for(int i=0; i<lstHistory.size(); i++)
            {
                History history = lstHistory.get(i);
                if(history.getBeginStation().equals(from) && history.getEndStation().equals(to))
                    return true;
            }
        }
        return ret;
    }

    @Override
    public void onReceive(String action)
    {
        // Finds which station in the list has the from-label's name, then requests the route named
        // by the first station's line.
        if (action.equals("com.telnetro.app.tcp0x01"))              //1号协议(站点列表)
        {
            List<Station> lstStation = AppBundle.getLstStation();
            for(int j=0; j<lstStation.size(); j++) {
                if (mTvTransferFrom.getText().toString().equals(lstStation.get(j).getStationName())) {
                    stationInt = j;
                    break;
                }
            }
            mTcpRequestTask.tcpRequestRoute(lstStation.get(0).getLineName());
        }
        else if (action.equals("com.telnetro.app.tcp0x53"))              //83号协议(线路列表)
        {
            List<Route> lstRoute = AppBundle.getLstLine();
            for(int i=0; i<lstRoute.size(); i++)
            {
                // Picks out the entry with the same direction, route id and line name as the route
                // built in enterRouteStation, so route must already be set. If several entries
                // match, the last one wins, and it becomes AppBundle's current route.
                if(lstRoute.get(i).getUpAndDown() == route.getUpAndDown() && lstRoute.get(i).getRouteId().equals(route.getRouteId()) && lstRoute.get(i).getLineName().equals(route.getLineName())) {
                    route = lstRoute.get(i);
                    AppBundle.setCurrentRoute(route);
                }
            }
            // The activity is started even when no entry matched. In that case the current route
            // in AppBundle is left as it was.
            Intent intent = new Intent();
            intent.putExtra("stationInt",stationInt);
            intent.setClass(this, RouteStationActivity.class);
            startActivity(intent);
        }
        else if (action.equals("com.telnetro.app.tcp0xA3"))     //163号协议(线路列表)
        {
            // Same handling as the 0x53 branch, for replies to the other route-list protocol.
            List<Route> lstRoute = AppBundle.getLstLine();
            for(int i=0; i<lstRoute.size(); i++)
            {
                if(lstRoute.get(i).getUpAndDown() == route.getUpAndDown() && lstRoute.get(i).getRouteId().equals(route.getRouteId()) && lstRoute.get(i).getLineName().equals(route.getLineName())) {
                    route = lstRoute.get(i);
                    AppBundle.setCurrentRoute(route);
                }
            }
            Intent intent = new Intent();
            intent.putExtra("stationInt", stationInt);
            intent.setClass(this, RouteStationActivity.class);
            startActivity(intent);
        }
        else if (action.equals("com.telnetro.app.tcp0x55"))              //85号协议(换乘方案列表)
        {
            // A pending reversal swaps the two labels and clears the flag. An ordinary reply
            // leaves the labels with their current text.
            if(mSolutionReverse)
            {
                mSolutionReverse = false;
                String from = mTvTransferFrom.getText().toString();
                mTvTransferFrom.setText(mTvTransferTo.getText());
                mTvTransferTo.setText(from);
            }
            else
            {
                String from = mTvTransferFrom.getText().toString();
                mTvTransferFrom.setText(from);
                mTvTransferTo.setText(mTvTransferTo.getText());
            }
            // The list is replaced as a whole, so solutions from the previous direction do not
            // remain.
            mSolutionList.clear();
            mSolutionList.addAll(AppBundle.getLstSolution());
            mAdapter.notifyDataSetChanged();

            // Follow state is checked again because the from/to pair may have just been swapped.
            mRouteFollow = TansferSolutionIsFollow(mTvTransferFrom.getText().toString(), mTvTransferTo.getText().toString());
            if(mRouteFollow)
            {
                mBtnTitleMore.setImageResource(R.mipmap.icon_follow_sel);
            }
            else
            {
                mBtnTitleMore.setImageResource(R.mipmap.icon_follow_nor);
            }
        }
    }


    public void solutionReverse()
    {
        // Only the request goes out here. The labels and list keep the old direction until the
        // 0x55 reply arrives. For example, with "A" to "B" shown, solutions for "B" to "A" are
        // requested first.
        mSolutionReverse = true;

        String fromStation = mTvTransferTo.getText().toString();
        String toStation = mTvTransferFrom.getText().toString();

        mTcpRequestTask.tcpRequestTransferSolution(fromStation, toStation);
    }

    public void enterRouteStation(Transfer transfer)
    {
        // A route holding only id, direction and name is enough to request its stations. The reply
        // branches match it against the full route list.
        route = new Route();
        route.setRouteId(transfer.getRouteId());
        route.setUpAndDown(transfer.getUpAndDown());
        route.setLineName(transfer.getRouteName());
        mTcpRequestTask.tcpRequestRouteStation(route);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // The request code is not checked, so any activity returning RESULT_OK triggers a reversal.
        if(resultCode == RESULT_OK)
        {
            solutionReverse();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }
}
