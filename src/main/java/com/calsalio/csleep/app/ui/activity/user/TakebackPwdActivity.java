/*
 * Password recovery screen: it shows InputAccountFrg in flayout_account with parent_input_account
 * set to 2. RegisterActivity shows the same fragment with 1, so the fragment can tell which flow
 * it serves. The title reads "retrieve password".
 */
package com.calsalio.csleep.app.ui.activity.user;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;

import com.calsalio.csleep.R;
import com.calsalio.csleep.app.ui.base.BaseActivity;
import com.calsalio.csleep.app.ui.fragment.user.InputAccountFrg;

public class TakebackPwdActivity extends BaseActivity {

    private FragmentManager manager;
    private FragmentTransaction transaction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_takeback_pwd);
    }

    @Override
    protected void attachWidget() {
        manager = getFragmentManager();
        transaction = manager.beginTransaction();
        InputAccountFrg frg = new InputAccountFrg();
        Bundle bundle = new Bundle();
        // 2 marks the password-recovery flow; RegisterActivity passes 1 under the same key.
        bundle.putInt("parent_input_account", 2);
        frg.setArguments(bundle);
        // replace swaps out any fragment already in the container, leaving exactly one input
        // fragment there.
        transaction.replace(R.id.flayout_account, frg, "frg");
        transaction.commit();
    }

    @Override
    protected void initWidgetEvent() {

    }

    @Override
    protected void initData() {
        mCustomTitle.setTitle("找回密码");
        mCustomTitle.setBackgroundColor(getResources().getColor(R.color.login_titleblueColor));
    }
}
