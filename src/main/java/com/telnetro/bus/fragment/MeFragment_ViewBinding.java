/*
 * Connects MeFragment to its inflated layout. The constructor looks up each view by id, casts it
 * to the field's declared type and stores it in the fragment, and fails if a required view is
 * missing or has the wrong type. For the twelve clickable rows it also keeps its own reference and
 * installs a debouncing listener that forwards the click to MeFragment.onClick. unbind reverses
 * all of this: it nulls every fragment field, removes each listener and drops its own references,
 * and it may succeed only once per binding.
 */
package com.telnetro.bus.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telnetro.bus.R;

public class MeFragment_ViewBinding implements Unbinder {
  /**
   * Fragment receiving the views; set to null in unbind, which also marks the binding as already
   * cleared.
   */
  private MeFragment target;

  /**
   * Kept only so unbind can remove the click listeners without looking the views up again.
   */
  private View selectCityView;
  private View currentVersionView;
  private View callServiceView;
  private View toolSetView;
  private View offlineMapView;
  private View messageBookView;
  private View userCenterView;
  private View complaintView;
  private View aboutUsView;
  private View changeLanguageView;
  private View shareView;
  private View ecardView;

  @UiThread
  public MeFragment_ViewBinding(MeFragment target, View source) {
    this.target = target;

    target.mTvTitleText = Utils.findRequiredViewAsType(source, R.id.tvTitleText, "field 'mTvTitleText'", TextView.class);
    target.mIvTitleBack = Utils.findRequiredViewAsType(source, R.id.btnTitleBack, "field 'mIvTitleBack'", ImageView.class);
    target.mBtnTitleMore = Utils.findRequiredViewAsType(source, R.id.btnTitleMore, "field 'mBtnTitleMore'", ImageButton.class);
    target.mTvCity = Utils.findRequiredViewAsType(source, R.id.tvCity, "field 'mTvCity'", TextView.class);
    target.mTvChangeCity = Utils.findRequiredViewAsType(source, R.id.tvChangeCity, "field 'mTvChangeCity'", TextView.class);
    target.mTvVersion = Utils.findRequiredViewAsType(source, R.id.tvVersion, "field 'mTvVersion'", TextView.class);
    target.mTvVersionName = Utils.findRequiredViewAsType(source, R.id.tvVersionName, "field 'mTvVersionName'", TextView.class);
    target.mTvToolSet = Utils.findRequiredViewAsType(source, R.id.tvToolSet, "field 'mTvToolSet'", TextView.class);
    target.mTvOfflineMap = Utils.findRequiredViewAsType(source, R.id.tvOfflineMap, "field 'mTvOfflineMap'", TextView.class);
    target.mTvComplaint = Utils.findRequiredViewAsType(source, R.id.tvComplaint, "field 'mTvComplaint'", TextView.class);
    target.mTvOpinion = Utils.findRequiredViewAsType(source, R.id.tvOpinion, "field 'mTvOpinion'", TextView.class);
    target.mTvChangeLanguage = Utils.findRequiredViewAsType(source, R.id.tvChangeLanguage, "field 'mTvChangeLanguage'", TextView.class);
    target.mTvAboutus = Utils.findRequiredViewAsType(source, R.id.tvAboutus, "field 'mTvAboutus'", TextView.class);
    target.mTvSet = Utils.findRequiredViewAsType(source, R.id.tvSet, "field 'mTvSet'", TextView.class);
    // Clickable rows are found once as a plain View, then cast for the field and reused as the
    // listener host; the description names both the field and onClick, so a missing id reports
    // both users.
    View view = Utils.findRequiredView(source, R.id.rlSelectCity, "field 'mRlSelectCity' and method 'onClick'");
    target.mRlSelectCity = Utils.castView(view, R.id.rlSelectCity, "field 'mRlSelectCity'", RelativeLayout.class);
    selectCityView = view;
    // The debouncing listener ignores a further click that arrives before the previous one has
    // been handled, so a double tap does not open a screen twice; the clicked view is passed on so
    // onClick can tell rows apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rlCurrentVersion, "field 'mRlCurrentVersion' and method 'onClick'");
    target.mRlCurrentVersion = Utils.castView(view, R.id.rlCurrentVersion, "field 'mRlCurrentVersion'", RelativeLayout.class);
    currentVersionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rlCallService, "field 'mRlCallService' and method 'onClick'");
    target.mRlCallService = Utils.castView(view, R.id.rlCallService, "field 'mRlCallService'", RelativeLayout.class);
    callServiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The label inside the call-service row is looked up like the other text fields; its place in
    // this sequence has no effect on the result.
    target.mTvCallService = Utils.findRequiredViewAsType(source, R.id.tvCallService, "field 'mTvCallService'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rlToolSet, "field 'mRlToolSet' and method 'onClick'");
    target.mRlToolSet = Utils.castView(view, R.id.rlToolSet, "field 'mRlToolSet'", RelativeLayout.class);
    toolSetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rlOfflineMap, "field 'mRlOfflineMap' and method 'onClick'");
    target.mRlOfflineMap = Utils.castView(view, R.id.rlOfflineMap, "field 'mRlOfflineMap'", RelativeLayout.class);
    offlineMapView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rlMessageBook, "field 'mRlMessageBook' and method 'onClick'");
    target.mRlMessageBook = Utils.castView(view, R.id.rlMessageBook, "field 'mRlMessageBook'", RelativeLayout.class);
    messageBookView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rlUserCenter, "field 'mRlUserCenter' and method 'onClick'");
    target.mRlUserCenter = Utils.castView(view, R.id.rlUserCenter, "field 'mRlUserCenter'", RelativeLayout.class);
    userCenterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rlComplaint, "field 'mRlComplaint' and method 'onClick'");
    target.mRlComplaint = Utils.castView(view, R.id.rlComplaint, "field 'mRlComplaint'", RelativeLayout.class);
    complaintView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rlAboutUs, "field 'mRlAboutUs' and method 'onClick'");
    target.mRlAboutUs = Utils.castView(view, R.id.rlAboutUs, "field 'mRlAboutUs'", RelativeLayout.class);
    aboutUsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rlChangeLanguage, "field 'mRlChangeLanguage' and method 'onClick'");
    target.mRlChangeLanguage = Utils.castView(view, R.id.rlChangeLanguage, "field 'mRlChangeLanguage'", RelativeLayout.class);
    changeLanguageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rlShare, "field 'mRlShare' and method 'onClick'");
    target.mRlShare = Utils.castView(view, R.id.rlShare, "field 'mRlShare'", RelativeLayout.class);
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rlEcard, "field 'mRlEcard' and method 'onClick'");
    target.mRlEcard = Utils.castView(view, R.id.rlEcard, "field 'mRlEcard'", RelativeLayout.class);
    ecardView = view;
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
    MeFragment target = this.target;
    // A second call finds target already null and throws, so unbinding the same binding twice is
    // reported rather than silently repeated.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Releases every view from the fragment so it holds no reference to a view hierarchy that has
    // been destroyed.
    target.mTvTitleText = null;
    target.mIvTitleBack = null;
    target.mBtnTitleMore = null;
    target.mTvCity = null;
    target.mTvChangeCity = null;
    target.mTvVersion = null;
    target.mTvVersionName = null;
    target.mTvToolSet = null;
    target.mTvOfflineMap = null;
    target.mTvComplaint = null;
    target.mTvOpinion = null;
    target.mTvChangeLanguage = null;
    target.mTvAboutus = null;
    target.mTvSet = null;
    target.mRlSelectCity = null;
    target.mRlCurrentVersion = null;
    target.mRlCallService = null;
    target.mTvCallService = null;
    target.mRlToolSet = null;
    target.mRlOfflineMap = null;
    target.mRlMessageBook = null;
    target.mRlUserCenter = null;
    target.mRlComplaint = null;
    target.mRlAboutUs = null;
    target.mRlChangeLanguage = null;
    target.mRlShare = null;
    target.mRlEcard = null;

    // Removing each listener breaks the view-to-fragment link held by the anonymous listener
    // classes, then the binding drops its own view references too.
    selectCityView.setOnClickListener(null);
    selectCityView = null;
    currentVersionView.setOnClickListener(null);
    currentVersionView = null;
    callServiceView.setOnClickListener(null);
    callServiceView = null;
    toolSetView.setOnClickListener(null);
    toolSetView = null;
    offlineMapView.setOnClickListener(null);
    offlineMapView = null;
    messageBookView.setOnClickListener(null);
    messageBookView = null;
    userCenterView.setOnClickListener(null);
    userCenterView = null;
    complaintView.setOnClickListener(null);
    complaintView = null;
    aboutUsView.setOnClickListener(null);
    aboutUsView = null;
    changeLanguageView.setOnClickListener(null);
    changeLanguageView = null;
    shareView.setOnClickListener(null);
    shareView = null;
    ecardView.setOnClickListener(null);
    ecardView = null;
  }
}
