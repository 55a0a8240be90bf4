/*
 * Shows the signed-in user's bound phone number or email, masked, and forwards to the
 * password-entry screen to start changing it. The "bindType" extra selects the mode. With 0 it
 * shows the phone from the user model, and with 1 it shows the email and swaps the tips text. Each
 * mode sets the title, the title colour and the button label. attachWidget finds the views that
 * onResume fills, and the button click passes the same bindType on to InputPwdActivity.
 */
package com.calsalio.csleep.app.ui.activity.set.safe;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calsalio.clife.business.factory.UserFactory;
import com.calsalio.csleep.R;
import com.calsalio.csleep.app.ui.base.BaseActivity;
import com.calsalio.csleep.app.util.StringUtil;

/**
 * Decribe  修改手机或者邮箱
 */
public class ChangePhoneEmailActivity extends BaseActivity
{
    private Button mBtnChange;

    private Intent mIntent;

    private Bundle mBundle;

    /**
     * Holds the "bindType" value read from the launching intent. It defaults to 0 (phone) when the
     * extra is absent and is passed on unchanged when the button is pressed.
     */
    private int mStrTitle = 0;

    private TextView mTViewTips;

    private String mPhoneNum;

    private String mEmail;

    private TextView mTViewAccount;

    /**
     * Set to each new instance in onCreate, so other screens can reach this one. Cleared in
     * onDestroy when it still points to the instance being destroyed.
     */
    public static Activity mInstance;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Each new instance overwrites the previous reference, so only the most recently created
        // screen can be reached through it.
        mInstance = this;
        setContentView(R.layout.activity_change_phone);
    }

    @Override
    protected void onDestroy()
    {
        // The check leaves a newer instance's reference in place when an older instance is
        // destroyed after the newer one was created.
        if (mInstance == this)
        {
            mInstance = null;
        }
        super.onDestroy();
    }

    @Override
    protected void initData()
    {

    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // The intent is read again on every resume, so the masked value reflects the user model
        // each time the screen returns to the front; it depends on attachWidget having already
        // filled the view fields.
        mIntent = getIntent();
        if (mIntent != null)
        {
            mBundle = mIntent.getExtras();

            mStrTitle = mBundle.getInt("bindType", 0);

            // Any bindType other than 0 or 1 leaves the views with their layout defaults.
            if (mStrTitle == 0)
            {
                mPhoneNum = UserFactory.getInstance().getUserModel().getPhone();

                mTViewAccount.setText(StringUtil.hideString(mPhoneNum));
                mBtnChange.setText(getResources().getString(R.string.account_safe_change_phone));

                mCustomTitle.setTitle(getString(R.string.account_safe_change_phone));
                mCustomTitle.setBackgroundColor(getResources().getColor(R.color.login_titleblueColor));
            }
            else if (mStrTitle == 1)
            {
                mEmail = UserFactory.getInstance().getUserModel().getEmail();

                mTViewAccount.setText(StringUtil.hideString(mEmail));
                mTViewTips.setText(getResources().getString(R.string.binded_email));
                mCustomTitle.setTitle(getString(R.string.account_safe_change_email));
                mCustomTitle.setBackgroundColor(getResources().getColor(R.color.login_titleblueColor));
                mBtnChange.setText(getResources().getString(R.string.account_safe_change_email));
            }
        }
    }

    @Override
    protected void attachWidget()
    {
        mBtnChange = findViewById(R.id.changephone_btn);
        mTViewAccount = findViewById(R.id.changephone_account);
        mTViewTips = findViewById(R.id.changephone_tips);

    }

    @Override
    protected void initWidgetEvent()
    {
        mBtnChange.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View v)
            {
                // A fresh bundle carries only bindType. mStrTitle is read at click time, so it
                // holds the value set by the last onResume.
                Bundle mBundle = new Bundle();
                mBundle.putInt("bindType", mStrTitle);
                jumpToDesWithParamas(mSelfActivity, InputPwdActivity.class, mBundle);
            }
        });
    }

}
