/*
 * Starts the system gallery picker, the camera and the crop screen for a profile picture, and
 * uploads the chosen image. Each launcher casts the given Context to Activity and calls
 * startActivityForResult with its own request code, so results come back to that Activity. The
 * camera writes its photo to a fixed temp file under AVATAR_DIR. upLoadAvatar copies an
 * InputStream into a cache file, hands it to UserBiz and reports the outcome to a Handler as a
 * Message.
 */
package com.calsalio.csleep.app.util.bitmap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;

import com.calsalio.clife.business.biz.user.UserBiz;
import com.calsalio.clife.business.callback.ICallback;
import com.calsalio.csleep.R;
import com.calsalio.csleep.app.util.NetStatusUtil;
import com.calsalio.csleep.app.util.PromptUtil;
import com.calsalio.csleep.app.util.file.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class CaremaPhotoUtil {
    private static final int REQUEST_CODE_PHOTO_ALBUM = 0x02;//打开相册的请求码
    private static final int REQUEST_CODE_PHOTO_CAMERA = 0x01;//打开摄像头的请求码
    private static final int REQUEST_CODE_PHOTO_COMPRESS = 0x03;//裁剪图片的请求码
    private static final String MIME_TYPE_IMAGE = "image/*";//待打开文件格式(image)

    public static final String STORAGE_PATH = Environment.getExternalStorageDirectory().getPath();//系统存储目录路径
    public static final String APP_DIR_NAME = "Het";//存储文件夹名
    public static final String IMAGES_DIR_NAME = "Images";//软件图片缓存目录名
    public static final String AVATAR_DIR_NAME = "Avatar";//软件个人头像缓存目录名
    /**
     * Built once at class load from the external storage path plus Het/Images/Avatar.
     */
    public static final String AVATAR_DIR = STORAGE_PATH + File.separator + APP_DIR_NAME + File.separator + IMAGES_DIR_NAME +
            File.separator + AVATAR_DIR_NAME;//保存头像的文件夹目录
    public static final String AVATAR_TEMP_NAME = "temp.jpg";//拍照头像的临时文件名

    /**
     * 获取本地图库
     */
    public static void openGallery(Context context) {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        // Both the Activity cast and the launch sit inside the try, so a non-Activity context or a
        // device with no picker ends in the toast instead of a crash.
        try {
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MIME_TYPE_IMAGE);
            ((Activity) context).startActivityForResult(intent, REQUEST_CODE_PHOTO_ALBUM);
        } catch (Exception e) {
            e.printStackTrace();
            PromptUtil.showShortToast(context, context.getResources().getString(R.string.head_set_activity_device_not_support));
        }
    }

    /**
     * 调用相机拍照
     */
    public static void takePhoto(Context context) {
        Intent mIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Querying first lets a device with no camera app show a toast rather than fail on launch;
        // the cast below is unguarded, so context must be an Activity.
        List<ResolveInfo> listResolveInfos = context.getPackageManager().queryIntentActivities(
                mIntent, 0);
        if (listResolveInfos.size() > 0) {
            // The directory must exist before the camera writes; EXTRA_OUTPUT makes it save the
            // full photo to temp.jpg, replacing any earlier one.
            FileUtils.createDir(AVATAR_DIR);
            mIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(AVATAR_DIR, AVATAR_TEMP_NAME)));
            ((Activity) context).startActivityForResult(mIntent, REQUEST_CODE_PHOTO_CAMERA);
        } else {
            PromptUtil.showShortToast(context, context.getResources().getString(R.string.head_set_activity_device_not_support));
        }
    }


    /**
     * 截取照片
     *
     * @param uri 照片的uri
     */
    public static void startPhotoZoom(Context context, Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputX", 240);
        intent.putExtra("outputY", 240);
        intent.putExtra("return-data", true);
        ((Activity) context).startActivityForResult(intent, REQUEST_CODE_PHOTO_COMPRESS);
    }


    /**
     * 上传图片
     *
     * @param mAvatarInputStream
     * @param mHandler
     */
    public static void upLoadAvatar(final Context context, InputStream mAvatarInputStream, final Handler mHandler) {
        // The millisecond timestamp gives each upload its own cache file; a failed createNewFile
        // is only logged before the stream is copied.
        String name = System.currentTimeMillis() + ".jpg";
        String imagePath = context.getCacheDir() + "/" + name;
        File upLoadTemp = new File(imagePath);
        if (!upLoadTemp.exists()) {
            try {
                upLoadTemp.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        FileUtils.inputstreamToFile(mAvatarInputStream, upLoadTemp);
        // Offline, no upload is tried and the Handler gets what=2 with the text shown.
        if (NetStatusUtil.isNetworkAvailable(context)) {
            new UserBiz().uploadAvatar(new ICallback<String>() {
                @Override
                public void onFailure(int errorCode, String msg, int id) {
                    Log.e("aaaa", "失败");
                    sendException(msg, 2, mHandler);
                }

                @Override
                public void onSuccess(String result, int id) {
                    Log.i("图片上传", result);
                    sendException(result, 1, mHandler);
                }
            }, upLoadTemp, -1);
        } else {
            PromptUtil.noNetWorkToast(context);
            sendException("无网络", 2, mHandler);
        }
    }

    /**
     * Delivers both outcomes: what=1 carries the server result, what=2 the failure message, always
     * as a String in obj; mHandler must not be null.
     */
    private static void sendException(String content, int what, Handler mHandler) {
        Message msg = Message.obtain();
        msg.obj = content;
        msg.what = what;
        mHandler.sendMessage(msg);
    }
}
