/*
 * Builds the settings screen and routes the taps on it. onCreateView inflates the layout, binds
 * its views, hides three rows when AppBundle.isProduct() is false and fills the labels from string
 * resources. onResume shows the current city, swapping known names for English labels when the
 * stored language is "en", and clears the local database when the city differs from the one seen
 * on the last resume. One onClick handler dispatches taps on the bound rows to other screens, the
 * phone dialer, a version check, or a language picker that restarts MainActivity. mPrevCityName is
 * the only state carried from one resume to the next.
 */
package com.telnetro.bus.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.ActionSheetDialog;
import com.flyco.dialog.widget.MaterialDialog;
import com.alrato.wuzhongbudeng.main.BuDengMainActivity;
import com.telnetro.bus.R;
import com.telnetro.bus.activity.LoginActivity;
import com.telnetro.bus.activity.MainActivity;
import com.telnetro.bus.activity.SetAboutUsActivity;
import com.telnetro.bus.activity.SetChangeCityActivity;
import com.telnetro.bus.activity.SetComplaintActivity;
import com.telnetro.bus.activity.SetOpinionActivity;
import com.telnetro.bus.activity.SetToolSetActivity;
import com.telnetro.bus.activity.ShareActivity;
import com.telnetro.bus.base.BaseFragment;
import com.telnetro.bus.bean.AppBundle;
import com.telnetro.bus.bean.City;
import com.telnetro.bus.db.DBHelper;
import com.telnetro.bus.update.UpdateManager;
import com.telnetro.bus.utils.PreferenceUtil;
import com.telnetro.bus.utils.UiUtils;
import com.telnetro.bus.utils.Utils;
import com.telnetro.bus.widget.dialog.SelectLanguageDlg;

public class MeFragment extends BaseFragment {

	/**
	 * Title bar views; the back arrow is passed to setGone in onCreateView.
	 */
	@BindView(R.id.tvTitleText) TextView mTvTitleText;
	@BindView(R.id.btnTitleBack) ImageView mIvTitleBack;
	@BindView(R.id.btnTitleMore) ImageButton mBtnTitleMore;
	
	/**
	 * Row labels; onCreateView sets most of them from string resources, mTvVersion shows the app's
	 * version name and mTvCity is filled on each resume.
	 */
	@BindView(R.id.tvSet) TextView mTvSet;
	@BindView(R.id.tvCity) TextView mTvCity;
	@BindView(R.id.tvChangeCity) TextView mTvChangeCity;
	@BindView(R.id.tvVersion) TextView mTvVersion;
	@BindView(R.id.tvVersionName) TextView mTvVersionName;
	@BindView(R.id.tvChangeLanguage) TextView mTvChangeLanguage;
	@BindView(R.id.tvOpinion) TextView mTvOpinion;
	@BindView(R.id.tvAboutus) TextView mTvAboutus;
	@BindView(R.id.tvCallService) TextView mTvCallService;
	@BindView(R.id.tvToolSet) TextView mTvToolSet;
	@BindView(R.id.tvOfflineMap) TextView mTvOfflineMap;
	@BindView(R.id.tvComplaint) TextView mTvComplaint;
	
	@BindView(R.id.rlSelectCity) RelativeLayout mRlSelectCity;
	@BindView(R.id.rlCurrentVersion) RelativeLayout mRlCurrentVersion;
	@BindView(R.id.rlCallService) RelativeLayout mRlCallService;
	@BindView(R.id.rlToolSet) RelativeLayout mRlToolSet;
	@BindView(R.id.rlOfflineMap) RelativeLayout mRlOfflineMap;
	@BindView(R.id.rlMessageBook) RelativeLayout mRlMessageBook;
	@BindView(R.id.rlUserCenter) RelativeLayout mRlUserCenter;
	@BindView(R.id.rlComplaint) RelativeLayout mRlComplaint;
	@BindView(R.id.rlAboutUs) RelativeLayout mRlAboutUs;
	@BindView(R.id.rlChangeLanguage) RelativeLayout mRlChangeLanguage;
	@BindView(R.id.rlShare) RelativeLayout mRlShare;
	@BindView(R.id.rlEcard) RelativeLayout mRlEcard;


    /**
     * Stored city name from the previous onResume; null until the first resume, then compared with
     * the current city to decide whether the database is cleared.
     */
    private String mPrevCityName;
    public static int mZh;
    public static int mEn;
    
    SelectLanguageDlg dlg=null;
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment's container attaches the returned view
		// itself.
		View view = inflater.inflate(R.layout.fragment_me, container, false);
		// Must run before any bound field is used below; until then every field is null.
		ButterKnife.bind(this, view);
		
