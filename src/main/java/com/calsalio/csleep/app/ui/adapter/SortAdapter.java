package com.calsalio.csleep.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calsalio.csleep.R;
import com.calsalio.csleep.app.ui.widget.sortlistview.SortModel;

import java.util.List;

/**
 * 按字母分组的城市列表适配器. The list must already be sorted by sortLetters; the first row of
 * each letter shows that letter above the name.
 */
public class SortAdapter extends BaseAdapter {

    private List<SortModel> list;
    private LayoutInflater mInflater;

    public SortAdapter(Context context, List<SortModel> list) {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_sort_list_view, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.tvLetter = (TextView) convertView.findViewById(R.id.catalog);
            viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.title);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        SortModel model = list.get(position);
        int section = getSection(model);
        // 分组的第一项显示字母
        if (section != -1 && position == getPositionForSection(section)) {
            viewHolder.tvLetter.setVisibility(View.VISIBLE);
            viewHolder.tvLetter.setText(String.valueOf((char) section));
        } else {
            viewHolder.tvLetter.setVisibility(View.GONE);
        }
        viewHolder.tvTitle.setText(model.name);
        return convertView;
    }

    /**
     * @return the upper-case first letter of the row's sortLetters, or -1 when it has none
     */
    private int getSection(SortModel model) {
        String letters = model.sortLetters;
        if (letters == null || letters.length() == 0) {
            return -1;
        }
        return Character.toUpperCase(letters.charAt(0));
    }

    /**
     * @return the first row whose sortLetters start with the letter section, or -1 when none does
     */
    public int getPositionForSection(int section) {
        int i = 0;
        // Walks the list once: the caller's list may be a LinkedList.
        for (SortModel model : list) {
            if (getSection(model) == section) {
                return i;
            }
            i++;
        }
        return -1;
    }

    static class ViewHolder {
        TextView tvLetter;
        TextView tvTitle;
    }
}
