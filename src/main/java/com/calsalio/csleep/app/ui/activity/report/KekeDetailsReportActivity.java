/*
 * Shows one day's cough decibel report for a device, fetched through CoughApi and displayed in a
 * horizontal list via ReportAdapter. The date starts as today and changes through the
 * previous/next buttons or a calendar screen. Each change goes through changeXPoint, which rejects
 * future dates, updates the label and calls getData. getData shows the loading dialog, then either
 * parses the records into the shared times and decibels arrays or gives the adapter empty arrays.
 * A time picker turns the chosen clock time into an offset and passes it to the adapter together
 * with the last parsed arrays.
 */
package com.calsalio.csleep.app.ui.activity.report;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsalio.clife.business.callback.ICallback;
import com.calsalio.csleep.R;
import com.calsalio.csleep.app.api.CoughApi;
import com.calsalio.csleep.app.model.ReportDateModel;
import com.calsalio.csleep.app.model.cough.CoughOriginalDataModel;
import com.calsalio.csleep.app.ui.adapter.ReportAdapter;
import com.calsalio.csleep.app.ui.base.BaseActivity;
import com.calsalio.csleep.app.ui.widget.HorizontalListView;
import com.calsalio.csleep.app.ui.widget.KekeDetailsView;
import com.calsalio.csleep.app.ui.widget.dialog.HetLoadingDialog;
import com.calsalio.csleep.app.util.PromptUtil;
import com.calsalio.csleep.app.util.TimeUtil;
import com.calsalio.csleep.app.wheeltools.KeKeTimeTools;

import java.util.ArrayList;
import java.util.List;

public class KekeDetailsReportActivity extends BaseActivity{

