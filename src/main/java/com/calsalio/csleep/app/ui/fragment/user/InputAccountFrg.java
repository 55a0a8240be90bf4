/*
 * Collects a phone number or email for either registration or password recovery, checks it, and
 * asks the server for a verification code. When that succeeds, it replaces itself with
 * InputAuthCodeFrg. The flow comes from the fragment arguments (mParentType), and the account kind
 * comes from the host activity's intent (mRegisterType). switchUI turns these two values into the
 * labels, hint, input type and error texts that onClick later uses. onCreate must read this state
 * before onCreateView runs, and attachWidget must run before initData, because switchUI writes to
 * the views.
 */
package com.calsalio.csleep.app.ui.fragment.user;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsalio.clife.business.biz.user.PasswordBiz;
import com.calsalio.clife.business.biz.user.RegisterBiz;
import com.calsalio.clife.business.callback.ICallback;
import com.calsalio.csleep.R;
import com.calsalio.csleep.app.ui.activity.user.LoginActivity;
import com.calsalio.csleep.app.ui.activity.user.UserAgreementActivity;
import com.calsalio.csleep.app.ui.base.BaseFragment;
import com.calsalio.csleep.app.ui.widget.ClearEditText;
import com.calsalio.csleep.app.ui.widget.dialog.HetLoadingDialog;
import com.calsalio.csleep.app.util.NetResponseUtil;
import com.calsalio.csleep.app.util.NetStatusUtil;
import com.calsalio.csleep.app.util.PromptUtil;
import com.calsalio.csleep.app.util.ScreenUtils;
import com.calsalio.csleep.app.util.StringUtil;

/**
 * 输入注册账号
 *
 */
public class InputAccountFrg extends BaseFragment {
    /**
     * Holds the fragment's argument Bundle. The same object is filled with account data and handed
     * to InputAuthCodeFrg, so its keys, including parent_input_account, carry over to the next
     * page. It stays an empty Bundle when no arguments were set, and both verification callbacks
     * write into it.
     */
    Bundle mBundle = new Bundle();
    Button btn_next; // 下一步注册按钮
    ImageButton imgbtn_back;
    TextView txt_switch_register_type; // 切换注册方式
    TextView txt_area;
    CheckBox chb_agree_protocol;
    TextView txt_protocol;
    ClearEditText edt_account;
    /**
     * Selects the flow: 1 means registration and 2 means recovery. The default 1 applies only when
     * there are no arguments; a Bundle without the key gives getInt's 0, which next() treats as
     * recovery.
     */
    int mParentType = 1;// 1是注册用户,2为找回密码
    /**
     * Starts from the intent extra, is toggled by the switch text, and is forwarded to the next
     * page as "phoneoremail".
     */
    int mRegisterType = 0;// 注册类型，0为手机，1为邮箱
    String mTitle;// 标题
    /**
     * Applied to edt_account by switchUI. Phone mode uses TYPE_CLASS_PHONE; email mode uses the
     * text class combined with the email-address variation.
     */
    int mAccountInputType;// 账号，邮箱为InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
    String mAccountHint;// 提示语
    String mSwitchBntTitle;// 切换按钮名称
    String mWrongTip;// 格式错误提示语
    String mInputNull;// 账号输入为空提示
    String mAreaText;//地区文本显示
    /**
     * Controls only whether txt_area is clickable. The area text is clickable in phone mode and
     * not in email mode.
     */
    boolean mAreaBntClickAble;// 地区按钮是否可点击
    LinearLayout llayout_protocol;// 勾选协议栏目
    /**
     * Prefills the account field. getStringExtra can return null when the extra is absent, which
     * is why initData checks for null.
     */
    String registerCount = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Reads the arguments before super.onCreate so the flow type is known before any view is
        // built.
        Bundle arg = getArguments();
        if (arg != null) {
            mBundle = arg;
            mParentType = mBundle.getInt("parent_input_account");
        }
        // Comes from the host activity's intent rather than the arguments, with 0 (phone) as the
        // default when the extra is missing.
        mRegisterType = getActivity().getIntent().getIntExtra("registerType",
                0);

