/*
 * Connects the transfer-search screen's views to the fields of a TansferSearchActivity and sends
 * taps on eight of them to that activity's single onClick(View). unbind undoes both. The
 * two-argument constructor does every lookup against a given root view, and the one-argument form
 * uses the activity window's decor view as that root. Each clickable view is also kept in a field
 * of its own, so unbind can still remove its listener after the activity's fields are nulled.
 * unbind can succeed only once, after the constructor has run.
 */
package com.telnetro.bus.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telnetro.bus.R;

public class TansferSearchActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled. unbind sets it to null, and that null is how a second
   * unbind call is detected.
   */
  private TansferSearchActivity target;

  /**
   * Holding the view here, apart from the activity's field, lets unbind reach it to remove the
   * click listener after the activity's reference has been cleared. The other seven view fields
   * below work the same way.
   */
  private View btnTitleMoreView;

  private View rbHotpoisView;

  private View rbHistoryView;

  private View ibDelHistoryView;

  private View ivStationExchangeView;

  private View tvFromStationView;

  private View tvToStationView;

  private View btnTransferSearchView;

  /**
   * The window's decor view is the search root, so the activity's content view must already be set
   * when this runs.
   */
  @UiThread
  public TansferSearchActivity_ViewBinding(TansferSearchActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TansferSearchActivity_ViewBinding(final TansferSearchActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup throws if the id is not in the layout, and the typed variants also throw
    // if the view has another class. The quoted text names the field in that error message.
    target.mBtnTitleBack = Utils.findRequiredViewAsType(source, R.id.btnTitleBack, "field 'mBtnTitleBack'", ImageButton.class);
    target.mBtnTitleMenu = Utils.findRequiredViewAsType(source, R.id.btnTitleMenu, "field 'mBtnTitleMenu'", ImageButton.class);
    // A view that takes clicks is found once, then cast into the activity's field and saved for
    // unbind. Its description names both the field and the onClick method.
    view = Utils.findRequiredView(source, R.id.btnTitleMore, "field 'mBtnTitleMore' and method 'onClick'");
    target.mBtnTitleMore = Utils.castView(view, R.id.btnTitleMore, "field 'mBtnTitleMore'", ImageButton.class);
    btnTitleMoreView = view;
    // Every listener forwards to the same onClick, which has to tell the views apart by id. The
    // debouncing wrapper keeps a rapid double tap from running onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTvTitleText = Utils.findRequiredViewAsType(source, R.id.tvTitleText, "field 'mTvTitleText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rbHotpois, "field 'mRbHotpois' and method 'onClick'");
    target.mRbHotpois = Utils.castView(view, R.id.rbHotpois, "field 'mRbHotpois'", RadioButton.class);
    rbHotpoisView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rbHistory, "field 'mRbHistory' and method 'onClick'");
    target.mRbHistory = Utils.castView(view, R.id.rbHistory, "field 'mRbHistory'", RadioButton.class);
    rbHistoryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The layouts and lists are only read into fields and get no listener.
    target.mLlytHotpois = Utils.findRequiredViewAsType(source, R.id.llytHotpois, "field 'mLlytHotpois'", LinearLayout.class);
    target.mLlytHistory = Utils.findRequiredViewAsType(source, R.id.llytHistory, "field 'mLlytHistory'", LinearLayout.class);
    target.mLvHotpois = Utils.findRequiredViewAsType(source, R.id.lvHotpois, "field 'mLvHotpois'", ListView.class);
    target.mLvHistory = Utils.findRequiredViewAsType(source, R.id.lvHistory, "field 'mLvHistory'", ListView.class);
    view = Utils.findRequiredView(source, R.id.ibDelHistory, "field 'mIbDelHistory' and method 'onClick'");
    target.mIbDelHistory = Utils.castView(view, R.id.ibDelHistory, "field 'mIbDelHistory'", ImageButton.class);
    ibDelHistoryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivStationExchange, "field 'mIvStationExchange' and method 'onClick'");
    target.mIvStationExchange = Utils.castView(view, R.id.ivStationExchange, "field 'mIvStationExchange'", ImageView.class);
    ivStationExchangeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvFromStation, "field 'mTvFromStation' and method 'onClick'");
    target.mTvFromStation = Utils.castView(view, R.id.tvFromStation, "field 'mTvFromStation'", TextView.class);
    tvFromStationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvToStation, "field 'mTvToStation' and method 'onClick'");
    target.mTvToStation = Utils.castView(view, R.id.tvToStation, "field 'mTvToStation'", TextView.class);
    tvToStationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnTransferSearch, "field 'mBtnTransferSearch' and method 'onClick'");
    target.mBtnTransferSearch = Utils.castView(view, R.id.btnTransferSearch, "field 'mBtnTransferSearch'", Button.class);
    btnTransferSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TansferSearchActivity target = this.target;
    // A second call finds target already null and throws instead of touching released views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears every view field the constructor filled, in the same order.
    target.mBtnTitleBack = null;
    target.mBtnTitleMenu = null;
    target.mBtnTitleMore = null;
    target.mTvTitleText = null;
    target.mRbHotpois = null;
    target.mRbHistory = null;
    target.mLlytHotpois = null;
    target.mLlytHistory = null;
    target.mLvHotpois = null;
    target.mLvHistory = null;
    target.mIbDelHistory = null;
    target.mIvStationExchange = null;
    target.mTvFromStation = null;
    target.mTvToStation = null;
    target.mBtnTransferSearch = null;

    // The listeners are detached because each anonymous listener holds the activity captured as
    // target. Only the eight clickable views have one to remove.
    btnTitleMoreView.setOnClickListener(null);
    btnTitleMoreView = null;
    rbHotpoisView.setOnClickListener(null);
    rbHotpoisView = null;
    rbHistoryView.setOnClickListener(null);
    rbHistoryView = null;
    ibDelHistoryView.setOnClickListener(null);
    ibDelHistoryView = null;
    ivStationExchangeView.setOnClickListener(null);
    ivStationExchangeView = null;
    tvFromStationView.setOnClickListener(null);
    tvFromStationView = null;
    tvToStationView.setOnClickListener(null);
    tvToStationView = null;
    btnTransferSearchView.setOnClickListener(null);
    btnTransferSearchView = null;
  }
}
