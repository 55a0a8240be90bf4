/*
 * Collects a support question and a contact, checks both, and sends them through
 * OtherBiz.feedback. A loading dialog shows until the callback arrives. A success closes the
 * screen, while a failure keeps it open with a toast. attachWidget binds the two inputs and the
 * phone row and puts a submit text on the title bar. initWidgetEvent then registers the activity
 * as the phone row's click listener, so attachWidget has to have run first. Tapping the phone row
 * opens the dialer with the support number.
 */
package com.calsalio.csleep.app.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.calsalio.clife.business.biz.user.OtherBiz;
import com.calsalio.clife.business.callback.ICallback;
import com.calsalio.csleep.R;
import com.calsalio.csleep.app.ui.base.BaseActivity;
import com.calsalio.csleep.app.ui.widget.TitleLayout;
import com.calsalio.csleep.app.ui.widget.dialog.HetLoadingDialog;
import com.calsalio.csleep.app.util.NetStatusUtil;
import com.calsalio.csleep.app.util.PromptUtil;
import com.calsalio.csleep.app.util.StringUtil;

/**
 * 在线客服页面
 *
 */
/**
 * <p>
 * Describe: 在线客服，消息
 */
public class OnlineServiceActivity extends BaseActivity {
    private static final String LOG_TAG  = "MessageActivity";
    private LinearLayout        dianhuaLayout;
    private TitleLayout         titleLayout;
    private EditText            contentEditText;  //问题描述
    private EditText            contacText;       //联系方式
    /**
     * Holds the trimmed text of contentEditText, the question, as read by submit; startFeedBack
     * sends it as the second value of the feedback call.
     */
    private String              mStrAccount;
    /**
     * Holds the trimmed text of contacText, the contact, which must be an email or a phone number
     * before submit sends it.
     */
    private String              mStrContent;
    private Button              submitButton;
    private ListView            storeListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onlineservice);
    }

    @Override
    protected void attachWidget() {
        mCustomTitle.setTitle(getResources().getString(
                R.string.onlineservice_title));
        mCustomTitle.setBackgroundColor(getResources().getColor(R.color.login_titleblueColor));    //**设置标题颜色
        dianhuaLayout = (LinearLayout) findViewById(R.id.onlineservice_llayout_phone);
        contacText = (EditText) findViewById(R.id.onlineservice_et_contact_tip);
        contentEditText = (EditText) findViewById(R.id.onlineservice_et_questions);
        // Tapping this title-bar text runs the checks in submit, which sends the feedback only
        // when every check passes.
        mCustomTitle.addRightAreaText1("提交", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });



    }

    @Override
    protected void initWidgetEvent() {
        dianhuaLayout.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.onlineservice_llayout_phone:

                // If no activity can handle ACTION_DIAL, startActivity throws
                // ActivityNotFoundException, and the catch shows the same number in a toast
                // instead.
                try {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:400-000-0000"));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(mSelfActivity,"客服电话为：400-000-0000",Toast.LENGTH_SHORT).show();
                }
                break;

            default:
                break;
        }
    }


    /**
     * 提交反馈
     * void
     *
     */
    private void submit() {
        // The checks run in order, and the first failure shows its toast and returns: an empty
        // question, a question that StringUtil.checkFace rejects, an empty contact, then a contact
        // that is neither an email nor a phone number.
        mStrAccount = contentEditText.getText().toString().trim();
        mStrContent = contacText.getText().toString().trim();
        if (StringUtil.isNull(mStrAccount)) {
            PromptUtil.showToast(mSelfActivity, "提交的问题不能为空！");
            return;
        }
        if (!StringUtil.checkFace(mStrAccount)) {
            PromptUtil.showToast(mSelfActivity, "暂不支持表情输入！");
            return;
        }

        if (TextUtils.isEmpty(mStrContent)) {
            PromptUtil.showToast(mSelfActivity, "联系方式不能为空！");
            return;
        }
        // Either format is enough: a contact accepted by isEmail or by isPhoneNum passes, and only
        // one rejected by both stops here.
        if (!TextUtils.isEmpty(mStrContent) && !StringUtil.isEmail(mStrContent) && !StringUtil.isPhoneNum(mStrContent)) {

            // Logs both check results, which are both false on this path, before the format toast.
            Log.e(LOG_TAG, StringUtil.isEmail(mStrContent) +"  "+ StringUtil.isPhoneNum(mStrContent));
            PromptUtil.showToast(mSelfActivity, "联系方式格式错误！");
            return;
        }

        startFeedBack(mStrContent);

    }

    /**
     * 调用接口反馈 startFeedBack
     *
     * @param content
     * @return void
     */
    private void startFeedBack(String content) {
        // Without a network the method returns with no dialog, no request and no toast.
        if (NetStatusUtil.isNetworkAvailable(mSelfActivity)) {
            // Declared final so the anonymous callback can dismiss it on either outcome.
            final HetLoadingDialog loading = new HetLoadingDialog(mSelfActivity);
            loading.show();
            // The arguments after the callback are the contact, the question and -1, in that
            // order.
            new OtherBiz().feedback(new ICallback<String>() {
                @Override
                public void onSuccess(String data, int actionType) {
                    loading.dismiss();
                    PromptUtil.showToast(mSelfActivity, "客服小姐/帅哥，正马不停蹄的赶过来！");
                    // Closing on success drops the entered text; on failure the activity stays
                    // open so the user can retry with the same input.
                    finish();
                }

                @Override
                public void onFailure(int code, String msg, int actionType) {
                    loading.dismiss();
                    PromptUtil.showToast(mSelfActivity, "网络不给力，提交失败！");
                }

            }, content, mStrAccount, -1);
        }
    }
}
