/*
 * Side menu that shows the user's avatar and name and opens the user center, settings and online
 * service screens. Creating the view runs widget lookup, event wiring and data loading in that
 * order. The static ischange flag makes onStart reload the profile once. In experience mode, the
 * profile is never loaded and every click shows the login dialog instead of navigating.
 */
package com.calsalio.csleep.app.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsalio.clife.business.factory.UserFactory;
import com.calsalio.csleep.R;
import com.calsalio.csleep.app.CAppContext;
import com.calsalio.csleep.app.ui.activity.OnlineServiceActivity;
import com.calsalio.csleep.app.ui.activity.set.SetupActivity;
import com.calsalio.csleep.app.ui.activity.user.UserCenterAcitivity;
import com.calsalio.csleep.app.ui.base.BaseFragment;
import com.calsalio.csleep.app.ui.common.PromptDialog;
import com.calsalio.csleep.app.util.PromptUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 
 * 菜单栏视图层
 * 
 *
 */
public class HomeMenuFrg extends BaseFragment {

	/**
	 * Public and static so that other code can ask for a refresh; onStart reloads the profile once
	 * and then resets the flag to false.
	 */
	public static boolean ischange = false;
	ImageView iconImageView;
	TextView tv_name;
	LinearLayout llayout_user_layout;
	RelativeLayout rlCommunity;
	RelativeLayout rlCommunity_lLayout;
	LinearLayout llayout_setup;
	LinearLayout serviceLl;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflating with the container and attachToRoot false keeps the container's layout params
		// without adding the view twice.
		View view = inflater.inflate(R.layout.frg_home_menu, container, false);
		attachWidget(view);
		initWidgetEvent();
		initData();

		return view;
	}

	@Override
	public void onStart() {
		// The reload runs before super.onStart, and only after onCreateView has bound the widgets
		// that initData writes to.
		if (ischange) {
			initData();
			ischange = false;
		}
		super.onStart();
	}

	@Override
	protected void attachWidget(View root) {
		rlCommunity = (RelativeLayout) root.findViewById(R.id.rlCommunity);
		llayout_setup = (LinearLayout) root.findViewById(R.id.llayout_setup);
		llayout_user_layout = (LinearLayout) root
				.findViewById(R.id.head_top_layout);
		// Uses the same id as rlCommunity, so both fields hold one view, and the same listener is
		// set on it twice.
		rlCommunity_lLayout = (RelativeLayout) root
				.findViewById(R.id.rlCommunity);
		tv_name = (TextView) root.findViewById(R.id.tv_name);
		serviceLl = (LinearLayout) root.findViewById(R.id.serviceLl);
		iconImageView = (ImageView) root.findViewById(R.id.icon);

	}

	@Override
	protected void initWidgetEvent() {
		rlCommunity.setOnClickListener(this);
		llayout_setup.setOnClickListener(this);
		serviceLl.setOnClickListener(this);
		llayout_user_layout.setOnClickListener(this);
		rlCommunity_lLayout.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// In experience mode, the avatar and name keep their layout defaults, because no user
		// model is read.
		if (!CAppContext.getInstance().isExperience()) {
			ImageLoader.getInstance().displayImage(
					UserFactory.getInstance().getUserModel().getAvatar(),
					iconImageView);
			tv_name.setText(UserFactory.getInstance().getUserModel()
					.getUserName());
		}
	}

	@Override
	public void onClick(View v) {
		// The experience check comes before the switch, so every item, including the community
		// row, leads to the login dialog.
		if(CAppContext.getInstance().isExperience()){
			PromptDialog.showLoginDailog(getBaseActivity());
		}else{
			switch (v.getId()) {
			case R.id.head_top_layout:
				getBaseActivity().startActivity(UserCenterAcitivity.class);
				break;
			case R.id.llayout_setup:
				getBaseActivity().startActivity(SetupActivity.class);
				break;
			case R.id.serviceLl:
				getBaseActivity().startActivity(OnlineServiceActivity.class);
				break;
			case R.id.rlCommunity:
				// The community row only shows a toast; it opens no screen.
				PromptUtil.showToast(getBaseActivity(), "本功能还未完善，敬请期待！");
				break;
			default:
				break;
			}	
		}
		// BaseFragment.onClick has an empty body, so this call adds no behavior.
		super.onClick(v);
	}

}
