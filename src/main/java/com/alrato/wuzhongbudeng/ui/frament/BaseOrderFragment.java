/*
 * Shows a phone number's order list with a loading view, an empty-state text and pull-to-refresh,
 * while MyOrderActivity does the fetching. A pull calls onRefresh, which asks the activity to
 * reload, and each result comes back through notifyResult. notifyResult refills mOrders in place,
 * switches which view is visible and ends the refresh. Results may arrive before or after the
 * views exist, so view fields are null-checked, and isDataInitiated lets onCreateView restore the
 * loaded state on a rebuilt view.
 */
package com.alrato.wuzhongbudeng.ui.frament;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alrato.wuzhongbudeng.R;
import com.alrato.wuzhongbudeng.core.bean.IOrderInfo;
import com.alrato.wuzhongbudeng.ui.MyOrderActivity;
import com.alrato.wuzhongbudeng.ui.frament.adapter.OrderAdapter;
import com.alrato.wuzhongbudeng.util.WLog;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class BaseOrderFragment extends Fragment implements MyOrderActivity.NotifyDataChange, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Handed to the adapter once and then only cleared and refilled, never reassigned, so the
     * adapter keeps reading the current orders.
     */
    protected List<IOrderInfo> mOrders = new ArrayList<>();// 订单集合
    protected OrderAdapter orderAdapter;
    protected ListView mOrderLV; // 订单列表
    protected TextView mNoDataTV;// 暂无数据
    protected LinearLayout mShowLoading;// 正在加载中
    protected SwipeRefreshLayout srl_reget_data;
    /**
     * Set true by the first notifyResult and never reset; onCreateView reads it to show rows or
     * the empty text instead of the loading view.
     */
    protected boolean isDataInitiated = false;
    protected TextView tv_show_refresh; // 刷新状态的提示
    /**
     * Phone number from the "tel_no" argument; stays null when no arguments were given.
     */
    protected String telNo;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        WLog.d("onCreateView");
        View mView = inflater.inflate(R.layout.fragment_my_order, container, false);

        // 进行页面样式的初始化
        mShowLoading = mView.findViewById(R.id.fragment_order_ll_loading);
        mNoDataTV = mView.findViewById(R.id.fragment_order_tv_no_data);

        // 进行SwipeRefreshLayout的设置
        srl_reget_data = mView.findViewById(R.id.srl_reget_data);
        srl_reget_data.setOnRefreshListener(this);
        srl_reget_data.setProgressBackgroundColorSchemeResource(android.R.color.white);
        srl_reget_data.setColorSchemeResources(R.color.wuzhong_module_colorAccent, R.color.wuzhong_module_colorPrimary, R.color.wuzhong_module_colorPrimaryDark);

        // 显示订单正在刷新的提示
        tv_show_refresh = mView.findViewById(R.id.tv_show_refresh);


        mOrderLV = mView.findViewById(R.id.fragment_order_lv_data);
        orderAdapter = new OrderAdapter(getActivity(), this.mOrders, R.layout.item_my_order);
        // onCreate runs before onCreateView, so telNo has already been read here.
        orderAdapter.setTelNo(telNo);
        mOrderLV.setAdapter(orderAdapter);


        mOrderLV.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                View firstView = absListView.getChildAt(firstVisibleItem);
                // Refresh is enabled only while the list sits at its top: position 0 with the top
                // child at offset 0, or no child laid out yet; otherwise a downward drag scrolls
                // the list instead of starting a refresh.
                if (firstVisibleItem == 0 && (firstView == null || firstView.getTop() == 0)) {
                    srl_reget_data.setEnabled(true);
                    WLog.d("滑动true");
                } else {
                    srl_reget_data.setEnabled(false);
                    WLog.d("滑动false");
                }
            }
        });


        WLog.d("是否加载过：" + isDataInitiated);
        // 若订单已加载好,显示出订单
        if (isDataInitiated) {

            // An empty list hides both the loading view and the list and shows the no-data text;
            // the else branch shows the list instead.
            if (mOrders.size() == 0) {
                if (mShowLoading != null) {
                    mShowLoading.setVisibility(View.GONE);
                }
                if (mOrderLV != null) {
                    mOrderLV.setVisibility(View.GONE);
                }
                if (mNoDataTV != null) {
                    mNoDataTV.setVisibility(View.VISIBLE);
                }
            } else {

                if (mShowLoading != null) {
                    mShowLoading.setVisibility(View.GONE);
                }
                if (mOrderLV != null) {
                    mOrderLV.setVisibility(View.VISIBLE);
                }
                if (mNoDataTV != null) {
                    mNoDataTV.setVisibility(View.GONE);
                }

                if (orderAdapter != null) {
                    // 刷新
                    orderAdapter.notifyDataSetChanged();
                }
            }
        }

        return mView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            telNo = getArguments().getString("tel_no");
            WLog.d("订单列表获取的手机号：" + telNo);
        }
    }

    /**
     * These overrides only delegate to the superclass and add no behavior.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void notifyResult(@NotNull List<IOrderInfo> orders) {
        // Receives each fetch result; orders must not be null, and an empty list is a valid result
        // that leads to the no-data text.
        WLog.d("通知中.........：" + orders.size());
        // Clear then addAll keeps the same list instance the adapter was given; a repeated call
        // simply replaces the contents again.
        mOrders.clear();

        mOrders.addAll(orders);
        if (mOrders.size() == 0) {

            if (mShowLoading != null) {
                mShowLoading.setVisibility(View.GONE);
            }
            if (mOrderLV != null) {
                mOrderLV.setVisibility(View.GONE);
            }
            if (mNoDataTV != null) {
                mNoDataTV.setVisibility(View.VISIBLE);
            }
        } else {

            if (mShowLoading != null) {
                mShowLoading.setVisibility(View.GONE);
            }
            if (mOrderLV != null) {
                mOrderLV.setVisibility(View.VISIBLE);
            }
            if (mNoDataTV != null) {
                mNoDataTV.setVisibility(View.GONE);
            }

            if (orderAdapter != null) {
                // 刷新
                orderAdapter.notifyDataSetChanged();
            }
        }

        // Marked even when no view exists, so a later onCreateView can still show the data.
        isDataInitiated = true;
        if (srl_reget_data != null) {
            // Stops the pull-to-refresh spinner whether or not any rows came back.
            srl_reget_data.setRefreshing(false);
        }

        if (tv_show_refresh != null) {
            tv_show_refresh.setText("刷新完成");
            // The "刷新完成" text stays for 1000 ms, then the label is hidden; onRefresh makes it
            // visible again on the next pull.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    tv_show_refresh.setVisibility(View.GONE);
                }
            }, 1000);
        }

    }

    @Override
    public void onRefresh() {
        if (tv_show_refresh != null) {
            tv_show_refresh.setVisibility(View.VISIBLE);
            tv_show_refresh.setText("正在刷新");
        }
        // Assumes the host is a MyOrderActivity, as the cast throws otherwise; a null activity
        // after detach skips the reload, so no notifyResult comes to stop the spinner.
        MyOrderActivity orderActivity = (MyOrderActivity) getActivity();
        if (orderActivity != null) {
            orderActivity.getDataFromNet();

        }
    }
}
