/*
 * Binds the transfer-solution screen's views to the fields of a TansferSolutionActivity and routes
 * taps on the back, follow and reverse views to its onClick(View). The two-argument constructor
 * does every lookup against a given root view, and the one-argument form uses the window's decor
 * view. unbind nulls the activity's fields and detaches the three listeners, and it can succeed
 * only once.
 */
package com.telnetro.bus.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telnetro.bus.R;

public class TansferSolutionActivity_ViewBinding implements Unbinder {
  private TansferSolutionActivity target;

  /**
   * Kept apart from the activity's field so unbind can detach the listener after that field is
   * nulled. The next two fields work the same way.
   */
  private View btnTitleBackView;

  private View btnTitleMoreView;

  private View ivSolutionReverseView;

  @UiThread
  public TansferSolutionActivity_ViewBinding(TansferSolutionActivity target) {
    // Needs the content view to be set already, because the lookups search the decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TansferSolutionActivity_ViewBinding(final TansferSolutionActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing or the view is not an ImageButton. The quoted text names the
    // field and method in the message.
    view = Utils.findRequiredView(source, R.id.btnTitleBack, "field 'mBtnTitleBack' and method 'onClick'");
    target.mBtnTitleBack = Utils.castView(view, R.id.btnTitleBack, "field 'mBtnTitleBack'", ImageButton.class);
    btnTitleBackView = view;
    // Debounced, so a quick double tap does not run onClick twice. The activity tells the views
    // apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mBtnTitleMenu = Utils.findRequiredViewAsType(source, R.id.btnTitleMenu, "field 'mBtnTitleMenu'", ImageButton.class);
    view = Utils.findRequiredView(source, R.id.btnTitleMore, "field 'mBtnTitleMore' and method 'onClick'");
    target.mBtnTitleMore = Utils.castView(view, R.id.btnTitleMore, "field 'mBtnTitleMore'", ImageButton.class);
    btnTitleMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTvTitleText = Utils.findRequiredViewAsType(source, R.id.tvTitleText, "field 'mTvTitleText'", TextView.class);
    target.mLlytShowTitleMore = Utils.findRequiredViewAsType(source, R.id.llShowTitleMore, "field 'mLlytShowTitleMore'", LinearLayout.class);
    target.mTvTransferFrom = Utils.findRequiredViewAsType(source, R.id.tvTransferFrom, "field 'mTvTransferFrom'", TextView.class);
    target.mTvTransferTo = Utils.findRequiredViewAsType(source, R.id.tvTransferTo, "field 'mTvTransferTo'", TextView.class);
    target.mLvSolution = Utils.findRequiredViewAsType(source, R.id.lvSolution, "field 'mLvSolution'", ListView.class);
    view = Utils.findRequiredView(source, R.id.ivSolutionReverse, "field 'mIvSolutionReverse' and method 'onClick'");
    target.mIvSolutionReverse = Utils.castView(view, R.id.ivSolutionReverse, "field 'mIvSolutionReverse'", ImageView.class);
    ivSolutionReverseView = view;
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
    TansferSolutionActivity target = this.target;
    // Calling unbind a second time throws here rather than dereferencing cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBtnTitleBack = null;
    target.mBtnTitleMenu = null;
    target.mBtnTitleMore = null;
    target.mTvTitleText = null;
    target.mLlytShowTitleMore = null;
    target.mTvTransferFrom = null;
    target.mTvTransferTo = null;
    target.mLvSolution = null;
    target.mIvSolutionReverse = null;

    // Removing the listeners drops their reference to the activity captured as target.
    btnTitleBackView.setOnClickListener(null);
    btnTitleBackView = null;
    btnTitleMoreView.setOnClickListener(null);
    btnTitleMoreView = null;
    ivSolutionReverseView.setOnClickListener(null);
    ivSolutionReverseView = null;
  }
}
