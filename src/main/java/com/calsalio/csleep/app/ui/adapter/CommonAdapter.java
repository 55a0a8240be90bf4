/*
 * Base adapter for lists whose rows share one layout. getView obtains a ViewHolder, new or taken
 * from the recycled row, hands it with the item and position to the subclass's convert, and
 * returns the holder's row view. The holder is stored as the row's tag, so a recycled row brings
 * back its holder and its cache of looked-up child views. Subclasses implement only convert and
 * fill views by id through the holder.
 */
package com.calsalio.csleep.app.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * 通用适配器: each row is inflated from layoutId, and subclasses fill it in convert() through the
 * row's ViewHolder. The list is the caller's own, so notifyDataSetChanged shows its changes.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> mDatas;
    protected LayoutInflater mInflater;
    private int mLayoutId;

    public CommonAdapter(Context context, List<T> datas, int layoutId) {
        this.mContext = context;
        this.mDatas = datas;
        this.mLayoutId = layoutId;
        // Built once so every row inflation reuses it.
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Reads the caller's list on each call; a null list throws NullPointerException.
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(mInflater, convertView, parent, mLayoutId);
        convert(holder, getItem(position), position);
        return holder.getConvertView();
    }

    /**
     * Must set every view it uses on every call: a recycled row still shows the values of the item
     * it held before.
     */
    public abstract void convert(ViewHolder helper, T item, int position);

    /**
     * Holds one row and caches the views looked up in it by id.
     */
    public static class ViewHolder {
        /**
         * Caches child views by id so findViewById runs once per id per row.
         */
        private final SparseArray<View> mViews = new SparseArray<View>();
        private final View mConvertView;

        private ViewHolder(LayoutInflater inflater, ViewGroup parent, int layoutId) {
            // Passing parent with false takes layout params from the parent without attaching the
            // row, which the list does itself.
            mConvertView = inflater.inflate(layoutId, parent, false);
            // get relies on this tag; other code that replaces the row's tag breaks the cast
            // there.
            mConvertView.setTag(this);
        }

        static ViewHolder get(LayoutInflater inflater, View convertView, ViewGroup parent, int layoutId) {
            if (convertView == null) {
                return new ViewHolder(inflater, parent, layoutId);
            }
            // Assumes convertView was made by this adapter, so its tag is a ViewHolder.
            return (ViewHolder) convertView.getTag();
        }

        public View getConvertView() {
            return mConvertView;
        }

        @SuppressWarnings("unchecked")
        public <V extends View> V getView(int viewId) {
            View view = mViews.get(viewId);
            // An id missing from the layout caches null, so the lookup is repeated and null is
            // returned each time.
            if (view == null) {
                view = mConvertView.findViewById(viewId);
                mViews.put(viewId, view);
            }
            // Unchecked: a view of the wrong type fails with ClassCastException where the caller
            // assigns it.
            return (V) view;
        }

        public void setText(int viewId, String text) {
            // The view at viewId must be a TextView, or the cast in getView fails.
            TextView view = getView(viewId);
            view.setText(text);
        }

        public void setImageResource(int viewId, int drawableId) {
            ImageView view = getView(viewId);
            view.setImageResource(drawableId);
        }

        public void setImageBitmap(int viewId, Bitmap bm) {
            ImageView view = getView(viewId);
            view.setImageBitmap(bm);
        }
    }
}
