/*
 * Fills recycled rows from a list of tape models, setting each row's background drawable and its
 * title, content and source text. getItem returns null and getItemId returns 0 for every position,
 * so row data is only reachable through the list passed to the constructor.
 */
package com.calsalio.csleep.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsalio.csleep.R;
import com.calsalio.csleep.app.model.TapeModel;

import java.util.List;

public class TapeAdapter extends BaseAdapter {

    private List<TapeModel> list;
    private Context context;

    private LayoutInflater inflater;

    public TapeAdapter(Context context, List<TapeModel> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        HolderView mHolderView;

        // Inflate and look up the four views only when no recycled row is offered; otherwise take
        // the holder from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.tape_data_item, null);
            mHolderView = new HolderView();
            mHolderView.itemRe = (RelativeLayout) convertView.findViewById(R.id.itemRe);
            mHolderView.titleTv = (TextView) convertView.findViewById(R.id.titleTv);
            mHolderView.contentTv = (TextView) convertView.findViewById(R.id.contentTv);
            mHolderView.sourceTv = (TextView) convertView.findViewById(R.id.sourceTv);
            convertView.setTag(mHolderView);
        } else {
            mHolderView = (HolderView) convertView.getTag();
        }

        // The image id is a drawable resource applied as the background of the whole row.
        int imgId = list.get(position).getImgId();
        String title = list.get(position).getTitle();
        String content = list.get(position).getContent();
        String source = list.get(position).getSources();

        mHolderView.itemRe.setBackgroundResource(imgId);
        mHolderView.titleTv.setText(title);
        mHolderView.contentTv.setText(content);
        mHolderView.sourceTv.setText(source);

        return convertView;
    }

    /**
     * Static, so the holder keeps no reference to the adapter.
     */
    static class HolderView {
        RelativeLayout itemRe;
        TextView titleTv;
        TextView contentTv;
        TextView sourceTv;
    }

}
