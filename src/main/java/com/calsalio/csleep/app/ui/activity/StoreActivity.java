/*
 * Shows a fixed product list. initData builds ten StoreEntity items from string resources, each
 * with the same scene_default image and a whole-number price, and binds them to the list view
 * through StoreAdapter. attachWidget must run before initData, since it assigns the list view that
 * the adapter is set on. StoreEntity is the item type the adapter receives.
 */
package com.calsalio.csleep.app.ui.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.calsalio.csleep.R;
import com.calsalio.csleep.app.ui.adapter.StoreAdapter;
import com.calsalio.csleep.app.ui.base.BaseActivity;
import com.calsalio.csleep.app.ui.widget.TitleLayout;

import java.util.ArrayList;

/**
 * 商城界面
 * 
 */
/**
 * <p>
 * Describe: 商城
 */
public class StoreActivity extends BaseActivity {

	private static final String LOG_TAG = "MessageActivity";

	private TitleLayout titleLayout;
	private ListView storeListView;
	/**
	 * Created empty with the activity; initData appends to it, so each call of initData adds the
	 * ten items again.
	 */
	private ArrayList<StoreEntity> dataList = new ArrayList<StoreActivity.StoreEntity>();

	private StoreAdapter storeAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store);
	}

	@Override
	protected void attachWidget() {
        mCustomTitle.setTitle("商城");
        mCustomTitle.setBackgroundColor(getResources().getColor(R.color.login_titleblueColor));    //**设置标题颜色
		storeListView = (ListView) findViewById(R.id.store_list);

	}

	@Override
	protected void initWidgetEvent() {

	}

	@Override
	protected void initData() {

		// Prices are plain ints with no unit stated; the entries here range from 99 to 2499.
		dataList.add(new StoreEntity(getResources().getString(
				R.string.store_cardiac_tape), R.drawable.scene_default, 200));
		dataList.add(new StoreEntity(getResources().getString(
				R.string.store_cocoa_box), R.drawable.scene_default, 200));
		dataList.add(new StoreEntity(getResources().getString(
				R.string.store_environment_box), R.drawable.scene_default, 199));
		dataList.add(new StoreEntity(getResources().getString(
				R.string.store_hanhan_box), R.drawable.scene_default, 200));
		dataList.add(new StoreEntity(getResources().getString(
				R.string.store_shufeng_air), R.drawable.scene_default, 2499));
		dataList.add(new StoreEntity(getResources().getString(
				R.string.store_shufu_humidifier), R.drawable.scene_default, 189));
		dataList.add(new StoreEntity(getResources().getString(
				R.string.store_shujing_purifier), R.drawable.scene_default, 200));
		dataList.add(new StoreEntity(getResources().getString(
				R.string.store_shule_sound), R.drawable.scene_default, 200));
		dataList.add(new StoreEntity(getResources().getString(
				R.string.store_shule_speakers), R.drawable.scene_default, 199));
		dataList.add(new StoreEntity(getResources().getString(
				R.string.store_sleep_button), R.drawable.scene_default, 99));

		// The adapter is given the list only after all ten items have been added.
		storeAdapter = new StoreAdapter(this, dataList);
		storeListView.setAdapter(storeAdapter);

	}

	/**
	 * An inner, non-static class, so each instance is tied to a StoreActivity and can only be
	 * created through one.
	 */
	public class StoreEntity {

		private int imgId;
		private String nameString;
		private int money;

		/**
		 * The argument order is name, image resource id, price, which differs from the field
		 * order.
		 */
		public StoreEntity(String nameString, int imgId, int money) {
			super();
			this.nameString = nameString;
			this.imgId = imgId;
			this.money = money;
		}

		/**
		 * Leaves the name null and the image id and price at zero until the setters are called.
		 */
		public StoreEntity() {
		}

		public String getNameString() {
			return nameString;
		}

		public void setNameString(String nameString) {
			this.nameString = nameString;
		}

		public int getImgId() {
			return imgId;
		}

		public void setImgId(int imgId) {
			this.imgId = imgId;
		}

		public int getMoney() {
			return money;
		}

		public void setMoney(int money) {
			this.money = money;
		}

		@Override
		public String toString() {
			// Lists the three fields for logging or debugging; the image id appears as its raw
			// resource integer.
			return "StoreEntity [nameString=" + nameString + ", imgId=" + imgId
					+ ", money=" + money + "]";
		}

	}

}
