/*
 * Edits one field of the shared user profile: nickname, sex, city, address, phone or email, picked
 * by the "type" intent extra. changeView shows the matching layout and records the current value,
 * and checkData validates the input and writes it into the model. updata then sends the whole
 * model through UserBiz, and on success resultData finishes with result code 100 plus the field
 * constant and the new value under "data". City is not saved through checkData: the area picker
 * and the location callback write the model and call updata directly. On failure the edited field
 * is put back from olddataString.
 */
package com.calsalio.csleep.app.ui.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.calsalio.clife.business.biz.user.UserBiz;
import com.calsalio.clife.business.callback.ICallback;
import com.calsalio.clife.business.factory.UserFactory;
import com.calsalio.clife.model.user.UserModel;
import com.calsalio.csleep.R;
import com.calsalio.csleep.app.CAppContext;
import com.calsalio.csleep.app.manager.LocationManager;
import com.calsalio.csleep.app.manager.WheelViewManager;
import com.calsalio.csleep.app.ui.base.BaseActivity;
import com.calsalio.csleep.app.ui.fragment.HomeMenuFrg;
import com.calsalio.csleep.app.ui.widget.ClearEditText;
import com.calsalio.csleep.app.ui.widget.dialog.HetLoadingDialog;
import com.calsalio.csleep.app.util.NetStatusUtil;
import com.calsalio.csleep.app.util.PromptUtil;
import com.calsalio.csleep.app.util.StringUtil;

public class UserEditActivity extends BaseActivity {

	private LinearLayout nameLayout, sexLayout, cityLayout, addressLayout;

	private RelativeLayout cityRelativeLayout, locationLayout;
	private ClearEditText nameClearEditText;

	private RelativeLayout manRelativeLayout, womenRelativeLayout;

	private ImageView manImageView, womenImageView;

	private EditText addressEditText;

	private TextView countTv,cityTv,currentaddressTextView;

	private Intent intent;
	
	/**
	 * Pending value for the edited field, returned to the caller under "data"; for sex it holds
	 * the display text 男 or 女, not the stored code.
	 */
	private String dataString;//数据
	
	/**
	 * Model value before editing, used by onFailure to roll back the shared model, because each
	 * setter runs before the network call; for sex it is the code "1" or "2", and for address it
	 * may be null.
	 */
	private String olddataString;
	
	/**
	 * One of the INTENT_* constants, read once in changeView; it drives validation, rollback and
	 * the result code.
	 */
	private int type;
	
	private UserModel userModel;
	
	private HetLoadingDialog loading;//加载框
	
	private WheelViewManager mWheelViewManager;//地区选择
	
	private static final int TEXT_MAX_LENGTH = 50;// 地址最大字数

	private ProgressBar progressBar;
	
