/*
 * Binds message models to recycled rows showing a title, description, avatar and localized
 * creation time, with colours chosen by read status. Each model keeps its own collapsed state and
 * remembered line count. That lets long descriptions stay trimmed to three lines, with a detail
 * bar that expands them, as rows scroll and views are reused. The line count is measured after
 * layout in a posted Runnable and written back into the model, so later binds read it instead of
 * measuring again.
 */
package com.calsalio.csleep.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsalio.csleep.R;
import com.calsalio.csleep.app.model.MessageModel;
import com.calsalio.csleep.app.util.TimeUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.util.ArrayList;

public class MessageAdapter extends BaseAdapter {
    /**
     * Caller's list; getCount, getItem and getView all read it directly.
     */
    private ArrayList<MessageModel> arrayList;
    private LayoutInflater mInflater;
    private final int hideMaxLines = 3;// 显示时缩小的行数（初始）

    /**
     * 上下文context
     */
    private Context context;

    public MessageAdapter(Context context, ArrayList<MessageModel> arrayList) {
        this.arrayList = arrayList;
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Views are inflated and looked up once per recycled row; later binds fetch the holder
        // from the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_message2_layout, null);
            viewHolder = new ViewHolder();
            viewHolder.timeTextView = (TextView) convertView.findViewById(R.id.time);
            viewHolder.titleTextView = (TextView) convertView.findViewById(R.id.name);
            viewHolder.contenTextView = (TextView) convertView.findViewById(R.id.content);
            viewHolder.detilasLayout = (LinearLayout) convertView.findViewById(R.id.detilas_layout);
            viewHolder.imgLayout = (LinearLayout) convertView.findViewById(R.id.img_layout);
            viewHolder.img1 = (ImageView) convertView.findViewById(R.id.img1);
            viewHolder.img2 = (ImageView) convertView.findViewById(R.id.img2);
            viewHolder.img3 = (ImageView) convertView.findViewById(R.id.img3);
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.icon);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final MessageModel messageModel = arrayList.get(position);
        // Read status 1 gets the three separate message colours; any other value paints title,
        // content and time all in message_line.
        if (messageModel.getReadStatus() == 1) {
            viewHolder.titleTextView.setTextColor(context.getResources().getColor(
                    R.color.message_name));
            viewHolder.contenTextView.setTextColor(context.getResources().getColor(
                    R.color.message_content));
            viewHolder.timeTextView.setTextColor(context.getResources().getColor(
                    R.color.message_time));
        } else {
            viewHolder.titleTextView.setTextColor(context.getResources().getColor(
                    R.color.message_line));
            viewHolder.contenTextView.setTextColor(context.getResources().getColor(
                    R.color.message_line));
            viewHolder.timeTextView.setTextColor(context.getResources().getColor(
                    R.color.message_line));
        }

        // Starts with the raw string, so the row still shows the unconverted time if conversion to
        // the user's zone throws ParseException.
        String time = messageModel.getCreateTime();
        try {
            time = TimeUtil.getUserZoneDateTimeString(messageModel.getCreateTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        viewHolder.timeTextView.setText(time);
        viewHolder.titleTextView.setText(messageModel.getTitle());
        final TextView eTextView = viewHolder.contenTextView;
        final LinearLayout dlLayout = viewHolder.detilasLayout;
        eTextView.setText(messageModel.getDescription());
        ImageLoader.getInstance().displayImage(messageModel.getAvatar(), viewHolder.icon);
        // The detail bar is visible exactly while the model is collapsed.
        if (messageModel.isHide())
            dlLayout.setVisibility(View.VISIBLE);
        else
            dlLayout.setVisibility(View.GONE);
        // With a stored count of 100 and the item collapsed, the text may first take 100 lines and
        // is measured after layout. If it measures 7 lines, 7 is stored and the text is cut to 3.
        // If it measures 2, the text stays whole, the bar is hidden and the collapsed flag is
        // cleared.
        if (messageModel.getTextLines() == 100 && messageModel.isHide()) {
            eTextView.setMaxLines(messageModel.getTextLines());
            eTextView.post(new Runnable() {

                @Override
                public void run() {
                    messageModel.setTextLines(eTextView.getLineCount());
                    if (eTextView.getLineCount() > hideMaxLines && messageModel.isHide())
                        eTextView.setMaxLines(hideMaxLines);
                    if (eTextView.getLineCount() <= hideMaxLines) {
                        dlLayout.setVisibility(View.GONE);
                        messageModel.setHide(false);
                    }
                }
            });
        } else {
            // Later binds use the stored count: 7 stored and collapsed gives 3 lines, and once
            // expanded gives all 7.
            if (messageModel.getTextLines() > hideMaxLines && messageModel.isHide())
                eTextView.setMaxLines(hideMaxLines);
            else
                eTextView.setMaxLines(messageModel.getTextLines());
        }
        // Expanding goes one way only: it restores the stored line count and clears the collapsed
        // flag, and nothing in the adapter sets the flag back.
        dlLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                eTextView.setMaxLines(messageModel.getTextLines());
                dlLayout.setVisibility(View.GONE);
                messageModel.setHide(false);
            }
        });

        // The image strip is hidden for every row, whatever the model holds.
        viewHolder.imgLayout.setVisibility(View.GONE);

        return convertView;
    }

    /**
     * Cached row views, kept as the convertView tag.
     */
    class ViewHolder {
        /**
         * 标题
         */
        private TextView titleTextView;

        /**
         * 内容
         */
        private TextView contenTextView;

        /**
         * 时间
         */
        private TextView timeTextView;
        private LinearLayout detilasLayout;
        private LinearLayout imgLayout;
        private ImageView img1;
        private ImageView img2;
        private ImageView img3;
        private ImageView icon;

    }
}
