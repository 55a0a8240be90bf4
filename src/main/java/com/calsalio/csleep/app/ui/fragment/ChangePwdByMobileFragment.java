/*
 * Lets the user request a password-change verification code by phone. It inflates the registration
 * layout, hides its agreement checkbox and text, and relabels the link text so it switches to the
 * email version. When the next button is pressed, the number is validated in sequence and then
 * sent to PasswordBiz. Both the success and the failure handling run from the loading dialog's
 * dismiss listener, so they happen once the dialog closes. On success, ChangePwdVeryCodeActivity
 * opens with code type 7 and the number.
 */
package com.calsalio.csleep.app.ui.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsalio.clife.business.biz.BaseBiz;
import com.calsalio.clife.business.biz.user.PasswordBiz;
import com.calsalio.clife.business.callback.ICallback;
import com.calsalio.clife.business.factory.UserFactory;
import com.calsalio.clife.model.user.UserModel;
import com.calsalio.csleep.R;
import com.calsalio.csleep.app.ui.activity.set.safe.ChangePwdVeryCodeActivity;
import com.calsalio.csleep.app.ui.widget.ClearEditText;
import com.calsalio.csleep.app.ui.widget.dialog.HetLoadingDialog;
import com.calsalio.csleep.app.util.NetResponseUtil;
import com.calsalio.csleep.app.util.NetStatusUtil;
import com.calsalio.csleep.app.util.PromptUtil;
import com.calsalio.csleep.app.util.StringUtil;

/***
 * 用手机号找回密码
 * 
 * 
 */
