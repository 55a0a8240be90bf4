/*
 * Lists the user's messages in pages of 15 with pull-to-refresh and load-more, and marks a message
 * read when it is tapped. getMessageList loads page 1 on refresh, replacing the list, or
 * currentPage + 1 on load-more, appending to it. Each success records currentPage and passes the
 * row count to the list. Unread counts are kept in SPMng: a refresh stores the server's count,
 * upadeUnReadNum then asks the server to reset it and sets the stored count to 0 on success, and
 * each tap on an unread message lowers it by one. datalist is shared with the adapter, so it is
 * changed in place and followed by notifyDataSetChanged.
 */
package com.calsalio.csleep.app.ui.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.calsalio.clife.business.callback.ICallback;
import com.calsalio.csleep.R;
import com.calsalio.csleep.app.CAppContext;
import com.calsalio.csleep.app.api.MessageApi;
import com.calsalio.csleep.app.baidupush.SPMng;
import com.calsalio.csleep.app.model.MessageBaseModel;
import com.calsalio.csleep.app.model.MessageModel;
import com.calsalio.csleep.app.ui.adapter.MessageAdapter;
import com.calsalio.csleep.app.ui.base.BaseActivity;
import com.calsalio.csleep.app.ui.widget.AutoListView;
import com.calsalio.csleep.app.ui.widget.TitleLayout;
import com.calsalio.csleep.app.ui.widget.dialog.HetLoadingDialog;
import com.calsalio.csleep.app.util.NetStatusUtil;
import com.calsalio.csleep.app.util.PromptUtil;

import java.util.ArrayList;

/**
 * <p/>
 * 介绍功能:消息
 */

public class MessageActivity extends BaseActivity {
    private TitleLayout titleLayout;
    private ArrayList<MessageModel> datalist = new ArrayList<MessageModel>();
    private MessageAdapter messageAdapter;
    private static final String LOG_TAG = "MessageActivity";
    private HetLoadingDialog loadingDialog;
    private TextView nullTv;
    private AutoListView messageListView;

    /**
     * pageIndex is the first page and is always used for refresh; currentPage is the last page
     * loaded successfully.
     */
    private int pageIndex = 1;
    private int pageCount = 15;
    private int currentPage = 1;

    /**
     * Callback run only after the server accepts a status change.
     */
    public interface UpdateMessage {
        public void updateSuccess();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
    }

    @Override
    protected void attachWidget() {
        mCustomTitle.setTitle(getResources().getString(R.string.message_title));
        mCustomTitle
                .setBackgroundColor(getResources().getColor(R.color.login_titleblueColor));
        nullTv = (TextView) findViewById(R.id.tv_null);
        messageListView = (AutoListView) findViewById(R.id.message_list);
        // Gives the list the same page size that is sent with each request.
        messageListView.setPageSize(pageCount);
        messageListView.setHideFooter(false);
        loadingDialog = new HetLoadingDialog(this);
    }

