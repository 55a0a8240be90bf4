/*
 * Exercises the sleep report screens under Robolectric against a stub cloud server seeded through
 * SleepData. setUp starts the server, adds a user and logs in with experience mode off; tearDown
 * logs out and stops the server. Each report test binds a device, seeds records and reaches the
 * report through openReport, which goes from the device details screen through its data button to
 * the intent that button starts. Chart series are read by reflection from the chart views'
 * coordinateX and coordinateY fields after waiting for the asynchronous load. One test drives the
 * calendar picker with synthetic touches, and one checks the trend chart tabs with no server data.
 */
package com.calsalio.csleep.app.ui.activity.report;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.calsalio.bluetoothbind.model.DeviceDetailsModel;
import com.calsalio.csleep.R;
import com.calsalio.csleep.TestCloud;
import com.calsalio.csleep.app.CAppContext;
import com.calsalio.csleep.app.model.ReportDateModel;
import com.calsalio.csleep.app.ui.activity.DeviceDetailsActivity;
import com.calsalio.csleep.app.ui.adapter.ReportAdapter;
import com.calsalio.csleep.app.ui.base.BaseActivity;
import com.calsalio.csleep.app.ui.widget.HorizontalListView;
import com.calsalio.csleep.app.util.TimeUtil;
import com.calsalio.csleep.app.wheeltools.WheelView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.CloudServer;
import stubserver.SleepData;

@RunWith(RobolectricTestRunner.class)
public class ReportTest {

    private static final String PHONE = "13800000901";

    private CloudServer server;
    private SleepData sleepData;
    private String userId;

    @Before
    public void setUp() {
        server = TestCloud.start();
        // The seeding helper for this test's server instance.
        sleepData = SleepData.of(server);
        userId = server.addUser(PHONE, "secret1").userId;
        CAppContext.getInstance().setExperience(false);
        final boolean[] done = new boolean[1];
        CAppContext.getInstance().cloundLogin(PHONE, "secret1", new CAppContext.ILoginListener() {
            @Override
            public void onSucc() {
                done[0] = true;
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
            }
        });
        TestCloud.waitUntil("login", () -> done[0]);
    }

    @After
    public void tearDown() {
        // Logs out before the server stops.
        CAppContext.getInstance().logout();
        server.stop();
    }

    @Test
    public void mattressDayReportShowsTheNightRecorded() {
        String devId = server.bindDevice(userId, "C8:00:00:00:09:01", "6", "1", "2").deviceId;
        // The returned map holds the values the server stored for the night, read below to build
        // the expected texts.
        Map<String, Object> night = sleepData.addMattressNight(devId, TimeUtil.getYesterday(), 62, 16);

        MattressReportActivity<?> report = (MattressReportActivity<?>) openReport(devId, "6", MattressReportActivity.class);
        TextView heartTv = (TextView) report.findViewById(R.id.tv_heart);
        // The heart label gets its prefix only once the day report has loaded, so it serves as the
        // sign that loading is done.
        TestCloud.waitUntil("day report", () -> heartTv.getText().toString().startsWith("平均值 "));

        assertEquals("昨天", text(report, R.id.dateTv));
        assertEquals("平均值 " + night.get("heartRate") + "bmp", heartTv.getText().toString());
        // The expected count is the stored turn-over count times 0.2, truncated to an int; for
        // example 37 gives 7.4 and is shown as 7.
        assertEquals("总次数" + (int) (Integer.parseInt((String) night.get("turnOverTimes")) * 0.2) + "次/晚",
                text(report, R.id.tv_turnOver));
        // 睡眠曲线：入睡前醒着，浅睡 23:20，深睡 23:50 …；心率曲线每 10 分钟一点
        String[] states = series(report, R.id.sleepCv, "coordinateY");
        assertArrayEquals(new String[]{"23:00", "23:20", "23:50"}, head(series(report, R.id.sleepCv, "coordinateX"), 3));
        assertArrayEquals(new String[]{"1", "3", "4"}, head(states, 3));
        String[] heart = series(report, R.id.heartCv, "coordinateY");
        // 49 points, one every 10 minutes, span 48 intervals, or 480 minutes.
        assertEquals(49, heart.length);
        assertEquals("62", heart[0]);
        assertEquals("58", heart[5]);
        // The score line is hidden on a day report.
        assertEquals(View.GONE, report.findViewById(R.id.tv_score).getVisibility());
    }

