/*
 * Personal center screen: it shows the signed-in user's name and avatar and routes taps to
 * settings, a member placeholder or back. The user data is loaded in onResume rather than
 * initData, so changes made in UserSettingActivity show when the user returns. Clicks reach
 * onClick through listeners registered in initWidgetEvent on views that attachWidget looks up.
 */
package com.calsalio.csleep.app.ui.activity.user;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsalio.clife.business.biz.BaseBiz;
import com.calsalio.clife.business.factory.UserFactory;
import com.calsalio.clife.model.user.UserModel;
import com.calsalio.csleep.R;
import com.calsalio.csleep.app.ui.base.BaseActivity;
import com.calsalio.csleep.app.ui.widget.CircleRemoteImageView;
import com.calsalio.csleep.app.util.PromptUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 个人中心(用户中心)界面
 */
public class UserCenterAcitivity extends BaseActivity {

    /**
     * 会员中心
     */
    private RelativeLayout memberLayout;
    /**
     * 个人信息
     */
    private RelativeLayout personLayout;
    /**
     * 左上角用户头像
     */
    private CircleRemoteImageView imageView;
    /**
     * 用户名称
     */
    private TextView nameTextView;

    /**
     * Fetched again from UserFactory on every resume instead of once at creation.
     */
    private UserModel userModel;
    /**
     * The back arrow is handled in onClick instead of by the shared title bar.
     */
    private ImageView backImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_center);

    }

    @Override
    protected void attachWidget() {

        memberLayout = (RelativeLayout) findViewById(R.id.rlayout_member);// 会员中心
        personLayout = (RelativeLayout) findViewById(R.id.rlayout_person_info);// 个人信息

        imageView = (CircleRemoteImageView) findViewById(R.id.person_center_icon);
        nameTextView = (TextView) findViewById(R.id.person_center_nickname);
        backImageView = (ImageView) findViewById(R.id.iv_back);
    }

    @Override
    protected void initWidgetEvent() {

        memberLayout.setOnClickListener(this);
        personLayout.setOnClickListener(this);
        backImageView.setOnClickListener(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The name and avatar are filled only when BaseBiz reports a login and the model is
        // non-null; otherwise the views keep whatever they last showed.
        if (BaseBiz.isLogin()) {
            userModel = UserFactory.getInstance().getUserModel();
            if (userModel != null) {
                Log.e("log", userModel.toString());
                nameTextView.setText(userModel.getUserName());
                // ImageLoader loads the avatar URL in the background and places it into the
                // circular view once it arrives.
                ImageLoader.getInstance().displayImage(userModel.getAvatar(), imageView);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The base handler runs first, then the switch handles the ids this screen registered.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.rlayout_person_info:
                startActivity(UserSettingActivity.class);
                break;

            case R.id.rlayout_member:
                // The member entry shows a "stay tuned" toast instead of opening a screen.
                PromptUtil.showToast(mSelfActivity, "敬请期待！");
                break;

            default:
                break;
        }
    }


}
