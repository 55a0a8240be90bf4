/*
 * Collects a verification code sent to a phone number or email and submits it to bind that address
 * to the account. initData reads "getCodeType" (0 phone, the default, or 1 email) and "userName"
 * from the intent, fills in the prompt and title, and starts a CountDownTimeThread. That thread
 * keeps the resend link disabled for 120 seconds. Resend works only while isWaiting is false; it
 * requests a new code through BindAccountBiz.getVeriCode and starts another countdown. Submitting
 * a non-empty code calls BindAccountBiz.setAccount with the stored address and code, and
 * AccountAndSafeActivity opens after the loading dialog closes.
 */
package com.calsalio.csleep.app.ui.activity.set.safe;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calsalio.clife.business.biz.user.BindAccountBiz;
import com.calsalio.clife.business.callback.ICallback;
import com.calsalio.csleep.R;
import com.calsalio.csleep.app.ui.activity.set.AccountAndSafeActivity;
import com.calsalio.csleep.app.ui.base.BaseActivity;
import com.calsalio.csleep.app.ui.widget.ClearEditText;
import com.calsalio.csleep.app.ui.widget.dialog.HetLoadingDialog;
import com.calsalio.csleep.app.ui.widget.dialog.HetLoadingDialog.DefaultDismissListener;
import com.calsalio.csleep.app.util.NetResponseUtil;
import com.calsalio.csleep.app.util.NetStatusUtil;
import com.calsalio.csleep.app.util.PromptUtil;
import com.calsalio.csleep.app.util.StringUtil;

/**
 * 号码注册->输入验证码
 */
public class InputVeryCodeActivity extends BaseActivity {
	private TextView mTViewSendDes;
	private TextView mResendCode;
	private ClearEditText mCEditTextCode;
	private Button mBtnSubmit;
	/**
	 * Holds the phone number or the email address from the "userName" extra; it is shown in the
	 * prompt and sent with both the resend and the submit requests.
	 */
	private String mPhone;
	private Intent mIntent;
	/**
	 * Countdown lengths in seconds for email and phone; each loop pass in CountDownTimeThread
	 * sleeps 1000 ms.
	 */
	private int mCountDownTime_Email = 120;
	private int mCountDownTime_Mobile = 120;
	/**
	 * Seconds left, written by the countdown thread and read later by the UI runnables it posts.
	 */
	private int mLessTime = 0;
	/**
	 * Set to true when a countdown starts and back to false by its final UI runnable; while true,
	 * taps on the resend link are ignored.
	 */
	private boolean isWaiting;

