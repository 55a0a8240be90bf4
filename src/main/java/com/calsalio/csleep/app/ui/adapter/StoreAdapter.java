/*
 * Shows store entries from StoreActivity as recycled rows with a price prefixed by the yuan sign,
 * a round product picture, a name and a buy button. The buy button only shows a short toast. The
 * divider under each row is hidden for the last entry and shown for all others.
 */
package com.calsalio.csleep.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.calsalio.csleep.R;
import com.calsalio.csleep.app.ui.activity.StoreActivity;
import com.calsalio.csleep.app.ui.widget.RoundImageView;

import java.util.ArrayList;

public class StoreAdapter extends BaseAdapter {
	private ArrayList<StoreActivity.StoreEntity> arrayList;
	private LayoutInflater mInflater;
	/** 上下文context */
	private Context context;

	public StoreAdapter(Context context, ArrayList<StoreActivity.StoreEntity> arrayList) {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Inflate and look up views once per row; recycled rows reuse the holder saved in the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_store_layout, null);
			viewHolder = new ViewHolder();
			viewHolder.moneyTextView = (TextView) convertView.findViewById(R.id.tv_money);
			viewHolder.nameTextView = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.roundImageView = (RoundImageView) convertView.findViewById(R.id.img);
			viewHolder.buyBtn = (Button) convertView.findViewById(R.id.btn_buy);
			viewHolder.dividerView = convertView.findViewById(R.id.divider_view);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final StoreActivity.StoreEntity storeEntity = arrayList.get(position);
		viewHolder.moneyTextView.setText("￥" + storeEntity.getMoney());
		// The picture is set as a background from the entry's drawable resource id, not loaded
		// from a URL.
		viewHolder.roundImageView.setBackgroundResource(storeEntity.getImgId());
		viewHolder.nameTextView.setText(storeEntity.getNameString());
		// A new listener is set on every bind, so a recycled button never keeps the previous row's
		// one.
		viewHolder.buyBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Toast.makeText(context, "正在完善，敬请期待！", Toast.LENGTH_SHORT).show();
			}
		});
		// 最后一项不显示分割线
		if (position == arrayList.size() - 1) {
			viewHolder.dividerView.setVisibility(View.GONE);
		} else {
			// A recycled view may come from the last row with its divider hidden, so the divider
			// has to be shown again here.
			viewHolder.dividerView.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	/**
	 * Static, so the holder keeps no reference to the adapter.
	 */
	static class ViewHolder {
		/** 钱 */
		private TextView moneyTextView;
		/** 名字 */
		private TextView nameTextView;
		/** 圆形图片 */
		private RoundImageView roundImageView;
		/** 去购买按钮 */
		private Button buyBtn;
		private View dividerView;
	}

}
