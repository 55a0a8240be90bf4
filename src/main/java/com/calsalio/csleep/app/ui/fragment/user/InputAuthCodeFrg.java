/*
 * Takes the verification code for the account chosen on the previous page and checks it with
 * RegisterBiz.checkVeriCode. On success it opens InputPwdFrg, passing the same argument Bundle
 * with "radom" added. One Handler carries two message types: what 0 advances a one-second resend
 * countdown, and what 1 writes a code taken from an incoming SMS into the input field. The SMS
 * receiver is registered in onCreate and unregistered in onDestroy. Pending countdown ticks are
 * removed in onDestroyView and again before navigating forward.
 */
package com.calsalio.csleep.app.ui.fragment.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.calsalio.clife.business.biz.user.PasswordBiz;
import com.calsalio.clife.business.biz.user.RegisterBiz;
import com.calsalio.clife.business.callback.ICallback;
import com.calsalio.csleep.R;
import com.calsalio.csleep.app.ui.base.BaseFragment;
import com.calsalio.csleep.app.ui.widget.ClearEditText;
import com.calsalio.csleep.app.ui.widget.dialog.HetLoadingDialog;
import com.calsalio.csleep.app.util.NetResponseUtil;
import com.calsalio.csleep.app.util.NetStatusUtil;
import com.calsalio.csleep.app.util.PromptUtil;
import com.calsalio.csleep.app.util.StringUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 输入验证码界面
 *
 */
public class InputAuthCodeFrg extends BaseFragment {
    ClearEditText edt_auth_code;
    Button btn_next;
    TextView txt_hint;
    TextView txt_timeout;
    /**
     * Created with the no-argument constructor, so it runs on the thread that called onCreate.
     * Both countdown updates and SMS autofill therefore touch views on that thread.
     */
    Handler mTimeOutHandle;
    String mHint;
    /**
     * Set to 120 by every branch of switchUI, and reset to 120 when a countdown ends.
     */
    int mTimeOut_FillCode;      // 填写验证码的超时时间
    /**
     * Seconds left in the current countdown, decremented once per what-0 message.
     */
    int mCurTime;

    int mParentType = 1;//默认是用户注册
    int mRegisterType = 0;//默认是手机注册


    Bundle mBundle;
    String numString;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Reads the keys written by InputAccountFrg: the flow type, the account kind
        // ("phoneoremail") and the account ("userName").
        Bundle arg = getArguments();
        if (arg != null) {
            mBundle = arg;
            mParentType = mBundle.getInt("parent_input_account");
            mRegisterType= mBundle.getInt("phoneoremail");
            numString = mBundle.getString("userName");
        }

