/*
 * Chooses between two row layouts by isComMsg and reports two view types, so the list recycles a
 * left row only for incoming messages and a right row only for the user's own. getView inflates
 * the layout and caches its three TextViews in a ViewHolder on first use, then on every call fills
 * the time, name and text of that position's message.
 */
package com.calsalio.csleep.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calsalio.csleep.R;
import com.calsalio.csleep.app.model.OnlineChatModel;

import java.util.ArrayList;

/**
 * 在线联系聊天列表适配器: messages coming to the user sit on the left, the user's own on the
 * right, each with its time, sender name and text.
 */
public class OnlineChatAdapter extends BaseAdapter {

    /**
     * Type values must lie in 0 to getViewTypeCount() - 1, hence 0 and 1.
     */
    private static final int TYPE_COM = 0;
    private static final int TYPE_TO = 1;

    private ArrayList<OnlineChatModel> list;
    private LayoutInflater mInflater;

    public OnlineChatAdapter(Context context, ArrayList<OnlineChatModel> list) {
        this.list = list;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType returns.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Because the list recycles rows only within a type, a reused row always has the layout
        // matching this message's side.
        return list.get(position).isComMsg() ? TYPE_COM : TYPE_TO;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OnlineChatModel model = list.get(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            // The side is chosen only at inflation; reused rows rely on getItemViewType to have
            // the right layout.
            convertView = mInflater.inflate(model.isComMsg() ? R.layout.chatting_item_msg_text_left
                    : R.layout.chatting_item_msg_text_right, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.tvTime = (TextView) convertView.findViewById(R.id.time);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.name);
            viewHolder.tvContent = (TextView) convertView.findViewById(R.id.content);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // 时间为空时不显示
        viewHolder.tvTime.setVisibility(model.getDate() == null || model.getDate().length() == 0
                ? View.GONE : View.VISIBLE);
        // Still set when hidden, so the view never keeps a recycled row's old time.
        viewHolder.tvTime.setText(model.getDate());
        viewHolder.tvName.setText(model.getName());
        viewHolder.tvContent.setText(model.getText());
        return convertView;
    }

    /**
     * Holds one row's three text views, stored as the row's tag.
     */
    static class ViewHolder {
        TextView tvTime;
        TextView tvName;
        TextView tvContent;
    }
}
