/*
 * Shows whether the user has a bound device, using the "isDeviceBind" number from the launching
 * intent. A positive number shows the success icon with the first hint; zero or less shows the
 * no-device icon with the second hint. The check runs in onCreate right after the layout is set,
 * while attachWidget sets the title and header color and looks up the layout and list views.
 */
package com.calsalio.csleep.app.ui.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calsalio.csleep.R;
import com.calsalio.csleep.app.ui.base.BaseActivity;
import com.calsalio.csleep.app.ui.widget.TitleLayout;

public class DeviceDetectionActivity extends BaseActivity {

    private static final String LOG_TAG = "DeviceDetectionActivity";
    private TitleLayout titleLayout;
    private ListView listView;
    private LinearLayout normalLayout;
    private ImageView iv_bind;
    private TextView tv_bind;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_detection);
        initView();
    }

    private void initView() {
        iv_bind = (ImageView) findViewById(R.id.iv_state_bind);
        tv_bind = (TextView) findViewById(R.id.tv_state_bind);
        // The launching intent must carry extras; if the "isDeviceBind" key is absent, getInt
        // yields 0 and the no-device state is shown.
        int deviceNum = getIntent().getExtras().getInt("isDeviceBind");
        if (deviceNum > 0) {
            iv_bind.setBackground(getResources().getDrawable(R.drawable.success));
            tv_bind.setText(getResources().getText(R.string.devive_detection_hint));
        } else {
            tv_bind.setText(getResources().getText(R.string.devive_detection_hint2));
            iv_bind.setBackground(getResources().getDrawable(
                    R.drawable.nodevice));
        }

    }

    @Override
    protected void attachWidget() {
        mCustomTitle.setTitle("设备检测");
        mCustomTitle.setBackgroundColor(getResources().getColor(
                R.color.login_titleblueColor));
        normalLayout = (LinearLayout) findViewById(R.id.success_layout);
        listView = (ListView) findViewById(R.id.list);
    }


    @Override
    protected void initWidgetEvent() {

    }

    @Override
    protected void initData() {

    }
}