    @Test
    public void weekReportListsTheNightsRecorded() {
        String devId = server.bindDevice(userId, "C8:00:00:00:09:02", "6", "1", "2").deviceId;
        // The dates are built with the same ReportDateModel helpers the screen uses, so the
        // expected week label and start date match its own arithmetic.
        ReportDateModel lastWeek = ReportDateModel.getReportDateModel(11,
                ReportDateModel.lastDate(11, TimeUtil.getYesterday()));
        String monday = lastWeek.getStartDateString();
        // Two day steps from the week's start date.
        String wednesday = ReportDateModel.nextDate(10, ReportDateModel.nextDate(10, monday));
        int score1 = Integer.parseInt((String) sleepData.addMattressNight(devId, monday, 60, 15).get("score"));
        // 只睡到 03:00 的一夜
        List<SleepData.MattressRecord> shortNight = new ArrayList<SleepData.MattressRecord>();
        for (SleepData.MattressRecord r : SleepData.mattressNight(wednesday, 66, 17)) {
            // Keeps only the records up to 03:00 on the morning after wednesday.
            if (r.time <= SleepData.time(ReportDateModel.nextDate(10, wednesday) + " 03:00:00")) {
                shortNight.add(r);
            }
        }
        sleepData.addMattressRecords(devId, shortNight);
        // The score is read back from the server's day summary of the records actually stored, not
        // computed here.
        int score2 = Integer.parseInt((String) sleepData.mattressDay(devId, wednesday).get("score"));

        MattressReportActivity<?> report = (MattressReportActivity<?>) openReport(devId, "6", MattressReportActivity.class);
        report.findViewById(R.id.llayout_right).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((WheelView) picker.findViewById(R.id.wv)).setCurrentItem(1);
        picker.findViewById(R.id.saveTv).performClick();
        TestCloud.waitUntil("this week", () -> text(report, R.id.tv_score).startsWith("平均得分"));
        report.findViewById(R.id.toleftIv).performClick();
        // One step back gives last week; exactly two points show up there because only two nights
        // were seeded.
        TestCloud.waitUntil("last week", () -> series(report, R.id.sleepCv, "coordinateX").length == 2);

        assertEquals("周报告", report.getCustomTitle().getTitle());
        assertEquals(lastWeek.getWeekString(), text(report, R.id.dateTv));
        // substring(5) removes the "yyyy-" prefix, so the labels are in MM-dd form.
        assertArrayEquals(new String[]{monday.substring(5), wednesday.substring(5)},
                series(report, R.id.sleepCv, "coordinateX"));
        assertArrayEquals(new String[]{"" + score1, "" + score2}, series(report, R.id.sleepCv, "coordinateY"));
        // Integer division, so for example scores 81 and 76 give an average of 78.
        assertEquals("平均得分" + (score1 + score2) / 2, text(report, R.id.tv_score));
    }

    @Test
    public void coughDayReportCountsPerHourAndDetailListsEachCough() {
        String devId = server.bindDevice(userId, "C8:00:00:00:09:03", "29", "1", "2").deviceId;
        // Today is taken as a UTC date, which is how the cough entries below are stamped.
        String today = TimeUtil.getCurUtcDateString();
        sleepData.addCough(devId, today + " 01:05:00", 60);
        sleepData.addCough(devId, today + " 01:40:00", 80);
        sleepData.addCough(devId, today + " 03:20:00", 50);
        // A cough on the previous day, which must not show up in today's hourly counts.
        sleepData.addCough(devId, TimeUtil.getYesterday() + " 01:10:00", 70);

        KekeReportActivity<?> report = (KekeReportActivity<?>) openReport(devId, "29", KekeReportActivity.class);
        // 24 points, one per hour; the index is the hour, so the two coughs in hour 1 give 2, hour
        // 3 gives 1, and hour 2 gives 0.
        TestCloud.waitUntil("cough day", () -> series(report, R.id.timesCv, "coordinateY").length == 24);
        String[] times = series(report, R.id.timesCv, "coordinateY");
        assertEquals("2", times[1]);
        assertEquals("1", times[3]);
        assertEquals("0", times[2]);
        assertEquals("70", series(report, R.id.decibelsCv, "coordinateY")[1]);

        report.findViewById(R.id.layout_times).performClick();
        Intent intent = shadowOf(report).getNextStartedActivity();
        assertEquals(KekeDetailsReportActivity.class.getName(), intent.getComponent().getClassName());
        Activity details = Robolectric.buildActivity(KekeDetailsReportActivity.class, intent).setup().get();
        ReportAdapter adapter = (ReportAdapter) ((HorizontalListView) details.findViewById(R.id.listview)).getAdapter();
        // The adapter's arrays are filled asynchronously, so the wait polls them by reflection.
        TestCloud.waitUntil("cough detail", () -> ((String[]) ReflectionHelpers.getField(adapter, "times")).length > 0);
        assertArrayEquals(new String[]{"01:05:00", "01:40:00", "03:20:00"}, ReflectionHelpers.getField(adapter, "times"));
        assertArrayEquals(new String[]{"60", "80", "50"}, ReflectionHelpers.getField(adapter, "decibels"));
        // The count is 3600 * 4 = 14400, which does not depend on the number of coughs.
        assertEquals(3600 * 4, adapter.getCount());
    }

