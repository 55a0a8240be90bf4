/*
 * Shows the signed-in user's profile and lets each field be changed. Name, sex, city and address
 * are edited in UserEditActivity and come back through onActivityResult. Birthday, height and
 * weight are picked in dialogs on this screen, written into the shared userModel, and then sent
 * with UserBiz.set. If that call fails, the old value is parsed back out of the displayed text and
 * restored. The avatar goes through several steps: photo dialog, then camera or gallery, then
 * crop, then JPEG compression and upload, and the outcome reaches mHandler. Weight is kept in
 * userModel as the kilogram figure times 1000, so every read divides by 1000 and every write
 * multiplies by 1000.
 */
package com.calsalio.csleep.app.ui.activity.user;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsalio.clife.business.biz.BaseBiz;
import com.calsalio.clife.business.biz.user.UserBiz;
import com.calsalio.clife.business.callback.ICallback;
import com.calsalio.clife.business.factory.UserFactory;
import com.calsalio.clife.model.user.UserModel;
import com.calsalio.csleep.R;
import com.calsalio.csleep.app.business.user.User;
import com.calsalio.csleep.app.ui.base.BaseActivity;
import com.calsalio.csleep.app.ui.fragment.HomeMenuFrg;
import com.calsalio.csleep.app.ui.widget.CircleRemoteImageView;
import com.calsalio.csleep.app.ui.widget.ScrollerNumberPicker;
import com.calsalio.csleep.app.ui.widget.dialog.HetLoadingDialog;
import com.calsalio.csleep.app.util.PromptUtil;
import com.calsalio.csleep.app.util.StringUtil;
import com.calsalio.csleep.app.util.bitmap.CaremaPhotoUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * 个人资料
 */
public class UserSettingActivity extends BaseActivity {
	private static final String LOG_TAG = "UesrSettingActivity";
	/**
	 * Request code for every UserEditActivity launch; the result code, not the request code, then
	 * tells which field came back.
	 */
	private static final int REQUEST_CODE = 100;
	/**
	 * These three are matched against requestCode in onActivityResult only when resultCode is
	 * RESULT_OK.
	 */
	private static final int REQUEST_CODE_PHOTO_CAMERA = 1;
	private static final int REQUEST_CODE_PHOTO_ALBUM = 2;
	private static final int REQUEST_CODE_PHOTO_COMPRESS = 3;

	/**
	 * Upper bounds are exclusive in setdata, so heightList holds "50" to "249", which is 200
	 * entries.
	 */
	private static final int HEIGHT_MAX = 250;
	private static final int HEIGHT_MIN = 50;

	/**
	 * weightList holds "20" to "149", which is 130 entries, each in whole kilograms.
	 */
	private static final int WEIGHT_MAX = 150;
	private static final int WEIGHT_MIN = 20;

	private CircleRemoteImageView userIcon;
	private RelativeLayout user_info, sex_info, age_info, city_info,
			height_info, weight_info, address_info,tel_info,mail_info;
	private TextView nameTv, sexTv, ageTv, cityTv, heightTv, weightTv,
			addressTv, telTv, emailTv;
	private Button mBtnCamera, mBtnAlpha, mBtnCancle;
	private ArrayList<String> ageList = new ArrayList<String>();
	private ArrayList<String> weightList = new ArrayList<String>();
	private ArrayList<String> heightList = new ArrayList<String>();
	private Dialog mDialog, photoDialog;
	private UserModel userModel;
	private ScrollerNumberPicker selectWheel, selectWheel2;
	private DatePickerDialog datePicker;
	private ImageView back;
	/**
	 * In-memory JPEG bytes of the cropped avatar, handed to the upload.
	 */
	private InputStream mAvatarInputStream;

	private Calendar mCalendar;
	// 对应日期的变量
	private int mYear, mMonth, mDay;

	/**
	 * Result codes compared with resultCode for REQUEST_CODE; onActivityResult reacts to the name,
	 * sex, city and address codes.
	 */
	public static final int RESPONSE_NAME = 101;
	public static final int RESPONSE_SEX = 102;
	public static final int RESPONSE_CITY = 103;
	public static final int RESPONSE_ADDRESS = 104;
	public static final int RESPONSE_PHONE = 105;
	public static final int RESPONSE_EMAIL = 106;

