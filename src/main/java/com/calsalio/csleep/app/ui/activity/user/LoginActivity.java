/*
 * Signs a user in: the account and password are checked locally, then sent to
 * CAppContext.cloundLogin while a loading dialog is shown. On success it binds push, finishes the
 * earlier activities and opens GuiderActivity when the stored isNewUser flag is true or unset,
 * otherwise HomeActivity. On failure, code 21001 offers registration with the typed account
 * prefilled, and every other code goes to NetResponseUtil. Both the title back area and the
 * hardware back key return to WelcomeActivity. initWidgetEvent and initData use the views that
 * attachWidget looks up, so attachWidget must run first.
 */
package com.calsalio.csleep.app.ui.activity.user;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calsalio.clife.business.callback.ICallback;
import com.calsalio.csleep.R;
import com.calsalio.csleep.app.CAppContext;
import com.calsalio.csleep.app.api.MessageApi;
import com.calsalio.csleep.app.baidupush.SPMng;
import com.calsalio.csleep.app.ui.activity.GuiderActivity;
import com.calsalio.csleep.app.ui.activity.HomeActivity;
import com.calsalio.csleep.app.ui.activity.WelcomeActivity;
import com.calsalio.csleep.app.ui.base.BaseActivity;
import com.calsalio.csleep.app.ui.widget.ClearEditText;
import com.calsalio.csleep.app.ui.widget.dialog.HetLoadingDialog;
import com.calsalio.csleep.app.util.NetResponseUtil;
import com.calsalio.csleep.app.util.PromptUtil;
import com.calsalio.csleep.app.util.SPUtil;
import com.calsalio.csleep.app.util.ScreenUtils;
import com.calsalio.csleep.app.util.StringUtil;

public class LoginActivity extends BaseActivity {

