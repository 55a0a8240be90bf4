/*
 * Shows a non-cancelable loading dialog made of an animated progress view and a tip text. show()
 * restarts the animation and dismiss() clears it, so the dialog can be shown and hidden
 * repeatedly. dimissToDo() dismisses at once and then, through a handler message delayed 500 ms,
 * calls a stored dismiss listener. setText() turns web addresses in the tip into links, and
 * reset() restores the default centered tip and a visible progress view.
 */
package com.calsalio.csleep.app.ui.widget.dialog;

import android.content.Context;
import android.os.Message;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.calsalio.csleep.R;
import com.calsalio.csleep.app.util.HandlerUtil;
import com.calsalio.csleep.app.util.StringUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HetLoadingDialog extends HetBaseLoadingDialog {
	private Context mContext;
	private View mProcessView;
	private TextView mTipTv;

	public static final String SCHEMA = "net.citymedia://citymedia_profile";
	public static final String PARAM_UID = "uid";
	private static final int DISMISS_DELATY_FLAG = 1;

	public static final String TAG = "VercitalAnimDialog";
	private Animation loadingAnim;

	/**
	 * Runs on the handler's message; only DISMISS_DELATY_FLAG triggers the stored listener, and
	 * nothing happens if none has been set.
	 */
	HandlerUtil.MessageListener dismissListener = new HandlerUtil.MessageListener() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DISMISS_DELATY_FLAG:
				if (mDissMissListener != null) {
					mDissMissListener.onDismiss();
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Kept across calls: a later dimissToDo(null) leaves the earlier listener in place, so that
	 * listener fires again.
	 */
	private DefaultDismissListener mDissMissListener;

	/**
	 * Field initializers run in textual order, so dismissListener is already assigned when this
	 * handler is built; moving this line above it would pass null.
	 */
	HandlerUtil.StaticHandler dismissHandler = new HandlerUtil.StaticHandler(
			dismissListener);

	public HetLoadingDialog(Context context) {
		super(context, R.style.DialogFadeIn);
		mContext = context;
		initUI(null);
	}

	public HetLoadingDialog(Context context, String message) {
		super(context, R.style.DialogFadeIn);
		mContext = context;
		initUI(message);
	}

	private void initUI(String message) {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View dlgView = inflater.inflate(
				R.layout.common_process_loading_view, null);

		mTipTv = (TextView) dlgView.findViewById(R.id.process_loading_view_text);
		// A null message leaves whatever tip text the inflated layout already holds.
		if (!StringUtil.isNull(message)) {
			mTipTv.setText(message);
		}
		mProcessView = dlgView.findViewById(R.id.process_loading_view);
		loadingAnim = AnimationUtils.loadAnimation(mContext, R.anim.seacher_animation);
		mProcessView.startAnimation(loadingAnim);

		setContentView(dlgView);
		setCanceledOnTouchOutside(false);
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// The animation is cleared on dismiss, which is why show() must start it again.
		mProcessView.clearAnimation();
	}

	@Override
	public void show() {
		super.show();
		mProcessView.startAnimation(loadingAnim);
	}

	public void setText(String tip) {
		mTipTv.setText(tip);
		// Left gravity stays until reset() sets it back to CENTER.
		mTipTv.setGravity(Gravity.LEFT);
		initDefaultBrower(mTipTv);
	}

	/**
	 * 显示、隐藏动画
	 */
	public void setProcessViewVisible(boolean isVisible) {
		if (isVisible) {
			mProcessView.setVisibility(View.VISIBLE);
		} else {
			mProcessView.setVisibility(View.GONE);
		}
	}

	public void dimissToDo(DefaultDismissListener mListener) {
		dismiss();
		if (mListener != null) {
			mDissMissListener = mListener;
		}
		// The listener fires 500 ms after the dialog is dismissed, not at the moment of dismissal.
		dismissHandler.sendEmptyMessageDelayed(DISMISS_DELATY_FLAG, 500);
	}

	public interface DefaultDismissListener {
		public void onDismiss();
	}

	public void reset() {
		mProcessView.setVisibility(View.VISIBLE);
		mTipTv.setText(mContext.getString(R.string.default_process_loading_text));
		mTipTv.setGravity(Gravity.CENTER);

	}

	public void initDefaultBrower(TextView tv) {

		Pattern wikiWordMatcher = Pattern
				.compile("(((http\\:\\/\\/)|(https\\:\\/\\/)|(www\\.))[a-zA-Z0-9_\\/\\-\\.]+)");
		Linkify.TransformFilter webUrlFilter = new Linkify.TransformFilter() {
			@Override
			public String transformUrl(Matcher match, String url) {
				return url.startsWith("www.") ? "http://" + url : url;
			}
		};
		Linkify.addLinks(tv, wikiWordMatcher, "", null, webUrlFilter);
	}
}
