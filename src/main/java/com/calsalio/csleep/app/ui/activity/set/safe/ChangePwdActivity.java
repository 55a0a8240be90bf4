/*
 * Hosts the password change form. attachWidget sets the title and its colour, then places a
 * ChangePwdByMobileFragment in the fragment_mobile container under the tag "frg". The manager and
 * transaction fields are used only in that step.
 */
package com.calsalio.csleep.app.ui.activity.set.safe;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;

import com.calsalio.csleep.R;
import com.calsalio.csleep.app.ui.base.BaseActivity;
import com.calsalio.csleep.app.ui.fragment.ChangePwdByMobileFragment;

/**
 * Decribe  输入原始手机密码提交后修改密码
 */
public class ChangePwdActivity extends BaseActivity
{
    private FragmentTransaction transaction;

    private FragmentManager manager;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pwd);
    }

    @Override
    protected void initData()
    {

    }

    @Override
    protected void attachWidget()
    {
        mCustomTitle.setTitle("修改密码");
        mCustomTitle.setBackgroundColor(getResources().getColor(R.color.login_titleblueColor));

        manager = getFragmentManager();
        transaction = manager.beginTransaction();

        ChangePwdByMobileFragment frg = new ChangePwdByMobileFragment();
        // replace removes any fragment already in the container instead of stacking the new one on
        // top of it.
        transaction.replace(R.id.fragment_mobile, frg, "frg");

        // 提交事务
        transaction.commit();
    }

    @Override
    protected void initWidgetEvent()
    {

    }

}
