/*
 * Shows a modal loading dialog with an animated progress view and a tip text whose web addresses
 * become tappable links. dimissToDo closes the dialog at once and runs the caller's callback half
 * a second later through a handler message. reset restores the progress view and the default
 * centered text after setText or setProcessViewVisible changed them.
 */
package com.calsalio.bluetoothbind.widget;

import android.content.Context;
import android.os.Message;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.calsalio.bluetoothbind.R;
import com.calsalio.bluetoothbind.utils.HandlerUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HetLoadingDialog extends HetBaseLoadingDialog {
    public static final String TAG = "VercitalAnimDialog";
    /**
     * Kept across calls; dimissToDo replaces it only with a non-null listener.
     */
    private DefaultDismissListener mDissMissListener;
    private static final int DISMISS_DELATY_FLAG = 1;
    private TextView mTipTv;
    private View mProcessView;
    public static final String PARAM_UID = "uid";
    public static final String SCHEMA = "net.citymedia://citymedia_profile";
    private Context mContext;

    public HetLoadingDialog(Context context) {
        super(context, R.style.DialogFadeIn);
        mContext = context;
        initUI();
    }

    private void initUI() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View dlgView = inflater.inflate(R.layout.common_process_loading_view, null);
        mTipTv = (TextView) dlgView.findViewById(R.id.process_loading_view_text);
        mProcessView = dlgView.findViewById(R.id.process_loading_view);

        Animation loadingAnim = AnimationUtils.loadAnimation(mContext,
                R.anim.seacher_animation);
        mProcessView.startAnimation(loadingAnim);
        setContentView(dlgView);
        // Touches outside the dialog do not close it, so it stays until code dismisses it.
        setCanceledOnTouchOutside(false);
    }

    public void setText(String tip) {
        mTipTv.setText(tip);
        // Left alignment suits multi-line tips; reset switches back to center.
        mTipTv.setGravity(Gravity.LEFT);
        initDefaultBrower(mTipTv);
    }

    public void setProcessViewVisible(boolean isVisible) {
        if(isVisible) {
            mProcessView.setVisibility(View.VISIBLE);
        }else {
            mProcessView.setVisibility(View.GONE);
        }
    }

    public void dimissToDo(DefaultDismissListener listener) {
        this.dismiss();
        if (listener != null) {
            // A null listener leaves the previous one in place, so that older callback still runs
            // when the delayed message arrives.
            mDissMissListener = listener;
        }
        // The message's what equals DISMISS_DELATY_FLAG, which the listener below matches; the
        // delay of 500 is in milliseconds.
        dismissHandler.sendEmptyMessageDelayed(DISMISS_DELATY_FLAG, 500);
    }

    HandlerUtil.MessageListener dismissListener = new HandlerUtil.MessageListener() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DISMISS_DELATY_FLAG:
                    if (mDissMissListener != null) {
                        mDissMissListener.onDismiss();
                    }
                    break;
            }
        }
    };

    /**
     * Declared after dismissListener because field initializers run in textual order; placed
     * earlier, the handler would receive a null listener.
     */
    HandlerUtil.StaticHandler dismissHandler = new HandlerUtil.StaticHandler(dismissListener);

    public void reset() {
        mProcessView.setVisibility(View.VISIBLE);
        mTipTv.setText(mContext.getString(R.string.default_process_loading_text));
        mTipTv.setGravity(Gravity.CENTER);
    }

    public void initDefaultBrower(TextView v) {
        // 链接样式
        Pattern wikiWordMatcher = Pattern.compile("(((http\\:\\/\\/)|(https\\:\\/\\/)|(www\\.))[a-zA-Z0-9_\\/\\-\\.]+)");
        Linkify.addLinks(v, wikiWordMatcher, "", null, new Linkify.TransformFilter() {
            @Override
            public String transformUrl(Matcher match, String url) {
                return url.startsWith("www.") ? "http://" + url : url;
            }
        });
    }

    public interface DefaultDismissListener {
        void onDismiss();
    }

}
