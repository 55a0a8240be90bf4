/*
 * Shows a bottom-anchored dialog of wheel pickers for choosing a height, a weight or a
 * province-city-district place, and returns the chosen text through a save callback. One shared
 * instance is configured through setters (data type, lists, title, unit, starting value) before
 * showWheelView is called, and that configuration stays for later shows. Height and weight use
 * only the middle wheel, which is preselected by matching the stored value. Area mode reads a
 * place tree from a JSON asset into maps, and each wheel change cascades downward: a new province
 * rebuilds the city wheel, and a new city rebuilds the district wheel. The combined text is then
 * passed to an optional change listener.
 */
package com.calsalio.csleep.app.manager;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsalio.csleep.R;
import com.calsalio.csleep.app.ui.adapter.WheelViewAdapter;
import com.calsalio.csleep.app.wheel.adapter.ArrayWheelAdapter;
import com.calsalio.csleep.app.wheeltools.OnWheelChangedListener;
import com.calsalio.csleep.app.wheeltools.WheelView;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The instance registers itself on all three wheels in area mode, and onChanged tells them apart
 * by reference.
 */
public class WheelViewManager implements OnWheelChangedListener {

	/**
	 * These are reassigned from a freshly inflated layout on every show, so listeners added to
	 * them never pile up across shows.
	 */
	private WheelView mWheelViewFirst, mWheelViewSecond, mWheelViewThree;

	private WheelViewAdapter mWheelViewAdapter;

	// 所有省
	private String[] mProvinceDatas;

	/**
	 * Holds a copy of the caller's list, so a wheel position maps straight to an index here.
	 */
	private List<String> mHeightList = new ArrayList<String>();

	/**
	 * Entries must be integer strings, because saving parses the selected one and multiplies it by
	 * 1000.
	 */
	private List<String> mWeightList = new ArrayList<String>();

	// key - 省 value - 市
	private Map<String, String[]> mCitisDatasMap = new HashMap<String, String[]>();

	// key - 市 values - 区
	private Map<String, String[]> mAreaDatasMap = new HashMap<String, String[]>();

	/**
	 * Holds the parsed asset only between initJsonData and initDatas, which sets it back to null.
	 */
	private JSONObject mJsonObj;

	private List<String> mProvinceList = new ArrayList<String>();

	private List<String> mCityList = new ArrayList<String>();

	private List<String> mDictList = new ArrayList<String>();

	// 当前省的名称
	private String mCurrentProviceName;

	// 当前市的名称
	private String mCurrentCityName;

	// 当前区的名称
	private String mCurrentAreaName;

	private Activity mContext;

	private String mUnit;

	private String mTitle;

	/**
	 * A lazily created shared instance, so setter values carry over from one showWheelView call to
	 * the next.
	 */
	private static WheelViewManager mWheelViewManager = null;

	private View mLayoutView;

	private Dialog cityDialog;

	private TextView mViewTitle;

	private TextView mViewUnit;

	private ImageView mViewSave;

	private int theme;

	private String mShowData;

	private OnChangeTextListener onChangeTextListener;

	private DataType dataType;

	public enum DataType {
		HEIGHT, WEIGHT, AREA
	}

	public void setDataType(DataType dataType) {
		this.dataType = dataType;
	}

	public void setWeightList(List<String> weightList) {
		this.mWeightList.clear();
		this.mWeightList.addAll(weightList);
	}

	public void setHeightList(List<String> heightList) {
		this.mHeightList.clear();
		this.mHeightList.addAll(heightList);
	}

	public void setTheme(int theme) {
		this.theme = theme;
	}

	public void setTitle(String title) {
		this.mTitle = title;
	}

	public void setShowData(String showData) {
		this.mShowData = showData;
	}

	public void setUnit(String unit) {
		this.mUnit = unit;
	}

	/**
	 * The second null check inside the lock stops two first callers from each creating an
	 * instance.
	 */
	public static WheelViewManager getInstance() {
		if (mWheelViewManager == null) {
			synchronized (WheelViewManager.class) {
				if (mWheelViewManager == null) {
					mWheelViewManager = new WheelViewManager();
				}
			}
		}

		return mWheelViewManager;
	}