    private ImageView timeIv;
    private KekeDetailsView kekeDetailsView;
    private RelativeLayout dateRe;
    private TextView dateTv;
    private String devId;
    private HorizontalListView listView;
    private String dateString;
    private LinearLayout lastDateLayout;
    private LinearLayout nextDateLayout;
    private KeKeTimeTools tools;
    /**
     * Filled in initData with zero-padded hour and minute labels for the time picker; created in
     * the constructor so the lists already exist when initData appends to them.
     */
    private ArrayList<String> hourList;
    private ArrayList<String> minuteList;
    /**
     * The last time saved from the picker, passed back to it each time it is reopened.
     */
    private String oldTimeString="00:00";
    private ReportAdapter reportAdapter;
    /**
     * These start empty rather than null, so a time saved before any data arrives still gives the
     * adapter valid arrays; only parserData replaces them.
     */
    private String[] times = new String[0];
    private String[] decibels = new String[0];
    private HetLoadingDialog loadingDialog;
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            loadingDialog.show();
        }
    };

    public KekeDetailsReportActivity(){
        hourList = new ArrayList<String>();
        minuteList = new ArrayList<String>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_cough_details);
    }

    @Override
    protected void attachWidget() {
        kekeDetailsView= (KekeDetailsView) findViewById(R.id.kk);
        timeIv = (ImageView) findViewById(R.id.shareIv);
        dateRe = (RelativeLayout) findViewById(R.id.dateRe);
        dateTv = (TextView) findViewById(R.id.dateTv);
        listView = (HorizontalListView) findViewById(R.id.listview);
        lastDateLayout = (LinearLayout) findViewById(R.id.toleftIv);
        nextDateLayout = (LinearLayout) findViewById(R.id.torightIv);
    }

    @Override
    protected void initWidgetEvent() {
        dateRe.setOnClickListener(this);
        timeIv.setOnClickListener(this);
        lastDateLayout.setOnClickListener(this);
        nextDateLayout.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        mCustomTitle.setTitle("日报告");
        mCustomTitle.setBackgroundColor(getResources().getColor(R.color.hanhan_bg_color));

        loadingDialog = new HetLoadingDialog(mSelfActivity);
        devId = getIntent().getStringExtra("dev_detials_model");
        dateString=TimeUtil.getCurUtcDateString();
        dateTv.setText("今天");

        // Builds 24 hour labels "00".."23" and 60 minute labels "00".."59". The first loop pads
        // single digits with a leading zero for both lists, the second adds 10..23 to both, and
        // the third adds 24..59 to the minutes only.
        for (int i = 0; i <10 ; i++) {
            hourList.add("0"+i);
            minuteList.add("0"+i);
        }
        for (int i = 10; i <24 ; i++) {
            hourList.add(String.valueOf(i));
            minuteList.add(String.valueOf(i));

        }
        for (int i = 24; i <60 ; i++) {
            minuteList.add(String.valueOf(i));
        }

        tools = new KeKeTimeTools(hourList,minuteList,this);
        tools.setOnSaveClickListener(new KeKeTimeTools.OnSaveClickListener() {
            @Override
            public void onSaveListener(String time) {
                oldTimeString=time;
                // The picker time gains ":00" so time2int sees three parts. The day's seconds
                // divided by six fall in 0..14390, and the offset counts back from 14400. For
                // example, "06:00" gives 21600/6 = 3600 and scrollXTime 10800, while "00:00" gives
                // 14400, the same value the loading paths pass.
                int seconds = time2int(time+":00");
                int maxSecond=4*60*60;
                int scrollXTime=maxSecond-seconds/6;
                listView.scrollLeft();
                reportAdapter.setCount(times,decibels,scrollXTime);
            }
        });

        reportAdapter=new ReportAdapter();
        listView.setAdapter(reportAdapter);

        // Loads today's data; devId comes from the launching intent's extra and is null if that
        // extra is absent.
        getData(TimeUtil.getCurUtcDateString());
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.toleftIv:
                // Steps the date with ReportDateModel; changeXPoint still refuses the result if it
                // falls in the future.
                String lastDate = ReportDateModel.lastDate(10, dateString);
                changeXPoint(lastDate);
                break;
            case R.id.dateRe:
                Intent intent = new Intent(KekeDetailsReportActivity.this, CalendarActivity.class);
                intent.putExtra("time",dateString);
                // Request code 1 is what onActivityResult checks before reading the chosen "date"
                // extra.
                startActivityForResult(intent, 1);
                break;
            case R.id.torightIv:
                String nextDate = ReportDateModel.nextDate(10, dateString);
                changeXPoint(nextDate);
                break;
            case R.id.shareIv:
                tools.createCustomDialog(R.style.CustomDialogNew,oldTimeString);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null && data.getExtras() != null) {
            if (requestCode == 1) {
                String time = (String) data.getExtras().get("date");
                changeXPoint(time);
            }
        }
    }

    private void getData(String dateString){
        loadingDialog.show();
        CoughApi coughApi = new CoughApi();
        coughApi.getCoughData(new ICallback<List<CoughOriginalDataModel>>() {
            @Override
            public void onSuccess(List<CoughOriginalDataModel> t, int id) {
                loadingDialog.dismiss();
                // A null or empty result is not parsed; instead the list is cleared with empty
                // arrays and the default 14400 offset.
                if (t!=null && t.size()>0){
                    parserData(t);
                }else {
                    listView.scrollLeft();
                    reportAdapter.setCount(new String[0],new String[0],3600*4);
                }
            }

            @Override
            public void onFailure(int code, String msg, int id) {
               // Only code -2 also shows a network toast; every failure dismisses the dialog and
               // clears the list in the same way as an empty result.
               if (code==-2){
                   PromptUtil.showToast(mSelfActivity,"网络不给力，请检查您的网络！");
               }
                loadingDialog.dismiss();
                listView.scrollLeft();
                reportAdapter.setCount(new String[0],new String[0],3600*4);
            }
        },devId,dateString);

    }

    private void parserData(List<CoughOriginalDataModel> list){
        // Drop entries without a usable decibel value
        for (int i = 0; i <list.size() ; i++) {
            String coughDecibels = list.get(i).getCoughDecibels();
            if (coughDecibels==null ||"".equals(coughDecibels)||"0".equals(coughDecibels)){
                // Removing an entry shifts the later entries down, so i-- makes the loop re-check
                // the same index; this also changes the caller's list.
                list.remove(i);
                i--;
            }
        }

        times=new String[list.size()];
        decibels=new String[list.size()];
        for (int i = 0; i <list.size() ; i++) {
            // Keeps the second space-separated token of the cough time; a value without a space
            // throws ArrayIndexOutOfBoundsException here.
            times[i]=list.get(i).getCoughTime().split(" ")[1];
            decibels[i]=list.get(i).getCoughDecibels();
        }

        listView.scrollLeft();
        reportAdapter.setCount(times,decibels,3600*4);
    }




    /**
     * Needs at least three colon-separated integers. For example, "01:30:00" gives 3600 + 1800 + 0
     * = 5400; fewer parts or non-numeric parts throw.
     */
    private int time2int(String time){
        String[] split = time.split(":");
        int hour= Integer.parseInt(split[0]);
        int minute= Integer.parseInt(split[1]);
        int second= Integer.parseInt(split[2]);
        return hour*60*60+minute*60+second;
    }

    private void changeXPoint(String dateString){
        ReportDateModel reportDateModel = ReportDateModel.getReportDateModel(10, dateString);
        long comparedDate = ReportDateModel.getComparedDateStringCN(reportDateModel.getStartDateString(), "yyyy-MM-dd");
        // A negative comparison of the period's start date marks a future day, which is refused
        // and leaves the current date and data unchanged.
        if (comparedDate < 0){
            PromptUtil.showToast(mSelfActivity, "不能为未来时间！");
        }else {
            this.dateString=dateString;
            // Labels yesterday, the day before and today by name, and any other date by its own
            // string.
            if(TimeUtil.getYesterday().equals(dateString)){
                dateTv.setText("昨天");
            }else if (TimeUtil.getAnteayer().equals(dateString)){
                dateTv.setText("前天");
            }else if(TimeUtil.getCurUtcDateString().equals(dateString)){
                dateTv.setText("今天");
            }else {
                dateTv.setText(dateString);
            }
            loadingDialog.show();
            getData(this.dateString);
        }
    }
}