    @Test
    public void futureDateFromTheCalendarIsRefused() throws Exception {
        String devId = server.bindDevice(userId, "C8:00:00:00:09:04", "6", "1", "2").deviceId;
        MattressReportActivity<?> report = (MattressReportActivity<?>) openReport(devId, "6", MattressReportActivity.class);
        // Waiting for exactly one chart request fixes the baseline before the calendar is opened.
        TestCloud.waitUntil("first load", () -> server.requests("mattress/mattress/chart/getSleepData").size() == 1);
        report.findViewById(R.id.dateRe).performClick();
        IntentForResult asked = shadowOf(report).getNextStartedActivityForResult();
        // The calendar is asked for a date with the report's current date, yesterday, as the
        // starting point.
        assertEquals(TimeUtil.getYesterday(), asked.intent.getStringExtra("time"));

        CalendarActivity calendar = Robolectric.buildActivity(CalendarActivity.class, asked.intent).setup().get();
        calendar.findViewById(R.id.calendar_to_right_iv).performClick();
        // 下个月 15 号
        View grid = calendar.findViewById(R.id.canlendar_view);
        // Measured and laid out at 700 by 700 so each of the seven columns, and each row, is 100
        // px.
        grid.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 700, 700);
        Calendar first = Calendar.getInstance();
        first.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(TimeUtil.getYesterday()));
        first.add(Calendar.MONTH, 1);
        first.set(Calendar.DAY_OF_MONTH, 1);
        // The cell index is the 1st's offset from Sunday (0 to 6) plus two full weeks, which lands
        // on the 15th. For example, a 1st on a Wednesday gives 17: column 3, row 2, and a tap at x
        // 350 and y 350, with y including one extra 100 px row.
        int cell = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY + 14;
        tap(grid, (cell % 7 + 0.5f) * 100, (cell / 7 + 1.5f) * 100);
        // Result code 1 is the one later passed back to the report.
        assertEquals(1, shadowOf(calendar).getResultCode());
        Intent picked = shadowOf(calendar).getResultIntent();
        // %tY and %<tm format the year and zero-padded month of the same calendar, followed by a
        // literal 15.
        assertEquals(String.format("%tY-%<tm-15", first), picked.getStringExtra("date"));

        // The request count is taken before the result is delivered, so any reload triggered by it
        // would show up as a difference.
        int asks = server.requests("mattress/mattress/chart/getSleepData").size();
        shadowOf(report).receiveResult(asked.intent, 1, picked);
        assertEquals("不能为未来时间！", ShadowToast.getTextOfLatestToast());
        assertEquals("昨天", text(report, R.id.dateTv));
        assertEquals(asks, server.requests("mattress/mattress/chart/getSleepData").size());
    }

    @Test
    public void trendChartTabsSwitchPanels() {
        // Built directly with no extras or seeded data; only the tab switching and the title are
        // checked.
        Activity chart = Robolectric.buildActivity(HeartChartViewActivity.class).setup().get();
        assertEquals(View.VISIBLE, chart.findViewById(R.id.dataLv).getVisibility());
        chart.findViewById(R.id.adviceRb).performClick();
        assertEquals(View.VISIBLE, chart.findViewById(R.id.adviceRe).getVisibility());
        assertEquals(View.GONE, chart.findViewById(R.id.dataLv).getVisibility());
        assertEquals("心率", ((BaseActivity) chart).getCustomTitle().getTitle());
    }

    /** DeviceDetailsActivity of a bound device, its data button, then the report it starts. */
    private Activity openReport(String devId, String type, Class<? extends Activity> expected) {
        DeviceDetailsModel model = new DeviceDetailsModel();
        model.setDevId(devId);
        model.setDevTypeId(type);
        model.setName("设备");
        // The extra key matches the one the app reads, spelling included.
        Intent in = new Intent().putExtra("dev_detials_model", model);
        Activity detailsScreen = Robolectric.buildActivity(DeviceDetailsActivity.class, in).setup().get();
        detailsScreen.findViewById(R.id.device_detail_shuju).performClick();
        Intent intent = shadowOf(detailsScreen).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // The report's intent carries the device id as a string under the same key that the
        // details screen received the model under.
        assertEquals(devId, intent.getStringExtra("dev_detials_model"));
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    private static String[] series(Activity a, int chartId, String field) {
        String[] s = ReflectionHelpers.getField(a.findViewById(chartId), field);
        // A chart that has not loaded yet has a null field; returning an empty array lets waits
        // compare lengths safely.
        return s == null ? new String[0] : s;
    }

    private static String[] head(String[] s, int n) {
        String[] h = new String[n];
        // Throws if s has fewer than n entries.
        System.arraycopy(s, 0, h, 0, n);
        return h;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void tap(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // A down event followed by an up event 50 ms later at the same point, so the view sees a
        // tap rather than a move.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
