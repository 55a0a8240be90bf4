/*
 * Lets the user take or pick an image, crops it to a square through the system crop activity, and
 * hands the crop result back to the caller. Each button press starts an outside activity for a
 * result. onActivityResult passes camera and gallery results on to openSystemPhotoZoom. The crop
 * result is returned with setResult(RESULT_CODE_PHOTO, data) before the activity finishes. The
 * camera writes to temp.jpg in Configs.Dir.AVATAR_DIR, and the camera branch of onActivityResult
 * reads that same path, so the two must stay in step.
 */
package com.calsalio.csleep.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.calsalio.common.constant.Configs;
import com.calsalio.csleep.R;
import com.calsalio.csleep.app.ui.base.BaseActivity;
import com.calsalio.csleep.app.util.PromptUtil;
import com.calsalio.csleep.app.util.file.FileUtils;

import java.io.File;
import java.util.List;

/**
 * 选择照片
 *
 */
public class PickPhotoActivity extends BaseActivity {
	private Button btn_open_camera;
	private Button btn_open_gallery;
	private Button btn_cancel;
	private Context mContext;
	ImageView imageView1;

	private static final String MIME_TYPE_IMAGE = "image/*";

	/**
	 * The three request codes tell onActivityResult which step has returned: camera, gallery, or
	 * the crop that follows either. They must stay distinct.
	 */
	private static final int REQUEST_CODE_PHOTO_CAMERA = 1;
	private static final int REQUEST_CODE_PHOTO_ALBUM = 2;
	private static final int REQUEST_CODE_PHOTO_COMPRESS = 3;

	/**
	 * The result code the caller sees; it is set only after a crop that returns extras.
	 */
	public static final int RESULT_CODE_PHOTO = 11;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pick_photo);
		mContext = this;
	}

	@Override
	protected void attachWidget() {
		this.btn_open_camera = (Button) findViewById(R.id.btn_open_camera);
		this.btn_open_gallery = (Button) findViewById(R.id.btn_open_gallery);
		this.btn_cancel = (Button) findViewById(R.id.btn_cancel);
		imageView1 = (ImageView) this.findViewById(R.id.imageView1);
	}

	@Override
	protected void initWidgetEvent() {
		btn_cancel.setOnClickListener(this);
		btn_open_gallery.setOnClickListener(this);
		btn_open_camera.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		mCustomTitle.setTitle("选择相片");
		
	}
	

	/**
	 * Any touch event that reaches the activity, rather than being consumed by a view, closes it
	 * with no result.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return true;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_open_camera:
			// A false return means no app answers the capture intent, and the toast then reports
			// the device as unsupported.
			if (!openSystemCamera(Configs.Dir.AVATAR_DIR, "temp.jpg")) {// android.media.action.IMAGE_CAPTURE
				PromptUtil.showShortToast(mContext, getString(R.string.head_set_activity_device_not_support));
			}
			break;
		case R.id.btn_open_gallery:
			if (!openSystemGallery()) {// android.intent.action.PICK
				PromptUtil.showShortToast(mContext, getString(R.string.head_set_activity_device_not_support));
			}
			break;
		case R.id.btn_cancel:
			finish();
			break;
		default:
			break;
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK, such as a cancelled camera or crop, skip every branch and
		// only reach super.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_PHOTO_CAMERA:
				// The camera result Intent is not read; the image is taken from the file that
				// openSystemCamera passed as EXTRA_OUTPUT.
				File f = new File(Configs.Dir.AVATAR_DIR, "temp.jpg");
				Uri u = Uri.fromFile(f);
				openSystemPhotoZoom(u);
				break;
			case REQUEST_CODE_PHOTO_ALBUM:
				if (data != null) {
					openSystemPhotoZoom(data.getData());
				}
				break;
			case REQUEST_CODE_PHOTO_COMPRESS:
				// The cropped image comes back in the extras because the crop request sets
				// return-data; without extras the activity stays open.
				Bundle extras = data != null ? data.getExtras() : null;
				if (extras != null) {
					setResult(RESULT_CODE_PHOTO, data);
					finish();
				}
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private boolean openSystemCamera(String saveDir, String saveName) {
		boolean result = true;
		Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
		PackageManager packageManager = getPackageManager();
		List<ResolveInfo> activities = packageManager.queryIntentActivities(getImageByCamera, 0);
		// Checking for a handler first keeps startActivityForResult from throwing when no camera
		// app exists, and the save directory is created only when one is present.
		if (activities.size() > 0) {
			FileUtils.createDir(saveDir);
			Uri uri = Uri.fromFile(new File(saveDir, saveName));
			getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			startActivityForResult(getImageByCamera, REQUEST_CODE_PHOTO_CAMERA);
		} else {
			result = false;
		}
		return result;
	}

	private boolean openSystemGallery() {
		boolean result = false;
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		PackageManager packageManager = getPackageManager();
		// Resolved with its image data and type, as galleries declare their pick filters.
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MIME_TYPE_IMAGE);
		List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, 0);
		// Same resolution check as the camera: the method returns true only when some app can pick
		// from the image store.
		if (activities.size() > 0) {
			startActivityForResult(intent, REQUEST_CODE_PHOTO_ALBUM);
			result = true;
		} else {
			result = false;
		}
		return result;
	}

	private void openSystemPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		// aspectX and aspectY of 1 ask for a square crop, and outputX and outputY ask for 144 by
		// 144 pixels.
		intent.setDataAndType(uri, MIME_TYPE_IMAGE);
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 144);
		intent.putExtra("outputY", 144);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, REQUEST_CODE_PHOTO_COMPRESS);
	}
}
