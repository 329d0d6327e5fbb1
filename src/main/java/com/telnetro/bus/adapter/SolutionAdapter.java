/*
 * Turns the shared list of transfer solutions into list rows, reusing a recycled row view when the
 * list passes one. Each row joins the route names of one solution's legs with arrows and shows the
 * first leg's boarding stop and the stops of all legs added up.
 */
package com.telnetro.bus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telnetro.bus.R;
import com.telnetro.bus.bean.Transfer;

import java.util.List;

/** Rows of transfer solutions: the lines ridden, where to board and the stops in all. */
public class SolutionAdapter extends BaseAdapter {
    /**
     * Kept by reference, so the rows show whatever the caller's list holds at the time each row is
     * drawn.
     */
    private final List<List<Transfer>> mList;
    private final Context mContext;

    public SolutionAdapter(List<List<Transfer>> list, Context context) {
        mList = list;
        mContext = context;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_solution, parent, false);
        }
        // The detail text reads legs.get(0), so each solution needs at least one leg.
        List<Transfer> legs = mList.get(position);
        StringBuilder route = new StringBuilder();
        int count = 0;
        for (Transfer leg : legs) {
            route.append(route.length() == 0 ? "" : " → ").append(leg.getRouteName());
            // Stops are summed over all legs; for example, legs of 5 and 3 stops show 8.
            count += leg.getStationCount();
        }
        ((TextView) convertView.findViewById(R.id.tvSolutionRoute)).setText(route);
        ((TextView) convertView.findViewById(R.id.tvSolutionDetail)).setText(
                mContext.getString(R.string.solution_detail_text, legs.get(0).getBeginStation(), count));
        return convertView;
    }
}
