/*
 * Collects a nickname, a sex and an optional avatar for the user profile, then submits them and
 * moves on to the next screen. initData takes the UserModel from the "USER_INFO" intent extra, or
 * from UserFactory. Tapping the avatar opens a bottom photo dialog whose buttons route back
 * through onClick to the camera or the gallery. onActivityResult sends either picture on to
 * cropping, then compresses the cropped bitmap and uploads it with mHandler. The handler refetches
 * the user on message 1 and reports failure on message 2. Finish validates the nickname, fills in
 * the model and calls register. Both register's success and skip end in jumpActivity, which picks
 * the guide or the home screen.
 */
package com.calsalio.csleep.app.ui.activity.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.calsalio.clife.business.biz.user.UserBiz;
import com.calsalio.clife.business.callback.ICallback;
import com.calsalio.clife.business.factory.UserFactory;
import com.calsalio.clife.model.user.UserModel;
import com.calsalio.csleep.R;
import com.calsalio.csleep.app.CAppContext;
import com.calsalio.csleep.app.ui.activity.GuiderActivity;
import com.calsalio.csleep.app.ui.activity.HomeActivity;
import com.calsalio.csleep.app.ui.base.BaseActivity;
import com.calsalio.csleep.app.ui.fragment.HomeMenuFrg;
import com.calsalio.csleep.app.ui.widget.CircleRemoteImageView;
import com.calsalio.csleep.app.ui.widget.ClearEditText;
import com.calsalio.csleep.app.ui.widget.dialog.HetLoadingDialog;
import com.calsalio.csleep.app.util.PromptUtil;
import com.calsalio.csleep.app.util.SPUtil;
import com.calsalio.csleep.app.util.StringUtil;
import com.calsalio.csleep.app.util.bitmap.CaremaPhotoUtil;
import com.calsalio.utils.LOG;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

public class InputUserInfoActivity extends BaseActivity {


    /**
     * The profile being edited and submitted; after a successful avatar upload it is replaced by
     * the model UserFactory holds.
     */
    private UserModel userModel;

    private Context context;

    private CircleRemoteImageView cimg_user_icon;

