/*
 * Account-security screen with three rows for phone, e-mail and password change. Each time it
 * resumes it reloads the logged-in user's phone and e-mail, showing each one or an unbound label.
 * The bound flags set there decide where a row's click goes: to a change screen for an existing
 * binding, or to a password-entry screen before a new one.
 */
package com.calsalio.csleep.app.ui.activity.set;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsalio.clife.business.biz.BaseBiz;
import com.calsalio.clife.business.factory.UserFactory;
import com.calsalio.clife.model.user.UserModel;
import com.calsalio.common.utils.StringUtils;
import com.calsalio.csleep.R;
import com.calsalio.csleep.app.ui.activity.set.safe.ChangePhoneEmailActivity;
import com.calsalio.csleep.app.ui.activity.set.safe.ChangePwdActivity;
import com.calsalio.csleep.app.ui.activity.set.safe.InputPwdActivity;
import com.calsalio.csleep.app.ui.base.BaseActivity;
import com.calsalio.csleep.app.ui.widget.HeTCustomLayout;

/**
 * 账户安全 activity
 */
public class AccountAndSafeActivity extends BaseActivity {
    private HeTCustomLayout mHLayoutPhone;    // 手机
    private HeTCustomLayout mHLayoutEmail;    // 邮箱
    private HeTCustomLayout mHLayoutChangePwd;    // 修改密码
    private TextView mTViewPhone;            // 已绑定手机
    private TextView mTViewEmail;            // 已绑定邮箱
    private TextView mTViewChangePwd;        // 修改密码
    private String mStrPhone;
    private String mStrEmail;
    private UserModel mUserModel;
    /**
     * Set in onResume; chooses ChangePhoneEmailActivity (bound) or InputPwdActivity (unbound) in
     * onClick.
     */
    private boolean phoneBind = false;
    private boolean emailBind = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accountsafe);
    }

    @Override
    protected void onResume() {
        // Runs on every resume, so values changed on the screens opened from here appear on
        // return. When there is no login or no user model, the texts and flags keep their previous
        // values, which start out false.
        if (BaseBiz.isLogin())//获取用户信息Model
        {
            mUserModel = UserFactory.getInstance().getUserModel();
            if (mUserModel != null) {
                mStrPhone = mUserModel.getPhone();
                mStrEmail = mUserModel.getEmail();
                // An empty or null phone counts as unbound.
                if (StringUtils.isNull(mStrPhone)) {
                    mTViewPhone.setText(getResources().getString(R.string.common_unbind));
                    phoneBind = false;
                } else {
                    mTViewPhone.setText(mStrPhone);
                    phoneBind = true;
                }
                if (StringUtils.isNull(mStrEmail)) {
                    mTViewEmail.setText(getResources().getString(R.string.common_unbind));
                    emailBind = false;
                } else {
                    mTViewEmail.setText(mStrEmail);
                    emailBind = true;
                }
            }
        }
        super.onResume();
    }

    @Override
    protected void attachWidget() {
        mCustomTitle.setTitle(getString(R.string.setactivity_account_safe));
        mCustomTitle.setBackgroundColor(
                getResources().getColor(R.color.login_titleblueColor));
        mHLayoutPhone = (HeTCustomLayout) findViewById(R.id.accountsafe_mobile);
        // 根据位置获取布局中控件
        RelativeLayout mRLayoutPhone = (RelativeLayout) mHLayoutPhone.getChildAt(0);
        // The TextView is taken by its child position, index 3, inside the row's first
        // RelativeLayout. Reordering the row layout's children would break this cast.
        mTViewPhone = (TextView) mRLayoutPhone.getChildAt(3);
        mHLayoutEmail = (HeTCustomLayout) findViewById(R.id.accountsafe_email);
        // 根据位置获取布局中控件
        RelativeLayout mRLayoutEmail = (RelativeLayout) mHLayoutEmail.getChildAt(0);
        mTViewEmail = (TextView) mRLayoutEmail.getChildAt(3);
        mHLayoutChangePwd = (HeTCustomLayout) findViewById(R.id.accountsafe_pwd);
        // 根据位置获取布局中控件
        RelativeLayout mRLayoutChangePwd = (RelativeLayout) mHLayoutChangePwd.getChildAt(0);
        mTViewChangePwd = (TextView) mRLayoutChangePwd.getChildAt(3);
    }

    @Override
    protected void initWidgetEvent() {
        mHLayoutPhone.setOnClickListener(this);
        mHLayoutEmail.setOnClickListener(this);
        mHLayoutChangePwd.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.accountsafe_mobile:// 手机
                Bundle mBundle = new Bundle();
                mBundle.putInt("bindType", 0);// 绑定手机
                if (phoneBind) {
                    // Only a bound account is passed on, under "bindAccount"; the unbound path
                    // sends just bindType.
                    mBundle.putString("bindAccount", mStrPhone);
                    jumpToDesWithParamas(mSelfActivity, ChangePhoneEmailActivity.class, mBundle);
                } else {
                    jumpToDesWithParamas(mSelfActivity, InputPwdActivity.class, mBundle);
                }
                break;
            case R.id.accountsafe_email:// 邮箱
                Bundle mBundle2 = new Bundle();
                mBundle2.putInt("bindType", 1);// 绑定邮箱
                if (emailBind) {
                    mBundle2.putString("bindAccount", mStrEmail);
                    jumpToDesWithParamas(mSelfActivity, ChangePhoneEmailActivity.class, mBundle2);
                } else {
                    jumpToDesWithParamas(mSelfActivity, InputPwdActivity.class, mBundle2);
                }
                break;
            case R.id.accountsafe_pwd:// 修改密码
                // The password row always opens the change screen, with no bound check.
                jumpToTarget(mSelfActivity, ChangePwdActivity.class);
                break;
            default:
                break;
        }

    }
}
