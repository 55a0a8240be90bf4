/*
 * Sets a password at the end of the register, password-recovery or password-change flow, picked by
 * "getCodeType" from the launch extras along with "userName" and "radom". After local checks,
 * setPwd sends types 1–2 to registerSetPwd, 3–4 to findbackSetPwd, and 7–8 through
 * changepwdSetPwd, which calls findbackSetPwd; other types do nothing. Recovery logs in with the
 * new password and opens WelcomeActivity. Change logs the user out and returns to LoginActivity.
 * Registration creates the account with RegisterBiz, then loads the user and opens
 * UserSettingActivity. Each request runs behind a HetLoadingDialog that its callbacks dismiss.
 */
package com.calsalio.csleep.app.ui.activity.set.safe;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

import com.calsalio.clife.business.biz.user.LoginBiz;
import com.calsalio.clife.business.biz.user.PasswordBiz;
import com.calsalio.clife.business.biz.user.RegisterBiz;
import com.calsalio.clife.business.biz.user.UserBiz;
import com.calsalio.clife.business.callback.ICallback;
import com.calsalio.clife.model.user.AuthModel;
import com.calsalio.clife.model.user.LoginModel;
import com.calsalio.clife.model.user.UserModel;
import com.calsalio.csleep.R;
import com.calsalio.csleep.app.CAppContext;
import com.calsalio.csleep.app.ui.activity.WelcomeActivity;
import com.calsalio.csleep.app.ui.activity.user.LoginActivity;
import com.calsalio.csleep.app.ui.activity.user.UserSettingActivity;
import com.calsalio.csleep.app.ui.base.ActivityManager;
import com.calsalio.csleep.app.ui.base.BaseActivity;
import com.calsalio.csleep.app.ui.widget.ClearEditText;
import com.calsalio.csleep.app.ui.widget.dialog.HetLoadingDialog;
import com.calsalio.csleep.app.ui.widget.dialog.HetLoadingDialog.DefaultDismissListener;
import com.calsalio.csleep.app.util.HetSharePreferencesUtils;
import com.calsalio.csleep.app.util.NetResponseUtil;
import com.calsalio.csleep.app.util.NetStatusUtil;
import com.calsalio.csleep.app.util.PromptUtil;
import com.calsalio.csleep.app.util.StringUtil;