    /**
     * These view fields stay null until attachWidget assigns them.
     */
    ClearEditText cedit_account;
    ClearEditText cedit_pass;
    TextView txt_getpwd;
    TextView txt_register;
    Button btn_login;
    /**
     * Set to this activity in initWidgetEvent.
     */
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
    }

    @Override
    protected void attachWidget() {
        txt_register = (TextView) findViewById(R.id.txt_register);
        txt_getpwd = (TextView) findViewById(R.id.txt_getpwd);
        btn_login = (Button) findViewById(R.id.btn_login);
        cedit_account = (ClearEditText) findViewById(R.id.cedit_account);
        cedit_pass = (ClearEditText) findViewById(R.id.cedit_pass);
    }

    @Override
    protected void initWidgetEvent() {
        context = this;
        txt_getpwd.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        // Pressing Enter in the password field submits like the login button, but without the
        // combined empty check; with both fields empty the first branch fires and shows only the
        // account-empty toast.
        cedit_pass.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN is matched, so a single Enter press calls login once and not
                // again on ACTION_UP.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    String strAccount = cedit_account.getText().toString();
                    String strPwd = cedit_pass.getText().toString();
                    if (StringUtil.isNull(strAccount))
                        PromptUtil.showToast(mSelfActivity, R.string.login_account_isnull);
                    else if (StringUtil.isNull(strPwd))
                        PromptUtil.showToast(mSelfActivity, R.string.login_pwd_isnull);
                    else if (!StringUtil.isLoginRight(strAccount))
                        PromptUtil.showToast(mSelfActivity, R.string.login_account_pwd_wrong);
                    else login(strAccount, strPwd);
                }

                // Returning false leaves the key event unconsumed, so the default handling of the
                // field still runs.
                return false;
            }
        });
    }

    @Override
    protected void initData() {
        mCustomTitle.setTitle("登录");
        mCustomTitle.addRightAreaText2("注册", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(RegisterActivity.class);
            }
        }, getResources().getDrawable(R.drawable.icon_reg));
        mCustomTitle.setBackgroundColor(getResources().getColor(R.color.login_titleblueColor));
        // Another screen can pass the account in the "loginCount" extra to prefill the field;
        // without the extra the field keeps its current text.
        String loginCount = getIntent().getStringExtra("loginCount");
        if (loginCount != null) {
            cedit_account.setText(loginCount);
        }
        // The title back area behaves like the hardware back key in onBackPressed: it opens
        // WelcomeActivity and finishes all activities.
        mCustomTitle.setOnBackAreaClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(WelcomeActivity.class);
                finishAllActivities();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_getpwd:
                startActivity(TakebackPwdActivity.class);
                break;
            case R.id.btn_login:
                String strAccount = cedit_account.getText().toString();
                String strPwd = cedit_pass.getText().toString();
                // Checks run in order and only the first failure is shown: both empty gives one
                // combined message, then the account alone, then the password alone, and last the
                // account format via StringUtil.isLoginRight; the password is never format-checked
                // here.
                if (StringUtil.isNull(strAccount) && StringUtil.isNull(strPwd))
                    PromptUtil.showToast(mSelfActivity, R.string.login_accountandpwd_isnull);
                else if (StringUtil.isNull(strAccount))
                    PromptUtil.showToast(mSelfActivity, R.string.login_account_isnull);
                else if (StringUtil.isNull(strPwd))
                    PromptUtil.showToast(mSelfActivity, R.string.login_pwd_isnull);
                else if (!StringUtil.isLoginRight(strAccount))
                    PromptUtil.showToast(mSelfActivity, R.string.login_account_pwd_wrong);
                else login(strAccount, strPwd);
                break;
            default:
                break;
        }
    }

    private void login(String account, String pwd) {
        // The dialog is shown before the asynchronous call and dismissed first in both callbacks,
        // so it closes whichever way login ends.
        final HetLoadingDialog loading = new HetLoadingDialog(mSelfActivity, "登录中...");
        loading.show();
        CAppContext.getInstance().cloundLogin(account, pwd, new CAppContext.ILoginListener() {

            @Override
            public void onSucc() {
                loading.dismiss();
                // Earlier activities are finished before the next screen starts, so that screen
                // does not open with the login flow beneath it.
                finishAllActivities();
                pushBind();
                SPUtil spUtil = new SPUtil(mSelfActivity, "isNewUser");
                // The default is true, so a user with no stored value is treated as new and sent
                // to GuiderActivity; this method only reads the flag and never writes it.
                Boolean isNewUser = (Boolean) spUtil.get("isNewUser", true);
                Log.e("isNewUser", " " + isNewUser);
                // A completed account login switches off experience mode before the next screen
                // opens.
                CAppContext.getInstance().setExperience(false);
                if (isNewUser) {
                    startActivity(GuiderActivity.class);
                    // Only the new-user branch calls finish() explicitly; the home branch relies
                    // on the earlier finishAllActivities call.
                    finish();
                } else {
                    startActivity(HomeActivity.class);
                }
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                loading.dismiss();
                // 21001 is the only error code that opens the registration prompt; every other
                // code and message is handed to NetResponseUtil.onFailure.
                if (errorCode == 21001) {
                    showRegisterDialog(mSelfActivity);
                } else {
                    NetResponseUtil.onFailure(mSelfActivity, errorCode, errorMsg);
                }
            }
        });
    }

    /**
     * Builds a two-button prompt from common_dialog_layout telling the user the typed account is
     * not registered, and offers to open RegisterActivity with that account.
     */
    private void showRegisterDialog(final Context context) {
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        View view = LayoutInflater.from(context).inflate(R.layout.common_dialog_layout, null);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setView(new EditText(context));
        dialog.show();
        dialog.setContentView(view);
        TextView view1 = (TextView) view.findViewById(R.id.tv_title);
        TextView tvView = (TextView) view.findViewById(R.id.tv_message);
        Button cancel = (Button) view.findViewById(R.id.btn_negative);
        Button confirm = (Button) view.findViewById(R.id.btn_positive);
        confirm.setText("马上注册");
        // An '@' in the account selects the email wording ("your email ... is not registered,
        // please register first"); anything else gets the phone-number wording.
        if (cedit_account.getText().toString().contains("@")) {
            tvView.setText("您的邮箱" + cedit_account.getText().toString() + "尚未注册，请先注册！");
        } else {
            tvView.setText("您的号码" + cedit_account.getText().toString() + "尚未注册，请先注册！");
        }
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, RegisterActivity.class);
                if (cedit_account.getText().toString().contains("@")) {
                    i.putExtra("registerType", 1);
                } else {
                    i.putExtra("registerType", 0);
                }
                // The account is read again at click time, so any edit made while the dialog was
                // open is what RegisterActivity receives.
                i.putExtra("registerCount", cedit_account.getText().toString());
                context.startActivity(i);
                // The login screen closes along with the dialog, so going back from registration
                // does not return here.
                finish();
                dialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener()//退出按钮
        {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);// 自定义布局应该在这里添加，要在dialog.show()的后面
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Removing the decor padding lets the custom layout fill the width set below.
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        // 窗口宽度为屏幕宽度的4/5，居中显示
        lp.width = (ScreenUtils.getScreenWidth(context)) * 4 / 5;
        // Multiplying before dividing keeps integer precision: a 1080 px wide screen gives 1080 *
        // 4 / 5 = 864 px.
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.CENTER);
    }

    @Override
    public void onBackPressed() {
        // The hardware back key opens WelcomeActivity and finishes all activities before the
        // default back handling runs.
        startActivity(WelcomeActivity.class);
        finishAllActivities();
        super.onBackPressed();
    }

    /**
     * 绑定推送
     */
    public void pushBind() {
        // The two push identifiers come from SPMng; if either one is an empty string, no bind
        // request is sent.
        String deviceId = SPMng.getPushUserId();
        String channelId = SPMng.getPushChannelId();
        if ("".equals(deviceId) || "".equals(channelId)) {
            return;
        }
        MessageApi messageApi = new MessageApi();
        // Both callbacks are empty, so the bind result is ignored and the login flow continues
        // without waiting for it.
        messageApi.pushBind(new ICallback<String>() {
                                @Override
                                public void onSuccess(String t, int id) {
                                }

                                @Override
                                public void onFailure(int code, String msg, int id) {
                                }
                            }
                , CAppContext.getInstance().user().getUserId()
                , deviceId
                , channelId
                , "3"
        );
    }
}
