/*
 * Loads the action rows of one scene into actionListData and shows them through a CommonAdapter on
 * the stretch list view. initData reads sceneId, type and MyScene from the intent. It then either
 * fills the list with local sample rows, or shows the loading dialog and calls SceneApi; the
 * SceneApi callbacks replace the list, refresh the adapter and close the dialog. Each row shows a
 * device label and at most the first two action items of its first action group. Tapping the
 * condition layout passes the same three values on to SceneConditiionActivity.
 */
package com.calsalio.csleep.app.ui.activity.scene;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calsalio.clife.business.callback.ICallback;
import com.calsalio.csleep.R;
import com.calsalio.csleep.app.CAppContext;
import com.calsalio.csleep.app.api.SceneApi;
import com.calsalio.csleep.app.model.scene.SceneActionModel;
import com.calsalio.csleep.app.model.scene.SceneActionModel.ActionItems;
import com.calsalio.csleep.app.model.scene.SceneActionModel.ActionModel;
import com.calsalio.csleep.app.ui.adapter.CommonAdapter;
import com.calsalio.csleep.app.ui.base.BaseActivity;
import com.calsalio.csleep.app.ui.widget.AutoStretchListView;
import com.calsalio.csleep.app.ui.widget.dialog.HetLoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the device actions of one scene. Type "1" reads a user scene and labels rows by device
 * name; any other type, including a missing one, reads a system scene and labels rows by device
 * type name. Experience mode or MyScene false shows fixed sample data, labelled by device name,
 * and makes no request.
 */