    @Override
    protected void initWidgetEvent() {
        messageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Shifts the position down by one, so list position 1 maps to the first message.
                int index = position - 1;
                if (index < datalist.size()) {
                    final MessageModel messageModel = datalist.get(index);
                    // Only status 1 is changed, to 2; a message already at 2 sends no request.
                    if (messageModel.getReadStatus() == 1) {
                        updateMessageStutas(messageModel.getMessageId(), 2, new UpdateMessage() {
                            @Override
                            public void updateSuccess() {
                                // The local copy changes only after the server call succeeds.
                                messageModel.setReadStatus(2);
                                datalist.set(index, messageModel);
                                messageAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                }
            }
        });


        messageListView.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                // Asks for the page after the last one loaded, for example 2 after the first
                // refresh. A failure leaves currentPage as it is, so the same page is asked for
                // again.
                getMessageList(currentPage + 1, pageCount, false);
            }
        });
        messageListView.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getMessageList(pageIndex, pageCount, true);
            }
        });
    }

    @Override
    protected void initData() {
        // The dialog is dismissed on every path of getMessageList: failure, success and no
        // network.
        loadingDialog.show();
        getMessageList(pageIndex, pageCount, true);
        messageAdapter = new MessageAdapter(this, datalist);
        messageListView.setAdapter(messageAdapter);
    }

    private void getMessageList(final int page, int count, final boolean isRefresh) {
        if (NetStatusUtil.isNetworkAvailable(getApplicationContext())) {
            MessageApi messageApi = new MessageApi();
            messageApi.getMessgeList(new ICallback<MessageBaseModel>() {
                @Override
                public void onFailure(int code, String msg, int id) {
                    loadingDialog.dismiss();
                    Log.e(LOG_TAG, code + "  " + msg);
                    // A failed refresh still asks the server to reset the unread count.
                    if (isRefresh) {
                        messageListView.onRefreshComplete();
                        upadeUnReadNum();
                    } else {
                        messageListView.onLoadComplete();
                    }
                }

                @Override
                public void onSuccess(MessageBaseModel model, int id) {
                    loadingDialog.dismiss();
                    // currentPage moves only on success.
                    currentPage = page;
                    if (isRefresh) {
                        datalist.clear();
                        datalist.addAll(model.getList());
                        if (datalist == null || datalist.size() == 0) {
                            PromptUtil.showToast(mSelfActivity, "暂无消息！");
                            nullTv.setVisibility(View.VISIBLE);
                        } else {
                            nullTv.setVisibility(View.GONE);
                        }
                        SPMng.setMessageUnReadNum(mSelfActivity, model.getUnreadCount());
                        messageListView.onRefreshComplete();
                    } else {
                        // Load-more appends the new page at the end of the list.
                        datalist.addAll(datalist.size(), model.getList());
                        messageListView.onLoadComplete();
                    }
                    // Passes the row count of this page to the list, for example 15 for a full
                    // page or fewer for the last one.
                    messageListView.setResultSize(model.getList().size());
                    messageAdapter.notifyDataSetChanged();
                    upadeUnReadNum();
                }
            }, CAppContext.getInstance().user().getUserId(), page, count);
        } else {
            loadingDialog.dismiss();
            if (isRefresh) {
                messageListView.onRefreshComplete();
            } else {
                messageListView.onLoadComplete();
            }
            Toast.makeText(mSelfActivity,
                    "网络不给力，请检查您的网络", Toast.LENGTH_SHORT).show();
        }

    }

    private void upadeUnReadNum() {
        MessageApi messageApi = new MessageApi();
        messageApi.updateUnReadNum(new ICallback<String>() {
            @Override
            public void onSuccess(String response, int id) {
                SPMng.setMessageUnReadNum(mSelfActivity, 0);
            }

            @Override
            public void onFailure(int paramInt, String paramString, int id) {

            }
        }, CAppContext.getInstance().user().getUserId());
    }

    /**
     * Shows its own loading dialog for each request. On success it runs the callback and then
     * lowers the stored unread count by one. Without a network it only shows a toast and changes
     * nothing.
     */
    private void updateMessageStutas(int messageId, int stauts, final UpdateMessage updateMessage) {
        if (NetStatusUtil.isNetworkAvailable(getApplicationContext())) {
            MessageApi messageApi = new MessageApi();
            final HetLoadingDialog loading = new HetLoadingDialog(this);
            loading.show();
            messageApi.setMessageStauts(new ICallback<String>() {
                @Override
                public void onSuccess(String response, int id) {
                    loading.dismiss();
                    Log.e(LOG_TAG, id + "");
                    updateMessage.updateSuccess();
                    SPMng.updateMessageUnReadNum(mSelfActivity, -1);

                }

                @Override
                public void onFailure(int code, String msg, int id) {
                    loading.dismiss();
                    Log.e(LOG_TAG, code + "  " + msg);
                }
            }, CAppContext.getInstance().user().getUserId(), messageId, stauts);
        } else {
            Toast.makeText(mSelfActivity,
                    "网络不给力，请检查您的网络", Toast.LENGTH_SHORT).show();
        }

    }

}