public class SetPasswordActivity extends BaseActivity {
    private CheckBox mCBoxEye;
    private Button mButtonNext;
    private ClearEditText mEditTextPwd;
    private Bundle mBundle;
    private Intent mIntent;
    /**
     * Chooses the flow: 1–2 register, 3–4 recovery, 7–8 change; it is read again inside the
     * findbackSetPwd success callback.
     */
    private int mGetCodeType;
    /**
     * From the "userName" extra; sent as the account in the password, register and login requests.
     */
    private String mAccount;
    /**
     * From the "radom" extra; passed as the third data argument to both setPassword and
     * setAccount.
     */
    private String mRadomCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_setpassword);
    }

    @Override
    protected void attachWidget() {
        mCustomTitle.setTitle(mSelfActivity.getResources().getString(R.string.setpassword));
        mCustomTitle.setBackgroundColor(this.getResources().getColor(R.color.login_titleblueColor));
        mButtonNext = (Button) findViewById(R.id.setp_next);
        mCBoxEye = (CheckBox) findViewById(R.id.iv_setpassword);
        mEditTextPwd = (ClearEditText) findViewById(R.id.edit_login_account_);
        mEditTextPwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        mEditTextPwd.setmShowClearIcon(false);
    }

    @Override
    protected void initWidgetEvent() {
        mCBoxEye.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mEditTextPwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    // Changing the input type moves the cursor, so it is put back after the last
                    // character.
                    mEditTextPwd.setSelection(mEditTextPwd.getText().length());
                } else {
                    mEditTextPwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    mEditTextPwd.setSelection(mEditTextPwd.getText().length());
                }
            }
        });
        mButtonNext.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                String pwd = mEditTextPwd.getText().toString();
                // The empty case uses a short toast and the format case passes a string resource
                // id; StringUtil.isPwd decides the format rule.
                if (StringUtil.isNull(pwd)) {
                    PromptUtil.showShortToast(mSelfActivity, getResources().getString(R.string.setpassword_nonull));
                } else if (!StringUtil.isPwd(pwd)) {
                    PromptUtil.showToast(mSelfActivity, R.string.setpassword_format_wrong);
                } else {
                    setPwd(pwd);
                }
            }
        });
    }

    @Override
    protected void initData() {
        mIntent = getIntent();
        if (mIntent != null) {
            mBundle = mIntent.getExtras();
            mAccount = mBundle.getString("userName");
            mRadomCode = mBundle.getString("radom");
            // With the default of 0, setPwd matches no case and no request is sent.
            mGetCodeType = mBundle.getInt("getCodeType", 0);
        }
    }

    private void setPwd(String pwd) {
        // For example, type 7 goes through changepwdSetPwd into findbackSetPwd, whose success
        // branch sees 7 and takes the logout path.
        switch (mGetCodeType) {
        case 1:
        case 2:
            registerSetPwd(pwd);
            break;
        case 3:
        case 4:
            findbackSetPwd(pwd);
            break;
        case 7:
        case 8:
            changepwdSetPwd(pwd);
            break;
        default:
            break;
        }
    }

    /**
     * 修改密码，与找回密码走同一接口
     */
    private void changepwdSetPwd(String pwd) {
        findbackSetPwd(pwd);
    }

    /**
     * 设置新密码，成功后直接登录或跳回登录页面
     */
    private void findbackSetPwd(final String pwd) {
        if (NetStatusUtil.isNetworkAvailable(mSelfActivity)) {
            final HetLoadingDialog loading = new HetLoadingDialog(mSelfActivity);
            loading.setText(getResources().getString(R.string.common_waiting));
            loading.show();
            // The arguments are the account, the new password and the value from "radom", with
            // request id -1.
            new PasswordBiz().setPassword(new ICallback<String>() {

                @Override
                public void onSuccess(String t, int id) {

                    // Only the recovery types log in straight away with the new password; types 7
                    // and 8 fall to the logout branch.
                    if (mGetCodeType == 3 || mGetCodeType == 4) {
                        // 直接登录 再跳转
                        new LoginBiz().login(new ICallback<LoginModel>() {

                            @Override
                            public void onSuccess(LoginModel t, int id) {
                                loading.dimissToDo(new DefaultDismissListener() {
                                    @Override
                                    public void onDismiss() {
                                        skip2target(WelcomeActivity.class);
                                    }
                                });
                            }

                            @Override
                            public void onFailure(int code, String msg, int id) {
                                // If login fails, the dialog is closed and this screen stays open.
                                NetResponseUtil.onFailure(mSelfActivity, code, msg);
                                loading.dismiss();
                            }
                        }, mAccount, pwd, -1);
                        // This toast appears as soon as the login request is sent, before its
                        // result comes back.
                        PromptUtil.showToast(mSelfActivity, "密码重置成功");
                    } else {

                        // 跳回登录页面
                        CAppContext.getInstance().logout();
                        PromptUtil.showToast(mSelfActivity, "密码重置成功，请重新登录！");
                        skip2target(LoginActivity.class);
                        // This runs after LoginActivity has been started and this screen finished
                        // in skip2target, and also finishes the activities tracked by
                        // ActivityManager.
                        ActivityManager.getManager().finishAllActivity();
                    }
                }

                @Override
                public void onFailure(int code, String msg, int id) {
                    NetResponseUtil.onFailure(mSelfActivity, code, msg);
                    loading.dismiss();
                }
            }, mAccount, pwd, mRadomCode, -1);
        } else {
            PromptUtil.noNetWorkToast(mSelfActivity);
        }
    }

    /**
     * 跳转并关闭当前页面
     *
     * @param desAtivty
     */
    private void skip2target(Class<?> desAtivty) {
        Intent mIntent = new Intent(mSelfActivity, desAtivty);
        // With CLEAR_TOP, if the target is already in the task, the activities above it are
        // removed instead of a second copy being stacked.
        mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mSelfActivity.startActivity(mIntent);
        // Finishing here keeps the user from going back to the password form.
        finish();
    }

    /**
     * 注册设置密码
     */
    private void registerSetPwd(final String pwd) {
        if (NetStatusUtil.isNetworkAvailable(mSelfActivity)) {
            final HetLoadingDialog loading = new HetLoadingDialog(mSelfActivity);
            loading.setText(getResources().getString(R.string.common_waiting));
            loading.show();
            new RegisterBiz().setAccount(new ICallback<AuthModel>() {
                @Override
                public void onSuccess(AuthModel t, int id) {
                    // 跳转
                    loading.dimissToDo(new DefaultDismissListener() {

                        @Override
                        public void onDismiss() {
                            // The profile is requested only after the dialog has closed; it runs
                            // after account creation has already succeeded.
                            new UserBiz().get(new ICallback<UserModel>() {

                                @Override
                                public void onSuccess(UserModel t, int id) {
                                    Bundle mBundle = new Bundle();
                                    // The new account name and password are handed to
                                    // UserSettingActivity under the keys "account" and "pwd".
                                    mBundle.putString("account", mAccount);
                                    mBundle.putString("pwd", pwd);
                                    Intent mIntent = new Intent(mSelfActivity, UserSettingActivity.class);
                                    mIntent.putExtras(mBundle);
                                    mSelfActivity.startActivity(mIntent);
                                    PromptUtil.showToast(mSelfActivity, R.string.common_register_success);
                                }

                                @Override
                                public void onFailure(int code, String msg, int id) {
                                    PromptUtil.showToast(mSelfActivity, msg);
                                    // If loading the profile fails, every activity is finished and
                                    // the app restarts at WelcomeActivity.
                                    mSelfActivity.finishAllActivities();
                                    jumpToTarget(mSelfActivity, WelcomeActivity.class);
                                }

                            }, -1);
                            // The registered flag is saved right after the profile request is
                            // sent, whatever its result, because account creation has already
                            // succeeded.
                            HetSharePreferencesUtils.setIsRegisted(mSelfActivity);
                        }
                    });
                }

                @Override
                public void onFailure(int code, String msg, int id) {
                    // Account creation failed, so the dialog is closed and the user stays on this
                    // screen.
                    NetResponseUtil.onFailure(mSelfActivity, code, msg);
                    loading.dismiss();
                }
            }, mAccount, pwd, mRadomCode, -1);
        } else {
            PromptUtil.noNetWorkToast(mSelfActivity);
        }
    }

}
