/*
 * Builds a themed prompt dialog. The Builder collects the title, the message, and each button's
 * text and listener. create() then inflates common_dialog_layout, fills its two TextViews and
 * wires both buttons through setButton before setting the layout as the dialog's content. The
 * setters can be chained in any order because each returns the builder, and only create() reads
 * the stored values. Each click is passed on as the dialog plus its DialogInterface.BUTTON_*
 * constant, so one listener can serve both buttons.
 */
package com.calsalio.csleep.app.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calsalio.csleep.R;

/**
 * 通用提示对话框 on common_dialog_layout: a title, a message and up to two buttons, made through
 * HetDialog.Builder. A button without a listener is hidden.
 */
public class HetDialog extends Dialog {

    public HetDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        /**
         * These values are held until create() reads them; a title or message left null shows as
         * empty text.
         */
        private Context context;
        private String title;
        private String message;
        private String positiveButtonText;
        private String negativeButtonText;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        public HetDialog create() {
            final HetDialog dialog = new HetDialog(context, R.style.CustomDialogNew);
            // Inflated with no parent because the dialog window becomes the layout's container
            // through setContentView below.
            View layout = LayoutInflater.from(context).inflate(R.layout.common_dialog_layout, null);
            ((TextView) layout.findViewById(R.id.tv_title)).setText(title);
            ((TextView) layout.findViewById(R.id.tv_message)).setText(message);
            // Text is only applied when a listener exists, so a button given text but a null
            // listener still disappears.
            setButton(dialog, (Button) layout.findViewById(R.id.btn_positive), positiveButtonText,
                    positiveButtonClickListener, DialogInterface.BUTTON_POSITIVE);
            setButton(dialog, (Button) layout.findViewById(R.id.btn_negative), negativeButtonText,
                    negativeButtonClickListener, DialogInterface.BUTTON_NEGATIVE);
            dialog.setContentView(layout);
            return dialog;
        }

        private void setButton(final HetDialog dialog, Button button, String text,
                               final DialogInterface.OnClickListener listener, final int which) {
            if (listener == null) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Nothing here dismisses the dialog; the listener receives the dialog and
                    // which, and must close it itself if wanted.
                    listener.onClick(dialog, which);
                }
            });
        }
    }
}