        registerCount = getActivity().getIntent().getStringExtra("registerCount");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters here: views are bound first, then listeners, then initData, which
        // calls switchUI and writes text into the bound views.
        View view = inflater.inflate(R.layout.frg_input_account, container, false);
        attachWidget(view);
        initWidgetEvent();
        initData();
        return view;
    }

    @Override
    protected void attachWidget(View rootView) {
        btn_next = (Button) rootView.findViewById(R.id.btn_next);
        txt_switch_register_type = (TextView) rootView.findViewById(R.id.txt_switch_register_type);
        txt_area = (TextView) rootView.findViewById(R.id.txt_area);
        txt_protocol = (TextView) rootView.findViewById(R.id.txt_protocol);
        chb_agree_protocol = (CheckBox) rootView.findViewById(R.id.chb_agree_protocol);
        edt_account = (ClearEditText) rootView.findViewById(R.id.edt_account);
        llayout_protocol = (LinearLayout) rootView.findViewById(R.id.llayout_protocol);
    }

    @Override
    protected void initWidgetEvent() {
        // The fragment itself handles all clicks through onClick. txt_area is registered too, but
        // it has no case there and falls through to default.
        btn_next.setOnClickListener(this);
        txt_switch_register_type.setOnClickListener(this);
        txt_protocol.setOnClickListener(this);
        txt_area.setOnClickListener(this);
    }

    @Override
    protected void initData() {

        if (registerCount != null) {
            edt_account.setText(registerCount);
        }
        // Builds the mode-specific texts before the user can press anything, so mInputNull and
        // mWrongTip are set before the first click on next.
        switchUI();
        edt_account.requestFocus();
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id. The protocol link opens the agreement page, next
        // validates the account, and the switch text toggles phone and email mode.
        switch (view.getId()) {
            case R.id.txt_protocol:// 协议界面
                Intent i = new Intent(getActivity(), UserAgreementActivity.class);
                startActivity(i);
                break;

            case R.id.btn_next:// 下一步

                String account = edt_account.getText().toString();
                if (StringUtil.isNull(account)) {
                    PromptUtil.showShortToast(getActivity(), mInputNull);
                } else {
                    if (mRegisterType == 0) {
                        if (StringUtil.isPhoneNum(account)) {// 确保是手机号
                            // 判断是否同意协议
                            if (chb_agree_protocol.isChecked()) {
                                next(account);// 下一步操作函数
                            } else {
                                PromptUtil.showShortToast(getActivity(),
                                        getResources().getString(R.string.user_rules));
                            }
                        } else {
                            PromptUtil.showShortToast(getActivity(), mWrongTip);
                        }
                    } else {
                        if (StringUtil.isEmail(account)) {// 确保为邮箱地址
                            // 判断是否同意协议
                            if (chb_agree_protocol.isChecked()) {
                                next(account);// 下一步操作函数
                            } else {
                                PromptUtil.showShortToast(getActivity(),
                                        getResources().getString(R.string.user_rules));
                            }
                        } else {
                            PromptUtil.showShortToast(getActivity(), mWrongTip);
                        }
                    }
                }
                break;

            case R.id.txt_switch_register_type:// 切换类型

                // Flips between 0 and 1; any other value becomes 0. The text already typed stays
                // in the field, and only the labels and input type change.
                if (mRegisterType == 0) {
                    mRegisterType = 1;
                } else {
                    mRegisterType = 0;
                }
                switchUI();
                break;
            default:
                break;
        }
    }

    private void next(String account) {
        // Only mParentType 1 takes the registration request; every other value takes the
        // password-recovery request.
        if (mParentType == 1) {// 注册功能
            getRegisterVerifyCode(account);
        } else {// 找回密码
            getTakePwdVerifyCode(account);
        }
    }

    /** 注册界面获取验证码 */
    private void getRegisterVerifyCode(final String account) {
        final Context context = this.getActivity();
        // If the network is unavailable, no dialog is shown and no request is sent; only the
        // no-network toast appears.
        if (NetStatusUtil.isNetworkAvailable(context)) {
            final HetLoadingDialog loading = new HetLoadingDialog(context);
            loading.show();
            // The loading dialog is shown before the request and closed in both callbacks. The
            // trailing -1 is passed through to the callbacks' id.
            new RegisterBiz().getVeriCode(new ICallback<String>() {
                @Override
                public void onSuccess(final String t, int id) {
                    // The next page is opened only after the dialog has finished dismissing,
                    // through the listener passed to dimissToDo.
                    loading.dimissToDo(new HetLoadingDialog.DefaultDismissListener() {
                        @Override
                        public void onDismiss() {
                            // A non-empty server string is shown as a toast and also stored as
                            // "authCode" for the next page.
                            if (!StringUtil.isNull(t)) {
                                PromptUtil.showShortToast(context, t);
                            }

                            // 弹出下一页
                            InputAuthCodeFrg frg = new InputAuthCodeFrg();
                            // mBundle is the same object as this fragment's arguments, so
                            // parent_input_account travels along with the new keys.
                            mBundle.putString("userName", account); // 传到下一页
                            mBundle.putString("authCode", t);// 传到下一页
                            mBundle.putInt("phoneoremail", mRegisterType);
                            frg.setArguments(mBundle);

                            // Swaps the page inside the flayout_account container, replacing this
                            // fragment with the code-entry page.
                            jumpToFragment(R.id.flayout_account, mSelfFragment, frg, false);
                        }

                    });
                }

                @Override
                public void onFailure(final int code, final String msg, int id) {
                    loading.dimissToDo(new HetLoadingDialog.DefaultDismissListener() {
                        @Override
                        public void onDismiss() {
                            // Error code 21000 opens the login prompt; all other failures go to
                            // NetResponseUtil for generic handling.
                            if (code==21000) {//21000:账号已经注册
                                showLoginDialog(context);
                            } else {
                                NetResponseUtil.onFailure(context, code, msg);
                            }
                        }
                    });
                }
            }, account, -1);
        } else {
            PromptUtil.noNetWorkToast(context);
        }
    }

    /** 找回密码页面取验证码 */
    private void getTakePwdVerifyCode(final String account) {
        final Context context = this.getActivity();
        if (NetStatusUtil.isNetworkAvailable(context)) {
            final HetLoadingDialog loading = new HetLoadingDialog(context);
            loading.show();
            new PasswordBiz().getVeriCode(new ICallback<String>() {
                @Override
                public void onSuccess(String t, int id) {
                    // Unlike the registration path, this one dismisses the dialog directly and
                    // navigates at once, without waiting for the dismiss to finish.
                    loading.dismiss();
                    // 弹出下一页
                    InputAuthCodeFrg frg = new InputAuthCodeFrg();
                    mBundle.putString("userName", account);
                    mBundle.putString("authCode", t);
                    mBundle.putInt("phoneoremail", mRegisterType);
                    frg.setArguments(mBundle);
                    jumpToFragment(R.id.flayout_account, mSelfFragment, frg,false);
                }

                @Override
                public void onFailure(int code, String msg, int id) {
                    loading.dismiss();
                    if (code==21000){//21000账号已注册
                        showLoginDialog(context);
                    } else {
                        NetResponseUtil.onFailure(context, code, msg);
                    }
                }
            }, account, -1);
        } else {
            PromptUtil.noNetWorkToast(context);
        }
    }

    /** UI切换 */
    void switchUI() {
        // Picks one of four text sets from flow × account kind. If mParentType is neither 1 nor 2,
        // the fields keep their earlier values, which are null or 0 on the first call.
        if (mParentType == 1) {// 用户注册
            if (mRegisterType == 0) {// 电话注册
                mTitle = getResources().getString(R.string.telphoneRegister);
                mAreaText = getResources().getString(R.string.area_defalut);
                mAccountHint = getResources().getString(R.string.telphoneRegister_input_phone);
                mSwitchBntTitle = getResources().getString(R.string.emailRegister);
                mWrongTip = getResources().getString(R.string.telphone_format_wrong);
                mInputNull = getResources().getString(R.string.telphone_notnull);
                mAreaBntClickAble = true;
                mAccountInputType = InputType.TYPE_CLASS_PHONE;
            } else {// 邮箱注册
                mTitle = getResources().getString(R.string.emailRegister);
                mAreaText = getResources().getString(R.string.emailRegister_email);
                mAccountHint = getResources().getString(R.string.emailRegister_inputemail);
                mSwitchBntTitle = getResources().getString(R.string.telphoneRegister);
                mWrongTip = getResources().getString(R.string.email_format_wrong);
                mInputNull = getResources().getString(R.string.email_notnull);
                mAreaBntClickAble = false;
                mAccountInputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
            }
        } else if (mParentType == 2) {// 找回密码
            if (mRegisterType == 0) {// 手机找回密码
                mTitle = getResources().getString(R.string.findpwd);
                mAreaText = getResources().getString(R.string.area_defalut);
                mAccountHint = getResources().getString(R.string.telphoneRegister_input_phone);
                mSwitchBntTitle = getResources().getString(R.string.findpwdByEmail);
                mWrongTip = getResources().getString(R.string.telphone_format_wrong);
                mInputNull = getResources().getString(R.string.telphone_notnull);
                mAreaBntClickAble = true;
                mAccountInputType = InputType.TYPE_CLASS_PHONE;
            } else {// 邮箱找回密码
                mTitle = getResources().getString(R.string.findpwd);
                mAreaText = getResources().getString(R.string.emailRegister_email);
                mAccountHint = getResources().getString(R.string.emailRegister_inputemail);
                mSwitchBntTitle = getResources().getString(R.string.findpwdByMobile);
                mWrongTip = getResources().getString(R.string.email_format_wrong);
                mInputNull = getResources().getString(R.string.email_notnull);
                mAreaBntClickAble = false;
                mAccountInputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
            }
        }
        // The chosen values are pushed to the title and views only after the branch has run, so
        // every path applies the same set of properties.
        getBaseActivity().setCustomTitle(mTitle);
        txt_area.setText(mAreaText);
        edt_account.setHint(mAccountHint);
        txt_switch_register_type.setText(mSwitchBntTitle);
        edt_account.setInputType(mAccountInputType);
        txt_area.setClickable(mAreaBntClickAble);
    }

    //弹出账号已注册、请直接登录的弹窗
    private void showLoginDialog(final Context context) {
        // setContentView has to come after show(), because the AlertDialog installs its own layout
        // when shown; the custom view then replaces it.
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        View view= LayoutInflater.from(context).inflate(R.layout.common_dialog_layout,null);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setView(new EditText(context));
        dialog.show();
        dialog.setContentView(view);
        LinearLayout llTitle= (LinearLayout) view.findViewById(R.id.ll_dialog_title);

        TextView tvView= (TextView) view.findViewById(R.id.tv_message);//提示信息
        Button cancel= (Button) view.findViewById(R.id.btn_negative);
        View line=view.findViewById(R.id.line);
        // Hides the title, the cancel button and the divider, so only the message and the confirm
        // button remain.
        llTitle.setVisibility(View.GONE);
        cancel.setVisibility(View.GONE);
        line.setVisibility(View.GONE);
        Button confirm= (Button) view.findViewById(R.id.btn_positive);
        confirm.setText("确定");
        if (this.edt_account.getText().toString().contains("@")){
            tvView.setText("您的邮箱"+this.edt_account.getText().toString()+"已经注册，请直接登录！");
        } else {
            tvView.setText("您的号码"+this.edt_account.getText().toString()+"已经注册，请直接登录！");
        }
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the login page with the typed account as "loginCount", then finishes the
                // host activity so the user does not come back here.
                Intent i = new Intent(context,LoginActivity.class);
                i.putExtra("loginCount",edt_account.getText().toString());
                context.startActivity(i);
                getActivity().finish();
                dialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Clears the window padding and sets the width to 4/5 of the screen; for example, a 1080
        // px wide screen gives an 864 px dialog, centred.
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0); // 设置自定义
        lp.width = ScreenUtils.getScreenWidth(context) * 4 / 5; // 宽度
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.CENTER);
    }
}
