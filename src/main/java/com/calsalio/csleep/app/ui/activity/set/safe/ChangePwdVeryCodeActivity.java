/*
 * Lets the user type a verification code sent to a phone or email, checks it with the server and,
 * on success, moves on to SetPasswordActivity. initData reads "getCodeType" and "userName" from
 * the intent, sets the prompt, the title and the countdown length, then starts a
 * CountDownTimeThread. The thread and the click handler share mLessTime and isWaiting. The thread
 * counts mLessTime down once a second and keeps the resend link disabled while it runs, and a
 * resend is accepted only when isWaiting is false. Verification and resending each go through a
 * business call whose callback reports the result.
 */
package com.calsalio.csleep.app.ui.activity.set.safe;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calsalio.clife.business.biz.user.PasswordBiz;
import com.calsalio.clife.business.biz.user.RegisterBiz;
import com.calsalio.clife.business.callback.ICallback;
import com.calsalio.csleep.R;
import com.calsalio.csleep.app.ui.base.BaseActivity;
import com.calsalio.csleep.app.ui.widget.ClearEditText;
import com.calsalio.csleep.app.ui.widget.dialog.HetLoadingDialog;
import com.calsalio.csleep.app.util.NetResponseUtil;
import com.calsalio.csleep.app.util.NetStatusUtil;
import com.calsalio.csleep.app.util.PromptUtil;
import com.calsalio.csleep.app.util.StringUtil;

/**
 * Decribe  验证手机成功后 输入验证码后点击下一步
 */
public class ChangePwdVeryCodeActivity extends BaseActivity
{
	/** 接收传递的Intent*/
	private Intent mIntent;
	
	/** 输入的验证码*/
	private ClearEditText mCEditTextCode;

    /**
     * Holds the thread created in initData; resend clicks start separate threads rather than
     * reusing this one.
     */
    private CountDownTimeThread mCountDownTimeThread;

    /** 重新发送验证码 */
	private TextView mResendCode;
	
	/** 提示信息*/
	private TextView mTViewSendDes;
	
	/** 提交验证码*/
	private Button mBtnSubmit;
	
	/** 获取验证码类型*/
	private int mGetCodeType;
	
	/** email验证码等待序数*/
	private int mCountDownTime_Email = 120;
	
	/** 手机验证码等待序数*/
	private int mCountDownTime_Mobile = 120;
	
	/** 剩余时间*/
	private int mLessTime = 0;
	
	/** 是否在倒记时*/
	private boolean isWaiting;
	
	/** 手机号码、邮箱 */
	private String mPhone;

    private HetLoadingDialog loading;