	/**
	 * Holds only the countdown started in initData; each resend starts its own unstored thread.
	 */
	private CountDownTimeThread mCountDownTimeThread;
	/**
	 * 验证码类型：0-手机（默认），1-邮箱
	 */
	private int mGetCodeType;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_input_verycode);
	}

	@Override
	protected void attachWidget() {
		mTViewSendDes = (TextView) findViewById(R.id.getverifycode_info);
		mResendCode = (TextView) findViewById(R.id.getvirycode_resendCode);
		mCEditTextCode = (ClearEditText) findViewById(R.id.edit_login_account_);
		mBtnSubmit = (Button) findViewById(R.id.getverifycode_next);
		mBtnSubmit.setText(getResources().getString(R.string.common_submit));
	}

	@Override
	protected void initWidgetEvent() {
		// Both views use the activity as their listener, and onClick tells them apart by view id.
		mResendCode.setOnClickListener(this);
		mBtnSubmit.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		mIntent = getIntent();
		if (mIntent != null) {
			// Defaulting to 0 means a missing extra is treated as the phone case.
			mGetCodeType = mIntent.getIntExtra("getCodeType", 0);
			mPhone = mIntent.getStringExtra("userName");
			switch (mGetCodeType) {
			case 0:// 手机注册或者绑定手机
				// The prompt is the verycode_sendMobile text followed by "( ", the address and "
				// )".
				mTViewSendDes
						.setText(mSelfActivity.getResources().getString(
								R.string.verycode_sendMobile)
								+ "( " + mPhone + " )");
				mCustomTitle.setTitle("手机注册");
				mCustomTitle.setBackgroundColor(this.getResources().getColor(R.color.login_titleblueColor));
				break;
			case 1:// 邮箱注册或绑定邮箱
				mTViewSendDes.setText(mSelfActivity.getResources()
						.getString(R.string.verycode_sendEmail)
						+ "( "
						+ mPhone
						+ " )");
				mCustomTitle.setTitle("邮箱注册");
				mCustomTitle.setBackgroundColor(this.getResources().getColor(R.color.login_titleblueColor));
				break;
			// For any other type the prompt and title stay unset; the countdown thread also leaves
			// mLessTime at 0, so the resend link is enabled at once.
			default:
				break;
			}
		}
		if (mCountDownTimeThread == null)
			mCountDownTimeThread = new CountDownTimeThread();
		mCountDownTimeThread.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.getvirycode_resendCode:
			// The isWaiting guard stops a second request while a countdown is still running.
			if (!isWaiting) {
				reSendVeryCode();
				// The new thread resets mLessTime to the full length for the current type, so a
				// resend restarts the 120-second lockout.
				new CountDownTimeThread().start();
			}
			break;
		case R.id.getverifycode_next:
			String veryCode = mCEditTextCode.getText().toString();
			// Only emptiness is checked here; whether the code is correct is decided by the
			// server.
			if (StringUtil.isNull(veryCode)) {
				PromptUtil.showShortToast(mSelfActivity,
						getResources().getString(R.string.verycode_inputCode));
			} else {
				verifyVerfyCode(veryCode);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 验证验证码网络请求
	 */
	private void verifyVerfyCode(String veryCode) {
		if (NetStatusUtil.isNetworkAvailable(mSelfActivity)) {
			final HetLoadingDialog loading = new HetLoadingDialog(mSelfActivity);
			loading.setText(getResources().getString(R.string.common_waiting));
			loading.show();
			
			// Sends the address and the typed code together, with request id -1.
			new BindAccountBiz().setAccount(new ICallback<String>() {
				@Override
				public void onSuccess(String t, int id) {
					loading.dimissToDo(new DefaultDismissListener() {
						@Override
						public void onDismiss() {
							jumpToTarget(mSelfActivity, AccountAndSafeActivity.class);
						}
					});
				}
				
				@Override
				public void onFailure(int code, String msg, int id) {
					loading.dismiss();
					// A failure closes the dialog at once and gives NetResponseUtil the
					// verycode_inputRightCode text as its message instead of the server's msg.
					NetResponseUtil.onFailure(mSelfActivity, code,getResources().getString(R.string.verycode_inputRightCode));
				}
			},mPhone, veryCode, -1);
		} else {
			PromptUtil.noNetWorkToast(mSelfActivity);
		}
	}

	/**
	 * 重新获取验证码
	 */
	private void reSendVeryCode() {
		// Types 0, 1 and 2 all use the same bind-code request; any other value sends nothing.
		switch (mGetCodeType) {
		// 绑定邮箱和手机（只需要调用绑定获取手机的OpenAPI）
		case 0:
		case 1:
		case 2:
			getBindVeryCode();
			break;
		default:
			break;
		}
	}

	/**
	 * 绑定获取验证码
	 */
	private void getBindVeryCode() {
		if (NetStatusUtil.isNetworkAvailable(mSelfActivity)) {
			new BindAccountBiz().getVeriCode( new ICallback<String>() {
				
				// Nothing to do on success; the caller has already started the countdown.
				@Override
				public void onSuccess(String t, int id) {
				}
				
				@Override
				public void onFailure(int code, String msg, int id) {
					PromptUtil.showToast(mSelfActivity, msg);
				}
			}, mPhone, -1);
		} else {
			PromptUtil.noNetWorkToast(mSelfActivity);
		}
	}

	/**
	 * 倒计时线程 --重获取验证码
	 */
	class CountDownTimeThread extends Thread {
		@Override
		public void run() {
			// The code type chooses the starting value; for other types mLessTime keeps whatever
			// value it already has.
			switch (mGetCodeType) {
			case 0:
				mLessTime = mCountDownTime_Mobile;
				break;
			case 1:
				mLessTime = mCountDownTime_Email;
				break;
			default:
				break;
			}
			isWaiting = true;
			// The count goes down before each UI update, so a 120-second start normally shows 119
			// first and 0 last before the link is restored.
			while (mLessTime > 0 && !isInterrupted()) {
				mLessTime--;
				mSelfActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mResendCode.setEnabled(false);
						mResendCode.setText(mLessTime
								+ mSelfActivity.getResources().getString(
										R.string.verycode_second));
						mResendCode.setTextColor(mSelfActivity.getResources()
								.getColor(R.color.default_textColor));
					}
				});
				try {
					// Thread.sleep clears the interrupt flag when it throws, and the exception is
					// only printed here, so the loop keeps counting.
					Thread.sleep(1 * 1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// Posted to the UI thread so that the view changes and the reset of isWaiting happen
			// in order after the last tick.
			mSelfActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					isWaiting = false;
					mResendCode.setEnabled(true);
					mResendCode.setText(mSelfActivity.getResources()
							.getString(R.string.verycode_reSend));
					mResendCode.setTextColor(mSelfActivity.getResources()
							.getColor(R.color.welcome_page_textBlue));
				}
			});
		}
	}

}