	/**
	 * Receives the avatar upload outcome: message 1 means success and message 2 means failure. It
	 * is created as a field, so it runs on the thread that built the activity.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:
				mDialog.dismiss();
				// Raises the static flag on HomeMenuFrg before fetching the user again.
				HomeMenuFrg.ischange = true;
				new UserBiz().get(new ICallback<UserModel>() {

					@Override
					public void onSuccess(UserModel userModel, int userid) {
						// Reads the model back from UserFactory rather than using the callback
						// argument, then shows the new avatar URL.
						UserSettingActivity.this.userModel = UserFactory
								.getInstance().getUserModel();
						ImageLoader.getInstance().displayImage(
								UserSettingActivity.this.userModel.getAvatar(),
								userIcon);
						if (photoDialog != null) {
							photoDialog.dismiss();
						}

					}

					@Override
					public void onFailure(int code, String msg, int userid) {
						PromptUtil.showToast(mSelfActivity, "设置失败！");

					}

				}, -1);
				break;

			case 2:
				@SuppressWarnings("unused")
				String avatar = (String) msg.obj;
				// Reports failure and closes both the loading dialog and the photo dialog.
				PromptUtil.showToast(mSelfActivity, "图像修改失败！");
				mDialog.dismiss();
				photoDialog.dismiss();
				break;
			}

		};
	};

	/**
	 * Copies the chosen date into the fields; the positive button below also reads the picker
	 * directly.
	 */
	private DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_center);
	}

	@Override
	protected void attachWidget() {
		// Must run before initWidgetEvent and initData, because those use the views found here.
		// mDialog is the loading dialog shown during avatar upload, and it cannot be closed by
		// touching outside.
		mCustomTitle.setBackgroundColor(getResources().getColor(
				R.color.login_titleblueColor));
		mCustomTitle.setTitle("个人资料");
		userIcon = (CircleRemoteImageView) findViewById(R.id.user_picture);
		user_info = (RelativeLayout) findViewById(R.id.user_info);
		sex_info = (RelativeLayout) findViewById(R.id.sex_info);
		city_info = (RelativeLayout) findViewById(R.id.city_info);
		age_info = (RelativeLayout) findViewById(R.id.age_info);
		height_info = (RelativeLayout) findViewById(R.id.height_info);
		weight_info = (RelativeLayout) findViewById(R.id.weight_info);
		address_info = (RelativeLayout) findViewById(R.id.address_info);
		nameTv = (TextView) findViewById(R.id.user_tv_name);
		sexTv = (TextView) findViewById(R.id.user_tv_sex);
		ageTv = (TextView) findViewById(R.id.user_tv_age);
		cityTv = (TextView) findViewById(R.id.user_tv_city);
		heightTv = (TextView) findViewById(R.id.user_tv_height);
		weightTv = (TextView) findViewById(R.id.user_tv_weight);
		addressTv = (TextView) findViewById(R.id.user_tv_address);
		mDialog = new Dialog(this, R.style.dialog);
		View v = getLayoutInflater().inflate(R.layout.loading, null);
		mDialog.setContentView(v);
		mDialog.setCanceledOnTouchOutside(false);
	}

	@Override
	protected void initWidgetEvent() {
		user_info.setOnClickListener(this);
		sex_info.setOnClickListener(this);
		city_info.setOnClickListener(this);
		age_info.setOnClickListener(this);
		height_info.setOnClickListener(this);
		weight_info.setOnClickListener(this);
		address_info.setOnClickListener(this);
		userIcon.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// The wheel lists must be filled before any height or weight dialog opens.
		setdata();
		getPersonalInfoData();
	}

	@Override
	public void onClick(View v) {

		// Handles both the profile rows and the photo dialog buttons, because initPhotoDialog
		// registers this activity as their listener.
		switch (v.getId()) {

		case R.id.btn_open_camera:
			CaremaPhotoUtil.takePhoto(mSelfActivity);
			break;
		case R.id.btn_open_gallery:
			CaremaPhotoUtil.openGallery(mSelfActivity);
			break;

		case R.id.user_picture:
			initPhotoDialog();
			break;
		case R.id.user_info:
			// The type extra tells UserEditActivity what to edit: 1 name, 2 sex, 3 city, 4
			// address.
			startActivityForResult(1);
			break;
		case R.id.sex_info:
			startActivityForResult(2);
			break;

		case R.id.age_info:
			initDatePickerDialog();
			break;

		case R.id.height_info:
			ArrayList<String> unitHeight = new ArrayList<String>();
			unitHeight.add("cm");
			// For example, a stored height "170" gives index 170 - 50 = 120, and
			// heightList.get(120) is "170".
			showSelectDialog(unitHeight, heightList, "身高选择",
					getIndex(userModel.getHeight(), HEIGHT_MIN, HEIGHT_MAX), 1);
			break;
		case R.id.weight_info:
			ArrayList<String> unitWeight = new ArrayList<String>();
			unitWeight.add("kg");
			showSelectDialog(unitWeight, weightList, "体重选择",
					getIndex(userModel.getWeight(), WEIGHT_MIN, WEIGHT_MAX), 2);
			break;

		case R.id.city_info:
			startActivityForResult(3);
			break;
		case R.id.address_info:
			startActivityForResult(4);
			break;

		case R.id.cancel:
			photoDialog.dismiss();
			break;

		default:
			break;
		}
	}

	/**
	 * A one-argument overload, separate from the framework's two-argument startActivityForResult
	 * it calls.
	 */
	private void startActivityForResult(int type) {
		Intent intent = new Intent(this, UserEditActivity.class);
		intent.putExtra("type", type);
		startActivityForResult(intent, REQUEST_CODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Stays null when no Intent came back, and the matching TextView is then set to null text.
		String dataString = null;
		if (data != null) {
			dataString = data.getStringExtra("data");
		}

		// This check and the RESULT_OK check below are independent. Edit results carry custom
		// result codes, while photo results need RESULT_OK.
		if (requestCode == REQUEST_CODE) { // 编辑activity返回值
			switch (resultCode) {
			case RESPONSE_NAME:
				nameTv.setText(dataString);
				break;
			case RESPONSE_SEX:
				sexTv.setText(dataString);
				break;
			case RESPONSE_CITY:
				cityTv.setText(dataString);
				break;
			case RESPONSE_ADDRESS:
				addressTv.setText(dataString);
				break;
			}
		}

		if (resultCode == RESULT_OK) {
			switch (requestCode) { // 当前activity 本身方法返回值
			case REQUEST_CODE_PHOTO_CAMERA:
				// Ignores data and crops the file temp.jpg under AVATAR_DIR.
				CaremaPhotoUtil.startPhotoZoom(mSelfActivity, Uri
						.fromFile(new File(CaremaPhotoUtil.AVATAR_DIR,
								"temp.jpg")));
				break;

			case REQUEST_CODE_PHOTO_ALBUM:
				if (data != null) {
					CaremaPhotoUtil.startPhotoZoom(mSelfActivity,
							data.getData());
				}
				break;
			case REQUEST_CODE_PHOTO_COMPRESS:
				// The crop result carries the Bitmap under the "data" extra. It is compressed at
				// JPEG quality 100 into memory and uploaded, and mHandler later closes mDialog.
				Bundle extras = data.getExtras();
				if (extras != null) {
					Bitmap bmpPhoto = extras.getParcelable("data");

					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					bmpPhoto.compress(Bitmap.CompressFormat.JPEG, 100, baos);
					mAvatarInputStream = new ByteArrayInputStream(
							baos.toByteArray());
					CaremaPhotoUtil.upLoadAvatar(mSelfActivity,
							mAvatarInputStream, mHandler);
					mDialog.show();
				}
				break;
			default:
				break;
			}
		}
	}

	// 底部弹出的选择框
	private void showSelectDialog(ArrayList<String> unitList,
			ArrayList<String> dataList, String typeString, int index,
			final int type) {
		// Builds a full-width bottom dialog with a value wheel and a one-item unit wheel. The
		// selection is read only when confirm is tapped; type 1 means height and 2 means weight.
		View ppView = LayoutInflater.from(this).inflate(
				R.layout.select_layout, null);
		TextView confirmTv = (TextView) ppView.findViewById(R.id.tv_confirm);
		TextView typeTv = (TextView) ppView.findViewById(R.id.tv_type);
		typeTv.setText(typeString);
		selectWheel = (ScrollerNumberPicker) ppView
				.findViewById(R.id.select);
		selectWheel.setData(dataList);
		selectWheel.setDefault(index);
		selectWheel2 = (ScrollerNumberPicker) ppView
				.findViewById(R.id.select2);
		selectWheel2.setData(unitList);
		selectWheel2.setDefault(0);
		final Dialog dialog = new Dialog(this, R.style.CustomDialogNew);
		dialog.setContentView(ppView);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// Zero decor padding, MATCH_PARENT width and bottom gravity together make the dialog span
		// the screen at the bottom.
		dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
		lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
		dialogWindow.setAttributes(lp);
		dialogWindow.setGravity(Gravity.BOTTOM);
		dialog.show(); // 显示

		confirmTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss(); // 关闭dialog
				// The new value goes into userModel first, and the current label text is passed
				// along so a failure can restore it.
				if (type == 1) {
					userModel.setHeight(selectWheel.getSelectedText());
					updateUserInfo(1, heightTv.getText().toString().trim());
				} else if (type == 2) {
					// For example, a selected "65" is stored as "65000".
					userModel
							.setWeight((Integer.parseInt(selectWheel
									.getSelectedText())) * 1000 + "");
					updateUserInfo(2, weightTv.getText().toString().trim());
				}
			}
		});

	}

	/**
	 * Builds a new photo dialog on every tap and stores it in photoDialog, which the cancel button
	 * and mHandler dismiss.
	 */
	private void initPhotoDialog() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.alert_headset_dialog_simple, null);
		mBtnCamera = (Button) view.findViewById(R.id.btn_open_camera);
		mBtnAlpha = (Button) view.findViewById(R.id.btn_open_gallery);
		mBtnCancle = (Button) view.findViewById(R.id.cancel);

		mBtnCamera.setOnClickListener(this);
		mBtnAlpha.setOnClickListener(this);
		mBtnCancle.setOnClickListener(this);

		photoDialog = new Dialog(this, R.style.CustomDialogNew);
		photoDialog.setContentView(view);
		Window dialogWindow = photoDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
		lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
		dialogWindow.setAttributes(lp);
		dialogWindow.setGravity(Gravity.BOTTOM);
		photoDialog.show(); // 显示
	}

	private void setdata() {

		for (int i = WEIGHT_MIN; i < WEIGHT_MAX; i++) {
			weightList.add(i + "");
		}

		for (int j = HEIGHT_MIN; j < HEIGHT_MAX; j++) {
			heightList.add(j + "");
		}
	}

	/**
	 * Sends the whole userModel. type selects what happens next: 0 birthday, 1 height, 2 weight
	 * decides which label is refreshed on success and which field is restored on failure.
	 * oldString is the label text from before the change.
	 */
	private void updateUserInfo(final int type, final String oldString) {
		final HetLoadingDialog loading = new HetLoadingDialog(this);
		loading.show();
		if (userModel != null) {
			UserBiz userBiz = new UserBiz();
			userBiz.set(new ICallback<String>() {

				@Override
				public void onSuccess(String t, int id) {
					loading.dismiss();
					User user = new User(userModel);
					user.init();
					if (type == 0) {
						ageTv.setText(userModel.getBirthday());
					} else if (type == 1) {
						// The label is rebuilt from the model, not from the wheel, for example
						// "170cm".
						heightTv.setText(userModel.getHeight() + "cm");
					} else if (type == 2) {
						if ((userModel.getWeight() != null)
								&& (!"".equals(userModel.getWeight()))) {
							// For example, "65000" divided by 1000 gives 65, shown as "65kg".
							weightTv.setText((Integer.parseInt(userModel
									.getWeight()) / 1000)
									+ "kg");
						}
					}
				}

				@Override
				public void onFailure(int code, String msg, int id) {
					// Code -2 gets the poor-network message; every other code gets the generic
					// one.
					if (code == -2) {
						PromptUtil.showToast(mSelfActivity, "网络不给力，修改失败！");
					} else {
						PromptUtil.showToast(mSelfActivity, "修改失败！");
					}
					loading.dismiss();
					if (type == 0) {
						userModel
								.setBirthday(oldString);
					} else if (type == 1) {
						// For example, "170cm" is restored as "170".
						userModel.setHeight(oldString.replace("cm", ""));
					} else if (type == 2) {
						if ((oldString != null) && (!"".equals(oldString))) {
							// For example, "65kg".split("k")[0] is "65", which is stored back as
							// "65000".
							userModel.setWeight((Integer.parseInt(oldString
									.split("k")[0]) * 1000) + "");
						}
					}
				}
			}, userModel, -1);

		}

	}

	/**
	 * Subtracts only the birth year, the first element from StringUtil.getYear, from the current
	 * year, so it does not check whether the birthday has passed yet this year.
	 */
	private String getAge(String birthdayString) {
		int age = StringUtil.getThisYear()
				- Integer.parseInt(StringUtil.getYear(birthdayString)[0]);
		return age + "";
	}

	/**
	 * The inverse of getAge: it turns an age into a birth year, with the month and day fixed at
	 * 01-01.
	 */
	private String setAge(String ageString) {
		int age = StringUtil.getThisYear() - Integer.parseInt(ageString);
		return age + "" + "-01-01";
	}

	private void getPersonalInfoData() {
		// Fills the labels only when logged in and the cached model exists. The birthday is cut at
		// the first space, keeping only the part before it. Sex "1" shows 男 and anything else
		// shows 女.
		if (BaseBiz.isLogin()) {
			userModel = UserFactory.getInstance().getUserModel();
			if (userModel != null) {
				Log.e("log",userModel.toString());
				nameTv.setText(userModel.getUserName());
				ageTv.setText(userModel.getBirthday().trim().split(" ")[0]);
				sexTv.setText("1".equals(userModel.getSex()) ? "男" : "女");
				heightTv.setText(userModel.getHeight() + "cm");
				if ((userModel.getWeight() != null)
						&& (!"".equals(userModel.getWeight()))) {
					// Weight stays blank when the stored string is null or empty; otherwise it is
					// divided by 1000.
					int weight = Integer.parseInt(userModel.getWeight()) / 1000;
					weightTv.setText(weight + "kg");
				}
				addressTv.setText(userModel.getAddress());
				cityTv.setText(userModel.getCity());
				ImageLoader.getInstance().displayImage(userModel.getAvatar(),
						userIcon);
			}

		}
	}

	/**
	 * Seeds the date fields from the displayed birthday. One is subtracted from the month because
	 * DatePicker months count from 0.
	 */
	private void initDatePickerDialog() {
		String showText = ageTv.getText().toString();
		if (!StringUtil.isNull(showText)) {
			String[] year = StringUtil.getYear(showText);
			mYear = Integer.valueOf(year[0]);
			mMonth = Integer.valueOf(year[1]) - 1; // 月份从1开始，Jan = 1
			mDay = Integer.valueOf(year[2]);
		}
		showDatePickerDialog();
	}

	private void showDatePickerDialog() {
		try {

			// Built only on the first open; later opens reuse the same dialog.
			if (datePicker == null) {
				datePicker = new DatePickerDialog(this, onDateSetListener,
						mYear, mMonth, mDay);
			}

			DatePicker dp = datePicker.getDatePicker();
			// Caps the picker at today so a birthday cannot be in the future.
			dp.setMaxDate(Calendar.getInstance().getTimeInMillis());

			datePicker.setTitle(R.string.personalinfo_select_birthday);
			datePicker.setButton(DialogInterface.BUTTON_NEGATIVE, getResources()
					.getString(R.string.common_cancel),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			// Reads the date straight from the picker, then formats and saves it on the UI thread.
			datePicker.setButton(DialogInterface.BUTTON_POSITIVE, getResources()
					.getString(R.string.common_sure),
					new DialogInterface.OnClickListener() {

						@SuppressWarnings("deprecation")
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							mYear = datePicker.getDatePicker().getYear();
							mMonth = datePicker.getDatePicker().getMonth();
							mDay = datePicker.getDatePicker().getDayOfMonth();
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									// Zero-pads the month and day, so month index 2 and day 7
									// become "03" and "07".
									String mon = (mMonth + 1) < 10 ? ("0" + (mMonth + 1))
											: (mMonth + 1) + "";
									String day = mDay < 10 ? ("0" + mDay) : mDay
											+ "";
									String birth = mYear + "-" + mon + "-" + day;
									userModel.setBirthday(birth);
									// Passes the old label text so a failed update can restore the
									// previous birthday.
									updateUserInfo(0, ageTv.getText()
											.toString().trim());
								}
							});
						}
					});
			datePicker.show();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Maps a stored value to a wheel index. Values over 1000 are first divided by 1000 to handle
	 * weight. Empty or out-of-range input falls back to the middle: (250 - 50) / 2 = 100 gives
	 * height "150", and (150 - 20) / 2 = 65 gives weight "85".
	 */
	private int getIndex(String current, int minValue, int maxValue) {
		int index;
		if ((current == null) || ("".equals(current))) {
			index = (maxValue - minValue) / 2;
		} else {
			if (Integer.parseInt(current) > 1000) {
				index = (Integer.parseInt(current) / 1000) - minValue;
			} else {
				index = Integer.parseInt(current) - minValue;
			}
			// For example, a height of "300" gives 250, which is at least 200, so the index is
			// reset to 100.
			if ((index >= (maxValue - minValue)) || (index < 0)) {
				index = (maxValue - minValue) / 2;
			}
		}
		return index;
	}

}
