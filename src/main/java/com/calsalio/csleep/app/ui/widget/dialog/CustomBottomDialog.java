package com.calsalio.csleep.app.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.calsalio.csleep.R;

/**
 * 底部弹出对话框: shows the given content across the bottom of the screen, sliding in and out
 * (style MyDialogStyleBottom). A touch outside closes it.
 */
public class CustomBottomDialog extends Dialog {

    public CustomBottomDialog(Context context) {
        super(context, R.style.MyDialogStyleBottom);
        setCanceledOnTouchOutside(true);
    }

    /**
     * 设置对话框内容, full width at the bottom.
     */
    public void setViewContent(View view) {
        setContentView(view);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.getDecorView().setPadding(0, 0, 0, 0);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
    }
}