		mTvTitleText.setText(getString(R.string.set));
		Utils.setGone(mIvTitleBack);
        // When this is not the product build, the city, complaint and language rows are passed to
        // setGone.
        if (!AppBundle.isProduct()) {
        	Utils.setGone(mRlSelectCity, mRlComplaint, mRlChangeLanguage);
        }
		
		mTvVersion.setText(UiUtils.getVersionName(getActivity()));
		mTvChangeCity.setText(getString(R.string.select_city));
		mTvVersionName.setText(getString(R.string.version));
		mTvOpinion.setText(getString(R.string.message_book));
		mTvChangeLanguage.setText(getString(R.string.change_language));
		mTvAboutus.setText(getString(R.string.about_us));
		mTvCallService.setText(getString(R.string.call_service));
		mTvToolSet.setText(getString(R.string.tool_set));
		mTvOfflineMap.setText(getString(R.string.offline_map));
		mTvComplaint.setText(getString(R.string.complaint));
		mTvSet.setText(getString(R.string.my_set));

		return view;
	}

    @Override
    public void onResume() {
    	// Runs on every resume, so coming back from SetChangeCityActivity refreshes the label; a
    	// null city falls through to the default name below.
    	City city = AppBundle.getCurrentCityInfo();
		if (city != null) {
			// The preference defaults to "zh" when unset; only the exact value "en" takes the
			// English branch. A name absent from this chain leaves mTvCity showing whatever text
			// it already had.
			if (PreferenceUtil.getString("language", "zh").equals("en")) {
				if (city.getName().equals("福州公交")) {
					mTvCity.setText("Fuzhou");
				} else if (city.getName().equals("宁海城乡公交")) {
					mTvCity.setText("Ninghai");
				} else if (city.getName().equals("永城公交")) {
					mTvCity.setText("Yongcheng");
				} else if (city.getName().equals("武夷公交")) {
					mTvCity.setText("Wuyi");
				} else if (city.getName().equals("好运巴士")) {
					mTvCity.setText("GoodluckBus");
				} else if (city.getName().equals("钦州公交")) {
					mTvCity.setText("Qinzhou");
				} else if (city.getName().equals("滦平公交")) {
					mTvCity.setText("Luanping");
				} else if (city.getName().equals("天迈公交")) {
					mTvCity.setText("Tianmai");
				} else if (city.getName().equals("吴忠公交")) {
					mTvCity.setText("Wuzhong");
				} else if (city.getName().equals("咸丰公交")) {
					mTvCity.setText("Xianfeng");
				} else if (city.getName().equals("武威公交")) {
					mTvCity.setText("Wuwei");
				} else if (city.getName().equals("渭南公交")) {
					mTvCity.setText("Weinan");
				} else if (city.getName().equals("康定公交")) {
					mTvCity.setText("Kangding");
				} else if (city.getName().equals("惠州公交")) {
					mTvCity.setText("Huizhou");
				} else if (city.getName().equals("昌吉公交")) {
					mTvCity.setText("Changji");
				} else if (city.getName().equals("厦门蓝斯")) {
					mTvCity.setText("XiamenLz");
				} else if (city.getName().equals("三明将乐公交")) {
					mTvCity.setText("Jiangle");
				} else if (city.getName().equals("辽宁城际客运")) {
					mTvCity.setText("Chengji");
				} else if (city.getName().equals("利川公交")) {
					mTvCity.setText("Lichuang");
				} else if (city.getName().equals("莆田仙游公交")) {
					mTvCity.setText("Putian");
				} else if (city.getName().equals("厦门公交")) {
					mTvCity.setText("Xiamen");
				} else if (city.getName().equals("澳门新福利巴士")) {
					mTvCity.setText("Aomen");
				} else if (city.getName().equals("滑县公交")) {
					mTvCity.setText("Huaxian");
				} else if (city.getName().equals("Pekanbaru")) {
					mTvCity.setText("Pekanbaru");
				} else if (city.getName().equals("AA旅游有限公司")) {
					mTvCity.setText("AATest");
				} else if (city.getName().equals("香河公交")) {
					mTvCity.setText("Xianghe");
				} else if (city.getName().equals("仰光公交")) {
					mTvCity.setText("Yangon");
				}
			} else {
				mTvCity.setText(city.getName());
			}

			// Clears only on a real switch: prev null or "" (first resume) or the same name does
			// nothing; for example prev "A" and current "B" calls clearData.
			if (mPrevCityName != null && !mPrevCityName.isEmpty() && !mPrevCityName.equals(city.getName())) {
				DBHelper.getInstance().clearData();
			}
			
			// The raw stored name is kept, not the English label, so the comparison above works
			// the same in either language.
			mPrevCityName = city.getName();
		} else {
			// With no current city, the default name also becomes mPrevCityName, so choosing a
			// city with a different name later triggers a clear.
			mTvCity.setText(AppBundle.getDefaultCityName());
			mPrevCityName = AppBundle.getDefaultCityName();
		}
        super.onResume();
    }

    @OnClick({ R.id.rlSelectCity, R.id.rlCurrentVersion, R.id.rlCallService, R.id.rlToolSet,
		R.id.rlOfflineMap, R.id.rlMessageBook, R.id.rlComplaint, R.id.rlAboutUs, 
		R.id.rlChangeLanguage, R.id.rlShare, R.id.rlUserCenter, R.id.rlEcard })
    public void onClick(View v) {
        // Dispatches on the tapped view's id; each branch starts one screen or action.
        if (v.getId() == R.id.rlSelectCity) {
            Intent intent = new Intent(getActivity(), SetChangeCityActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.rlCurrentVersion) {
            // A fresh UpdateManager is created on every tap to run the remote version check.
            UpdateManager manager = new UpdateManager(getActivity());
            manager.checkRemoteVersion(true);
        } else if (v.getId() == R.id.rlCallService) {
        	// ACTION_DIAL only opens the dialer with the number filled in and does not place the
        	// call; the number comes from the service_tel string resource.
        	Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getString(R.string.service_tel)));
			dialIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(dialIntent);
        } else if (v.getId() == R.id.rlToolSet) {
            Intent intent = new Intent(getActivity(), SetToolSetActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.rlMessageBook) {
            Intent intent = new Intent(getActivity(), SetOpinionActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.rlComplaint) {
            Intent intent = new Intent(getActivity(), SetComplaintActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.rlAboutUs) {
            Intent intent = new Intent(getActivity(), SetAboutUsActivity.class);
            startActivity(intent);
        }else if (v.getId() == R.id.rlChangeLanguage) {
			// Item order fixes the mapping in the listener below: index 0 is Chinese, index 1 is
			// English.
			String[] stringItems = {getString(R.string.chinese), getString(R.string.english)};
			final ActionSheetDialog dialog = new ActionSheetDialog(getActivity(), stringItems, null);
			dialog.title(getString(R.string.change_language))
					.cancelText(getString(R.string.dialog_cancel))
			        .titleTextSize_SP(14.5f)
			        .show();

			// Attaching the listener after show() works because it is only consulted when an item
			// is tapped.
			dialog.setOnOperItemClickL(new OnOperItemClickL() {
				@Override
				public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Position 0 stores "zh" and language type 1, position 1 stores "en" and type
					// 2; both then restart so the new locale takes effect.
					if (position == 0) {
						Utils.switchLanguage("zh", getActivity());
						AppBundle.setLanguageType(1);
						reStart();
					} else if (position == 1) {
						Utils.switchLanguage("en", getActivity());
						AppBundle.setLanguageType(2);
						reStart();
					}
				}
			});
		}else if(v.getId() == R.id.rlShare){
			Intent intent = new Intent(getActivity(),ShareActivity.class);
			startActivity(intent);
		}else if(v.getId() == R.id.rlUserCenter){
			Intent userIntent = new Intent(getActivity(),LoginActivity.class);
			startActivity(userIntent);
		}else if(v.getId() == R.id.rlEcard){
			Intent ecardIntent = new Intent(getActivity(),BuDengMainActivity.class);
			startActivity(ecardIntent);

		}
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
    }
    
    /**
     * Starts a new MainActivity and finishes the host activity, so no screen built with the old
     * language stays on the back stack; needs the fragment to be attached, since getActivity() is
     * used twice.
     */
    private void reStart() {
		Intent intent = new Intent();
		intent.setClass(getActivity(), MainActivity.class);
		startActivity(intent);
		getActivity().finish();
	}

    /**
     * Shows a confirmation dialog: the first (cancel) button only dismisses, the second (ok)
     * dismisses and then dials service_tel through Utils.callPhone.
     */
    private void callCustomerService() {
		final MaterialDialog dialog = new MaterialDialog(getActivity());
		dialog.title(getString(R.string.system_prompt))
				.content(getString(R.string.if_call_help))
				.btnText(getString(R.string.dialog_cancel), getString(R.string.dialog_ok))
				.show();

		dialog.setOnBtnClickL(new OnBtnClickL() {
			@Override
			public void onBtnClick() {
				dialog.dismiss();
			}
		}, new OnBtnClickL() {
			@Override
			public void onBtnClick() {
				dialog.dismiss();
				Utils.callPhone(getActivity(), getString(R.string.service_tel));
			}
		});
	}
}
