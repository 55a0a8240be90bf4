/*
 * Lets the user pick a city from a SQLite database bundled as a raw resource and saves the choice
 * to the user profile. initData shows a loading dialog and starts a worker thread. That thread
 * copies the database into the cache directory, reads every station row sorted by shortname and
 * posts the list to mHandler, which appends it to mCitys and refreshes the adapter on the UI
 * thread. The side bar jumps to a letter's first row. A tap stores the row's name and calls
 * updata, which sends the changed profile and, on success, returns it to the caller.
 */
package com.calsalio.csleep.app.ui.activity.user;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.calsalio.clife.business.biz.user.UserBiz;
import com.calsalio.clife.business.callback.ICallback;
import com.calsalio.clife.business.factory.UserFactory;
import com.calsalio.clife.model.user.UserModel;
import com.calsalio.csleep.R;
import com.calsalio.csleep.app.ui.adapter.SortAdapter;
import com.calsalio.csleep.app.ui.base.BaseActivity;
import com.calsalio.csleep.app.ui.widget.dialog.HetLoadingDialog;
import com.calsalio.csleep.app.ui.widget.sortlistview.SideBar;
import com.calsalio.csleep.app.ui.widget.sortlistview.SortModel;
import com.calsalio.csleep.app.util.PromptUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;

public class ChooseCityActivity extends BaseActivity {


    /**
     * Shared with SortAdapter, so it must only be changed on the UI thread (in handleMessage) and
     * stay in the adapter's row order, because item clicks index it by list position.
     */
    private List<SortModel> mCitys = new LinkedList<SortModel>();
    private final static int NOTIFY = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_city);
    }

    ListView mCityListsView;
    TextView mDialog;
    SideBar mSideBar;
    private String cityString;
    private HetLoadingDialog loading;

    private SortAdapter mCityAdapter;

    /**
     * Created on the UI thread, so handleMessage runs there even though initCitys posts from a
     * worker thread; it does not check msg.what.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            Log.e("message", "notify");
            if(loading!=null && loading.isShowing()){
                loading.dismiss();
            }
            // The list is appended, not swapped in, so the adapter keeps the same backing list it
            // was built with.
            if (msg.obj != null) {
                mCitys.addAll((List<SortModel>) msg.obj);
            }
            mCityAdapter.notifyDataSetChanged();
        }
    };

    @Override
    protected void attachWidget() {
        mCustomTitle.setTitle("选择城市");
        mCustomTitle.setBackgroundColor(getResources().getColor(R.color.login_titleblueColor));
        mCityListsView = (ListView) findViewById(R.id.citylistsview);
        mDialog = (TextView) findViewById(R.id.dialog);
        mSideBar = (SideBar) findViewById(R.id.sidebar);

    }

    @Override
    protected void initWidgetEvent() {
        mSideBar.setIndicatorDialog(mDialog);
        mSideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                int position = mCityAdapter.getPositionForSection(s.charAt(0));
                // -1 means no row starts with that letter, so the current scroll position is kept.
                if (position != -1) {
                    mCityListsView.setSelection(position);
                }
            }
        });
        mCityListsView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position maps straight into mCitys because the list has no header rows.
                cityString = mCitys.get(position).name;
                updata();
            }
        });
    }


    @Override
    protected void initData() {
        mCityAdapter = new SortAdapter(mSelfActivity, mCitys);
        mCityListsView.setAdapter(mCityAdapter);
        loading = new HetLoadingDialog(ChooseCityActivity.this);
        loading.show();
        // The file copy and the query run off the UI thread; only the handler touches views.
        Thread initCityThread = new Thread(new Runnable() {

            @Override
            public void run() {
                initCitys();
            }
        });
        initCityThread.start();

    }

    /**
     * Runs on the worker thread; it opens a fresh copy from getTmpDb and closes both the cursor
     * and the database before posting the result.
     */
    private void initCitys() {
        String dbPath = getTmpDb();
        SQLiteDatabase mDb = SQLiteDatabase.openOrCreateDatabase(dbPath, null);
        List<SortModel> citys = new LinkedList<SortModel>();
        Cursor cursorAll = mDb.rawQuery("SELECT _id, stationname ,shortname FROM station ORDER BY shortname", new String[]{});
        if (cursorAll != null) {
            while (cursorAll.moveToNext()) {
                SortModel cityEntry = new SortModel();
                cityEntry._id = cursorAll.getLong(cursorAll.getColumnIndex("_id"));
                cityEntry.name = cursorAll.getString(cursorAll.getColumnIndex("stationname"));
                // A null shortname becomes "" so that SortAdapter never sees a null sort key.
                cityEntry.sortLetters = cursorAll.getString(cursorAll.getColumnIndex("shortname")) == null ? ""
                        : cursorAll.getString(cursorAll.getColumnIndex("shortname"));
                citys.add(cityEntry);
            }
            cursorAll.close();
        }
        mDb.close();
        // The 2000 ms delay keeps the loading dialog up for two more seconds after the query ends
        // before the list appears.
        mHandler.sendMessageDelayed(mHandler.obtainMessage(NOTIFY, citys), 2000);
    }

    /**
     * Always starts from a fresh copy: an existing file is deleted, an empty one is created, and
     * the raw resource is copied in. On IOException the path is still returned, so the open that
     * follows may get an empty file.
     */
    private String getTmpDb() {
        String tmpDBName = "tmp_city.db";
        String tmpDB = mSelfActivity.getCacheDir() + File.separator + tmpDBName;

        File tmpFile = new File(tmpDB);
        if (tmpFile.exists()) {
            tmpFile.delete();
        }
        try {
            tmpFile.createNewFile();
            copyRawDbToCacheDir(tmpDB);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return tmpDB;
    }

    /**
     * Copies only when the target exists, which getTmpDb ensures by creating it first. The
     * resource is streamed in BUFFER_SIZE chunks, and any exception is only printed.
     */
    private void copyRawDbToCacheDir(String dbfile) {
        File file = new File(dbfile);
        if (file.exists()) {
            InputStream inStream = getResources().openRawResource(
                    R.raw.province_city);
            try {
                FileOutputStream fos = new FileOutputStream(dbfile);
                byte[] buffer = new byte[BUFFER_SIZE];
                int count = 0;
                while ((count = inStream.read(buffer)) > 0) {
                    fos.write(buffer, 0, count);
                }
                fos.close();
                inStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static final int BUFFER_SIZE = 1024;

    /**
     * 需同步本地数据，并在本地改了之后请求服务端，
     *
     */
    private void updata() {
        // The shared UserModel is changed in place before the request, so the old city is kept for
        // undoing the change on failure.
        final UserModel oldModel = UserFactory.getInstance().getUserModel();
        if(oldModel == null){
            PromptUtil.showToast(mSelfActivity, "修改失败！");
            return ;
        }
        final String oldAgeString = oldModel.getCity();
        oldModel.setCity(cityString);
        loading.show();
       new UserBiz().set(new ICallback<String>() {
            @Override
            public void onSuccess(String t, int userId) {
                loading.dismiss();
                Intent intent = new Intent();
                intent.putExtra("data", cityString);
                // Result code 17 with the "data" extra hands the chosen city name back to the
                // calling activity.
                setResult(17, intent);
                mSelfActivity.finish();
            }

            @Override
            public void onFailure(int HttpCode, String errorNo, int userId) {
                PromptUtil.showToast(mSelfActivity, "修改失败！");
                loading.dismiss();
                oldModel.setCity(oldAgeString);
            }
        }, oldModel, -1);

    }
}