    private ClearEditText cedt__nickname;
    private CheckBox chb_male;
    private CheckBox chb_female;
    private Button btn_finish;
    private TextView txt_skip;
    /**
     * Progress dialog shown during an avatar upload and dismissed by both handler branches.
     */
    private Dialog mDialog;
    /**
     * Rebuilt on every initPhotoDialog call, so it always refers to the most recent photo dialog.
     */
    private Dialog photoDialog;
    private Button mBtnCamera, mBtnAlpha, mBtnCancle;
    private HetLoadingDialog loading;
    /**
     * onActivityResult dispatches on these three codes: camera, album, and crop.
     */
    private static final int REQUEST_CODE_PHOTO_CAMERA = 1;
    private static final int REQUEST_CODE_PHOTO_ALBUM = 2;
    private static final int REQUEST_CODE_PHOTO_COMPRESS = 3;
    /**
     * 头像IO流
     */
    private InputStream mAvatarInputStream;
    /**
     * 判断是否选择过头像
     */
    private boolean isPhoto = false;
    /**
     * Passed to CaremaPhotoUtil.upLoadAvatar. Message 1 is handled as upload success and message 2
     * as failure.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    mDialog.dismiss();
                    HomeMenuFrg.ischange = true;
                    UserBiz biz = new UserBiz();
                    biz.get(new ICallback<UserModel>() {
                        @Override
                        public void onSuccess(UserModel u, int userId) {
                            // The callback's argument is ignored; the refreshed model is read back
                            // from UserFactory instead.
                            userModel = UserFactory.getInstance().getUserModel();
                            ImageLoader.getInstance().displayImage(userModel.getAvatar(), cimg_user_icon);

                            if (photoDialog != null)
                                photoDialog.dismiss();
                            // Once a real avatar is shown, this flag stops the sex checkboxes from
                            // overwriting the icon background.
                            isPhoto = true;
                        }

                        @Override
                        public void onFailure(int HttpCode, String errorNo, int userId) {
                            PromptUtil.showToast(mSelfActivity, "设置失败！");
                        }
                    }, -1);

                }
                break;
                case 2: {
                    String url = (String) msg.obj;
                    PromptUtil.showToast(mSelfActivity, "图像修改失败！");
                    mDialog.dismiss();
                    photoDialog.dismiss();
                }
                break;
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frg_input_userinfo);
    }


    @Override
    protected void attachWidget() {
        cimg_user_icon = (CircleRemoteImageView) findViewById(R.id.cimg_user_icon);
        cedt__nickname = (ClearEditText) findViewById(R.id.cedt__nickname);
        chb_male = (CheckBox) findViewById(R.id.chb_male);
        chb_female = (CheckBox) findViewById(R.id.chb_female);
        btn_finish = (Button) findViewById(R.id.btn_finish);
        txt_skip = (TextView) findViewById(R.id.txt_skip);
    }

    @Override
    protected void initWidgetEvent() {
        context = this;
        btn_finish.setOnClickListener(this);
        txt_skip.setOnClickListener(this);
        chb_male.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Keeps the two boxes mutually exclusive. Checking male unchecks female, whose
                // listener then calls setChecked(true) on male, which is already checked, so the
                // loop stops. While no photo is set, the placeholder icon follows the chosen sex.
                boolean isFemale = isChecked ? false : true;
                int sex = isFemale ? R.drawable.icon_woman : R.drawable.icon_men;
                chb_female.setChecked(isFemale);
                if (!isPhoto) {
                    cimg_user_icon.setBackground(getResources().getDrawable(sex));
                }
            }
        });
        chb_female.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                boolean isMale = isChecked ? false : true;
                int sex = isMale ? R.drawable.icon_men : R.drawable.icon_woman;
                chb_male.setChecked(isMale);
                if (!isPhoto) {
                    cimg_user_icon.setBackground(getResources().getDrawable(sex));
                }
            }
        });
        cimg_user_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initPhotoDialog();
            }
        });
    }

    @Override
    protected void initData() {
        mCustomTitle.setTitle(getResources().getString(R.string.setpersonalinfo));
        mCustomTitle.setBackgroundColor(getResources().getColor(R.color.login_titleblueColor));
        cedt__nickname.requestFocus();
        mDialog = new Dialog(this, R.style.dialog);
        // The "USER_INFO" extra wins; UserFactory's model is the fallback.
        userModel =  (UserModel)getIntent().getSerializableExtra("USER_INFO");
        if( userModel == null)
        userModel = UserFactory.getInstance().getUserModel();
        LOG.e("userModel = ",userModel.toString());
        loading = new HetLoadingDialog(mSelfActivity);
    }

    /**
     * Handles both the screen buttons and the photo dialog buttons, because initPhotoDialog
     * registers this activity as their listener.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_open_camera:
                // 拍照
                CaremaPhotoUtil.takePhoto(InputUserInfoActivity.this);
                break;
            case R.id.btn_open_gallery:
                // 图库
                CaremaPhotoUtil.openGallery(InputUserInfoActivity.this);
                break;
            case R.id.user_picture: {
                initPhotoDialog();
            }
            break;
            case R.id.cancel: {
                photoDialog.dismiss();

            }
            break;
            case R.id.btn_finish: {
                String nickname = cedt__nickname.getText().toString().trim();
                // Rejects a nickname that is empty after trimming or made only of spaces before
                // the format check runs.
                if ("".equals(nickname) || "".equals(nickname.replaceAll(" ", "")) ) {
                    PromptUtil.showToast(mSelfActivity, "输入昵称不能为空！");
                }else if(!StringUtil.checkName(nickname)){
                    PromptUtil.showToast(mSelfActivity, "请输入正确的格式！");
                }else {
                    if (userModel == null) {
                        userModel = UserFactory.getInstance().getUserModel();
                    }
                    userModel.setUserName(nickname);
                    // "1" is stored when the male box is checked, and "2" otherwise. Height "170"
                    // and weight "60000" are always sent as fixed values.
                    userModel.setSex(chb_male.isChecked() == true ? "1" : "2");
                    userModel.setHeight("170");
                    userModel.setWeight("60000");
                    register();
                }
            }
            break;
            case R.id.txt_skip:
                jumpActivity();
                break;
            case R.id.imgbtn_back:
                this.onBackPressed();
                break;
            default:
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_PHOTO_CAMERA:
                    // 相机回传
                    CaremaPhotoUtil.startPhotoZoom(mSelfActivity, Uri.fromFile(new File(CaremaPhotoUtil.AVATAR_DIR, "temp.jpg")));
                    break;
                case REQUEST_CODE_PHOTO_ALBUM:
                    // 相册回传
                    if (data != null) {
                        CaremaPhotoUtil.startPhotoZoom(mSelfActivity, data.getData());
                    }
                    break;
                case REQUEST_CODE_PHOTO_COMPRESS:
                    // 图片裁剪回传，开始上传图片流
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        Bitmap bmpPhoto = extras.getParcelable("data");
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        // 把位图压缩成二进制流
                        bmpPhoto.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                        mAvatarInputStream = new ByteArrayInputStream(baos.toByteArray());
                        // 上传头像
                        CaremaPhotoUtil.upLoadAvatar(mSelfActivity, mAvatarInputStream, mHandler);
                        // 显示进度框
                        mDialog.show();

                    }
                    break;
            }
        }
        // Called for every result, including cancelled ones and unknown request codes.
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    /**
     * Submits userModel through UserBiz.set. On success it moves on through jumpActivity; on
     * failure it shows a toast and stays on this screen so the user can retry.
     */
    private void register() {
        loading.show();
       new UserBiz().set(new ICallback<String>() {
            @Override
            public void onSuccess(String s, int userId) {
                loading.dismiss();
                jumpActivity();
            }

            @Override
            public void onFailure(int HttpCode, String errorNo, int userId) {
                PromptUtil.showToast(mSelfActivity, "提交失败，请重新提交！");
                loading.dismiss();
            }
        }, userModel, -1);

    }