	/**
	 * Checked as both the request code and the result code in onActivityResult.
	 */
	public static final int REQUEST_CODE = 17;
	/**
	 * Each value maps to a result code of 100 plus itself in resultData, e.g. INTENT_CITY 3
	 * finishes with 103.
	 */
	public static final int INTENT_NAME = 1;
	public static final int INTENT_SEX = 2;
	public static final int INTENT_CITY = 3;
	public static final int INTENT_ADDRESS = 4;
	public static final int INTENT_PHONE = 5;
	public static final int INTENT_EMAIL = 6;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_edit);
	}

	@Override
	protected void attachWidget() {
		mCustomTitle.setBackgroundColor(getResources().getColor(R.color.login_titleblueColor));
		// The save action validates the current type; changeView removes it for sex and city,
		// which save at once on selection.
		mCustomTitle.addRightAreaText1("保存", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				checkData(type);
			}
		});

		nameClearEditText = (ClearEditText) findViewById(R.id.user_edit_et_name);
		nameLayout = (LinearLayout) findViewById(R.id.name_layout);
		sexLayout = (LinearLayout) findViewById(R.id.user_edit_sex_layout);
		cityLayout = (LinearLayout) findViewById(R.id.user_edit_city_layout);
		addressLayout = (LinearLayout) findViewById(R.id.user_edit_address_layout);
		manRelativeLayout = (RelativeLayout) findViewById(R.id.setsex_male);
		womenRelativeLayout = (RelativeLayout) findViewById(R.id.setsex_female);
		manImageView = (ImageView) findViewById(R.id.setsex_ivMale);
		womenImageView = (ImageView) findViewById(R.id.setsex_ivFemale);
		addressEditText = (EditText) findViewById(R.id.user_edit_et_address);
		countTv = (TextView) findViewById(R.id.user_edit_tv_count);
		cityRelativeLayout = (RelativeLayout) findViewById(R.id.user_edit_city_rlayout);
		cityTv = (TextView) findViewById(R.id.tv_city);
		currentaddressTextView = (TextView) findViewById(R.id.location_useCurrent);
		progressBar = (ProgressBar) findViewById(R.id.location_pb);
		locationLayout = (RelativeLayout) findViewById(R.id.location_layout);

	}

	@Override
	protected void initWidgetEvent() {
		manRelativeLayout.setOnClickListener(this);
		womenRelativeLayout.setOnClickListener(this);
		cityRelativeLayout.setOnClickListener(this);
		locationLayout.setOnClickListener(this);
		addressEditText.addTextChangedListener(mTextWatcher);
		
		// Callback on the app-wide LocationManager, removed again in onDestroy; both outcomes hide
		// the progress bar and stop location.
		CAppContext.getInstance().getLocationManager().addResultCallbak(new LocationManager.ResultCallbak() {
			@Override
			public void onRusultLocation(BDLocation location) {
				progressBar.setVisibility(View.GONE);
				// A null or empty city counts as failure; otherwise the city goes into the model
				// and is saved like a picker result.
				if (location.getCity() == null || "".equals(location.getCity())) {
					PromptUtil.showToast(mSelfActivity, "定位失败");
				} else {
					Log.e("onRusultLocation", "  " + location.getCity());
					PromptUtil.showToast(mSelfActivity, "定位成功");
					dataString = location.getCity();
					userModel.setCity(dataString);
					cityTv.setText(dataString);
					updata();
				}
				CAppContext.getInstance().getLocationManager().stopLocation();

			}

			@Override
			public void onFailLocation() {
				progressBar.setVisibility(View.GONE);
				PromptUtil.showToast(mSelfActivity, "定位失败");
				CAppContext.getInstance().getLocationManager().stopLocation();
			}
		});
	}

	@Override
	protected void initData() {
		// userModel is the instance held by UserFactory, so setters here change the profile for
		// the rest of the app, which is why failures roll back.
		userModel = UserFactory.getInstance().getUserModel();
		mWheelViewManager = new WheelViewManager();
		// changeView reads userModel, so the model must be assigned first.
		changeView(getIntent());
		loading=new HetLoadingDialog(mSelfActivity);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping either sex option updates the check marks and saves immediately.
		case R.id.setsex_male://性别
			dataString="男";
			manImageView.setVisibility(View.VISIBLE);
			womenImageView.setVisibility(View.GONE);
			checkData(type);
			break;
		case R.id.setsex_female:
			dataString="女";
			womenImageView.setVisibility(View.VISIBLE);
			manImageView.setVisibility(View.GONE);
			checkData(type);
			break;
		case R.id.user_edit_city_rlayout:
			 
			initAreaPickerDialog();
			break;
			
		case R.id.location_layout://定位
			// Location starts only when the network is available; the result arrives through the
			// callback registered in initWidgetEvent.
			if(NetStatusUtil.isNetworkAvailable(mSelfActivity)){
				progressBar.setVisibility(View.VISIBLE);//定位进度
				CAppContext.getInstance().getLocationManager().startLocation();
			}else{
				PromptUtil.showToast(mSelfActivity, "定位失败！");
			}
			
			break;
		default:
			break;
		}
	}

	/**
	 * 根据类型显示对应的编辑界面
	 * 
	 * @param intent
	 */
	private void changeView(Intent intent) {
		// Without the extra the screen edits the nickname.
		type = intent.getIntExtra("type", INTENT_NAME);
		switch (type) {
		case INTENT_NAME:// 姓名
			nameLayout.setVisibility(View.VISIBLE);
			mCustomTitle.setTitle("昵称");
			// Only the nickname gets the 20-character filter; phone and email reuse this edit text
			// without setting one.
			nameClearEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
			olddataString = userModel.getUserName() == null ? "" : userModel.getUserName();
			nameClearEditText.setText(olddataString);
			nameClearEditText.setSelection(olddataString.length());
			break;
		case INTENT_SEX://性别
			sexLayout.setVisibility(View.VISIBLE);
			mCustomTitle.setTitle("性别");
			mCustomTitle.removeRightAreaText1();
			// "2" is female; any other value, null included, is treated as male "1", and the male
			// check mark is left as the layout shows it.
			if ("2".equals(userModel.getSex())) {
				olddataString = "2";
				dataString="女";
				womenImageView.setVisibility(View.VISIBLE);
				manImageView.setVisibility(View.GONE);
			} else {
				olddataString = "1";
				dataString="男";
			}
			break;
		case INTENT_CITY:
			cityLayout.setVisibility(View.VISIBLE);
			mCustomTitle.removeRightAreaText1();
			mCustomTitle.setTitle("城市");
			olddataString = userModel.getCity() == null ? "" : userModel.getCity();
			// olddataString becomes "" for a null city, while the label is given the raw value.
			cityTv.setText(userModel.getCity());
			break;
		case INTENT_ADDRESS://地址
			addressLayout.setVisibility(View.VISIBLE);
			mCustomTitle.setTitle("常用地址");
			// olddataString may be null here, so a failed save restores a null address.
			olddataString = userModel.getAddress();
			addressEditText.setText(userModel.getAddress() == null ? "" : userModel.getAddress());
			addressEditText.setSelection(addressEditText.getText().toString().length());
			break;
		case INTENT_PHONE://手机号码
			nameLayout.setVisibility(View.VISIBLE);
			mCustomTitle.setTitle("手机号");
			olddataString = userModel.getPhone() == null ? "" : userModel.getPhone();
			nameClearEditText.setText(olddataString);
			break;
		case INTENT_EMAIL://邮箱
			nameLayout.setVisibility(View.VISIBLE);
			mCustomTitle.setTitle("邮箱");
			olddataString = userModel.getEmail() == null ? "" : userModel.getEmail();
			nameClearEditText.setText(olddataString);
			break;
		default:
			break;
		}
	}

	/**
	 * 检测数据
	 * 
	 */
	private void checkData(int type){
		// No INTENT_CITY case: city is saved by the picker or the location callback, not by this
		// method.
		switch (type) {
		case INTENT_NAME:// 姓名
			dataString = nameClearEditText.getText().toString().trim();
			if (StringUtil.isNull(dataString)) {
				PromptUtil.showToast(mSelfActivity, "昵称不能为空！");
			} else if (!StringUtil.checkName(dataString)) {
				PromptUtil.showToast(mSelfActivity, "请输入正确的格式！");
			} else {
				userModel.setUserName(dataString);
				updata();
			}
			break;
		case INTENT_SEX://性别
			// Maps display text to the stored code: "男" gives "1", anything else gives "2".
			int sex=1;
			
			if("男".equals(dataString)){
				sex=1;
			}else{
				sex=2;
			}
			
			userModel.setSex(sex+"");
			updata();
			break;
		case INTENT_ADDRESS://地址
			dataString = addressEditText.getText().toString().trim();
			if (StringUtil.isNull(dataString)) {
				PromptUtil.showToast(mSelfActivity, "地址不能为空！");
			} else if (!StringUtil.checkFace(dataString) && !"".equals(dataString)) {
				PromptUtil.showToast(mSelfActivity, "暂不支持表情输入！");
			} else {
				userModel.setAddress(dataString);
				updata();
			}
			break;
		case INTENT_PHONE://手机号码
			dataString = nameClearEditText.getText().toString().trim();
			// No separate empty check for phone or email: an empty string goes straight to
			// isPhoneNum or isEmail.
			if (!StringUtil.isPhoneNum(dataString)) {
				PromptUtil.showToast(mSelfActivity, "请输入正确手机号格式！");
			}else{
				userModel.setPhone(dataString);
				updata();
			}
			break;
		case INTENT_EMAIL://邮箱
			dataString = nameClearEditText.getText().toString().trim();
			if (!StringUtil.isEmail(dataString)) {
				PromptUtil.showToast(mSelfActivity, "请输入正确邮箱格式！");
			}else{
				userModel.setEmail(dataString);
				updata();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Sends dataString back under "data" with the given code and closes the screen.
	 */
	private void setMresult(int responseCode) {
		Intent intent = new Intent();
		intent.putExtra("data", dataString);
		setResult(responseCode, intent);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a reply carrying 17 as both request and result code is handled; its "data" extra is
		// forwarded with the city code 103.
		if (requestCode == REQUEST_CODE && resultCode == REQUEST_CODE) {
			// 回调
			dataString = data.getStringExtra("data");
			setMresult(103);
		}
	}
	
	/**
	 * 更新
	 * 
	 */
	private void updata(){
		// The network check comes before the null check and the request; either toast leaves the
		// activity open.
		if (NetStatusUtil.isNetworkAvailable(getApplicationContext())) {
			if(userModel==null){
				PromptUtil.showToast(mSelfActivity, "修改失败！");
			}else{
				loading.show();
				UserBiz userBiz=new UserBiz();
				// Sends the whole model with id -1; success dismisses the dialog and finishes
				// through resultData, and failure restores just the field named by type.
				userBiz.set(new ICallback<String>() {
					@Override
					public void onSuccess(String t, int id) {
						loading.dismiss();
						resultData(type);
					}
					
					@Override
					public void onFailure(int code, String msg, int id) {
						PromptUtil.showToast(mSelfActivity, "修改失败！");
							loading.dismiss();
							if(type==INTENT_NAME){
								userModel.setUserName(olddataString);
							}else if(type==INTENT_SEX){
								userModel.setSex(olddataString);
							}else if(type==INTENT_ADDRESS){
								userModel.setAddress(olddataString);
							}else if(type==INTENT_CITY){
								userModel.setCity(olddataString);
							}else if(type==INTENT_PHONE){
								userModel.setPhone(olddataString);
							}else if(type==INTENT_EMAIL){
								userModel.setEmail(olddataString);
							}
					}
				}, userModel, -1);
			}
		} else {
			PromptUtil.showToast(mSelfActivity, "网络不给力，修改失败！");
		}
	}
	
	private void resultData(int type) {
		switch (type) {
		case INTENT_NAME:
			// Only a nickname change sets HomeMenuFrg.ischange.
			HomeMenuFrg.ischange=true;
			setMresult(101);
			break;
		case INTENT_SEX:
			setMresult(102);
			break;
		case INTENT_CITY:
			setMresult(103);
			break;
		case INTENT_ADDRESS:
			setMresult(104);
			break;
		case INTENT_PHONE:
			setMresult(105);
			break;
		case INTENT_EMAIL:
			setMresult(106);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 创建选择城市界面
	 */
	private void initAreaPickerDialog() {
		// The change-text listener updates the label while the wheel moves; the model changes only
		// when mOnSaveListener fires.
		mWheelViewManager.setDataType(WheelViewManager.DataType.AREA);
		mWheelViewManager.setTitle("地区选择");
		mWheelViewManager.showWheelView(mSelfActivity, mOnSaveListener);
		mWheelViewManager.setOnChangeTextListener(new WheelViewManager.OnChangeTextListener() {
			@Override
			public void changeText(String cityString) {
				cityTv.setText(cityString);
			}
		});
	}
	
	/**
	 * 地址输入监听
	 */
	private TextWatcher mTextWatcher = new TextWatcher() {
		// Text before each edit, restored when the trimmed length passes 50. With 50 characters,
		// typing one more gives len 51, shows the toast and puts back the 50-character text with
		// the cursor at the end. That setText re-enters this watcher, and the nested call
		// refreshes the counter.
		private String temp = "";

		public void onTextChanged(CharSequence s, int start, int before, int count) {
			int len = addressEditText.getText().toString().trim().length();
			if (len > TEXT_MAX_LENGTH) {
				Toast.makeText(UserEditActivity.this, getResources().getString(R.string.set_addr_toolong), Toast.LENGTH_SHORT).show();
				addressEditText.setText(temp);
				addressEditText.setSelection(addressEditText.getText().toString().trim().length());
			} else if (len <= TEXT_MAX_LENGTH) {
				// The counter shows the characters left, e.g. 12 typed gives 38.
				countTv.setText("" + (TEXT_MAX_LENGTH - len));
			}
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			temp = s.toString();

		}

		public void afterTextChanged(Editable s) {
		}
	};
	
	/**
	 * 确定返回
	 */
	private WheelViewManager.OnSaveListener mOnSaveListener = new WheelViewManager.OnSaveListener() {
		@Override
		public void onSave(String data, WheelViewManager.DataType type) {
			System.out.println("city:" + data);
			dataString = data;
			userModel.setCity(dataString);
			cityTv.setText(dataString);
			updata();
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the location callback so LocationManager no longer calls into this finished
		// activity.
		CAppContext.getInstance().getLocationManager().romoveResultCallbak();
	}
	
}
