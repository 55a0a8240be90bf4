/*
 * Collects a new password and sends it, together with the user name and verification code passed
 * in the fragment arguments, either to register an account or to reset a password. onCreate reads
 * the arguments and the mode. onCreateView inflates the layout, binds the widgets, wires the
 * listeners and sets the title. A click on the next button validates the input and dispatches
 * through next to registerUser or resetPwd. Each of those runs only when a network is available
 * and shows a loading dialog during the request; registration then fetches the user profile and
 * opens the profile-input screen, while a reset finishes the hosting activity.
 */
package com.calsalio.csleep.app.ui.fragment.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.calsalio.clife.business.biz.user.PasswordBiz;
import com.calsalio.clife.business.biz.user.RegisterBiz;
import com.calsalio.clife.business.biz.user.UserBiz;
import com.calsalio.clife.business.callback.ICallback;
import com.calsalio.clife.model.user.AuthModel;
import com.calsalio.clife.model.user.UserModel;
import com.calsalio.csleep.R;
import com.calsalio.csleep.app.ui.activity.user.InputUserInfoActivity;
import com.calsalio.csleep.app.ui.base.BaseFragment;
import com.calsalio.csleep.app.ui.widget.ClearEditText;
import com.calsalio.csleep.app.ui.widget.dialog.HetLoadingDialog;
import com.calsalio.csleep.app.util.NetResponseUtil;
import com.calsalio.csleep.app.util.NetStatusUtil;
import com.calsalio.csleep.app.util.PromptUtil;
import com.calsalio.csleep.app.util.StringUtil;

/**
 * 功能描述：设置密码
 */
public class InputPwdFrg extends BaseFragment {

	Button btn_next;

	ClearEditText edt_password;

	CheckBox chb_showpwd;
	
	String mTitle;

	/**
	 * Holds the fragment arguments. It stays an empty Bundle when none are given, so the later
	 * string reads in onClick return null.
	 */
	Bundle mBundle = new Bundle();

	/** 修改密码：0  注册：1  */
	int mParentType = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Bundle bundle = getArguments();

		if (bundle != null) {
			mBundle = bundle;
			// With no arguments, mParentType keeps 1 and registration runs. With arguments that
			// hold no int under this key, Bundle.getInt yields 0 and the password-reset path runs.
			mParentType = mBundle.getInt("parent_input_account");
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView;
		rootView = inflater.inflate(R.layout.frg_input_password, container, false);
		attachWidget(rootView);
		initWidgetEvent();
		initData();
		return rootView;
	}

	@Override
	protected void attachWidget(View rootView) {
		btn_next = (Button) rootView.findViewById(R.id.btn_next);
		edt_password = (ClearEditText) rootView.findViewById(R.id.edt_password);
		chb_showpwd = (CheckBox) rootView.findViewById(R.id.chb_showpwd);
		
	}

	@Override
	protected void initWidgetEvent() {
		btn_next.setOnClickListener(this);
		chb_showpwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Switching between the visible and hidden password variations changes only how
				// the text is shown; the text itself stays.
				int type = isChecked ? (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) : (InputType.TYPE_CLASS_TEXT |InputType.TYPE_TEXT_VARIATION_PASSWORD);
				edt_password.setInputType(type);
				// Puts the cursor back at the end of the text after the input type change.
				edt_password.setSelection(edt_password.getText().length());
			}
		});

	}

	@Override
	protected void initData() {
		getBaseActivity().setCustomTitle(getResources().getString(R.string.setpassword));
		edt_password.requestFocus();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_next:
			boolean inputAccountType = mBundle.getBoolean("parent_input_account");
			String userName = mBundle.getString("userName");
			String codeStr = mBundle.getString("radom");
			String password = edt_password.getText().toString();

			// The user name and code come from the arguments and the password from the field; if
			// any is empty, a toast is shown and no request is sent.
			if (StringUtil.isNull(userName) || StringUtil.isNull(codeStr) || StringUtil.isNull(password)) {
				PromptUtil.showShortToast(getActivity(), getResources().getString(R.string.pass_empty));
				return;
			}
			// StringUtil.isPwd applies the password format rule; failing it shows the format
			// prompt instead of sending.
			if (!StringUtil.isPwd(password)) {
				PromptUtil.showShortToast(getActivity(), getResources().getString(R.string.user_pwd_prompt));
				return;
			}
			next(inputAccountType, userName, password, codeStr);
			break;
		case R.id.imgbtn_back:
			getActivity().onBackPressed();
			break;
		}
	}

	private void next(boolean inputAccountType, String userName, String password, String codeStr) {
		// The branch depends on mParentType alone: 1 registers, and any other value resets the
		// password.
		if (mParentType == 1) {
			registerUser(userName, password, codeStr);

		} else {
			resetPwd(userName, password, codeStr);
		}
	}

	private void registerUser(final String userName, final String password, final String codeStr) {
		final Context context = getActivity();

		// Without a network, only a toast is shown; no dialog or request is created.
		if (NetStatusUtil.isNetworkAvailable(context)) {
			final HetLoadingDialog loading = new HetLoadingDialog(context);
			loading.show();
			RegisterBiz registerBiz = new RegisterBiz();
			registerBiz.setAccount(new ICallback<AuthModel>() {
				@Override
				public void onSuccess(AuthModel result, int flag) {
					// The profile request starts from the dismiss listener, so it begins only
					// after the loading dialog is gone.
					loading.dimissToDo(new HetLoadingDialog.DefaultDismissListener() {
						@Override
						public void onDismiss() {
							UserBiz userBiz = new UserBiz();
							userBiz.get(new ICallback<UserModel>() {
								@Override
								public void onSuccess(UserModel user, int flag) {
									
									Intent intent = new Intent(InputPwdFrg.this.getActivity(), InputUserInfoActivity.class);
									// InputUserInfoActivity receives the fetched profile under the
									// USER_INFO extra; this fragment's activity is not finished
									// here.
									intent.putExtra("USER_INFO", user);
									InputPwdFrg.this.getActivity().startActivity(intent);
								}

								@Override
								public void onFailure(int code, String info, int flag) {
									// A failed profile fetch only shows the returned message,
									// after the registration call has already reported success.
									PromptUtil.showToast(context, info);
								}
							}, -1);
						}
					});
				}

				@Override
				public void onFailure(int code, String info, int flag) {
					System.out.println("tester:"+info);
					// The failure is passed to NetResponseUtil with its code and message, then the
					// dialog closes, leaving the form open for another try.
					NetResponseUtil.onFailure(context, code, info);
					loading.dismiss();
				}
			}, userName, password, codeStr, -1);
		} else {
			PromptUtil.noNetWorkToast(context);
		}
	}

	private void resetPwd(final String userName, final String password, final String codeStr) {
		final Context context = getActivity();
		if (NetStatusUtil.isNetworkAvailable(context)) {
			final HetLoadingDialog loading = new HetLoadingDialog(context);
			loading.show();
			PasswordBiz passwordBiz = new PasswordBiz();
			passwordBiz.setPassword(new ICallback<String>() {
				@Override
				public void onSuccess(String user, int flag) {
					loading.dismiss();
					// A successful reset closes the hosting activity, returning the user to the
					// screen beneath it.
					InputPwdFrg.this.getActivity().finish();
				}

				@Override
				public void onFailure(int code, String info, int flag) {
					System.out.println("tester:"+info);
					NetResponseUtil.onFailure(context, code,info);
					loading.dismiss();
				}
			}, userName, password, codeStr, -1);
		} else {
			PromptUtil.noNetWorkToast(context);
		}
	}
}