	/**
	 * 显示选择列表
	 */
	public void showWheelView(Activity context, OnSaveListener saveListener) {
		// The context is kept for inflating the layout, building adapters and opening the asset,
		// and every call builds a new dialog.
		this.mContext = context;

		initDialog();
		initView(mLayoutView, saveListener);

	}

	/**
	 * Must run before initView, which reads mLayoutView and shows cityDialog; full width, zero
	 * decor padding and bottom gravity make the dialog span the bottom of the screen.
	 */
	private void initDialog() {
		mLayoutView = LayoutInflater.from(mContext).inflate(R.layout.dialog_wheelview, null);

		cityDialog = new Dialog(mContext, R.style.CustomDialogNew);
		cityDialog.setContentView(mLayoutView);
		Window dialogWindow = cityDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		dialogWindow.setAttributes(lp);
		dialogWindow.setGravity(Gravity.BOTTOM);

	}

	private void initView(View view, final OnSaveListener saveListener) {
		mWheelViewFirst = (WheelView) view.findViewById(R.id.wheelview_first);
		mWheelViewSecond = (WheelView) view.findViewById(R.id.wheelview_second);
		mWheelViewThree = (WheelView) view.findViewById(R.id.wheelview_three);

		mViewTitle = (TextView) view.findViewById(R.id.wheelview_title);
		mViewUnit = (TextView) view.findViewById(R.id.wheelview_unit);
		mViewSave = (ImageView) view.findViewById(R.id.wheelview_save);

		mViewTitle.setText(mTitle);
		mViewUnit.setText(mUnit);

		// dataType must be set beforehand; calling equals on a null field throws
		// NullPointerException.
		if (!dataType.equals(DataType.AREA)) {
			// INVISIBLE keeps the first wheel's space in the layout, while GONE removes the third
			// wheel entirely.
			mWheelViewFirst.setVisibility(View.INVISIBLE);
			mWheelViewThree.setVisibility(View.GONE);
			mViewUnit.setVisibility(View.VISIBLE);
		} else {
			mWheelViewFirst.setVisibility(View.VISIBLE);
			mWheelViewThree.setVisibility(View.VISIBLE);
			mViewUnit.setVisibility(View.GONE);
			mWheelViewFirst.addChangingListener(this);
			mWheelViewSecond.addChangingListener(this);
			mWheelViewThree.addChangingListener(this);

			// Must run before setAdapter, which hands mProvinceDatas to the first wheel.
			initData();
		}

		setAdapter();

		if (dataType.equals(DataType.AREA)) {
			mWheelViewFirst.setVisibleItems(5);
			mWheelViewSecond.setVisibleItems(5);
			mWheelViewThree.setVisibleItems(5);

			// Fills the city and district wheels from the first province and sets the current
			// names before the user touches anything.
			updateProvince();
			updateCity();
		} else {
			setCurrentItem();
		}

		addListener(saveListener);
		if (!cityDialog.isShowing()) {
			cityDialog.show();
		}

	}

	private void initData() {
		mProvinceList.clear();
		mCityList.clear();
		mDictList.clear();

		initJsonData();

		initDatas();
	}

