/*
 * Shows a scene's conditions as numbered rows, each built from a condition model's option, name,
 * operator, value and unit. initData reads the scene id, type and "MyScene" flag from the intent.
 * In experience mode, or for a scene not marked as the user's own, it fills two fixed sample
 * conditions; otherwise it shows a loading dialog and requests the conditions through SceneApi. On
 * success the callbacks replace sceneData with the returned list, refresh the adapter and close
 * the dialog; failures only log and close the dialog. The callbacks use commonAdapter, which is
 * assigned only after the request is sent, so they rely on the response arriving later.
 */
package com.calsalio.csleep.app.ui.activity.scene;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calsalio.clife.business.callback.ICallback;
import com.calsalio.csleep.R;
import com.calsalio.csleep.app.CAppContext;
import com.calsalio.csleep.app.api.SceneApi;
import com.calsalio.csleep.app.model.scene.SceneConditionModel;
import com.calsalio.csleep.app.ui.adapter.CommonAdapter;
import com.calsalio.csleep.app.ui.base.BaseActivity;
import com.calsalio.csleep.app.ui.widget.dialog.HetLoadingDialog;

import java.util.ArrayList;

/**
 * 场景条件
 */
public class SceneConditiionActivity extends BaseActivity {
    private static final String LOG_TAG = SceneConditiionActivity.class.getSimpleName();

    private ListView listView;

    private HetLoadingDialog hetLoadingDialog;
    private CommonAdapter<SceneConditionModel.ConditionModel> commonAdapter;
    private ArrayList<SceneConditionModel.ConditionModel> sceneData = new ArrayList<>();
    private TextView conditionTextView;
    private String sceneId = "";
    private String type = "1";
    private boolean myScene;

    //---------activy life--------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sence_condition);

    }


    @Override
    protected void attachWidget() {
        mCustomTitle.setTitle("场景条件");
        mCustomTitle.setBackgroundColor(getResources().getColor(R.color.login_titleblueColor));

        listView = (ListView) findViewById(R.id.list);
        conditionTextView = (TextView) findViewById(R.id.tv_condition);

    }

    @Override
    protected void initWidgetEvent() {

    }

    @Override
    protected void initData() {

        sceneId = getIntent().getStringExtra("sceneId");
        // getStringExtra returns null when the extra is absent, replacing the "1" default; a null
        // type then takes the else branch in getCoditonData.
        type = getIntent().getStringExtra("type");
        // Defaults to true, so a caller that omits the flag gets the network path unless the app
        // is in experience mode.
        myScene = getIntent().getBooleanExtra("MyScene", true);

        hetLoadingDialog = new HetLoadingDialog(mSelfActivity);

        if (CAppContext.getInstance().isExperience() || !myScene) {
            initOriginalData();

        } else {
            hetLoadingDialog.show();
            getCoditonData();
        }

        commonAdapter = new CommonAdapter<SceneConditionModel.ConditionModel>(this, sceneData, R.layout.list_scene_condition_layout) {
            @Override
            public void convert(CommonAdapter.ViewHolder helper, SceneConditionModel.ConditionModel item, final int position) {
                // Positions start at 0, so the first row is labelled 条件1.
                helper.setText(R.id.tv_num, "条件" + (position + 1));
                String unitCode = item.unitCode;
                // The placeholder unit 无 is dropped, so the sample LED row reads "LED灯(睡眠) ,
                // 开关机状态==开机状态" with no unit appended.
                if ("无".equals(unitCode)) {
                    unitCode = "";
                }
                String str = item.conditionOptionName + " , " + item.conditionName + item.operatorCode + item.conditionValueStr + unitCode;
                helper.setText(R.id.tv_condition, str);
            }
        };

        listView.setAdapter(commonAdapter);
    }

    /**
     * Both sample conditions use the unit 无, so no unit is shown; they are added before the
     * adapter exists, so no notify call is needed.
     */
    private void initOriginalData() {
        SceneConditionModel.ConditionModel conditionInstancesBean = new SceneConditionModel.ConditionModel();
        conditionInstancesBean.conditionOptionName = "LED灯(睡眠)";
        conditionInstancesBean.conditionName = "开关机状态";
        conditionInstancesBean.operatorCode = "==";
        conditionInstancesBean.conditionValueStr = "开机状态";
        conditionInstancesBean.unitCode = "无";

        SceneConditionModel.ConditionModel conditionInstancesBean2 = new SceneConditionModel.ConditionModel();
        conditionInstancesBean2.conditionOptionName = "海尔空调";
        conditionInstancesBean2.conditionName = "开关机状态";
        conditionInstancesBean2.operatorCode = "==";
        conditionInstancesBean2.conditionValueStr = "开机状态";
        conditionInstancesBean2.unitCode = "无";
        sceneData.add(conditionInstancesBean);
        sceneData.add(conditionInstancesBean2);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    // 获取数据
    private void getCoditonData() {
        // Type "1" calls addUserSceneCondition, and any other value, including null, calls
        // addSceneCondition; both pass sceneId and a fixed "1".
        if ("1".equals(type)) {
            SceneApi.addUserSceneCondition(new ICallback<SceneConditionModel>() {
                @Override
                public void onSuccess(SceneConditionModel t, int id) {

                    // Clearing first makes a repeated load replace the rows rather than append to
                    // them.
                    sceneData.clear();
                    sceneData.addAll(t.getConditionInstances());
                    commonAdapter.notifyDataSetChanged();
                    hetLoadingDialog.dismiss();
                }

                @Override
                public void onFailure(int code, String msg, int id) {
                    // Concatenating with "" turns a null message into the text "null", so the log
                    // call always gets a string.
                    Log.e(LOG_TAG, msg + "");
                    hetLoadingDialog.dismiss();
                }
            }, sceneId, "1");
        } else {

            // Same callback handling as the branch above; only the SceneApi method differs.
            SceneApi.addSceneCondition(new ICallback<SceneConditionModel>() {
                @Override
                public void onSuccess(SceneConditionModel t, int id) {

                    sceneData.clear();
                    sceneData.addAll(t.getConditionInstances());
                    commonAdapter.notifyDataSetChanged();
                    hetLoadingDialog.dismiss();
                }

                @Override
                public void onFailure(int code, String msg, int id) {
                    Log.e(LOG_TAG, msg + "");
                    hetLoadingDialog.dismiss();
                }
            }, sceneId, "1");
        }


    }
}
