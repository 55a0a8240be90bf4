/*
 * Lists the user's own scenes, each with a toggle that starts or stops the scene through SceneApi.
 * In experience mode, or when MyScene is false, it shows a single local sample scene whose on/off
 * state is kept through SPMng instead of the server. initData decides between the sample and a
 * getUserSceneData request, and the adapter binds each row's toggle to its item's run status.
 * Tapping a row opens SceneDetailsActivity as a user scene and passes the MyScene flag on.
 */
package com.calsalio.csleep.app.ui.activity.scene;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.calsalio.clife.business.callback.ICallback;
import com.calsalio.csleep.R;
import com.calsalio.csleep.app.CAppContext;
import com.calsalio.csleep.app.api.SceneApi;
import com.calsalio.csleep.app.baidupush.SPMng;
import com.calsalio.csleep.app.model.scene.SceneModel;
import com.calsalio.csleep.app.ui.adapter.CommonAdapter;
import com.calsalio.csleep.app.ui.base.BaseActivity;
import com.calsalio.csleep.app.ui.widget.dialog.HetLoadingDialog;
import com.calsalio.csleep.app.util.PromptUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的场景页面.
 */
public class UserSceneActivity extends BaseActivity {
    private static final String LOG_TAG = "UserSceneActivity";
    private ListView listView;
    private HetLoadingDialog hetLoadingDialog;
    private ArrayList<SceneModel> sceneData = new ArrayList<>();
    private CommonAdapter<SceneModel> commonAdapter;
    /**
     * Read from the intent with true as the default; false behaves like experience mode here and
     * is forwarded to the details screen.
     */
    private boolean myScene;


    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sence_system);
    }

    @Override protected void attachWidget() {
        mCustomTitle.setTitle("我的场景");
        mCustomTitle.setBackgroundColor(getResources().getColor(R.color.login_titleblueColor));

        listView = (ListView) findViewById(R.id.list);
    }


    @Override protected void initWidgetEvent() {

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mSelfActivity, SceneDetailsActivity.class);
                // The user scene id is sent, not the scene id, and type "1" makes the details
                // screen request user scene actions and label rows by device name.
                intent.putExtra("sceneId",sceneData.get(position).getUserSceneId());
                intent.putExtra("type","1");
                intent.putExtra("MyScene",myScene);
                Log.e("UserSceneActivity",sceneData.get(position).getUserSceneId()+"");
                startActivity(intent);
            }
        });
    }

    @Override protected void initData() {

        hetLoadingDialog = new HetLoadingDialog(mSelfActivity);
        myScene=getIntent().getBooleanExtra("MyScene", true);
        if (CAppContext.getInstance().isExperience() ||!myScene) {
            mCustomTitle.setTitle("体验场景");
            initOriginalData();
        }else {
            hetLoadingDialog.show();
            getData();
        }

        // getData's callback refreshes this adapter, so it must be assigned before the response is
        // delivered.
        commonAdapter = new CommonAdapter<SceneModel>(this, sceneData, R.layout.list_user_scene_layout) {
            @Override
            public void convert(ViewHolder helper, final SceneModel item, final int position) {
                helper.setText(R.id.scene_name, item.getSceneName());
                final ToggleButton toggleButton = (ToggleButton) helper.getView(R.id.togglebtn);
                // Any nonzero run status shows as on.
                toggleButton.setChecked(item.getRunStatus() == 0 ? false : true);
                toggleButton.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        // In experience mode only the local flag and the item's run status change,
                        // and the button keeps the state it toggled to.
                        if (CAppContext.getInstance().isExperience() ||!myScene) {
                            SPMng.setExperienceScene(toggleButton.isChecked());
                            item.setRunStatus(toggleButton.isChecked() ? 1 : 0);
                        }else {
                            // A ToggleButton has already flipped itself when this runs, so
                            // negating isChecked gives the state before the tap. The button is put
                            // back there and changes again only when a request succeeds. For
                            // example, tapping a running scene unchecks it; state becomes true,
                            // the button is rechecked and setState asks to stop.
                            boolean state=!toggleButton.isChecked();;
                            toggleButton.setChecked(state);
                            setState(toggleButton, state, position);
                        }
                    }
                });

            }
        };
        listView.setAdapter(commonAdapter);

    }
    /**
     * 初始化体验数据
     */
    private void initOriginalData(){

        SceneModel item = new SceneModel();
        item.setSceneName("易眠试用场景");
        // The sample's on/off state comes from the flag SPMng stores whenever its toggle is
        // tapped.
        item.setRunStatus(SPMng.getExperienceScene()?1:0);
        item.setSceneId(123);
        sceneData.add(item);


    }
    @Override public void onClick(View v) {

    }

    private void getData() {

        // Unlike the system list, a failure here shows a toast; the loading dialog was opened by
        // initData before this call.
        SceneApi.getUserSceneData(new ICallback<List<SceneModel>>() {
                                  @Override public void onFailure(int code, String msg, int id) {
                                      PromptUtil.showToast(mSelfActivity, "加载场景失败，请稍后重试！");
                                      hetLoadingDialog.dismiss();
                                  }

                                  @Override public void onSuccess(List<SceneModel> t, int id) {
                                      sceneData.clear();
                                      sceneData.addAll(t);
                                      Log.e(LOG_TAG,sceneData.size()+"");
                                      commonAdapter.notifyDataSetChanged();
                                      hetLoadingDialog.dismiss();
                                  }
                              }
                , CAppContext.getInstance().user().getUserId());

    }

    /**
     * isOpen is the scene's state before the tap: true stops the scene and false starts it, each
     * by the user scene id at index. Success stores the new run status on the model and sets the
     * button to !isOpen. Failure only shows a toast and closes the dialog, leaving the button at
     * its previous state.
     */
    private void setState(final ToggleButton toggleButton, final boolean isOpen, final int index) {
        hetLoadingDialog.show();
        if (isOpen) {
            SceneApi.stopScene(new ICallback<String>() {
                @Override public void onSuccess(String t, int id) {
                    Log.e("aaaaa", " " + t);

                    hetLoadingDialog.dismiss();
                    sceneData.get(index).setRunStatus(0);
                    toggleButton.setChecked(!isOpen);
                }

                @Override
                public void onFailure(int code, String msg, int id) {
                    Log.e("aaaaa", " " + msg);
                    PromptUtil.showToast(mSelfActivity, "场景关闭失败，请稍后重试！");
                    hetLoadingDialog.dismiss();
                }
            }, sceneData.get(index).getUserSceneId() + "");

        } else {

            SceneApi.startScene(new ICallback<String>() {
                @Override public void onSuccess(String t, int id) {
                    Log.e("aaaaa", " " + t);

                    hetLoadingDialog.dismiss();
                    sceneData.get(index).setRunStatus(1);
                    toggleButton.setChecked(!isOpen);
                }

                @Override
                public void onFailure(int code, String msg, int id) {
                    Log.e("aaaaa", " " + msg);
                    PromptUtil.showToast(mSelfActivity, "场景开启失败，请稍后重试！");
                    hetLoadingDialog.dismiss();
                }
            }, sceneData.get(index).getUserSceneId() + "");

        }
    }

}
