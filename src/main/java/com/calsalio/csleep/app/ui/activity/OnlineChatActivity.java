/*
 * Shows a fixed, two-row help list without any network calls: initData builds the rows and
 * attaches an OnlineChatAdapter to the list view.
 */
package com.calsalio.csleep.app.ui.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.calsalio.csleep.R;
import com.calsalio.csleep.app.model.OnlineChatModel;
import com.calsalio.csleep.app.ui.adapter.OnlineChatAdapter;
import com.calsalio.csleep.app.ui.base.BaseActivity;
import com.calsalio.csleep.app.ui.widget.TitleLayout;

import java.util.ArrayList;

/**
 * <p/>
 * 介绍功能:在线联系
 */

public class OnlineChatActivity extends BaseActivity {
    private TitleLayout titleLayout;
    private ListView listView;
    private ArrayList<OnlineChatModel> datalist = new ArrayList<OnlineChatModel>();
    private OnlineChatAdapter onlineChatAdapter;
    private static final String LOG_TAG = "MessageActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_chat);
    }

    @Override
    protected void attachWidget() {
        mCustomTitle.setTitle(getResources().getString(R.string.onlineservice_title));
        // The title bar takes its text and colour from resources, the same blue used on the
        // message screen.
        mCustomTitle.setBackgroundColor(getResources().getColor(R.color.login_titleblueColor));
        listView = (ListView) findViewById(R.id.online_chat_list);
    }

    @Override
    protected void initWidgetEvent() {

    }

    @Override
    protected void initData() {
        // The rows are built here in code, so changing the help entries means editing this list.
        // The last argument is true for the first row and false for the second.
        datalist.add(new OnlineChatModel("", "", "设备无法绑定怎么办", true));
        datalist.add(new OnlineChatModel("", "", "微信公众号：智能家居在线", false));
        onlineChatAdapter = new OnlineChatAdapter(this, datalist);
        listView.setAdapter(onlineChatAdapter);
    }
}
