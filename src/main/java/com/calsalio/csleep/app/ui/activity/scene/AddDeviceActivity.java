/*
 * Shows a fixed list of three device entries and returns the one the user picks to the activity
 * that launched it. initData reads the "type" extra, fills dataList and binds each row through an
 * anonymous CommonAdapter, whose button label comes from the row's operation type. Tapping a
 * button whose operation type is 1 sends that row's model back in the "data" extra, with the
 * "type" value as the result code, and closes the screen; any other type only shows a toast.
 * initData sets the adapter on listView, so it depends on attachWidget having found the list
 * first.
 */
package com.calsalio.csleep.app.ui.activity.scene;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.calsalio.csleep.R;
import com.calsalio.csleep.app.model.SceneAddModel;
import com.calsalio.csleep.app.ui.adapter.CommonAdapter;
import com.calsalio.csleep.app.ui.base.BaseActivity;
import com.calsalio.csleep.app.util.PromptUtil;

import java.util.ArrayList;

public class AddDeviceActivity extends BaseActivity {

    private final static String LOG_TAG = AddDeviceActivity.class.getSimpleName();

    private ListView listView;
    private ArrayList<SceneAddModel> dataList = new ArrayList<>();
    private CommonAdapter<SceneAddModel> commonAdapter;
    /**
     * Request type from the launching intent, sent back as the result code so the caller can tell
     * which section asked for the device.
     */
    private int addType;

    //---------activy life--------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scene_add_device);

    }


    @Override
    protected void attachWidget() {
        mCustomTitle.setTitle("添加设备");
        mCustomTitle.setBackgroundColor(getResources().getColor(R.color.login_titleblueColor));

        listView = (ListView) findViewById(R.id.list);
    }

    @Override
    protected void initWidgetEvent() {

    }

    @Override
    protected void initData() {
        // A missing extra gives 0, which equals Activity.RESULT_CANCELED when later returned as
        // the result code.
        addType = getIntent().getIntExtra("type", 0);
        dataList.add(new SceneAddModel(R.drawable.dev6, "空调(卧室)", "空调控制环境温度，是您安心入眠的神器", 1));
        dataList.add(new SceneAddModel(R.drawable.dev6, "空调1(卧室)", "空调控制环境温度，是您安心入眠的神器", 2));
        dataList.add(new SceneAddModel(R.drawable.dev6, "空调2(卧室)", "空调控制环境温度，是您安心入眠的神器", 3));


        commonAdapter = new CommonAdapter<SceneAddModel>(this, dataList, R.layout.list_scene_add_device_layout) {
            @Override
            public void convert(final CommonAdapter.ViewHolder helper, SceneAddModel item, final int position) {
                helper.setText(R.id.tv_name, item.getDeviceName());
                helper.setImageResource(R.id.img, item.getIcon());
                helper.setText(R.id.tv_introduce, item.getIntroduce());

                Button button = (Button) helper.getView(R.id.btn_delete);
                // Final so the click listener can read it; with the sample data only the first row
                // (type 1) returns a result, while rows with types 2 and 3 only show the toast.
                final int operaType = item.getOperationType();
                button.setText(item.getTextString(operaType));
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (operaType == 1) {
                            // Reads the model by position from dataList; nothing here changes the
                            // list, so this is the same object as item.
                            setMresult(addType, dataList.get(position));
                        } else {
                            PromptUtil.showToast(mSelfActivity, "该功能还没完善！");
                        }

                    }
                });

            }
        };

        listView.setAdapter(commonAdapter);

    }

    //返回所选设备
    private void setMresult(int responseCode, SceneAddModel sModel) {
        Intent intent = new Intent();
        // AddSceneActivity reads this back with getSerializableExtra, so the model must travel as
        // a Serializable extra.
        intent.putExtra("data", sModel);
        setResult(responseCode, intent);
        // setResult runs before finish so the result is delivered to the caller's
        // onActivityResult.
        finish();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }
}