    /**
     * Clears the experience flag and reads "isNewUser" from the preference store of the same name,
     * with true as the default, then refreshes settings. A new user goes to GuiderActivity and
     * only this activity finishes. Any other user has every activity finished before HomeActivity
     * starts.
     */
    private void jumpActivity(){
        CAppContext.getInstance().setExperience(false);
        SPUtil sharedUtil = new SPUtil(mSelfActivity,"isNewUser");
        Boolean isNewUser =(Boolean) sharedUtil.get("isNewUser", true);
        CAppContext.getInstance().updateSetting();
        if(isNewUser){
            startActivity(GuiderActivity.class);
            finish();
        }else{
            finishAllActivities();
            startActivity(HomeActivity.class);
        }
    }

    /**
     * Builds a new bottom sheet for each call, with camera, gallery and cancel buttons that all go
     * through onClick.
     */
    private void initPhotoDialog() {
        View v = LayoutInflater.from(this).inflate(R.layout.common_dialog_photo_layout, null);
        mBtnCamera = (Button) v.findViewById(R.id.btn_open_camera);
        mBtnAlpha = (Button) v.findViewById(R.id.btn_open_gallery);
        mBtnCancle = (Button) v.findViewById(R.id.cancel);
        mBtnCamera.setOnClickListener(this);
        mBtnAlpha.setOnClickListener(this);
        mBtnCancle.setOnClickListener(this);

        photoDialog = new Dialog(this, R.style.CustomDialogNew);
        photoDialog.setContentView(v);

        Window dialogWindow = photoDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Zero decor padding together with MATCH_PARENT width lets the dialog span the full screen
        // width at the bottom.
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.BOTTOM);
        photoDialog.show();
    }
}