	private void addListener(final OnSaveListener saveListener) {
		// This extra listener only redraws the middle wheel when it moves; selection logic for
		// area mode goes through this class's onChanged.
		mWheelViewSecond.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				wheel.invalidate();
			}
		});

		mViewSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reads the selection at tap time, calls back, then dismisses the dialog.
				String showData = unitConversion();
				saveListener.onSave(showData, dataType);
				cityDialog.dismiss();
			}

		});
	}

	/**
	 * Builds the result from the current wheel state. For example, a weight entry "60" becomes
	 * "60000", and places become "P", "P-C" or "P-C-D" depending on which names are empty.
	 */
	private String unitConversion() {
		String showData = "";
		if (dataType.equals(DataType.HEIGHT)) {
			showData = mHeightList.get(mWheelViewSecond.getCurrentItem());
		} else if (dataType.equals(DataType.WEIGHT)) {
			showData = mWeightList.get(mWheelViewSecond.getCurrentItem());
			showData = 1000 * Integer.valueOf(showData) + "";
		} else if (dataType.equals(DataType.AREA)) {
			// The city name is empty when the province had no city list in the asset.
			if ("".equals(mCurrentCityName)) {
				showData = mCurrentProviceName;
			} else if ("".equals(mCurrentAreaName)) {
				showData = mCurrentProviceName + "-" + mCurrentCityName;
			} else {
				showData = mCurrentProviceName + "-" + mCurrentCityName + "-" + mCurrentAreaName;
			}
		}
		return showData;
	}

	/**
	 * 设置适配器
	 */
	private void setAdapter() {
		if (dataType.equals(DataType.HEIGHT)) {
			mWheelViewAdapter = new WheelViewAdapter(mContext, mHeightList);
			mWheelViewSecond.setViewAdapter(mWheelViewAdapter);
		} else if (dataType.equals(DataType.WEIGHT)) {
			mWheelViewAdapter = new WheelViewAdapter(mContext, mWeightList);
			mWheelViewSecond.setViewAdapter(mWheelViewAdapter);
		} else if (dataType.equals(DataType.AREA)) {
			mWheelViewFirst.setViewAdapter(new ArrayWheelAdapter<String>(mContext, mProvinceDatas));
		}

	}

	/**
	 * 设置当前选项
	 */
	private void setCurrentItem() {

		// Scans the whole list and keeps the last match; with no match the index stays 0. For
		// weight, a stored "60500" is divided down to "60" by integer division before comparing.
		if (!TextUtils.isEmpty(mShowData)) {
			int indext = 0;
			for (int i = 0; i < (dataType == DataType.HEIGHT ? mHeightList.size() : mWeightList.size()); i++) {

				String showdata = mShowData;
				if (dataType.equals(DataType.WEIGHT)) {
					showdata = (Integer.valueOf(showdata) / 1000) + "";
				}
				if (showdata.equals((dataType == DataType.HEIGHT ? mHeightList.get(i) : mWeightList.get(i)))) {
					indext = i;
				}
			}

			mWheelViewSecond.setCurrentItem(indext);

		} else {
			mWheelViewSecond.setCurrentItem(0);
		}

	}

	/**
	 * 更新地区信息
	 */
	private void updateArea() {
		// Uses the third wheel's position as an index into the current city's districts; a city
		// with no or empty district list gives "".
		int pCurrent = mWheelViewThree.getCurrentItem();
		String[] areas = mAreaDatasMap.get(mCurrentCityName);
		mCurrentAreaName = areas != null && areas.length != 0 ? areas[pCurrent] : "";
	}

	/**
	 * 根据当前的市，更新区WheelView的信息
	 */
	private void updateCity() {
		// Takes the city at the middle wheel's position; a province missing from the map or with
		// no cities gives an empty city name.
		int pCurrent = mWheelViewSecond.getCurrentItem();
		if (mCitisDatasMap.get(mCurrentProviceName) != null && mCitisDatasMap.get(mCurrentProviceName).length != 0) {
			mCurrentCityName = mCitisDatasMap.get(mCurrentProviceName)[pCurrent];
		} else {
			mCurrentCityName = "";
		}
		String[] areas = mAreaDatasMap.get(mCurrentCityName);

		if (areas == null) {
			// A single blank entry keeps the district wheel showing one empty row instead of no
			// adapter data.
			areas = new String[]{""};
		}
		mWheelViewThree.setViewAdapter(new ArrayWheelAdapter<String>(mContext, areas));
		// Resetting to 0 keeps the position valid for the new, possibly shorter, district array
		// before updateArea reads it.
		mWheelViewThree.setCurrentItem(0);
		updateArea();
	}

	/**
	 * 根据当前的省，更新市WheelView的信息
	 */
	private void updateProvince() {
		int pCurrent = mWheelViewFirst.getCurrentItem();
		// Depends on initDatas having filled mProvinceDatas; the first wheel's position indexes it
		// directly.
		mCurrentProviceName = mProvinceDatas[pCurrent];
		String[] cities = mCitisDatasMap.get(mCurrentProviceName);

		if (cities == null) {
			cities = new String[]{""};
		}
		mWheelViewSecond.setViewAdapter(new ArrayWheelAdapter<String>(mContext, cities));
		// Resetting to 0 keeps updateCity's index inside the new city array.
		mWheelViewSecond.setCurrentItem(0);
		updateCity();
	}

	/**
	 * 解析json数据
	 */
	private void initDatas() {
		try {
			// Expects a "citylist" array of province objects, each with name "p" and an optional
			// "c" array of cities, each with name "n" and an optional "a" array of objects holding
			// district name "s".
			JSONArray jsonArray = mJsonObj.getJSONArray("citylist");

			mProvinceDatas = new String[jsonArray.length()];
			JSONArray jsonCs;
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonP = jsonArray.getJSONObject(i);// 每个省的json对象
				String province = jsonP.getString("p");// 省名字

				mProvinceDatas[i] = province;

				try {
					jsonCs = jsonP.getJSONArray("c");
				} catch (Exception e1) {
					// A province without "c" keeps its name in mProvinceDatas but gets no map
					// entry, so its city wheel shows one blank row.
					continue;
				}
				String[] mCitiesDatas = new String[jsonCs.length()];
				for (int j = 0; j < jsonCs.length(); j++) {
					JSONObject jsonCity = jsonCs.getJSONObject(j);
					String city = jsonCity.getString("n");// 市名字
					mCitiesDatas[j] = city;
					JSONArray jsonAreas;
					try {
						jsonAreas = jsonCity.getJSONArray("a");
					} catch (Exception e) {
						// A city without "a" keeps its name in the province's city array but gets
						// no district entry.
						continue;
					}

					String[] mAreasDatas = new String[jsonAreas.length()];// 当前市的所有区
					for (int k = 0; k < jsonAreas.length(); k++) {
						String area = jsonAreas.getJSONObject(k).getString("s");// 区域的名称
						mAreasDatas[k] = area;
					}
					// Maps are keyed by name alone, so a city name repeated under another province
					// replaces the earlier district list.
					mAreaDatasMap.put(city, mAreasDatas);
				}

				mCitisDatasMap.put(province, mCitiesDatas);
			}
		} catch (JSONException e) {
			// A parse error stops the loop, leaving the arrays and maps only partly filled.
			e.printStackTrace();
		}
		// Drops the parsed tree once its contents are copied into the arrays and maps.
		mJsonObj = null;
	}

	/**
	 * 从assets文件中读取省市区
	 */
	private void initJsonData() {

		InputStream is = null;
		try {

			is = mContext.getAssets().open("city.json");
			if (is == null) {
				return;
			}
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int len = -1;
			// Copies the asset in 1024-byte chunks until read returns -1 at end of stream.
			while ((len = is.read(buf)) != -1) {
				bos.write(buf, 0, len);
			}
			is.close();
			bos.close();
			// Decodes the bytes as GBK, so the asset must be stored in that encoding for names to
			// come out right.
			String result = new String(bos.toByteArray(), "GBK");
			mJsonObj = new JSONObject(result);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			// Closes the stream here when an exception skipped the earlier close.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// Each update cascades downward, so moving the province wheel also refreshes the city and
		// district names.
		if (wheel == mWheelViewFirst) {
			updateProvince();
		} else if (wheel == mWheelViewSecond) {
			updateCity();
		} else if (wheel == mWheelViewThree) {
			updateArea();
		}
		// Only area mode registers this object on the wheels, so the change listener gets live
		// text only while choosing a place.
		String showData = unitConversion();
		if (onChangeTextListener != null) {
			onChangeTextListener.changeText(showData);
		}
	}

	/**
	 * Receives the height entry as listed, the weight multiplied by 1000, or the hyphen-joined
	 * place, together with the active data type.
	 */
	public interface OnSaveListener {
		void onSave(String showData, DataType dataType);
	}

	public interface OnChangeTextListener {
		void changeText(String changeText);
	}

	public OnChangeTextListener getOnChangeTextListener() {
		return onChangeTextListener;
	}

	public void setOnChangeTextListener(OnChangeTextListener onChangeTextListener) {
		this.onChangeTextListener = onChangeTextListener;
	}

}
