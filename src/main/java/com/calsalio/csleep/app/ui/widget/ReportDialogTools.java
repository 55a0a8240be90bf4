/*
 * Builds a picker dialog that shows the given strings on a wheel and starts on the entry equal to
 * a title view's current text. On save it writes the chosen string back into that title and passes
 * it to an optional callback. The list, context and title are fixed at construction, and each
 * createCustomDialog call builds a fresh dialog over the same data.
 */
package com.calsalio.csleep.app.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.calsalio.csleep.R;
import com.calsalio.csleep.app.ui.adapter.DialogAdapter;
import com.calsalio.csleep.app.wheeltools.OnWheelChangedListener;
import com.calsalio.csleep.app.wheeltools.OnWheelScrollListener;
import com.calsalio.csleep.app.wheeltools.WheelView;

import java.util.ArrayList;

public class ReportDialogTools {

    private ArrayList<String> list;
    private Context context;
    private CustomTitle mCustomTitle;
    private boolean scrolling = false;
    private OnResultBack onResultBack;
    public ReportDialogTools(ArrayList<String> list, Context context, CustomTitle mCustomTitle) {
        this.list = list;
        this.context = context;
        this.mCustomTitle = mCustomTitle;
    }

    /**
     * Each call inflates a new layout and wheel; nothing is cached between calls.
     */
    public Dialog createCustomDialog(int style) {
        final Dialog customDialog = new Dialog(context, style);
        View localView = LayoutInflater.from(context).inflate(R.layout.report_dialog, null);
        final WheelView wv = (WheelView) localView.findViewById(R.id.wv);
        TextView cancelTv = (TextView) localView.findViewById(R.id.cancelTv);
        TextView saveTv = (TextView) localView.findViewById(R.id.saveTv);
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
            }
        });
        saveTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the wheel position at tap time; the callback field is also read here, so
                // setOnResultBack may be called after the dialog is built.
                String value =  list.get(wv.getCurrentItem());
                mCustomTitle.setTitle(value);
                if(onResultBack != null){
                    onResultBack.selectValue(value);
                }
                customDialog.dismiss();
            }
        });
        wv.setVisibleItems(2);
        wv.setViewAdapter(new DialogAdapter(context, list));
        wv.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
            }
        });
        wv.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
                scrolling = true;
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                scrolling = false;
            }
        });
        // Preselects the first entry equal to the current title; with no match the wheel keeps its
        // starting position.
        for (int i = 0; i < list.size(); i++) {
            Log.e("mCustomTitle","  = "+mCustomTitle.getTitle());
            if(mCustomTitle.getTitle().equals(list.get(i))){
                wv.setCurrentItem(i);
                break;
            }
        }
        Window localWindow = customDialog.getWindow();
        WindowManager.LayoutParams localLayoutParams = localWindow.getAttributes();
        localLayoutParams.x = 0;
        localLayoutParams.y = -1000;
        // 80 is the value of Gravity.BOTTOM, so the dialog sits at the bottom of the screen.
        localLayoutParams.gravity = 80;
        // A minimum width wider than any screen makes the content take the full width the window
        // allows.
        localView.setMinimumWidth(10000);
        customDialog.onWindowAttributesChanged(localLayoutParams);
        customDialog.setCanceledOnTouchOutside(true);
        customDialog.setCancelable(true);
        customDialog.setContentView(localView);
        // From a non-Activity context, or for an Activity that is finishing, the dialog is not
        // shown and the caller gets it back unshown.
        if(context instanceof Activity){
            Activity activity = (Activity)context;
            if(!activity.isFinishing()){
                customDialog.show();
            }
        }

        return customDialog;
    }

    /**
     * Optional; without a listener, saving still updates the title.
     */
    public void setOnResultBack(OnResultBack onResultBack) {
        this.onResultBack = onResultBack;
    }

    public interface OnResultBack{
        void selectValue(String value);
    }
}
