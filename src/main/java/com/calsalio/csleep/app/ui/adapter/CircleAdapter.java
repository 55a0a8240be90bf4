/*
 * Binds each circle post to a freshly inflated row that shows the poster's avatar, name, relative
 * release time, praise and reply counts, and text. Tapping the praise count first asks CircleApi
 * whether the current user has already praised the topic, and sends a praise only when the answer
 * is "0". It then raises both the shown count and the model's count. Tapping the reply count opens
 * CircleCommentActivity for a result with request code 2. Both taps store the row position in
 * index, and a successful praise also sets flag, so code holding the adapter can read which row
 * changed.
 */
package com.calsalio.csleep.app.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calsalio.clife.business.callback.ICallback;
import com.calsalio.csleep.R;
import com.calsalio.csleep.app.CAppContext;
import com.calsalio.csleep.app.api.CircleApi;
import com.calsalio.csleep.app.model.circle.CircleListModel;
import com.calsalio.csleep.app.ui.activity.circle.CircleCommentActivity;
import com.calsalio.csleep.app.ui.widget.CircleRemoteImageView;
import com.calsalio.csleep.app.util.DateTimeUtil;
import com.calsalio.csleep.app.util.ImageDownloadManager;
import com.calsalio.csleep.app.util.PromptUtil;

import java.util.List;

public class CircleAdapter extends BaseAdapter {

    /**
     * Position of the row last opened for comments or last praised successfully; it starts at 0,
     * so it reads 0 before any tap.
     */
    public int index = 0;

    private boolean flag = false;// 是否点赞成功

    private Context context;
    private LayoutInflater inflater;

    /**
     * Caller's list; counts and items are read straight from it, and a successful praise writes
     * the new count back into its element.
     */
    private List<CircleListModel> circleData;

    public CircleAdapter(Context context, List<CircleListModel> circleData) {
        super();
        this.context = context;
        this.circleData = circleData;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Lets the holder reset the praise-success flag, because the adapter itself only ever sets it
     * to true.
     */
    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public boolean isFlag() {
        return flag;
    }

    @Override
    public int getCount() {
        return circleData.size();
    }

    @Override
    public Object getItem(int position) {
        return circleData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A new holder and a new row are built on every call and convertView is not reused, so
        // each listener captures views that belong to this row alone.
        final ViewHolder holder = new ViewHolder();

        convertView = inflater.inflate(R.layout.circle_message_item, null);

        convertView.findViewById(R.id.circle_message_item_lin)
                .setBackgroundResource(R.drawable.circle_list_shape);

        holder.icon = (CircleRemoteImageView) convertView.findViewById(R.id.circle_icon);
        holder.name = (TextView) convertView.findViewById(R.id.circle_name);
        holder.time = (TextView) convertView.findViewById(R.id.circle_time);
        holder.circuseeCount = (TextView) convertView.findViewById(R.id.circle_circusee_count);
        holder.commentCount = (TextView) convertView.findViewById(R.id.circle_comment_count);
        holder.content = (TextView) convertView.findViewById(R.id.circle_content);

        // The same model object is captured by both listeners and later updated in place after a
        // praise.
        final CircleListModel circle = circleData.get(position);

        ImageDownloadManager.getDisplayImage(circle.getHeadimgurl(), holder.icon);
        holder.name.setText(circle.getNickname());
        holder.time.setText(DateTimeUtil.friendly_time(circle.getReleaseTime()));
        holder.circuseeCount.setText(String.valueOf(circle.getPraiseCount()));
        holder.commentCount.setText(String.valueOf(circle.getReplyCount()));
        holder.content.setText(circle.getContent());

        holder.circuseeCount.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                final CircleApi circleApi = new CircleApi();

                // The check and the praise send the same user id, topic id and "1". A reply other
                // than "1" or "0" does nothing, and so does a failed check.
                circleApi.isPraiseCircle(new ICallback<String>() {
                    @Override
                    public void onSuccess(String s, int id) {

                        if ("1".equals(s)) {
                            PromptUtil.showToast(context, "您已经点赞过了");
                        } else if ("0".equals(s)) {
                            circleApi.praiseCircle(new ICallback<String>() {

                                @Override
                                public void onSuccess(String s, int id) {

                                    PromptUtil.showToast(context, "点赞成功");

                                    // The label is computed from the model before the new count is
                                    // written back. A count of 5 shows 6 and the model also ends
                                    // at 6; writing the model first would show 7.
                                    holder.circuseeCount.setText(String.valueOf(circle
                                            .getPraiseCount() + 1));

                                    // Marks this row as the changed one, so index and flag can be
                                    // read together.
                                    index = position;
                                    flag = true;

                                    circleData.get(position).setPraiseCount(circle.getPraiseCount()+1);

                                }

                                @Override
                                public void onFailure(int i, String s, int id) {

                                    PromptUtil.showToast(context, "点赞失败");

                                }
                            }, CAppContext.getInstance().user().getUserId(),
                                    String.valueOf(circle.getTopicId()), "1");

                        }

                    }

                    @Override
                    public void onFailure(int i, String s, int id) {

                    }
                }, CAppContext.getInstance().user().getUserId(), String.valueOf(circle.getTopicId()),
                        "1");

            }
        });

        holder.commentCount.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The whole model travels as the "circleList" extra, so CircleListModel must be a
                // type an Intent can carry.
                Intent i = new Intent(context, CircleCommentActivity.class);
                i.putExtra("circleList", circle);
                // The cast needs the adapter to be built with an Activity context; the result
                // returns to that activity under request code 2.
                index = position;
                ((Activity) context).startActivityForResult(i, 2);
            }
        });

        return convertView;
    }

    /**
     * Groups the row's views; it is never stored as a tag, only captured by the listeners.
     */
    class ViewHolder {
        CircleRemoteImageView icon;
        TextView name;
        TextView time;
        TextView circuseeCount;
        TextView commentCount;
        TextView content;
    }

}
