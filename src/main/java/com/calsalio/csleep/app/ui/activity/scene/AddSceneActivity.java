/*
 * Builds a new-scene screen with four sections, each made of a toggle, a container, an add text
 * and a list, of which only the sleep-aid (zm) section does real work. Its toggle shows or hides
 * its container, while the other three toggles only show a toast. initData seeds zmdata with two
 * entries and binds them to zmListView, where each row's delete button removes that row. Tapping
 * zmTextView opens AddDeviceActivity with type REQUEST_ZM; the returned device arrives in
 * onActivityResult, is appended to zmdata and shown. zmdata is the single list shared by the
 * adapter, the delete buttons and the result handler.
 */
package com.calsalio.csleep.app.ui.activity.scene;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.calsalio.csleep.R;
import com.calsalio.csleep.app.model.SceneAddModel;
import com.calsalio.csleep.app.ui.adapter.CommonAdapter;
import com.calsalio.csleep.app.ui.base.BaseActivity;
import com.calsalio.csleep.app.ui.widget.AutoStretchListView;
import com.calsalio.csleep.app.ui.widget.TitleLayout;
import com.calsalio.csleep.app.util.PromptUtil;

import java.util.ArrayList;

public class AddSceneActivity extends BaseActivity {

    private final static String LOG_TAG = AddSceneActivity.class.getSimpleName();

    /**
     * Each value doubles as the "type" extra and the request code, and AddDeviceActivity echoes it
     * as its result code; only REQUEST_ZM is ever started or handled here.
     */
    public static final int REQUEST_ZM = 2;
    public static final int REQUEST_AM = 1;
    public static final int REQUEST_JX = 3;
    public static final int REQUEST_QC = 4;

    private AutoStretchListView zmListView, amListView, jxListView, qcListView;
    private ToggleButton zmToggleButton, amToggleButton, jxToggleButton, qcToggleButton;
    private LinearLayout zmLinearLayout, amLinearLayout, qcLinearLayout, jxLinearLayout;
    private TextView zmTextView, amTextView, qcTextView, jxTextView;


    /**
     * Adapter for zmListView only; both the delete buttons and onActivityResult change zmdata and
     * then notify it.
     */
    private CommonAdapter<SceneAddModel> commonAdapter;
    private TitleLayout titleLayout;
    private ArrayList<SceneAddModel> zmdata = new ArrayList<>();    //助眠数据

    //---------activy life--------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addscene);
    }


    @Override
    protected void attachWidget() {
        mCustomTitle.setTitle("新增场景");
        mCustomTitle.setBackgroundColor(getResources().getColor(R.color.login_titleblueColor));

        //listview
        zmListView = (AutoStretchListView) findViewById(R.id.list);
        amListView = (AutoStretchListView) findViewById(R.id.list_anmian);
        jxListView = (AutoStretchListView) findViewById(R.id.list_juexing);
        qcListView = (AutoStretchListView) findViewById(R.id.list_qichuang);
        //toggle Button
        zmToggleButton = (ToggleButton) findViewById(R.id.zhumian_togglebtn);
        amToggleButton = (ToggleButton) findViewById(R.id.anmian_togglebtn);
        jxToggleButton = (ToggleButton) findViewById(R.id.juexing_togglebtn);
        qcToggleButton = (ToggleButton) findViewById(R.id.qichuang_togglebtn);

        //container
        zmLinearLayout = (LinearLayout) findViewById(R.id.scene_layout_zhumian);
        amLinearLayout = (LinearLayout) findViewById(R.id.scene_layout_anmian);
        qcLinearLayout = (LinearLayout) findViewById(R.id.scene_layout_qichuang);
        jxLinearLayout = (LinearLayout) findViewById(R.id.scene_layout_juexing);

        //text
        zmTextView = (TextView) findViewById(R.id.scene_tv_add);
        amTextView = (TextView) findViewById(R.id.scene_tv_add_anmian);
        qcTextView = (TextView) findViewById(R.id.scene_tv_add_qichuang);
        jxTextView = (TextView) findViewById(R.id.scene_tv_add_juexing);
    }

    @Override
    protected void initWidgetEvent() {
        zmToggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked shows the sleep-aid container; unchecked uses GONE so the hidden section
                // takes no space in the layout.
                if (isChecked) {
                    zmLinearLayout.setVisibility(View.VISIBLE);
                } else {
                    zmLinearLayout.setVisibility(View.GONE);
                }
            }
        });
        amToggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only shows a toast; the toggle's checked state has still changed and is not
                // reverted.
                PromptUtil.showToast(mSelfActivity, "该功能还没完善！");

            }
        });
        qcToggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PromptUtil.showToast(mSelfActivity, "该功能还没完善！");

            }
        });
        jxToggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PromptUtil.showToast(mSelfActivity, "该功能还没完善！");

            }
        });

        // Only the sleep-aid add text is routed to onClick; the other three add texts get no
        // listener.
        zmTextView.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Both seeded entries use operation type 0 and differ only in their icon.
        zmdata.add(new SceneAddModel(R.drawable.dev7, "舒乐音箱", "播放助眠音乐舒乐在入眠后将自动关闭", 0));
        zmdata.add(new SceneAddModel(R.drawable.dev8, "舒乐音箱", "播放助眠音乐舒乐在入眠后将自动关闭", 0));

        commonAdapter = new CommonAdapter<SceneAddModel>(this, zmdata, R.layout.list_addscene_layout) {
            @Override
            public void convert(final CommonAdapter.ViewHolder helper, SceneAddModel item, final int position) {
                helper.setText(R.id.tv_name, item.getDeviceName());
                helper.setImageResource(R.id.img, item.getIcon());
                helper.setText(R.id.tv_introduce, item.getIntroduce());
                helper.getView(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes the row at the position captured when this row was bound, then
                        // redraws; for example, deleting the first of the two seeded rows leaves
                        // one entry at position 0.
                        zmdata.remove(position);
                        commonAdapter.notifyDataSetChanged();
                    }
                });

            }
        };

        zmListView.setAdapter(commonAdapter);




    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.scene_tv_add:
                // Calls the private one-argument helper below, not the framework method.
                startActivityForResult(REQUEST_ZM);
                break;
        }
    }

    /**
     * Overloads Activity.startActivityForResult with a single int, which is used both as the
     * "type" extra and as the request code.
     */
    private void startActivityForResult(int type) {
        Intent intent = new Intent(AddSceneActivity.this, AddDeviceActivity.class);
        intent.putExtra("type", type);
        startActivityForResult(intent, type);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Switches on resultCode rather than requestCode because AddDeviceActivity echoes the type
        // as its result code; a back press returns RESULT_CANCELED (0), which matches no case, so
        // the possibly null data is never read.
        switch (resultCode) {
            case REQUEST_ZM:
                // Appends to the same list the adapter displays, so notifying it is enough to show
                // the new row.
                zmdata.add((SceneAddModel) data.getSerializableExtra("data"));
                commonAdapter.notifyDataSetChanged();

                break;

        }

    }
}