public class SceneDetailsActivity extends BaseActivity {
    private static final String LOG_TAG = "SceneDetailsActivity";
    private AutoStretchListView actionListView;
    /**
     * Shared by the adapter, the sample builder and both request callbacks; they all change it in
     * place, so the adapter keeps reading the same list object.
     */
    private ArrayList<SceneActionModel> actionListData = new ArrayList<>();//动作
    private RelativeLayout relativeLayout;
    private LinearLayout needLayout;
    private CommonAdapter<SceneActionModel> commonAdapter;
    private String sceneId ="";
    /**
     * Replaced in initData by the intent's type extra, which is null when absent; only the exact
     * string "1" selects the user scene path.
     */
    private String type="1";
    private HetLoadingDialog hetLoadingDialog;
    private boolean myScene;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sence_details);
    }


    @Override protected void attachWidget() {

        mCustomTitle.setTitle("场景详情");
        mCustomTitle.setBackgroundColor(getResources().getColor(R.color.login_titleblueColor));

        actionListView = (AutoStretchListView) findViewById(R.id.list_action);
        relativeLayout = (RelativeLayout) findViewById(R.id.condition_layout);
        needLayout = (LinearLayout) findViewById(R.id.need_layout);

    }

    @Override protected void initWidgetEvent() {
        relativeLayout.setOnClickListener(mSelfActivity);
    }

    @Override protected void initData() {
        // The id arrives as an int and is kept as its decimal string, the form both SceneApi calls
        // and the condition screen receive; a missing extra gives "0".
        sceneId =String.valueOf(getIntent().getIntExtra("sceneId",0));
        type=getIntent().getStringExtra("type");
        // An absent MyScene counts as true, so a caller that omits it, such as the system scene
        // list, gets live data unless experience mode is on.
        myScene=getIntent().getBooleanExtra("MyScene", true);
        hetLoadingDialog = new HetLoadingDialog(mSelfActivity);
        if (CAppContext.getInstance().isExperience() ||!myScene) {
            initOriginalData();
        }else {
            hetLoadingDialog.show();
            getData();
        }

        // getData's callbacks refresh this adapter, so it has to be assigned before any response
        // is delivered; the sample path fills the list first and the adapter reads it once
        // attached.
        commonAdapter = new CommonAdapter<SceneActionModel>(this, actionListData, R.layout.list_details_scene_layout) {
            @Override
            public void convert(ViewHolder helper, SceneActionModel item, int position) {
                // Sample rows carry only a device name, which is why experience mode and MyScene
                // false use it even when type is not "1".
                if("1".equals(type) || CAppContext.getInstance().isExperience() || !myScene){
                    helper.setText(R.id.tv_dev_name, item.getDeviceName());
                }
                else{
                    helper.setText(R.id.tv_dev_name, item.getDeviceTypeName());
                }
                // Both condition fields are cleared first, so a row whose first action group has
                // fewer than two items shows blanks rather than text from an earlier binding.
                helper.setText(R.id.tv_codition1, "");
                helper.setText(R.id.tv_codition2, "");
                if (item.getActions().size()>0){
                    // Only the first action group is read, and only its items at index 0 and 1 are
                    // shown; for the sample air conditioner row this gives "模式：冷风" and "温度：22℃".
                    for (int i = 0; i < item.getActions().get(0).actionsItems.size(); i++) {
                        ActionItems actionItems = item.getActions().get(0).actionsItems.get(i);
                        if (i==0){
                            helper.setText(R.id.tv_codition1,actionItems.actionName+"："+actionItems.actionValue);
                        }
                        if(i==1){
                            helper.setText(R.id.tv_codition2,actionItems.actionName+"："+actionItems.actionValue);

                        }

                    }
                }
            }
        };
        actionListView.setAdapter(commonAdapter);

    }
    /**
     * 初始化体验数据
     */
    private void initOriginalData(){

        // Builds two fixed rows, each with one action group of two items, and appends them without
        // clearing the list.
        SceneActionModel item = new SceneActionModel();
        item.setDeviceName("空调");

        ActionItems action0 = new ActionItems();
        action0.actionName="模式";
        action0.actionValue="冷风";
        ActionItems action1 = new ActionItems();
        action1.actionName="温度";
        action1.actionValue="22℃";

        ArrayList<ActionItems> actionItems=new ArrayList<ActionItems>();
        actionItems.add(action0);
        actionItems.add(action1);
        ActionModel model0 = new ActionModel();
        model0.actionsItems=actionItems;
        List<ActionModel> actions=new ArrayList<ActionModel>();
        actions.add(model0);
        item.setActions(actions);
        actionListData.add(item);

        SceneActionModel item1 = new SceneActionModel();
        item1.setDeviceName("舒眠灯");

        ActionItems action2 = new ActionItems();
        action2.actionName="状态";
        action2.actionValue="开";
        ActionItems action3 = new ActionItems();
        action3.actionName="颜色";
        action3.actionValue="紫色";

        ArrayList<ActionItems> actionItems1=new ArrayList<ActionItems>();
        actionItems1.add(action2);
        actionItems1.add(action3);
        ActionModel model1 = new ActionModel();
        model1.actionsItems=actionItems1;
        List<ActionModel> actions1=new ArrayList<ActionModel>();
        actions1.add(model1);
        item1.setActions(actions1);
        actionListData.add(item1);




    }
    private void getData() {
        // The two branches differ only in the endpoint; on failure the list keeps what it held,
        // which is empty on this path, and only the dialog is closed.
        if ("1".equals(type)) {
            SceneApi.addUserSceneAction(new ICallback<List<SceneActionModel>>() {
                @Override
                public void onSuccess(List<SceneActionModel> t, int id) {
                    actionListData.clear();
                    actionListData.addAll(t);
                    commonAdapter.notifyDataSetChanged();
                    hetLoadingDialog.dismiss();
                }

                @Override
                public void onFailure(int code, String msg, int id) {
                    Log.e(LOG_TAG, " onFailure" + msg);
                    hetLoadingDialog.dismiss();
                }
            }, sceneId);
        } else {
            SceneApi.addSceneAction(new ICallback<List<SceneActionModel>>() {
                                        @Override public void onSuccess(List<SceneActionModel> t, int id) {
                                            actionListData.clear();
                                            actionListData.addAll(t);
                                            commonAdapter.notifyDataSetChanged();
                                            hetLoadingDialog.dismiss();
                                        }

                                        @Override public void onFailure(int code, String msg, int id) {
                                            Log.e(LOG_TAG, " onFailure" + msg);
                                            hetLoadingDialog.dismiss();
                                        }
                                    }
                    , sceneId);
        }
    }

    @Override public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.condition_layout:
                // The sceneId forwarded here is the string form built in initData, not the int
                // that was received.
                Intent intent = new Intent(mSelfActivity, SceneConditiionActivity.class);
                intent.putExtra("sceneId", sceneId);
                intent.putExtra("type",type);
                intent.putExtra("MyScene",myScene);
                startActivity(intent);

                break;
        }
    }



}
