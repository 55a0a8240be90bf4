/*
 * Lets the user write a text post for the circle and submit it through CircleApi, with a live
 * character counter beside the input. Tapping the submit view validates the text, checks the
 * network, shows a loading dialog and sends the post. On failure the editor comes back and the
 * button becomes retry; on success the editor is hidden and a three-second countdown starts. The
 * Timer, the count field and the destroyed flag are shared between that countdown and onDestroy,
 * which cancels the timer.
 */
package com.calsalio.csleep.app.ui.activity.circle;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsalio.clife.business.callback.ICallback;
import com.calsalio.csleep.R;
import com.calsalio.csleep.app.CAppContext;
import com.calsalio.csleep.app.api.CircleApi;
import com.calsalio.csleep.app.ui.base.BaseActivity;
import com.calsalio.csleep.app.ui.widget.dialog.HetLoadingDialog;
import com.calsalio.csleep.app.util.DateTimeUtil;
import com.calsalio.csleep.app.util.NetStatusUtil;
import com.calsalio.csleep.app.util.PromptUtil;
import com.calsalio.csleep.app.util.StringUtil;

import java.util.Timer;
import java.util.TimerTask;

public class CirclePublishActivity extends BaseActivity{

	private ImageView publish_back;
	private TextView publish_query;
	private EditText publish_content;
	private TextView publish_text_count;
	private TextView publish_fail;
	private LinearLayout publish_success;
	private TextView publish_success_prompt;
	/**
	 * Runs the post-success countdown on its own background thread.
	 */
	private Timer timer = new Timer();
	/**
	 * Set in onDestroy so that a success callback arriving after destruction returns before it
	 * schedules on the cancelled timer.
	 */
	private boolean destroyed = false;
	/**
	 * Seconds left before returning to the circle; the timer lowers it once per tick, and it is
	 * also written into the success prompt.
	 */
	private int count=3;
	private static final int MAX_LENGTH=700;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, or Android rejects the feature
		// request.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.activity_circle_publish);
	}

	@Override
	protected void attachWidget() {
		publish_back=(ImageView) findViewById(R.id.circle_publish_back);
		publish_query=(TextView) findViewById(R.id.circle_publish_query);
		publish_content=(EditText) findViewById(R.id.circle_publish_content);
		publish_text_count=(TextView) findViewById(R.id.circle_publish_text_count);
		publish_fail=(TextView) findViewById(R.id.circle_publish_fail_text);
		publish_success=(LinearLayout) findViewById(R.id.circle_publish_success);
		publish_success_prompt=(TextView) findViewById(R.id.circle_publish_success_prompt);
	}

	@Override
	protected void initWidgetEvent() {
		publish_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CirclePublishActivity.this.finish();
				
			}
		});
		//禁止软键盘输入回车
		publish_content.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Returning true consumes the action only when it comes from an Enter key event
				// (key code 66); other editor actions keep their default handling.
				return event!=null&&event.getKeyCode()==66;
			}
		});
		publish_content.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Reads the whole field rather than the count parameter, which is only the size of
				// the changed span, so typing into "abc" shows 4/700.
				String str=publish_content.getText().toString();
				publish_text_count.setText(str.length()+"/"+MAX_LENGTH);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		publish_query.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(publish_content.getText().toString().equals("")){
					PromptUtil.showToast(CirclePublishActivity.this, "请输入发表内容！");
					}else if(!publish_content.getText().toString().equals("")&&publish_content.getText().toString().trim().equals("")){
						PromptUtil.showToast(CirclePublishActivity.this, "发表内容不能为空，请重新输入发表内容！");
					}else if(!StringUtil.checkFace(publish_content.getText().toString())){
						PromptUtil.showToast(mSelfActivity,"暂不支持表情输入！");
					}else{
					final HetLoadingDialog loading=new HetLoadingDialog(mSelfActivity);
					loading.show();
					// The dialog is shown before the network check, so the offline branch has to
					// dismiss it itself.
					if(!NetStatusUtil.isNetworkAvailable(mSelfActivity)){
						loading.dismiss();
						PromptUtil.showToast(mSelfActivity,"您还未连接网络，请先连接网络！");
					}else{
						CircleApi circleApi=new CircleApi();
						circleApi.publishCircle(new ICallback<String>() {
							
							@Override
							public void onSuccess(String t, int id) {
								loading.dismiss();
								PromptUtil.showToast(CirclePublishActivity.this, "发表成功");
								publish_query.setVisibility(View.GONE);
								publish_success.setVisibility(View.VISIBLE);
								// Replaces each % in the prompt with count, which is still 3
								// because the countdown has not started yet.
								publish_success_prompt.setText(publish_success_prompt.getText().toString().replace("%",String.valueOf(count)));
								publish_content.setVisibility(View.GONE);
								publish_text_count.setVisibility(View.GONE);
								publish_fail.setVisibility(View.GONE);
								// Each message value becomes prompt text: 2 and 1 update the
								// seconds shown, and 0 sets result 1 and closes the page. The
								// Handler is bound to the thread that creates it, so ticks from
								// the Timer thread are handled there.
								final Handler handler = new Handler() {
						            @Override
						            public void handleMessage(Message msg) {
						                switch (msg.what) {
						                case 1:
						                	publish_success_prompt.setText("1秒后自动返回圈子...");
											break;
						                case 2:
						                	publish_success_prompt.setText("2秒后自动返回圈子...");
						                	break;
						                case 0:
						                	CirclePublishActivity.this.setResult(1);
						                	CirclePublishActivity.this.finish();
						                	break;
						                }
						            }
						        };
						        if(destroyed){
						        	return;
						        }
						        // The first tick comes after 1000 ms and then one every 1000 ms,
						        // so count goes 3, 2, 1, 0 and sends messages 2, 1, 0; the page
						        // closes about three seconds after success.
						        timer.schedule(new TimerTask() {
									@Override
									public void run() {
										count--;
										handler.sendEmptyMessage(count);
									}
								}, 1000 ,1000);
							}
							
							@Override
							public void onFailure(int code, String msg, int id) {
								loading.dismiss();
								PromptUtil.showToast(CirclePublishActivity.this, "发表失败");
								publish_query.setVisibility(View.VISIBLE);
								// The typed text is kept, so tapping retry runs the same
								// validation and publish path again.
								publish_query.setText(getResources().getString(R.string.circle_retry));
								publish_success.setVisibility(View.GONE);
								publish_content.setVisibility(View.VISIBLE);
								publish_text_count.setVisibility(View.VISIBLE);
								publish_fail.setVisibility(View.VISIBLE);
							}
						}, CAppContext.getInstance().user().getUserId(), "6",publish_content.getText().toString(),DateTimeUtil.getCurrentTime(), "0", "10013", "1");
					}	
				}
			}
		});
	}

	@Override
	protected void initData() {
	}
	
	@Override
	public void onBackPressed() {
		// A back press reports the same result code 1 as the automatic return after success.
		this.setResult(1);
		super.onBackPressed();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		destroyed = true;
		// Cancelling the timer stops any further countdown ticks after destruction.
		timer.cancel();
	}
	
}
