/*
 * Collects a new phone number or email to bind to the account and requests a verification code for
 * it. The "bindType" extra (0 for phone, 1 for email) picks the layout and title in onCreate, and
 * later decides which checks and messages apply. The next button validates the input locally, then
 * bindAccount asks the server for a code. On success it opens InputVeryCodeActivity with the
 * account and a matching getCodeType, and on failure it explains the problem in a toast.
 */
package com.calsalio.csleep.app.ui.activity.set.safe;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.calsalio.clife.business.biz.user.BindAccountBiz;
import com.calsalio.clife.business.callback.ICallback;
import com.calsalio.clife.business.factory.UserFactory;
import com.calsalio.csleep.R;
import com.calsalio.csleep.app.ui.base.BaseActivity;
import com.calsalio.csleep.app.ui.widget.ClearEditText;
import com.calsalio.csleep.app.ui.widget.dialog.HetLoadingDialog;
import com.calsalio.csleep.app.util.PromptUtil;
import com.calsalio.csleep.app.util.StringUtil;

/**
 * Describe 绑定时输入要绑定的手机/邮箱的界面
 */
public class InputPhoneOrEmailActivity extends BaseActivity
{
	private Button mBtnNext;

	/**
	 * 0 for phone and 1 for email; read once in onCreate and then used by the click handler and
	 * the callbacks.
	 */
	private int bundleType;

	private ClearEditText mCEditTextAccount;

	private Intent mIntent;

	private Bundle mBundle;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		mIntent = getIntent();
		if (mIntent != null)
		{
			mBundle = mIntent.getExtras();

			bundleType = mBundle.getInt("bindType");

			// attachWidget looks up the same view ids for either type, so both layouts must
			// contain etRegisterAccount and input_phone_email_next.
			if (bundleType == 0)
			{
				setContentView(R.layout.activity_account_safe_input_phone);
				mCustomTitle.setTitle(getString(R.string.account_safe_inputphonepwd));
				mCustomTitle.setBackgroundColor(getResources().getColor(R.color.login_titleblueColor));
			}
			else if (bundleType == 1)
			{
				setContentView(R.layout.activity_account_safe_input_email);
				mCustomTitle.setTitle(getString(R.string.account_safe_inputemail));
				mCustomTitle.setBackgroundColor(getResources().getColor(R.color.login_titleblueColor));
			}
		}
	}

	@Override
	protected void initData()
	{

	}

	@Override
	protected void attachWidget()
	{
		mCEditTextAccount = findViewById(R.id.etRegisterAccount);
		mBtnNext = findViewById(R.id.input_phone_email_next);
	}

	@Override
	protected void initWidgetEvent()
	{
		mBtnNext.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(final View v)
			{
				final String account = mCEditTextAccount.getText().toString();

				// The checks run in order: empty input first, then the phone format for type 0 or
				// the email format for type 1. Only input that passes every check is sent.
				if (StringUtil.isNull(account))
				{
					String msg = "";
					if (bundleType == 0)
					{
						msg = getResources().getString(R.string.reg_tel_notnull);
					}
					else if (bundleType == 1)
					{
						msg = getResources().getString(R.string.regByEmail_inputemail);
					}
					PromptUtil.showToast(mSelfActivity, msg);
				}
				else if (bundleType == 0 && !StringUtil.isPhoneNum(account))
				{
					PromptUtil.showToast(mSelfActivity, getResources().getString(R.string.reg_tel_format_wrong));
				}
				else if (bundleType == 1 && !StringUtil.isEmail(account))
				{
					PromptUtil.showToast(mSelfActivity, getResources().getString(R.string.regByEmail_email_format_wrong));
				}
				else
				{
					bindAccount(account);
				}
			}
		});
	}

	/**
	 * 绑定手机号或者邮箱以验证码的形式请求
	 */
	private void bindAccount(final String account)
	{
		// The dialog is a local variable, and each callback closes it before navigating or showing
		// a message.
		final HetLoadingDialog loading = new HetLoadingDialog(mSelfActivity);
		loading.show();

		new BindAccountBiz().getVeriCode(new ICallback<String>()
		{
			@Override
			public void onSuccess(String t, int id)
			{
				loading.dimissToDo(new HetLoadingDialog.DefaultDismissListener()
				{
					@Override
					public void onDismiss()
					{
						Bundle mBundle = new Bundle();
						if (bundleType == 0)
						{
							// getCodeType mirrors bindType here: 0 for phone and 1 for email.
							mBundle.putInt("getCodeType", 0);
						}
						else if (bundleType == 1)
						{
							mBundle.putInt("getCodeType", 1);
						}

						mBundle.putString("userName", account);
						jumpToDesWithParamas(mSelfActivity, InputVeryCodeActivity.class, mBundle);
					}
				});

			}

			@Override
			public void onFailure(final int code, final String msg, int id)
			{

				loading.dimissToDo(new HetLoadingDialog.DefaultDismissListener()
				{
					@Override
					public void onDismiss()
					{
						StringBuffer sb = new StringBuffer();
						sb.append("您的");
						String phone = UserFactory.getInstance().getUserModel().getPhone();
						String email = UserFactory.getInstance().getUserModel().getEmail();

						// For failure code 21000 the message is built from the account itself. A
						// phone-formatted account that matches the user's stored phone gives
						// "您的手机号<account>已经绑定当前账号", and a non-matching one ends with "已经绑定其它账号".
						// Emails are checked the same way against the stored email. Any other code
						// shows the server's message as it was received.
						if (code == 21000)
						{
							if (StringUtil.isPhoneNum(account))
							{
								sb.append("手机号" + account);

								if (account.equals(phone))
								{
									sb.append("已经绑定当前账号");
								}
								else
								{
									sb.append("已经绑定其它账号");
								}
							}

							if (StringUtil.isEmail(account))
							{
								sb.append("邮箱" + account);

								if (account.equals(email))
								{
									sb.append("已经绑定当前账号");
								}
								else
								{
									sb.append("已经绑定其它账号");
								}
							}
							PromptUtil.showToast(mSelfActivity, sb.toString());
						}
						else
						{
							PromptUtil.showToast(mSelfActivity, msg);
						}
					}
				});

			}
		}, account, -1);
	}

}
