/*
 * Lists the system scenes returned for the current user and lets each row be added to, or updated
 * in, the user's scenes. A row's added status decides which of its state text, check image or
 * ProgressView is visible. Tapping the text starts addScene or updateScene; these store the new
 * status on the model and call runStart on that row's ProgressView. The ProgressView's
 * StateCallback then shows a toast and switches the row's views to match the outcome. Tapping the
 * row itself opens SceneDetailsActivity as a system scene.
 */
package com.calsalio.csleep.app.ui.activity.scene;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calsalio.clife.business.callback.ICallback;
import com.calsalio.clife.constant.Urls;
import com.calsalio.csleep.R;
import com.calsalio.csleep.app.CAppContext;
import com.calsalio.csleep.app.api.SceneApi;
import com.calsalio.csleep.app.model.scene.SceneModel;
import com.calsalio.csleep.app.ui.adapter.CommonAdapter;
import com.calsalio.csleep.app.ui.base.BaseActivity;
import com.calsalio.csleep.app.ui.widget.ProgressView;
import com.calsalio.csleep.app.ui.widget.dialog.HetLoadingDialog;
import com.calsalio.csleep.app.util.PromptUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统场景页面.
 */
public class SystemSceneActivity extends BaseActivity {
    private static final String LOG_TAG = "SystemSceneActivity";
    private ListView listView;
    private HetLoadingDialog hetLoadingDialog;
    /**
     * Shared by the adapter, the row handlers and getData; getData replaces its contents in place.
     */
    private ArrayList<SceneModel> sceneData = new ArrayList<>();
    private CommonAdapter<SceneModel> commonAdapter;


    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sence_system);
    }

    @Override protected void attachWidget() {
        mCustomTitle.setTitle("新增场景");
        mCustomTitle.setBackgroundColor(getResources().getColor(R.color.login_titleblueColor));

        listView = (ListView) findViewById(R.id.list);
    }


    @Override protected void initWidgetEvent() {

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mSelfActivity, SceneDetailsActivity.class);
                // Type "2" makes the details screen read a system scene and label rows by device
                // type name; no MyScene extra is sent, so that screen treats it as true.
                intent.putExtra("sceneId",sceneData.get(position).getSceneId());
                intent.putExtra("type","2");
                startActivity(intent);
            }
        });
    }

    @Override protected void initData() {

        hetLoadingDialog = new HetLoadingDialog(mSelfActivity);
        // getData runs before commonAdapter is assigned, while its success callback refreshes that
        // adapter, so the adapter has to exist by the time the response arrives.
        getData();
        commonAdapter = new CommonAdapter<SceneModel>(this, sceneData, R.layout.list_systemscene_layout) {
            @Override
            public void convert(ViewHolder helper, final SceneModel item, final int position) {
                helper.setText(R.id.scene_name, item.getSceneName());
                final ProgressView progressView = (ProgressView) helper.getView(R.id.progress);
                final TextView textView = (TextView) helper.getView(R.id.scene_state);
                final ImageView imageView = (ImageView) helper.getView(R.id.iv_right);
                progressView.setAccretion(2);
                final int state=item.getAddedStatus();
                // Every binding first resets the three views to the add/update layout, so no
                // visibility left from an earlier binding or a finished request remains.
                textView.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.GONE);
                progressView.setVisibility(View.GONE);
                // Status 0 shows the add text, 1 shows only the check image, and 2 shows the
                // update text; any other value leaves the text visible without setting its
                // wording.
                if (state==0){
                    textView.setText(getResources().getString(R.string.scene_add));

                }
                 else if (state==1){
                    textView.setVisibility(View.GONE);
                    imageView.setVisibility(View.VISIBLE);
                    progressView.setVisibility(View.GONE);
                }
                else if (state==2){
                     textView.setText(getResources().getString(R.string.scene_update));
                }

                // type picks add or update wording: addScene passes 0 to runStart and updateScene
                // passes 1, and any value other than 0 gets update wording.
                progressView.setStateCallback(new ProgressView.StateCallback() {
                    @Override
                    public void finsh(boolean flag, int type, int code,String msg) {
                        if (flag) {
                            if (type==0){
                                PromptUtil.showToast(mSelfActivity, "场景添加成功！");
                            }else {
                                PromptUtil.showToast(mSelfActivity, "场景更新成功！");
                            }

                            progressView.setVisibility(View.GONE);
                            imageView.setVisibility(View.VISIBLE);
                            textView.setVisibility(View.GONE);
                        } else {
                            if (type==0){
                                // Code 2001 shows the server's own message; any other failure code
                                // shows a generic retry toast.
                                if (code==2001){
                                    PromptUtil.showToast(mSelfActivity, msg);
                                }else {
                                    PromptUtil.showToast(mSelfActivity, "场景添加失败，请稍后重试！");
                                }

                            }else {
                                if (code==2001){
                                    PromptUtil.showToast(mSelfActivity,msg);
                                }else {
                                    PromptUtil.showToast(mSelfActivity,"场景更新失败，请稍后重试！");
                                }
                            }

                            // Failure restores the tappable text so the user can retry, while
                            // success leaves only the check image.
                            progressView.setVisibility(View.GONE);
                            imageView.setVisibility(View.GONE);
                            textView.setVisibility(View.VISIBLE);
                        }

                    }
                });
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {

                            // The row switches to the progress view and the model is marked added
                            // before the request, so rebinding during the request shows the check
                            // image; the request callbacks then set the final status.
                            progressView.setVisibility(View.VISIBLE);
                            textView.setVisibility(View.GONE);
                            sceneData.get(position).setAddedStatus(1);

                        // state was captured when the row was bound, so a row bound with status 2
                        // updates and every other status adds. For example, a status 2 row becomes
                        // 1 here and returns to 2 if updateScene fails.
                        if (state==2){
                            updateScene(String.valueOf(item.getSceneId()), progressView,sceneData.get(position));
                        } else {
                            addScene(String.valueOf(item.getSceneId()), progressView,sceneData.get(position));
                        }

                    }
                });


            }
        };
        listView.setAdapter(commonAdapter);

    }


    @Override public void onClick(View v) {

    }

    /**
     * Opens AddDeviceActivity with type as both the extra and the request code.
     */
    private void startActivityForResult(int type) {
        Intent intent = new Intent(this, AddDeviceActivity.class);
        intent.putExtra("type", type);
        startActivityForResult(intent, type);
    }


    private void getData() {

        // On failure only the dialog is closed, so the list keeps its current contents and no
        // message is shown.
        hetLoadingDialog.show();
        SceneApi.getSceneData(new ICallback<List<SceneModel>>() {
                                  @Override public void onFailure(int code, String msg, int id) {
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
     * Resets the ProgressView's count before the request, which sends user id, house id and scene
     * id. Success leaves status 1; failure sets it back to 0, so the row offers add again when
     * rebound.
     */
    private void addScene(String sceneId , final ProgressView progressView,final SceneModel cModel) {
        progressView.setCurrentCount(0);
        String server = Urls.SERVER_HOST;
        SceneApi.addUserScene(new ICallback<SceneModel>() {
            @Override public void onSuccess(SceneModel t, int id) {
                Log.e("addUserScene", t.toString()+"");
                cModel.setAddedStatus(1);
                progressView.runStart(true,0,0,"");
            }

            @Override
            public void onFailure(int code, String msg, int id) {

                Log.e("addUserScene", "code = "+code);
               cModel.setAddedStatus(0);
                progressView.runStart(false,0,code,msg);
                //结束，并告诉结果

            }
        }, CAppContext.getInstance().user().getUserId(),CAppContext.getInstance().getHouseId() ,sceneId);
    }

    /**
     * Same flow as addScene against the update endpoint, except that runStart gets type 1 and a
     * failure restores status 2, so the row still offers update.
     */
    private void updateScene(String sceneId , final ProgressView progressView,final SceneModel cModel) {
        progressView.setCurrentCount(0);
        SceneApi.updateUserScene(new ICallback<SceneModel>() {
            @Override public void onSuccess(SceneModel t, int id) {
                Log.e("addUserScene", t.toString()+"");

                cModel.setAddedStatus(1);
                progressView.runStart(true,1,0,"");
            }

            @Override
            public void onFailure(int code, String msg, int id) {

                Log.e("addUserScene", "code = "+code);
                cModel.setAddedStatus(2);
                progressView.runStart(false,1,code,msg);
                //结束，并告诉结果

            }
        }, CAppContext.getInstance().user().getUserId(),CAppContext.getInstance().getHouseId() ,sceneId);
    }

}