            mTimeOutHandle = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == 0) {// 倒数计时
                        InputAuthCodeFrg.this.handleMessage(msg);
                    } else if (msg.what == 1) {// 验证码复制到输入框
                        edt_auth_code.setText(String.valueOf(msg.obj));
                    }
                }
            };

        //自动获取短信
        filter = new IntentFilter();
        // The maximum priority puts this receiver as early as possible among ordered receivers of
        // the SMS broadcast.
        filter.addAction("android.provider.Telephony.SMS_RECEIVED");
        filter.setPriority(Integer.MAX_VALUE);
        smsReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context arg0, Intent arg1) {
                // Each PDU is parsed into a message. A message is used only if it has a sender and
                // its body contains a six-digit code. The code is posted as what 1, so the field
                // update goes through the Handler.
                Object[] pdus = (Object[]) arg1.getExtras().get("pdus");
                for (Object pdu : pdus) {
                    byte[] data = (byte[]) pdu;
                    SmsMessage message = SmsMessage.createFromPdu(data);
                    String content = message.getMessageBody();
                    String sender = message.getOriginatingAddress();
                    if (!TextUtils.isEmpty(sender)) {
                        String cutedContent = patternCode(content);
                        if (!TextUtils.isEmpty(cutedContent)) {
                            Message msg = new Message();
                            msg.what = 1;
                            msg.obj = cutedContent;
                            mTimeOutHandle.sendMessage(msg);
                        }
                    }
                }
            }
        };

        // Registered on the activity, and removed from the same activity in onDestroy.
        getActivity().registerReceiver(smsReceiver, filter);
        super.onCreate(savedInstanceState);
   }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_input_authcode, container, false);
        attachWidget(view);
        initWidgetEvent();
        initData();

        // Must run after initData, because switchUI is what sets mTimeOut_FillCode. With 120, the
        // field first shows "120秒".
        startCountdown(mTimeOut_FillCode);
        return view;
    }

    @Override
    protected void attachWidget(View rootView) {
        btn_next = (Button) rootView.findViewById(R.id.btn_next);
        txt_hint = (TextView) rootView.findViewById(R.id.txt_hint);
        txt_timeout = (TextView) rootView.findViewById(R.id.txt_timeout);
        edt_auth_code = (ClearEditText) rootView.findViewById(R.id.edt_auth_code);
    }

    @Override
    protected void initWidgetEvent() {
        btn_next.setOnClickListener(this);
        txt_timeout.setOnClickListener(this);
        edt_auth_code.requestFocus();
    }

    @Override
    protected void initData() {
        getBaseActivity().setCustomTitle(getResources().getString(R.string.inputVerifyCode));

        switchUI();

    }

    @Override
    public void onDestroyView() {
        // Drops pending ticks so handleMessage does not update views after they are gone.
        mTimeOutHandle.removeMessages(0);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        getActivity().unregisterReceiver(smsReceiver);
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_next: {// 下一步
                // Both the typed code and the account from the arguments must be non-empty before
                // the check request is sent.
                String authCode = edt_auth_code.getText().toString();
                String account = mBundle.getString("userName");

                if (!StringUtil.isNull(authCode) && !StringUtil.isNull(account)) {
                    next(account, authCode);
                } else {
                    PromptUtil.showShortToast(getActivity(),
                            getResources().getString(R.string.verycode_input_please));
                }
            }
            break;

            case R.id.txt_timeout: {// 重发验证码
                String account = mBundle.getString("userName");
                // A resend goes through the flow's own biz class, with no loading dialog. On
                // success the countdown restarts at mTimeOut_FillCode.
                if (mParentType == 1) {//注册中发送验证码
                    getRegisterVeryCode(account);
                } else {// 找回密码中发送验证码
                    getFindPwdVeryCode(account);
                }
            }
            break;
            case R.id.imgbtn_back: {
                getActivity().onBackPressed();
            }
            break;

        }
    }

    private void next(String account, String authCode) {
        getRadomCode(account, authCode);
    }

    /**
     * 得到验证码
     */
    private void getRegisterVeryCode(String account) {
        final Context context = this.getActivity();
        if (NetStatusUtil.isNetworkAvailable(context)) {
            RegisterBiz bussiness = new RegisterBiz();
            bussiness.getVeriCode(new ICallback<String>() {
                @Override
                public void onSuccess(String t, int id) {
                    startCountdown(mTimeOut_FillCode);
                }

                @Override
                public void onFailure(int code, String msg, int id) {
                    NetResponseUtil.onFailure(context, code, msg);
                }
            }, account, -1);

        } else {
            PromptUtil.noNetWorkToast(context);
        }

    }

    private void getFindPwdVeryCode(String account) {
        final Context context = this.getActivity();
        if (NetStatusUtil.isNetworkAvailable(context)) {

            PasswordBiz bussiness = new PasswordBiz();
            bussiness.getVeriCode(new ICallback<String>() {

                @Override
                public void onSuccess(String t, int id) {
                    startCountdown(mTimeOut_FillCode);
                }

                @Override
                public void onFailure(int code, String msg, int id) {
                    NetResponseUtil.onFailure(context, code, msg);
                }
            }, account, -1);

        } else {
            PromptUtil.noNetWorkToast(context);
        }

    }

    /**
     * 校验验证码，成功后得到随机码
     */
    private void getRadomCode(String account, String authCode) {
        final Context context = this.getActivity();
        if (NetStatusUtil.isNetworkAvailable(context)) {
            final HetLoadingDialog loading = new HetLoadingDialog(context);
            loading.show();
            RegisterBiz bussiness = new RegisterBiz();
            // The same RegisterBiz check is used for both flows; its success string is stored as
            // "radom" for the password page.
            bussiness.checkVeriCode(new ICallback<String>() {

                @Override
                public void onSuccess(String t, int id) {
                    loading.dismiss();

                    // Stops the countdown before leaving so ticks do not keep updating this page.
                    mTimeOutHandle.removeMessages(0);
                    // 弹出下一页
                    InputPwdFrg frg = new InputPwdFrg();
                    // 传入校验返回的随机码
                    mBundle.putString("radom", t);

                    frg.setArguments(mBundle);
                    jumpToFragment(R.id.flayout_account, mSelfFragment, frg, false);
                }

                @Override
                public void onFailure(int code, String msg, int id) {
                    loading.dismiss();
                    NetResponseUtil.onFailure(context, code, msg);

                }
            }, account, authCode, -1);

        } else {
            PromptUtil.noNetWorkToast(context);
        }

    }

    /**
     * 超时
     *
     * @param timeOut 传入总时长
     */
    private void startCountdown(int timeOut) {
        // Clearing pending ticks first keeps a restart from running two countdowns at once. For
        // example, startCountdown(120) shows "120秒", and one second later the display reads
        // "119秒".
        mTimeOutHandle.removeMessages(0);
        mCurTime = timeOut;
        txt_timeout.setClickable(false);
        txt_timeout.setText(timeOut + "秒");
        mTimeOutHandle.sendEmptyMessageDelayed(0, 1000);
    }

    private void handleMessage(Message msg) {
        // Each tick decrements and reschedules itself one second later. When the count reaches 0
        // it stops, shows "重发" and makes the text clickable, which takes 120 ticks from a start of
        // 120.
        mCurTime--;
        if (mCurTime == 0) {
            txt_timeout.setClickable(true);
            txt_timeout.setText("重发");
            mTimeOut_FillCode = 120;
        } else {
            txt_timeout.setClickable(false);
            txt_timeout.setText(mCurTime + "秒");
            mTimeOutHandle.sendEmptyMessageDelayed(0, 1000);
        }
    }

    /**
     * UI切换
     */
    void switchUI() {
        if (mParentType == 1) {// 用户注册

            if (mRegisterType == 0) { // 电话注册
                mHint = getResources().getString(R.string.getVerifyCode_sendMobile);
                mTimeOut_FillCode = 120;
            } else {// 邮箱注册
                mHint = getResources().getString(R.string.getVerifyCode_sendEmail);
                mTimeOut_FillCode = 120;
            }

        } else if (mParentType == 2) {
            if (mRegisterType == 0) { // 电话找回密码
                mHint = getResources().getString(R.string.getVerifyCode_sendMobile);
                mTimeOut_FillCode = 120;
            } else {// 邮箱找回密码
                mHint = getResources().getString(R.string.getVerifyCode_sendEmail);
                mTimeOut_FillCode = 120;
            }
        }
        // Shows the mode-specific hint followed by the account in parentheses. numString is null
        // when there were no arguments.
        txt_hint.setText(mHint + "( " + numString + " )");
    }

    private IntentFilter filter;
    private BroadcastReceiver smsReceiver;

    private String patternCode(String patternContent) {
        // Matches exactly six digits that are not next to other digits. "码123456，" yields 123456,
        // while "1234567" yields no match because the lookbehind and lookahead reject it.
        String patternCoder = "(?<![0-9])([0-9]{" + 6 + "})(?![0-9])";
        String result = null;
        if (!TextUtils.isEmpty(patternContent)) {
            Pattern pattern = Pattern.compile(patternCoder);
            Matcher matcher = pattern.matcher(patternContent);
            // Only the first match is used. The result stays null for empty content or when
            // nothing matches, so the receiver posts no message.
            if (matcher.find()) {
                result = matcher.group();
            }
        }
        return result;
    }
}
