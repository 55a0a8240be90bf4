/*
 * Lets the user write a reply to one circle post and send it with CircleApi.commentCircle. The
 * post arrives as a CircleListModel under the "circleList" intent extra, and the text field feeds
 * a live length counter. attachWidget finds the views that initWidgetEvent then wires, so it must
 * run first or the listeners would hit null fields. The send button checks the text, then the
 * network, shows a loading dialog, and posts. On success it sets result code 3 and finishes; on
 * failure it only shows a toast.
 */
package com.calsalio.csleep.app.ui.activity.circle;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsalio.clife.business.callback.ICallback;
import com.calsalio.csleep.R;
import com.calsalio.csleep.app.CAppContext;
import com.calsalio.csleep.app.api.CircleApi;
import com.calsalio.csleep.app.model.circle.CircleListModel;
import com.calsalio.csleep.app.ui.base.BaseActivity;
import com.calsalio.csleep.app.ui.widget.dialog.HetLoadingDialog;
import com.calsalio.csleep.app.util.NetStatusUtil;
import com.calsalio.csleep.app.util.PromptUtil;
import com.calsalio.csleep.app.util.StringUtil;

/**
 * 评论页面
 * 逻辑：
 *      1、判断是否有网络连接
 *      2、发表评论
 */
public class CircleCommentActivity extends BaseActivity {
    private ImageView comment_back;
    private TextView comment_query;
    private EditText comment_content;
    private TextView comment_text_count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 无标题栏
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_circle_comment);
    }

    @Override
    protected void attachWidget() {
        comment_back = (ImageView) findViewById(R.id.circle_comment_back);
        comment_query = (TextView) findViewById(R.id.circle_comment_query);
        comment_content = (EditText) findViewById(R.id.circle_comment_content);
        comment_text_count = (TextView) findViewById(R.id.circle_comment_text_count);
    }

    @Override
    protected void initWidgetEvent() {
        comment_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 监听回车键事件
        comment_content.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true for an Enter key event consumes it, so pressing Enter adds no
                // line break and triggers nothing. Editor actions that arrive without a KeyEvent
                // (event null) return false and keep their default handling.
                if(event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER){
                    return true;
                }
                return false;
            }
        });

        comment_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the field's whole current text rather than the changed span, so the
                // counter always shows the full length, e.g. 37 characters shows "37/100".
                String content = comment_content.getText().toString();
                comment_text_count.setText(content.length() + "/" + MAX_LENGTH);

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        comment_query.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming before the empty test rejects both an empty field and one holding only
                // spaces, e.g. "   " trims to "".
                if(comment_content.getText().toString().trim().equals("")){
                    PromptUtil.showToast(CircleCommentActivity.this, "请输入评论内容！");
                }else if(!comment_content.getText().toString()
                        .equals("") && comment_content.getText().toString()
                        .trim().equals("")){
                    PromptUtil.showToast(CircleCommentActivity.this, "评论内容不能为空，请重新输入评论内容！");
                }else if(!StringUtil.checkFace(comment_content
                        .getText().toString())){
                    // Text for which StringUtil.checkFace returns false is refused with a message
                    // that emoji input is not supported.
                    PromptUtil.showToast(mSelfActivity, "暂不支持表情输入！");
                }else{
                    // 被评论的帖子
                    CircleListModel circle = (CircleListModel) getIntent()
                            .getSerializableExtra("circleList");
                    // The dialog is shown before the network check, so each outcome has to dismiss
                    // it: no network, success and failure.
                    final HetLoadingDialog loadingDialog = new HetLoadingDialog(mSelfActivity);
                    loadingDialog.show();
                    if(!NetStatusUtil.isNetworkAvailable(mSelfActivity)){
                        loadingDialog.dismiss();
                        PromptUtil.showToast(mSelfActivity, "您还未连接网络，请先连接网络！");
                    }else{
                        // Precondition: the launching intent must carry the post under
                        // "circleList". The call sends the user id from CAppContext, the post's
                        // topic id and praise count, the text exactly as typed (untrimmed) and
                        // fixed string arguments.
                        CircleApi circleApi = new CircleApi();
                        circleApi.commentCircle(new ICallback<String>() {
                            @Override
                            public void onSuccess(String obj, int code) {
                                loadingDialog.dismiss();
                                PromptUtil.showToast(CircleCommentActivity.this, "发表评论成功！");
                                // The result is set before finish so the caller receives it.
                                // CircleMainActivity and CircleMyTopicActivity read request code 2
                                // with result 3 as one more reply on the row at adapter.index.
                                CircleCommentActivity.this.setResult(3);
                                // 销毁当前activity
                                finish();
                            }

                            @Override
                            public void onFailure(int errType, String errMsg, int code) {
                                loadingDialog.dismiss();
                                PromptUtil.showToast(CircleCommentActivity.this, "发表评论失败！");
                            }
                        },  CAppContext.getInstance().user().getUserId(),
                                String.valueOf(circle.getTopicId()),
                                "1",  comment_content.getText().toString(),
                                String.valueOf(circle.getPraiseCount()),
                                "1", "10013");
                    }
                }
            }
        });

    }

    @Override
    protected void initData() {

    }

    /**
     * Used only as the denominator of the counter text.
     */
    private static final int MAX_LENGTH = 100;

}