    @Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_input_verycode);

	}

	@Override
	protected void attachWidget()
	{
		mTViewSendDes = (TextView) findViewById(R.id.getverifycode_info);
		mResendCode = (TextView) findViewById(R.id.getvirycode_resendCode);
		mCEditTextCode = (ClearEditText) findViewById(R.id.edit_login_account_);
		mBtnSubmit = (Button)findViewById(R.id.getverifycode_next);
	}

	@Override
	protected void initWidgetEvent()
	{
		mResendCode.setOnClickListener(this);
		mBtnSubmit.setOnClickListener(this);
	}

	@Override
	protected void initData()
	{
		mIntent = getIntent();
		if (mIntent != null)
		{
            // Only 7 and 8 are handled. With any other value mLessTime stays 0, so the countdown
            // thread ends at once and the resend link is enabled straight away.
            mGetCodeType = mIntent.getIntExtra("getCodeType", 0);
            // Used both in the prompt text and as the account for verifying and for resending the
            // code.
            mPhone = mIntent.getStringExtra("userName");
			switch (mGetCodeType)
			{
                // 提示手机修改
            case 7:
				mTViewSendDes.setText(mSelfActivity.getResources().getString(R.string.verycode_sendMobile) + mPhone);
				mLessTime = mCountDownTime_Mobile;
                mCustomTitle.setTitle("手机修改");
                mCustomTitle.setBackgroundColor(getResources().getColor(R.color.login_titleblueColor));
				break;

                // 提示邮箱修改
            case 8:
				mTViewSendDes.setText(mSelfActivity.getResources().getString(R.string.verycode_sendEmail) + mPhone);
				mLessTime = mCountDownTime_Email;
                mCustomTitle.setTitle("邮箱修改");
                mCustomTitle.setBackgroundColor(getResources().getColor(R.color.login_titleblueColor));
				break;

			}
		}
        if (mCountDownTimeThread == null)
        {
            mCountDownTimeThread = new CountDownTimeThread();
        }
        // Starts the first countdown, with mLessTime already set by the switch above.
        mCountDownTimeThread.start();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		// 提交验证码
		case R.id.getverifycode_next:

			String veryCode = mCEditTextCode.getText().toString();
			// An empty code is rejected locally with a toast, and no request is made.
			if (StringUtil.isNull(veryCode))
			{
				PromptUtil.showShortToast(mSelfActivity, getResources().getString(R.string.verycode_inputCode));
				return;
			}
			verifyVerfyCode(veryCode);
			break;

		// 重新发送
		case R.id.getvirycode_resendCode:
			// Clicks during a countdown are ignored, and the link is also disabled while the
			// countdown runs.
			if (!isWaiting)
			{
				// reSendVeryCode resets mLessTime to the full wait before the new thread starts.
				// Without that reset the counter would still be 0 and the thread would stop at
				// once.
				reSendVeryCode();// 重新发送验证码
				CountDownTimeThread t = new CountDownTimeThread();// 倒计时验证码等待

				t.start();
			}
			break;
		}
	}

	/**
	 * @param veryCode
     *         上传服务端验证
	 */
	private void verifyVerfyCode(String veryCode)
	{
		if (NetStatusUtil.isNetworkAvailable(mSelfActivity))
		{
			// The dialog is created only when the network is available, and each callback closes
			// it before acting.
			loading = new HetLoadingDialog(mSelfActivity);
			loading.setText(getResources().getString(R.string.common_get_verycoding));
			loading.show();

			// Sends the account and the typed code. On success the returned string is forwarded to
			// SetPasswordActivity as "radom", together with userName and getCodeType.
			new RegisterBiz().checkVeriCode(new ICallback<String>() {
                @Override
                public void onSuccess(final String t, int id)
                {
                    // Navigation waits until the dialog has been dismissed.
                    loading.dimissToDo(new HetLoadingDialog.DefaultDismissListener(){
                        @Override
                        public void onDismiss()
                        {
                            Bundle mBundle = new Bundle();
                            mBundle.putString("radom", t);
                            mBundle.putString("userName", mPhone);
                            mBundle.putInt("getCodeType", mGetCodeType);
                            Intent intent = new Intent(mSelfActivity, SetPasswordActivity.class);
                            intent.putExtras(mBundle);
                            startActivity(intent);
                        }
                    });

                }

                @Override
                public void onFailure(final int code, String msg, int id)
                {
                    loading.dimissToDo(new HetLoadingDialog.DefaultDismissListener(){
                        @Override
                        public void onDismiss()
                        {
                            // NetResponseUtil receives the failure code together with a fallback
                            // message asking for the correct code.
                            NetResponseUtil.onFailure(mSelfActivity, code, getResources().getString(R.string.verycode_inputRightCode));
                        }
                    });

                }
            }, mPhone, veryCode, -1);
		}
		else
		{
			PromptUtil.noNetWorkToast(mSelfActivity);
			return;
		}
	}

	/**
	 * 重新获取
	 * 
	 */
	private void reSendVeryCode()
	{
		// Types other than 7 and 8 neither reset the counter nor request a new code.
		switch (mGetCodeType)
		{
        case 7:
			mLessTime = mCountDownTime_Mobile;
			getChangePwdVeryCode();
			break;

        case 8:
			mLessTime = mCountDownTime_Email;
			getChangePwdVeryCode();
			break;
		}
	}

    /**
     * 获取验证码。
     *
     */
	private void getChangePwdVeryCode()
	{
		if (NetStatusUtil.isNetworkAvailable(mSelfActivity))
		{
			// Success needs no action here because the click handler has already started the
			// countdown; only failures are shown, using the server message.
			new PasswordBiz().getVeriCode(new ICallback<String>() {
                @Override
                public void onSuccess(String t, int id)
                {

                }

                @Override
                public void onFailure(int code, String msg, int id)
                {
                    PromptUtil.showToast(mSelfActivity, msg);
                }
            }, mPhone, -1);
		}
		else
		{
			PromptUtil.noNetWorkToast(mSelfActivity);
			return;
		}
	}
	
	/**
	 * 倒数验证码
	 */
	class CountDownTimeThread extends Thread
	{
		@Override
		public void run()
		{
			isWaiting = true;
			// The counter is decremented before the link is updated, so a countdown from 120 shows
			// 119 first and reaches 0 after about 120 seconds, when the loop exits.
			while ((mLessTime > 0) && (!isInterrupted()))
			{
				mLessTime--;

                // Views are changed only on the UI thread, so each tick is posted there. The
                // posted runnable reads mLessTime when it runs, not when it is posted.
                mSelfActivity.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        mResendCode.setEnabled(false);
                        mResendCode.setText(mLessTime + mSelfActivity.getResources().getString(R.string.verycode_second));
                        mResendCode.setTextColor(mSelfActivity.getResources().getColor(R.color.default_textColor));
                    }
                });
				try
				{
					Thread.sleep(1000);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}

            // Runs once the loop ends, whether the counter reached 0 or the thread was
            // interrupted, and restores the resend link's text and colour.
            mSelfActivity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    isWaiting = false;
                    mResendCode.setEnabled(true);
                    mResendCode.setText(mSelfActivity.getResources().getString(R.string.verycode_reSend));
                    mResendCode.setTextColor(mSelfActivity.getResources().getColor(R.color.welcome_page_textBlue));
                }
            });
		}
	}
}
