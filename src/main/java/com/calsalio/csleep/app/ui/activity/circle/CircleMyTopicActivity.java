/*
 * Lists the posts of the signed-in user, fetched with CircleApi.getMyTopicList. Paging works as on
 * the main circle screen: pull-down replaces the list from page 1, and pull-up appends the page
 * after currentPage. Results from the detail screen update counts in the shared circleData list
 * and are also kept in fields. On back the activity returns result 5 with the last topic id,
 * praise count, reply count and the adapter's flag. CircleMainActivity uses them to patch its
 * matching row and, when the flag is set, reload.
 */
package com.calsalio.csleep.app.ui.activity.circle;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calsalio.clife.business.callback.ICallback;
import com.calsalio.csleep.R;
import com.calsalio.csleep.app.CAppContext;
import com.calsalio.csleep.app.api.CircleApi;
import com.calsalio.csleep.app.model.circle.CircleListModel;
import com.calsalio.csleep.app.ui.adapter.CircleAdapter;
import com.calsalio.csleep.app.ui.base.BaseActivity;
import com.calsalio.csleep.app.ui.widget.PullToRefreshView;
import com.calsalio.csleep.app.ui.widget.dialog.HetLoadingDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的小圈页面
 * 逻辑：
 *      1、获取用户发表的所有帖子
 */
public class CircleMyTopicActivity extends BaseActivity {
    private static final String TAG = "CircleMyTopicActivity";
    private ListView circleList;
    private HetLoadingDialog loadingDialog;
    private List<CircleListModel> circleData = new ArrayList<>();
    private CircleAdapter adapter;
    private PullToRefreshView pullToRefreshView;

    private int pageIndex = 1;
    private int pageCount = 6;
    private int currentPage = 1;

    /**
     * Last values received from the detail screen, kept so onBackPressed can forward them. A later
     * result overwrites an earlier one.
     */
    private String topicId = "";
    private String praiseCount = "";
    private String replyCount = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_mytopic);
    }

    @Override
    protected void attachWidget() {
        mCustomTitle.setTitle(this.getResources().getString(R.string.my_circle));
        mCustomTitle.setBackgroundColor(this.getResources().getColor(R.color.hanhan_bg_color));

        circleList = (ListView) findViewById(R.id.circle_mytopic_list);
        pullToRefreshView = (PullToRefreshView) findViewById(R.id.refresh_layout);

        // Enables pull-up so the footer listener can load further pages.
        pullToRefreshView.setPullUp(true);
        loadingDialog = new HetLoadingDialog(this);
    }

    @Override
    protected void initWidgetEvent() {
        circleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 点击item查看回复
                Intent i = new Intent(CircleMyTopicActivity.this, CircleCheckTopicActivity.class);
                // Passes the post under "circleList" with request code 4, which onActivityResult
                // pairs with result 5.
                i.putExtra("circleList", (Serializable)circleData.get(position));

                startActivityForResult(i, 4);
            }
        });

        // 设置上拉加载
        pullToRefreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh(PullToRefreshView view) {
                // The next page after the last one loaded, appended to the list.
                getTopicList(currentPage + 1, pageCount, false);
            }
        });

        // 设置下拉刷新
        pullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                // Restarts from page 1 and replaces the list.
                getTopicList(pageIndex, pageCount, true);
            }
        });
    }

    @Override
    protected void initData()  {
        // The dialog is dismissed in both callbacks of getTopicList.
        loadingDialog.show();

        // 获取小圈列表数据
        getTopicList(pageIndex, pageCount, true);

        // The callbacks call notifyDataSetChanged on adapter, so it must be set before a response
        // arrives.
        adapter = new CircleAdapter(this, circleData);
        circleList.setAdapter(adapter);
    }

    /**
     * Same paging logic as CircleMainActivity.getTopicList, but the request also carries the
     * current user id from CAppContext first.
     */
    private void getTopicList(final int page, final int count, final boolean isRefresh){
        CircleApi circleApi = new CircleApi();
        circleApi.getMyTopicList(new ICallback<List<CircleListModel>>() {
            @Override
            public void onSuccess(List<CircleListModel> circleListModels, int code) {
                loadingDialog.dismiss();
                // Updated only on success, so a failed pull-up asks for the same page again.
                currentPage = page;

                if(isRefresh){
                    circleData.clear();
                    circleData.addAll(circleListModels);
                    pullToRefreshView.onHeaderRefreshComplete();
                    // 刷新数据
                    adapter.notifyDataSetChanged();
                }else{
                    circleData.addAll(circleData.size(), circleListModels);

                    // 刷新数据
                    adapter.notifyDataSetChanged();

                    pullToRefreshView.onFooterRefreshComplete();
                }
                // Logs the page, size and the whole list after each successful load.
                Log.d(TAG, "--------" + page + "@" + count + "@" + circleData.toString());
            }

            @Override
            public void onFailure(int errType, String errMsg, int code) {
                loadingDialog.dismiss();
                if(isRefresh){
                    pullToRefreshView.onHeaderRefreshComplete();
                }else{
                    pullToRefreshView.onFooterRefreshComplete();
                }
            }
        },  CAppContext.getInstance().user().getUserId(), String.valueOf(page),
                String.valueOf(count), String.valueOf(1), "true");
    }

    /**
     * Unlike the main screen there is no publish case here. Only reply (2/3) and detail (4/5)
     * results are handled.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 在修改了上一个页面数据情况下，从这个页面跳转的一些页面返回该页面时，一些相关的页面数据应当被刷新。
        if(requestCode == 2 && resultCode == 3){
            // 刷新评论数
            circleData.get(adapter.index).setReplyCount(circleData.get(adapter.index).getReplyCount() + 1);
            // Setting the adapter flag makes onBackPressed send "flag" true, which makes
            // CircleMainActivity reload its first page.
            adapter.setFlag(true);
            adapter.notifyDataSetChanged();
        }else if(requestCode == 4 && resultCode == 5){
            // 刷新点赞情况
            topicId = data.getExtras().getString("topicId");
            praiseCount = data.getExtras().getString("praiseCount");
            replyCount = data.getExtras().getString("replyCount");
            for(int i = 0; i < circleData.size(); i++){
                if(String.valueOf(circleData.get(i).getTopicId()).equals(topicId)){
                    // 更新数据
                    circleData.get(i).setPraiseCount(Integer.parseInt(praiseCount));
                    circleData.get(i).setReplyCount(Integer.parseInt(replyCount));
                    // 刷新界面
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * setResult runs before super.onBackPressed, which finishes the activity. A result set after
     * that would not reach CircleMainActivity.
     */
    @Override
    public void onBackPressed() {
        // 重写back事件回传刷新参数
        Intent data = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("topicId", topicId);
        bundle.putString("praiseCount", praiseCount);
        bundle.putString("replyCount", replyCount);
        // Carries whether a reply was counted here, so the caller can decide to reload.
        bundle.putBoolean("flag", adapter.isFlag());
        data.putExtras(bundle);
        setResult(5, data);
        super.onBackPressed();
    }
}
