/*
 * A test screen that wires buttons to user business calls and only logs their results. Each
 * listener builds its business object and an ICallback inline, then starts the call with fixed
 * inputs and id -1. Success and failure both go to logcat under a tag that belongs to that
 * listener.
 */
package com.calsalio.clife.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;

import com.calsalio.clife.R;
import com.calsalio.clife.business.biz.user.LoginBiz;
import com.calsalio.clife.business.biz.user.PasswordBiz;
import com.calsalio.clife.business.biz.user.UserBiz;
import com.calsalio.clife.business.callback.ICallback;
import com.calsalio.clife.model.user.LoginModel;

import java.io.File;

public class LoginTestActivity extends Activity {
    View.OnClickListener lis1 = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            LoginBiz biz = new LoginBiz();
            ICallback<LoginModel> back = new ICallback<LoginModel>() {

                @Override
                public void onSuccess(LoginModel t, int id) {
                    // The null check keeps a null model from throwing on toString, and that case
                    // logs a separate marker.
                    if (t != null) {
                        Log.i("ccc", t.toString() + "    111");
                    }
                    else {
                        Log.i("ccc", "    ccc111");
                    }

                }

                @Override
                public void onFailure(int code, String msg, int id) {
                    Log.i("ddd", msg + "aa" + code);

                }
            };
            // Starts the login with a fixed phone number and password, and passes -1 as the call
            // id.
            biz.login(back, "13800000000", "PASSWORD_PLACEHOLDER", -1);

        }
    };
    /**
     * Requests a verification code for a fixed number. On success it logs a fixed marker rather
     * than the returned string.
     */
    View.OnClickListener lis3 = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            ICallback<String> back = new ICallback<String>() {

                @Override
                public void onFailure(int code, String msg, int id) {
                    Log.i("aaaa", msg + "aa" + code);
                }

                @Override
                public void onSuccess(String t, int id) {
                    Log.i("aaaa", "bbbb");

                }
            };
            PasswordBiz biz = new PasswordBiz();
            biz.getVeriCode(back, "13900000000", -1);
        }
    };
    /**
     * The path is built once, when the activity object is created, under the external storage
     * root.
     */
    File file = new File(Environment.getExternalStorageDirectory() + "/DynamicLoadHost", "2.jpg");
    View.OnClickListener lis2 = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            UserBiz biz = new UserBiz();
            ICallback<String> back = new ICallback<String>() {

                @Override
                public void onSuccess(String t, int id) {
                    Log.i("wwww", t);
                }

                @Override
                public void onFailure(int code, String msg, int id) {
                    Log.i("wwww", msg + "aa" + code);
                }
            };
            // Uploads that file as the avatar, and logs the reply string on success.
            biz.uploadAvatar(back, file, -1);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Button1 starts the login call and button2 starts the avatar upload.
        findViewById(R.id.button1).setOnClickListener(lis1);
        findViewById(R.id.button2).setOnClickListener(lis2);

    }

}
