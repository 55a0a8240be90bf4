/*
 * Shows a paged list of circle posts fetched with CircleApi.getCircleList. Pull-down reloads the
 * first page and replaces the list, while pull-up asks for the page after the last one loaded and
 * appends it. circleData is the list the CircleAdapter is built on, so loads and result handling
 * change it in place and then notify the adapter. The publish, detail and "my circle" screens
 * start with request codes 0 and 4. onActivityResult matches request/result pairs to either patch
 * counts in the list or reload it. Scrolling further down the list hides the publish button, and
 * scrolling back up shows it again.
 */
package com.calsalio.csleep.app.ui.activity.circle;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.calsalio.clife.business.callback.ICallback;
import com.calsalio.csleep.R;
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
 * 圈子主页面
 * 逻辑：
 *      1、发表帖子
 *      2、圈子列表
 */
public class CircleMainActivity extends BaseActivity {
    private static final String TAG = "CircleMainActivity";
    private ListView circleList;
    /**
     * getTopicList and onActivityResult mutate this instance and then call notifyDataSetChanged on
     * the adapter made from it in initData.
     */
    private List<CircleListModel> circleData = new ArrayList<>();
    private CircleAdapter adapter;
    private ImageView circlePublish;
    private HetLoadingDialog loadingDialog;