public class ChangePwdByMobileFragment extends Fragment implements
		View.OnClickListener {
	public static final String TAG = ChangePwdByMobileFragment.class
			.getSimpleName();
	/**
	 * Holds the number read at the moment of the click; the callbacks send this value to the next
	 * screen.
	 */
	private String mPhone;
	private Context mContext;
	private ImageView mImageViewBack;
	private Button mButtonNext;
	private TextView mTViewRegister;
	private TextView mTextViewTitle;
	private TextView mTViewEmailRegister;
	private ClearEditText mCEditTextPhone;
	private TextView mEditTextArea;
	private CheckBox mCheckBoxRules;
	private TextView mTViewRules;

	private UserModel mUserModel;

	/**
	 * Filled only while a user is logged in and has a model; mStrPhone decides whether the
	 * bound-number check applies.
	 */
	private String mStrPhone;
	private String mStrEmail;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		View view = inflater.inflate(R.layout.fragment_register, null);
		initView(view);
		bindView();
		return view;
	}

	private void bindView() {

	}

	private void initView(View view) {
		mButtonNext = (Button) view.findViewById(R.id.btn_login);
		mButtonNext.setOnClickListener(this);

		mCheckBoxRules = (CheckBox) view.findViewById(R.id.read_user_guide);
		mCheckBoxRules.setVisibility(View.GONE);

		mTViewRules = (TextView) view.findViewById(R.id.tvRegisterServerNoty);
		mTViewRules.setVisibility(View.GONE);

		// The view with id tvMobileRegister is reused here as the link to the email screen.
		mTViewEmailRegister = (TextView) view
				.findViewById(R.id.tvMobileRegister);
		mTViewEmailRegister.setText(getResources().getString(
				R.string.account_safe_chagne_pwd_byEmail));
		mTViewEmailRegister.setOnClickListener(this);

		mEditTextArea = (TextView) view.findViewById(R.id.etArea);
		// etArea is given this listener, but onClick has no case for it, so its clicks fall to the
		// default branch.
		mEditTextArea.setOnClickListener(this);

		mCEditTextPhone = (ClearEditText) view
				.findViewById(R.id.etRegisterAccount);
		mCEditTextPhone.requestFocus();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			if (BaseBiz.isLogin()) {
				mUserModel = UserFactory.getInstance().getUserModel();
				if (mUserModel != null) {
					mStrPhone = mUserModel.getPhone();
					mStrEmail = mUserModel.getEmail();
				}

			}

			mPhone = mCEditTextPhone.getText().toString();
			// Checks run in order: empty input, phone format, agreement checkbox checked, then a
			// match with the bound phone. The first one that fails shows its toast and stops the
			// flow.
			if (StringUtil.isNull(mPhone)) {
				PromptUtil.showShortToast(mContext, getResources().getString(
						R.string.reg_tel_notnull));
			} else if (!StringUtil.isPhoneNum(mPhone)) {
				PromptUtil.showShortToast(mContext, getResources().getString(
						R.string.reg_tel_format_wrong));
			} else if (!mCheckBoxRules.isChecked()) {
				PromptUtil.showShortToast(mContext, getResources().getString(
						R.string.common_user_rules));
			} else if (!StringUtil.isNull(mStrPhone)
					&& !mStrPhone.equals(mPhone)) {
				PromptUtil.showShortToast(mContext, "手机号码" + mPhone + "非当前绑定的账号");
			} else {
				getVerifyCode();
			}
			break;
		case R.id.tvMobileRegister:
			ChangePwdByEmailFragment emailRegisterFragment = new ChangePwdByEmailFragment();
			Bundle emailFindBundle = new Bundle();
			emailFindBundle.putInt("emailRegAndFindType", 2);
			emailRegisterFragment.setArguments(emailFindBundle);
			jumpToDesFragment(emailRegisterFragment);

			break;
		default:
			break;

		}
	}

	/**
	 * 
	 * <p>
	 * 方法功能描述/目的：获取验证码.
	 * <p>
	 * 可能异常或错误处理说明：无.
	 * <p>
	 * 调用方法、构造方法注意事项：无.
	 */
	private void getVerifyCode() {
		if (NetStatusUtil.isNetworkAvailable(mContext)) {
			final HetLoadingDialog loading = new HetLoadingDialog(mContext);
			loading.setText(getResources().getString(
					R.string.common_get_verycoding));
			loading.show();
			new PasswordBiz().getVeriCode(new ICallback<String>() {

				@Override
				public void onSuccess(String t, int id) {
					// Navigation waits for dimissToDo's listener, so the next screen starts from
					// the dismiss callback rather than while the dialog is still closing.
					loading.dimissToDo(new HetLoadingDialog.DefaultDismissListener() {

						@Override
						public void onDismiss() {
							Bundle mBundle = new Bundle();
							mBundle.putInt("getCodeType", 7);
							mBundle.putString("userName", mPhone);
							Intent getCodeIntent = new Intent(mContext,
									ChangePwdVeryCodeActivity.class);
							getCodeIntent.putExtras(mBundle);
							// The null check skips navigation if the fragment was detached before
							// the dialog finished dismissing.
							if (getActivity() != null) {
								getActivity().startActivity(getCodeIntent);
							}
						}
					});

				}

				@Override
				public void onFailure(final int code, final String msg, int id) {
					loading.dimissToDo(new HetLoadingDialog.DefaultDismissListener() {

						@Override
						public void onDismiss() {
							// The error is reported only after the dialog has gone, which keeps
							// the message from appearing beneath it.
							NetResponseUtil.onFailure(mContext, code, msg);
						}
					});

				}
			}, mPhone, -1);

		} else {
			// Offline, the flow stops here with only a toast; no dialog or request is created.
			PromptUtil.noNetWorkToast(mContext);
		}
	}

	/**
	 * 
	 * <p>
	 * 方法功能描述/目的：跳转到指定fragment公用方法.
	 * <p>
	 * 可能异常或错误处理说明：无.
	 * <p>
	 * 调用方法、构造方法注意事项：无.
	 */
	private void jumpToDesFragment(ChangePwdByEmailFragment emailRegisterFragment) {
		FragmentManager manager = getFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		// The replace is not added to the back stack, so Back does not return to the phone screen.
		transaction.replace(R.id.fragment_mobile, emailRegisterFragment, "frg");
		transaction.commit();
	}
}
