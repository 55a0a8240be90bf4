/*
 * Feedback screen that checks the typed feedback and an optional contact, then sends both to the
 * server. The title bar's submit action calls submit, which validates the input and hands it to
 * startFeedBack. The contact is kept in mStrAccount because the request reads it from that field,
 * not from a parameter. On success the screen closes.
 */
package com.calsalio.csleep.app.ui.activity.set;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.calsalio.clife.business.biz.user.OtherBiz;
import com.calsalio.clife.business.callback.ICallback;
import com.calsalio.common.utils.StringUtils;
import com.calsalio.csleep.R;
import com.calsalio.csleep.app.ui.base.BaseActivity;
import com.calsalio.csleep.app.ui.widget.dialog.HetLoadingDialog;
import com.calsalio.csleep.app.util.NetStatusUtil;
import com.calsalio.csleep.app.util.PromptUtil;
import com.calsalio.csleep.app.util.StringUtil;

/**
 * 常见问题-->意见反馈
 * @ClassName: SuggestionsActivity
 */
public class SuggestionsActivity extends BaseActivity {
     private EditText mETextAccount;  //联系人-邮箱:
     private EditText mETextContent;  //意见反馈内容
     private String mStrContent;      //意见反馈内容
     private String mStrAccount;      //联系人-邮箱
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggestion);
    }

    @Override
    protected void attachWidget() {
        // The submit action is added to the title bar here, since initWidgetEvent is empty.
        mCustomTitle.setTitle(getString(R.string.setactivity_sugggestion));
        mCustomTitle.setBackgroundColor(getResources().getColor(R.color.login_titleblueColor));
        mCustomTitle.addRightAreaText1(getResources().getString(R.string.common_submit), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        mETextContent = (EditText) findViewById(R.id.suggestion_et);
        mETextAccount = (EditText) findViewById(R.id.suggestion_contact);
    }

    @Override
    protected void initWidgetEvent() {

    }

    @Override
    protected void initData() {

    }

    /**
     * 提交
     */
    private void submit() {
        mStrAccount = mETextAccount.getText().toString();

        mStrContent = mETextContent.getText().toString();

        // Checks run in order and only the first failure is shown: empty content, then a contact
        // that is present but neither an email nor a phone number (abc is rejected, an empty
        // contact passes), then content that checkFace rejects.
        if (StringUtils.isNull(mStrContent) ) {
            PromptUtil.showToast(mSelfActivity, getResources().getString(R.string.suggestion_question_input));
        } else if((!TextUtils.isEmpty(mStrAccount)
                && !StringUtils.isEmail(mStrAccount) && !StringUtils.isPhoneNum(mStrAccount))){
            PromptUtil.showToast(mSelfActivity, getResources().getString(R.string.reg_format_wrong));
        }else if (!StringUtil.checkFace(mStrContent)) {
            PromptUtil.showToast(mSelfActivity, "暂不支持表情输入！");
        } else {
            startFeedBack(mStrContent);
        }

    }

    private void startFeedBack( String content) {
        // Without a network nothing is sent and no message is shown. The loading dialog is
        // dismissed in both callbacks, and only success closes the screen.
        if (NetStatusUtil.isNetworkAvailable(mSelfActivity)) {
            final HetLoadingDialog loading=new HetLoadingDialog(mSelfActivity);
            loading.show();
            new OtherBiz().feedback(new ICallback<String>() {
                @Override
                public void onSuccess(String t, int id) {
                    loading.dismiss();
                    PromptUtil.showToast(mSelfActivity, R.string.suggestion_success);
                     finish();
               }

                @Override
                public void onFailure(int code, String msg, int id) {
                    loading.dismiss();
                    PromptUtil.showToast(mSelfActivity, "提交失败！");
                }

            }, mStrAccount, content, -1);

        }
    }
}