    private PullToRefreshView pullToRefreshView;
    /**
     * The first page. Every full refresh starts from it.
     */
    private int pageIndex = 1;
    /**
     * Page size sent with every request, six posts per page.
     */
    private int pageCount = 6;
    /**
     * Last page that loaded successfully. It changes only in onSuccess, so a failed pull-up
     * retries the same page. Example: after pages 1 and 2 it is 2, and pull-up requests 3.
     */
    private int currentPage = 1;
    private boolean scrollFlag = false;// 标记是否滑动
    /**
     * First visible row seen on the previous onScroll call, used to tell the scroll direction.
     */
    private int lastVisibleItemPosition = 0;// 标记上次滑动位置

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_main);
    }

    public List<CircleListModel> getCircleData() {
        return circleData;
    }

    public void setCircleData(List<CircleListModel> circleData) {
        this.circleData = circleData;
    }

    @Override
    protected void attachWidget() {
        mCustomTitle.setTitle(this.getResources().getString(R.string.circle));
        mCustomTitle.setBackgroundColor(this.getResources().getColor(R.color.hanhan_bg_color));
        mCustomTitle.addRightAreaText1(this.getResources().getString(R.string.my_circle), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击我的小圈
                Intent i = new Intent(CircleMainActivity.this, CircleMyTopicActivity.class);
                // Request code 4. onActivityResult handles it when CircleMyTopicActivity returns
                // result 5 on back.
                startActivityForResult(i, 4);
            }
        });
        pullToRefreshView = (PullToRefreshView) findViewById(R.id.refresh_layout);

        circleList = (ListView) findViewById(R.id.circle_main_list);
        circlePublish = (ImageView) findViewById(R.id.circle_publish_topic);
        loadingDialog = new HetLoadingDialog(this);


        pullToRefreshView.setPullUp(true);
    }

    @Override
    protected void initWidgetEvent() {
        circleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 点击item查看帖子详情
                Intent i = new Intent(CircleMainActivity.this, CircleCheckTopicActivity.class);
                // The detail screen receives the post as a Serializable under "circleList", the
                // same key CircleCommentActivity reads.
                i.putExtra("circleList", (Serializable)circleData.get(position));

                startActivityForResult(i, 4);
            }
        });

        // The listener is attached only if the button is visible when this runs. Later visibility
        // changes from onScroll neither add nor remove it.
        if(circlePublish.getVisibility() == View.VISIBLE){
            circlePublish.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 发表新帖
                    Intent i = new Intent(CircleMainActivity.this, CirclePublishActivity.class);
                    // Request code 0. A result of 1 from the publish screen reloads the first
                    // page.
                    startActivityForResult(i, 0);
                }
            });
        }

        circleList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch(scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        // 惯性滚动
                        scrollFlag = false;
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // 滚动停止
                        scrollFlag = false;
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        // 手指拖动
                        scrollFlag = true;
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // 判断滚动方向，上滑隐藏，下滑出现
                if(firstVisibleItem > lastVisibleItemPosition) {
                    // 上滑
                    circlePublish.setVisibility(View.GONE);
                }else if(firstVisibleItem < lastVisibleItemPosition) {
                    // 下滑
                    circlePublish.setVisibility(View.VISIBLE);
                }else {
                    // When the first visible row did not change, e.g. scrolling within one row,
                    // the method returns without updating, so small moves never toggle the button.
                    // Going from row 3 to 5 hides it, and from 5 to 4 shows it.
                    return ;
                }
                // Stored only after a change, so the next call compares against the latest row
                // that actually moved.
                lastVisibleItemPosition = firstVisibleItem;
            }
        });

        // 设置上拉加载
        pullToRefreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh(PullToRefreshView view) {
                // Asks for the page after currentPage and appends (isRefresh false).
                getTopicList(currentPage + 1, pageCount, false);
            }
        });

        // 设置下拉刷新
        pullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                // Reloads from the first page and replaces the list (isRefresh true).
                getTopicList(pageIndex, pageCount, true);
            }
        });
    }

    @Override
    protected void initData() {
        // The first load's dialog is dismissed in both the success and failure callbacks of
        // getTopicList.
        loadingDialog.show();

        // 获取小圈列表数据
        getTopicList(pageIndex, pageCount, true);

        // The callbacks call adapter.notifyDataSetChanged, so adapter must be assigned before any
        // response is delivered.
        adapter = new CircleAdapter(this, circleData);
        circleList.setAdapter(adapter);
    }

    /**
     * Requests one page of posts. isRefresh chooses between replacing circleData and ending the
     * header spinner, or appending to it and ending the footer spinner.
     */
    private void getTopicList(final int page, final int count, final boolean isRefresh){
        // 获取小圈列表数据
        CircleApi circleApi = new CircleApi();
        circleApi.getCircleList(new ICallback<List<CircleListModel>>() {

            @Override
            public void onSuccess(List<CircleListModel> circleListModels, int code) {
                loadingDialog.dismiss();
                // Recorded only on success, so the next pull-up continues from the page that
                // actually arrived.
                currentPage = page;

                if(isRefresh){
                    circleData.clear();
                    circleData.addAll(circleListModels);
                    pullToRefreshView.onHeaderRefreshComplete();
                    // 刷新数据
                    adapter.notifyDataSetChanged();
                }else{
                    // Inserting at size() appends. Six loaded posts plus a page of six makes
                    // twelve rows.
                    circleData.addAll(circleData.size(), circleListModels);

                    // 刷新数据
                    adapter.notifyDataSetChanged();

                    pullToRefreshView.onFooterRefreshComplete();
                }
            }

            @Override
            public void onFailure(int errType, String errMsg, int code) {
                // A failure leaves circleData and currentPage as they were and only stops the
                // spinner for the direction that started the request.
                loadingDialog.dismiss();
                if(isRefresh){
                    pullToRefreshView.onHeaderRefreshComplete();
                }else{
                    pullToRefreshView.onFooterRefreshComplete();
                }
            }
        }, String.valueOf(page), String.valueOf(count), String.valueOf(1), "true");
    }

    /**
     * Each branch needs both codes to match. Request 2 with result 3 adds one reply to the row at
     * adapter.index. Request 4 with result 5 copies returned counts, then reloads the first page
     * when "flag" is true.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 在修改了上一个页面数据情况下，从这个页面跳转的一些页面返回该页面时，一些相关的页面数据应当被刷新。
        if(requestCode == 0 && resultCode == 1){
            // 刷新主页
            getTopicList(pageIndex, pageCount, true);
        }else if(requestCode == 2 && resultCode == 3){
            // 刷新评论数
            circleData.get(adapter.index).setReplyCount(circleData.get(adapter.index).getReplyCount() + 1);
            // Redraws the rows so the new reply count shows without a network call.
            adapter.notifyDataSetChanged();
        }else if(requestCode == 4 && resultCode == 5){
            // 刷新点赞情况
            String topicId = data.getExtras().getString("topicId");
            // These strings come back from CircleMyTopicActivity.onBackPressed.
            String praiseCount = data.getExtras().getString("praiseCount");
            String replyCount = data.getExtras().getString("replyCount");
            // Matches by comparing the topic id as text and updates every row with that id. When
            // no row matches, nothing changes.
            for(int i = 0; i < circleData.size(); i++){
                if(String.valueOf(circleData.get(i).getTopicId()).equals(topicId)){
                    // 更新数据
                    circleData.get(i).setPraiseCount(Integer.parseInt(praiseCount));
                    circleData.get(i).setReplyCount(Integer.parseInt(replyCount));
                    // 刷新界面
                    adapter.notifyDataSetChanged();
                }
            }
            // A true flag reloads page 1 and drops any further pages that were appended.
            if(data.getExtras().getBoolean("flag")){
                // 刷新数据
                getTopicList(pageIndex, pageCount, true);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }
}
