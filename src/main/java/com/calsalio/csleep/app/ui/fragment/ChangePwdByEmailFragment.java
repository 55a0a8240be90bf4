/*
 * Lets the user request a password-change verification code by email. It inflates the email
 * registration layout and hides its checkbox row. When the next button is pressed, it checks the
 * typed address and then asks PasswordBiz for a code. If a user is logged in, the email bound to
 * their UserModel must match the input. On success it opens ChangePwdVeryCodeActivity with the
 * address, and the link text swaps this fragment for the phone version in the fragment_mobile
 * container.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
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

/**
 * 
 * 用邮箱找回密码
 * 
 */
public class ChangePwdByEmailFragment extends Fragment implements View.OnClickListener {
	private String mEmail;
	/**
	 * Read from the arguments key emailRegAndFindType; it stays 0 when the fragment was created
	 * without arguments.
	 */
	private int mEmailRegOrFind;
	private Context mContext;
	private ImageView mImageViewBack;
	private Button mButtonNext;
	private TextView mTViewRegister;

	private TextView mTextViewTitle;

	private TextView mTViewMobileRegister;
	private ClearEditText mCTextEmail;
	private LinearLayout mLayoutTitle;
	private LinearLayout mLayoutllRegisterCheckBox;

	private Bundle mBundle;

	private UserModel mUserModel;

	/**
	 * Filled from the logged-in UserModel when the next button is pressed; they stay null until a
	 * click finds a logged-in user who has a model.
	 */
	private String mStrPhone;
	private String mStrEmail;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		mContext = getActivity();
		View view = inflater.inflate(R.layout.fragment_email_register, null);
		initView(view);
		initParams();
		return view;
	}

	private void initParams() {

		mBundle = getArguments();

		if (mBundle != null) {
			mEmailRegOrFind = mBundle.getInt("emailRegAndFindType");
		}

	}

	private void initView(View view) {
		mButtonNext = (Button) view.findViewById(R.id.btn_login);
		mButtonNext.setOnClickListener(this);

		mTViewMobileRegister = (TextView) view.findViewById(R.id.tvMobileRegister);
		mTViewMobileRegister.setText(getResources().getString(R.string.account_safe_chagne_pwd_byPhone));
		mTViewMobileRegister.setOnClickListener(this);

		mCTextEmail = (ClearEditText) view.findViewById(R.id.etRegisterAccount);
		mCTextEmail.requestFocus();

		mLayoutllRegisterCheckBox = (LinearLayout) view.findViewById(R.id.llRegisterCheckBox);
		// Hides the agreement checkbox row of the shared layout, so this screen shows only the
		// email field and its buttons.
		mLayoutllRegisterCheckBox.setVisibility(View.GONE);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			// The bound account is looked up before validation, so the comparison below uses the
			// current login state.
			if (BaseBiz.isLogin()) {
				mUserModel = UserFactory.getInstance().getUserModel();
				if (mUserModel != null) {
					mStrPhone = mUserModel.getPhone();
					mStrEmail = mUserModel.getEmail();
				}

			}

			mEmail = mCTextEmail.getText().toString();
			// Checks run in order: empty input, mismatch with the bound email, then email format.
			// Only input that passes all three triggers a network request.
			if (StringUtil.isNull(mEmail)) {
				PromptUtil.showShortToast(mContext, getResources().getString(R.string.regByEmail_email_notnull));
			} else if (!StringUtil.isNull(mStrEmail) && !mStrEmail.equals(mEmail)) {
				PromptUtil.showShortToast(mContext, "邮箱" + mEmail + "非当前绑定的账号");
			} else if (StringUtil.isEmail(mEmail)) {
				getVerifyCode();
			} else {
				PromptUtil.showShortToast(mContext, getResources().getString(R.string.regByEmail_email_format_wrong));
			}
			break;
		case R.id.tvMobileRegister:
			// The fragment is replaced without addToBackStack, so pressing Back leaves the host
			// rather than returning to the email form.
			ChangePwdByMobileFragment emailRegisterFragment = new ChangePwdByMobileFragment();
			Bundle emailFindBundle = new Bundle();
			emailFindBundle.putInt("emailRegAndFindType", 2);
			emailRegisterFragment.setArguments(emailFindBundle);
			FragmentManager manager = getFragmentManager();
			FragmentTransaction transaction = manager.beginTransaction();
			transaction.replace(R.id.fragment_mobile, emailRegisterFragment, "frg");
			transaction.commit();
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
			// The dialog stays up until one of the callbacks dismisses it, which gives feedback
			// while the request is pending.
			final HetLoadingDialog loading = new HetLoadingDialog(mContext);
			loading.setText(getResources().getString(R.string.common_get_verycoding));
			loading.show();
			new PasswordBiz().getVeriCode(new ICallback<String>() {

				@Override
				public void onSuccess(String t, int id) {
					// The dialog is dismissed before navigating, and the getActivity null check
					// covers a fragment that was detached while the request was running.
					loading.dismiss();
					Intent getCodeIntent = new Intent(mContext, ChangePwdVeryCodeActivity.class);
					Bundle mBundle = new Bundle();
					// The email path sends code type 8 with the address as userName; the phone
					// path sends 7 with the number.
					mBundle.putInt("getCodeType", 8);
					mBundle.putString("userName", mEmail);
					getCodeIntent.putExtras(mBundle);
					if (getActivity() != null) {
						getActivity().startActivity(getCodeIntent);
					}

				}

				@Override
				public void onFailure(int code, String msg, int id) {
					// The error message is reported first and the dialog is closed afterwards.
					NetResponseUtil.onFailure(mContext, code, msg);
					loading.dismiss();

				}
			}, mEmail, -1);

		} else {
			// Without a network connection, no request or dialog is created; only a toast appears.
			PromptUtil.noNetWorkToast(mContext);
		}
	}
}
