/*
 * Shows one circle topic. Author, relative post time and avatar come from the CircleListModel
 * passed as the "circleList" extra. Two CircleApi requests then fetch fresh topic details (praise
 * and reply counts, content) and a list of comments, flattened into "nickname:content" rows.
 * Tapping the praise count first asks whether the user already praised the topic, and sends a
 * praise only when the answer is "0". Tapping the comment count opens CircleCommentActivity with
 * request code 2, and a result code of 3 reloads everything. On back, the topic id and current
 * counts are returned with result code 5.
 */
package com.calsalio.csleep.app.ui.activity.circle;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsalio.clife.business.callback.ICallback;
import com.calsalio.csleep.R;
import com.calsalio.csleep.app.CAppContext;
import com.calsalio.csleep.app.api.CircleApi;
import com.calsalio.csleep.app.model.circle.CircleListModel;
import com.calsalio.csleep.app.model.circle.CircleTopicCommentListModel;
import com.calsalio.csleep.app.ui.base.BaseActivity;
import com.calsalio.csleep.app.ui.widget.AutoStretchListView;
import com.calsalio.csleep.app.ui.widget.dialog.HetLoadingDialog;
import com.calsalio.csleep.app.util.DateTimeUtil;
import com.calsalio.csleep.app.util.ImageDownloadManager;
import com.calsalio.csleep.app.util.PromptUtil;

import java.util.ArrayList;
import java.util.List;

public class CircleCheckTopicActivity extends BaseActivity {
	private ImageView circleIcon;
	private TextView circleName;
	private TextView circleTime;
	private TextView circleCircuseeCount;
	private TextView circleCommentCount;
	private TextView circleContent;
	private AutoStretchListView circleCommentContent;
	/**
	 * Starts as the model from the intent and is replaced by the server copy when the detail
	 * request succeeds; the praise, comment and back handlers read whichever copy is current.
	 */
	private CircleListModel circle = null;
	private List<String> commentContentData = new ArrayList<String>();
	private ArrayAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_circle_checktopic);
		// Runs right after setContentView and writes to the view fields directly, so those views
		// must already be bound by attachWidget at this point.
		loadData();
	}

	@Override
	protected void attachWidget() {
		mCustomTitle.setBackgroundColor(getResources().getColor(
				R.color.hanhan_bg_color));
		circleIcon = (ImageView) findViewById(R.id.circle_icon);
		circleName = (TextView) findViewById(R.id.circle_name);
		circleTime = (TextView) findViewById(R.id.circle_time);
		circleCircuseeCount = (TextView) findViewById(R.id.circle_circusee_count);
		circleCommentCount = (TextView) findViewById(R.id.circle_comment_count);
		circleContent = (TextView) findViewById(R.id.circle_content);
		circleCommentContent = (AutoStretchListView) findViewById(R.id.circle_checktopic_comment_content);

	}

	@Override
	protected void initWidgetEvent() {
		circleCircuseeCount.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final CircleApi circleApi = new CircleApi();
				circleApi.isPraiseCircle(new ICallback<String>() {

					@Override
					public void onSuccess(String t, int id) {
						// The check request answers "1" when this user has already praised the
						// topic and "0" when not; any other answer does nothing.
						if ("1".equals(t)) {
							PromptUtil.showToast(mSelfActivity, "您已经点赞过了");
						} else if ("0".equals(t)) {
							circleApi
									.praiseCircle(
											new ICallback<String>() {

												@Override
												public void onSuccess(
														String t, int id) {
													PromptUtil.showToast(
															mSelfActivity,
															"点赞成功");
													// The label shows the last loaded praise count plus
													// one, for example 12 becomes 13. circle itself is
													// left unchanged, so the back handler reads this
													// label to report the new count.
													circleCircuseeCount
															.setText(String
																	.valueOf(circle
																			.getPraiseCount() + 1));
												}

												@Override
												public void onFailure(int code,
														String msg, int id) {
													PromptUtil.showToast(
															mSelfActivity,
															"点赞失败");
												}
											}, CAppContext.getInstance()
													.user().getUserId(),
											String.valueOf(circle.getTopicId()),
											"1");
						}
					}

					@Override
					public void onFailure(int code, String msg, int id) {
						PromptUtil.showToast(mSelfActivity, "点赞失败");
					}
				},CAppContext.getInstance()
						.user().getUserId(),
				String.valueOf(circle.getTopicId()),
				"1");
				
			}
		});

		circleCommentCount.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(mSelfActivity, CircleCommentActivity.class);
				i.putExtra("circleList", circle);
				// Request code 2 is the value onActivityResult matches to decide on a reload.
				mSelfActivity.startActivityForResult(i, 2);
			}
		});
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void loadData() {
		circle = (CircleListModel) getIntent().getSerializableExtra(
				"circleList");
		mCustomTitle.setTitle(circle.getNickname());
		circleName.setText(circle.getNickname());
		circleTime.setText(DateTimeUtil.friendly_time(circle.getReleaseTime()));
		ImageDownloadManager.getDisplayImage(circle.getHeadimgurl(), circleIcon);
		// One dialog is shared by both requests; whichever finishes first dismisses it, so it can
		// close while the other request is still pending.
		final HetLoadingDialog loading = new HetLoadingDialog(mSelfActivity);
		loading.show();
		CircleApi circleApi = new CircleApi();
		circleApi.getTopicDetails(new ICallback<CircleListModel>() {
			@Override
			public void onSuccess(CircleListModel t, int id) {
				loading.dismiss();
				circle = t;
				circleCircuseeCount.setText(String.valueOf(circle
						.getPraiseCount()));
				circleCommentCount.setText(String.valueOf(circle
						.getReplyCount()));
				circleContent.setText(circle.getContent());
			}

			@Override
			public void onFailure(int code, String msg, int id) {
				loading.dismiss();
			}
		}, String.valueOf(circle.getTopicId()));

		circleApi.getTopicCommentList(
				new ICallback<List<CircleTopicCommentListModel>>() {

					@Override
					public void onSuccess(List<CircleTopicCommentListModel> t,
							int id) {
						loading.dismiss();
						// Rows are rebuilt from scratch on each load; clearing first keeps a
						// reload from duplicating earlier comments.
						commentContentData.clear();
						for (int i = 0; i < t.size(); i++) {
							commentContentData.add(t.get(i).getNickname()
									+ ":" + t.get(i).getContent());
						}
						// A new ArrayAdapter is created per load over the same backing list,
						// showing each row as plain text.
						adapter = new ArrayAdapter<String>(
								CircleCheckTopicActivity.this,
								android.R.layout.simple_list_item_1,
								commentContentData);
						circleCommentContent.setAdapter(adapter);
					}

					@Override
					public void onFailure(int code, String msg, int id) {
						loading.dismiss();
					}
				}, String.valueOf(circle.getTopicId()), String.valueOf(1),
				String.valueOf(1), "false");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result 3 from the comment screen opened with request 2 triggers a reload; other
		// results keep the current data.
		if (requestCode == 2 && resultCode == 3) {
			loadData();
		}
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("topicId", String.valueOf(circle.getTopicId()));
		// The praise count is read from the label so that a praise made on this screen, which
		// changed only the label, reaches the caller; the reply count comes from the model.
		bundle.putString("praiseCount", circleCircuseeCount.getText()
				.toString());
		bundle.putString("replyCount", String.valueOf(circle.getReplyCount()));
		intent.putExtras(bundle);
		// The result is set before super.onBackPressed finishes the activity, so the caller
		// receives these extras with code 5.
		setResult(5, intent);
		super.onBackPressed();
	}
}
