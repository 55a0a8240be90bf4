/*
 * Asks the user to confirm their current password before going on to bind a phone or email,
 * carrying the "bindType" value read in initData. The next button checks the input locally first.
 * checkPwd then runs a user-profile request through UserBiz, and only a successful response leads
 * to submitPwd. submitPwd sends the password to BindAccountBiz.checkPassword behind a loading
 * dialog. On success, InputPhoneOrEmailActivity opens once the dialog has closed, and the eye
 * checkbox switches the field between masked and plain text.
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

import com.calsalio.clife.business.biz.user.BindAccountBiz;
import com.calsalio.clife.business.biz.user.UserBiz;
import com.calsalio.clife.business.callback.ICallback;
import com.calsalio.clife.model.user.UserModel;
import com.calsalio.csleep.R;
import com.calsalio.csleep.app.ui.base.BaseActivity;
import com.calsalio.csleep.app.ui.widget.ClearEditText;
import com.calsalio.csleep.app.ui.widget.dialog.HetLoadingDialog;
import com.calsalio.csleep.app.ui.widget.dialog.HetLoadingDialog.DefaultDismissListener;
import com.calsalio.csleep.app.util.NetStatusUtil;
import com.calsalio.csleep.app.util.PromptUtil;
import com.calsalio.csleep.app.util.StringUtil;

/**
 * 验证原密码
 */
public class InputPwdActivity extends BaseActivity {

    private CheckBox mCBoxEye;
    private Button mBtnNext;
    private ClearEditText mCEditTextPwd;
    private Intent mIntent;
    /**
     * Extras of the launching intent; bundleType is copied out of it in initData and later
     * forwarded in a new bundle.
     */
    private Bundle mBundle;

    /**
     * 绑定类型：邮箱or手机
     */
    private int bundleType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_pwd);
    }

    @Override
    protected void attachWidget() {
        mCustomTitle.setTitle("输入密码");
        mCustomTitle.setBackgroundColor(this.getResources().getColor(R.color.login_titleblueColor));
        mBtnNext = (Button) findViewById(R.id.input_pwd_next);
        mCEditTextPwd = (ClearEditText) findViewById(R.id.input_pwd);
        // The password variation is combined with TYPE_CLASS_TEXT because a variation flag only
        // takes effect together with its input class.
        mCEditTextPwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        mCEditTextPwd.setmShowClearIcon(false);
        mCBoxEye = (CheckBox) findViewById(R.id.cb_changeAccount_inputpwd);
    }

    @Override
    protected void initWidgetEvent() {
        mBtnNext.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String pwd = mCEditTextPwd.getText().toString();
                // Empty and badly formatted input are rejected with a toast before any network
                // request; StringUtil.isPwd decides what counts as a valid format.
                if (StringUtil.isNull(pwd)) {
                    PromptUtil.showToast(mSelfActivity, getResources().getString(R.string.setpassword_nonull));
                } else if (!StringUtil.isPwd(pwd)) {
                    PromptUtil.showToast(mSelfActivity, getResources().getString(R.string.setpassword_format_wrong));
                } else {
                    checkPwd(pwd);
                }

            }
        });
        mCBoxEye.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mCEditTextPwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    // Changing the input type moves the cursor, so it is put back after the last
                    // character each time the field is masked or unmasked.
                    mCEditTextPwd.setSelection(mCEditTextPwd.getText().length());
                } else {
                    mCEditTextPwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    mCEditTextPwd.setSelection(mCEditTextPwd.getText().length());
                }
            }
        });
    }

    @Override
    protected void initData() {
        mIntent = getIntent();
        if (mIntent != null) {
            mBundle = mIntent.getExtras();
            // Bundle.getInt returns 0 when "bindType" is absent, so a missing extra is forwarded
            // as 0.
            bundleType = mBundle.getInt("bindType");
        }
    }

    /**
     * Two-step check: the profile request with request id -1 acts as a gate, and a failure shows
     * common_login_failure without sending the password. When no network is available, nothing is
     * sent.
     */
    private void checkPwd(final String pwd) {
        if (NetStatusUtil.isNetworkAvailable(mSelfActivity)) {
            new UserBiz().get(new ICallback<UserModel>() {
                @Override
                public void onSuccess(UserModel t, int id) {
                    submitPwd(pwd);
                }

                @Override
                public void onFailure(int code, String msg, int id) {
                    PromptUtil.showToast(mSelfActivity, getResources().getString(R.string.common_login_failure));
                }
            }, -1);

        }
    }

    protected void submitPwd(String pwd) {
        // The dialog is shown before the request and closed in both callbacks, so the user cannot
        // press next again while the check runs.
        final HetLoadingDialog loading = new HetLoadingDialog(mSelfActivity);
        loading.setText(getResources().getString(R.string.common_waiting));
        loading.show();
        new BindAccountBiz().checkPassword(new ICallback<String>() {
            @Override
            public void onSuccess(String t, int id) {
                // Navigation happens from the listener given to dimissToDo, so the next screen
                // opens only after the loading dialog is dismissed.
                loading.dimissToDo(new DefaultDismissListener() {
                    @Override
                    public void onDismiss() {
                        // A fresh local bundle, shadowing the mBundle field, passes only bindType
                        // on to the next screen.
                        Bundle mBundle = new Bundle();
                        mBundle.putInt("bindType", bundleType);
                        jumpToDesWithParamas(mSelfActivity, InputPhoneOrEmailActivity.class, mBundle);
                        // The field is cleared so the verified password is not still shown if the
                        // user comes back to this screen.
                        mCEditTextPwd.setText("");
                    }
                });
            }

            @Override
            public void onFailure(int code, final String msg, int id) {
                loading.dimissToDo(new DefaultDismissListener() {
                    @Override
                    public void onDismiss() {
                        // The server's message is shown as is; msg is declared final so the inner
                        // dismiss listener can read it.
                        PromptUtil.showToast(mSelfActivity, msg);
                    }
                });
            }
        }, pwd, -1);
    }
}
