/*
 * Draws a one-month calendar grid under a strip of weekday labels, with seven columns and five or
 * six rows depending on how the shown month falls on the weeks. MonthDisplayHelper supplies the
 * day numbers. initCells turns them into Cell objects with screen rectangles, setting shown-month
 * days (red in the Sunday and Saturday columns) apart from the gray leading and trailing days of
 * the neighbouring months, and marks today and any matching reminds. Cells are rebuilt on every
 * layout pass and on each month change, and listeners are told about rebuilt cells and touched
 * cells. onMeasure sizes the view from the cell size and the row count, which initCalendarView and
 * the navigation methods keep current.
 */
package com.calsalio.csleep.app.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.MonthDisplayHelper;
import android.view.MotionEvent;
import android.view.View;

import com.calsalio.csleep.R;
import com.calsalio.csleep.app.calendar.Cell;
import com.calsalio.csleep.app.calendar.Remind;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 日历控件
 */
public class CalendarView extends View {
	
	/**
	 * Values of whichMonth in initCells, telling which month a grid position shows.
	 */
	public static final int PREVIOUS_MOUNT = -1;
	
	public static final int CURRENT_MOUNT = 0;
	
	public static final int NEXT_MOUNT = 1;
	
	Paint titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	// 单元格宽高
	private int cellWidth = 68;

	private int cellHeight = 54;

	public static final String[] weeks = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };

	// 标题高
	private int cellMarginTop = 0;

	private int cellMarginLeft = 0;

	private int cellMarginRight = 0;

	private int cellMarginBottom = 0;

	private int titleHeight = 0;

	private float cellTextSize;

	/**
	 * Set at construction and by setTimeInMillis only. Month navigation moves mHelper but not this
	 * calendar, so getDate can differ from the shown month.
	 */
	private Calendar mRightNow = null;

	private Drawable mWeekTitle = null;

	private Context context;

	/**
	 * The cell last hit in onTouchEvent; it is null until the first hit.
	 */
	private Cell currentSelectedCell;

	/**
	 * Cells of the shown month only, in grid order. mark uses this list to tell shown-month cells
	 * from neighbour-month ones.
	 */
	private List<Cell> cellList;

	MonthDisplayHelper mHelper;

	private Cell mToday = null;

	/**
	 * Holds rowLength rows of seven cells each, neighbour-month days included. The list is empty
	 * until the first initCells, so drawing and touch handling do nothing before then.
	 */
	private List<Cell[]> mCells = new ArrayList<Cell[]>();
	/** 本月的标记日期 */
	private List<Remind> remindsOfMonth = new ArrayList<Remind>();

	/** 要标记的日期 */
	private List<Remind> reminds;

	private OnCellTouchListener mOnCellTouchListener = null;

	private int rowLength = 6;

	public CalendarView(Context context) {
		this(context, null);
	}

	public CalendarView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**** 标记 *************/
	public List<Remind> getReminds() {
		return reminds;
	}

	/**
	 * 设置要标记的内容
	 * 
	 * @param reminds
	 */
	public void setReminds(List<Remind> reminds) {
		// mark runs only when no list was stored yet or the new one differs by equals. In either
		// case the new list is kept and the view redrawn; a null list just clears the marks.
		if (this.reminds==null || !this.reminds.equals(reminds)){
			mark(reminds);
			System.out.println("mark....");
		}
		this.reminds = reminds;
		
		invalidate();
	}

	public List<Remind> getRemindsOfMonth() {
		return remindsOfMonth;
	}

	public CalendarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initCalendarView();

	}

	private void initCalendarView() {
		// 初始化格子
		cellList = new ArrayList<Cell>();

		titlePaint.setColor(Color.parseColor("#878787"));
		titlePaint.setTypeface(Typeface.DEFAULT_BOLD);
		linePaint.setTextSize(2);
		linePaint.setColor(Color.parseColor("#EFEFEF"));

		mRightNow = Calendar.getInstance();

		Resources res = getResources();

		setBackgroundColor(Color.parseColor("#FDFDFD"));
		mWeekTitle = res.getDrawable(R.drawable.calendar_week);
		
		// Weeks start on Sunday, as the week title and the red first and last columns do.
		mHelper = new MonthDisplayHelper(mRightNow.get(Calendar.YEAR), mRightNow.get(Calendar.MONTH));
		// If row 5, column 0 falls inside the month, a sixth week is needed. A 31-day month
		// starting on Saturday has day 1 in row 0 and days 30 and 31 in row 5, so it gets 6 rows.
		// A 28-day month starting on Sunday gets 5, with its last row made up entirely of
		// next-month days.
		rowLength = mHelper.isWithinCurrentMonth(5, 0) ? 6 : 5;
		
		// With an Activity context, the cell size follows the screen width. For a width of 1080,
		// cellWidth is 154 and cellHeight is 154 - 23 = 131.
		if (context instanceof Activity) {
			Activity activity = (Activity) context;
	        int width = activity.getWindowManager().getDefaultDisplay().getWidth();  
			cellWidth = width / 7;
			cellHeight = cellWidth - (int)(cellWidth/6.5f);
			// Text sizes scale with the width too: 1080 gives about 40.5 for the weekday labels
			// and 58.4 for the day numbers.
			titlePaint.setTextSize(width/26.67f);
			cellTextSize = width/18.5f;
			
		} else {
			titlePaint.setTextSize(18);
			cellWidth = (int) res.getDimension(R.dimen.cell_width);
			cellHeight = (int) res.getDimension(R.dimen.cell_heigh);
			titleHeight = mWeekTitle.getMinimumHeight();
			cellTextSize = res.getDimension(R.dimen.cell_text_size);
		}
		
		// The weekday strip takes two thirds of a cell height, capped at the drawable's minimum
		// height, and the grid starts below it. A cell height of 131 gives 87.
		titleHeight = cellHeight * 2 / 3;
		if (titleHeight>mWeekTitle.getMinimumHeight()) {
			titleHeight = mWeekTitle.getMinimumHeight();
		}
		cellMarginTop += titleHeight;
	}

	/** 日期切换监听器 */
	private OnCellsChangedListener onCellsChangedListener;

	public OnCellsChangedListener getOnCellsChangedListener() {
		return onCellsChangedListener;
	}

	public void setOnCellsChangedListener(OnCellsChangedListener onCellsChangedListener) {
		this.onCellsChangedListener = onCellsChangedListener;
	}

	/**
	 * 初始化日历格子
	 */
	private void initCells() {
		cellList.clear();
		mCells.clear();
		remindsOfMonth.clear();

		class CellDisplayHelper{
			public int day;
			/** 0:本月 1:下月 -1上月 */
			public int whichMonth;
			public CellDisplayHelper(int day,int whichMonth){
				this.day = day;
				this.whichMonth = whichMonth;
			}
		};
		
		// The first pass records each position's day number and whether it lies in the shown
		// month. Outside it, row 0 can only hold previous-month days and later rows only
		// next-month days.
		CellDisplayHelper[][] tmp = new  CellDisplayHelper[rowLength][7];
		
		for (int row = 0; row < tmp.length; row++) {
            final int[] week = mHelper.getDigitsForRow(row);
            for (int column = 0; column < week.length; column++) {
                if (mHelper.isWithinCurrentMonth(row, column)) {
                	tmp[row][column] = new CellDisplayHelper(week[column], CURRENT_MOUNT);
                }else {
                	if (row == 0) {
                		tmp[row][column] = new CellDisplayHelper(week[column], PREVIOUS_MOUNT);
					} else {
						tmp[row][column] = new  CellDisplayHelper(week[column], NEXT_MOUNT);
					}
                }
            }
			mCells.add(new Cell[7]);
        }
		
		Calendar today = Calendar.getInstance();
		// Stays 0 unless the shown month is the current one. Day numbers start at 1, so 0 never
		// matches and mToday stays null.
		int tmpDay = 0;
		mToday = null;

		if (mHelper.getYear() == today.get(Calendar.YEAR) && mHelper.getMonth() == today.get(Calendar.MONTH)) {
			tmpDay = today.get(Calendar.DAY_OF_MONTH);
		}
		
		// Rectangle of the top-left cell, just below the weekday strip. It is moved along as the
		// grid is filled, so every cell gets its own copy of it.
		Rect cellShape = new Rect(cellMarginLeft,
				cellMarginTop, cellMarginLeft + cellWidth, cellMarginTop + cellHeight);

		for (int i = 0; i < mCells.size(); i++) {

			for (int tmpI = 0; tmpI < mCells.get(i).length; tmpI++) {
				if (tmp[i][tmpI].whichMonth == CURRENT_MOUNT) {
					Cell cell ;
					// Columns 0 and 6 are Sunday and Saturday.
					if (tmpI==0||tmpI==6) {
						cell = new RedCell(tmp[i][tmpI].day, new Rect(cellShape), cellTextSize);
						mCells.get(i)[tmpI] = cell;
					} else {
						cell = new Cell(tmp[i][tmpI].day, new Rect(cellShape), cellTextSize);
						mCells.get(i)[tmpI] = cell;
					}
					
					cellList.add(cell);

					// 判断是否今天
					if (today.get(Calendar.YEAR) == mHelper.getYear() && today.get(Calendar.MONTH) == mHelper.getMonth()
							&& cell.getDayOfMonth() == today.get(Calendar.DAY_OF_MONTH)) {

						cell.setToday(true);
					}

					// 标记
					if (reminds != null) {
						for (int j = 0; j < reminds.size(); j++) {
							Remind remind = reminds.get(j);
							if (remind.isRemindInDay(mHelper.getYear(), mHelper.getMonth(), cell.getDayOfMonth())) {
								cell.addRemind(remind);
								if (!remindsOfMonth.contains(remind)) {
									remindsOfMonth.add(remind);
								}
							}
						}
					}
				}else if(tmp[i][tmpI].whichMonth == PREVIOUS_MOUNT){
					mCells.get(i)[tmpI] = new GrayCell(tmp[i][tmpI].day, new Rect(cellShape), cellTextSize);
				}else{
					mCells.get(i)[tmpI] = new LTGrayCell(tmp[i][tmpI].day, new Rect(cellShape), cellTextSize);
				}
				// Moves to the next column, one cell width to the right.
				cellShape.offset(cellWidth, 0);

				if (tmp[i][tmpI].day == tmpDay && tmp[i][tmpI].whichMonth==CURRENT_MOUNT) {
					mToday = mCells.get(i)[tmpI];
				}
			}
			// At the end of a row, moves down one cell height and back to the first column.
			cellShape.offset(0, cellHeight);
			cellShape.left = cellMarginLeft;
			cellShape.right = cellMarginLeft + cellWidth;
		}

		if (onCellsChangedListener != null) {
			onCellsChangedListener.onCellsChange(mCells);
		}
		
		// mark clears the reminds added above and recomputes them over the month's cells, then
		// notifies the listener a second time.
		if (reminds != null) {
			mark(reminds);
		}
	}

	/**
	 * 标记
	 * 
	 * @param reminds2
	 */
	public void mark(List<Remind> reminds2) {
		// remindsOfMonth lists each matching remind once, however many days it falls on. A null
		// list only clears the marks.
		remindsOfMonth.clear();

		for (Cell[] week : mCells) {
			for (Cell day : week) {
				// Every cell, neighbour-month ones included, loses its old reminds first.
				day.clearRemind();
				// Gray cells are days of the previous or next month, so the shown month's reminds
				// skip them.
				if (!cellList.contains(day)) {
					continue;
				}
				for (int j = 0; reminds2 != null && j < reminds2.size(); j++) {
					Remind remind = reminds2.get(j);

					boolean hasRemind = remind.isRemindInDay(mHelper.getYear(), mHelper.getMonth(), day.getDayOfMonth());
					if (hasRemind) {
						day.addRemind(remind);
						System.out.println("add reminds.");

						if (!remindsOfMonth.contains(remind)) {
							remindsOfMonth.add(remind);
						}
					}
				}
			}
		}

		if (onCellsChangedListener != null) {
			onCellsChangedListener.onCellsChange(mCells);
		}
	}

	public List<Cell> getMonthCells() {
		return cellList;
	}

	@Override
	public void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// The weekday drawable spans the view width at its own minimum height. The cells are
		// rebuilt on every layout pass, which also re-marks the reminds.
		mWeekTitle.setBounds(0, 0, getWidth(), mWeekTitle.getMinimumHeight());
		initCells();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The width is seven cells, and the height is the weekday strip plus rowLength rows. For
		// 1080 px that gives 1078 by 87 + 6 * 131 = 873. View.onMeasure with AT_MOST specs takes
		// these sizes as the measured size, regardless of the parent's limits.
		int width = cellMarginLeft + cellMarginRight + cellWidth * 7;

		int height = cellMarginTop + cellMarginBottom + rowLength * cellHeight;
		
		System.out.println("measure height:"+width);
		System.out.println("measure height:"+height);
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
	}

	public void setTimeInMillis(long milliseconds) {
		mRightNow.setTimeInMillis(milliseconds);
		// Rebuilding the helper from the new time makes the view jump to that time's month.
		mHelper = new MonthDisplayHelper(mRightNow.get(Calendar.YEAR), mRightNow.get(Calendar.MONTH));
		rowLength = mHelper.isWithinCurrentMonth(5, 0) ? 6 : 5;
		initCells();
		requestLayout();
		invalidate();
	}

	public int getYear() {
		return mHelper.getYear();
	}

	public int getMonth() {
		return mHelper.getMonth();
	}

	public void nextMonth() {
		mHelper.nextMonth();
		
		rowLength = mHelper.isWithinCurrentMonth(5, 0) ? 6 : 5;
		
		initCells();
		// Lay out again because rowLength may have changed between 5 and 6.
		requestLayout();
		invalidate();
	}

	public void previousMonth() {
		
		mHelper.previousMonth();
		rowLength = mHelper.isWithinCurrentMonth(5, 0) ? 6 : 5;
		
		initCells();
		requestLayout();
		invalidate();
	}

	public void refresh() {
		initCells();
		invalidate();
	}

	public boolean firstDay(int day) {
		boolean result = false;
		if (day == 1) {
			result = true;
		}
		return result;
	}

	public boolean lastDay(int day) {
		boolean result = false;
		// Compares against the length of the shown month, not the current one.
		if (mHelper.getNumberOfDaysInMonth() == day) {
			result = true;
		}
		return result;
	}

	public void goToday() {
		Calendar cal = Calendar.getInstance();
		// The two-argument helper starts weeks on Sunday, as the startup helper does.
		mHelper = new MonthDisplayHelper(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH));
		rowLength = mHelper.isWithinCurrentMonth(5, 0) ? 6 : 5;
		initCells();
		requestLayout();
		invalidate();
	}

	// 取得月历View的数据（年、月等）
	public Calendar getDate() {
		return mRightNow;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mOnCellTouchListener != null) {
			for (Cell[] week : mCells) {
				for (Cell day : week) {
					// 处理点击事件
					if (day.hitTest((int) event.getX(), (int) event.getY())) {
						if (currentSelectedCell != null) {
							currentSelectedCell.setSelected(false);
						}
						currentSelectedCell = day;
						currentSelectedCell.setSelected(true);
						mOnCellTouchListener.onTouch(day);
						invalidate();
					}
				}
			}

		}

		return super.onTouchEvent(event);
	}

	public void setOnCellTouchListener(OnCellTouchListener listener) {
		mOnCellTouchListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// region 绘制星期数据
		canvas.save();
		// Shifts the drawable up by the part of its height beyond titleHeight and clips it, so
		// only its bottom titleHeight pixels show at the top of the view.
		canvas.translate(0, -(mWeekTitle.getMinimumHeight() - titleHeight));
		canvas.clipRect(0, 0, getRight(), mWeekTitle.getMinimumHeight());
		mWeekTitle.draw(canvas);
		canvas.restore();

		for (int i = 0; i < 7; i++) {
			// Each label is centred in its column. dy is half the text height, so the baseline
			// sits a sixth of the strip plus that half-height from the top.
			int dx = (int) titlePaint.measureText(String.valueOf(weeks[i])) / 2;
			int dy = (int) (-titlePaint.ascent() + titlePaint.descent()) / 2;
			canvas.drawText(weeks[i], cellMarginLeft + cellWidth * i + cellWidth / 2 - dx, titleHeight/6 + dy, titlePaint);
		}
		// endregion

		// region 绘制日历格子
		for (Cell[] week : mCells) {
			for (Cell day : week) {
				day.draw(canvas);
			}
		}
		// endregion

		// region 绘制日历线
		for (int i = 1; i < 6; i++) {
			// Horizontal lines are drawn below rows 1 to 5; with five rows, the last one falls on
			// the grid's bottom edge.
			canvas.drawLine(cellMarginLeft, cellMarginTop + cellHeight * i, (getRight() - cellMarginRight), cellMarginTop + cellHeight * i, linePaint);
		}
		for (int i = 1; i < 7; i++) {
			// Six vertical lines separate the seven columns, running from the top of the grid to
			// the bottom of the view.
			canvas.drawLine(cellMarginLeft + cellWidth * i, cellMarginTop, cellMarginLeft + cellWidth * i, (getBottom() - cellMarginBottom), linePaint);
		}
		// endregion
	}

	public static interface OnCellsChangedListener {
		public void onCellsChange(List<Cell[]> cls);
	}

	public static interface OnCellTouchListener {
		public void onTouch(Cell day);
	}

	public Cell getSelectedCell() {
		return currentSelectedCell;
	}

	private class RedCell extends Cell {
		public RedCell(int dayOfMon, Rect rect, float textSize) {
			super(dayOfMon, rect, textSize);
			// Weekend days of the shown month are drawn in a partly transparent red.
			mPaint.setColor(0xdddd0000);

		}
	}

	private class GrayCell extends Cell {
		public GrayCell(int dayOfMon, Rect rect, float textSize) {
			super(dayOfMon, rect, textSize);
			// Previous-month days are drawn in gray and next-month days in light gray.
			mPaint.setColor(Color.GRAY);

		}
	}
	
	private class LTGrayCell extends Cell {
		public LTGrayCell(int dayOfMon, Rect rect, float textSize) {
			super(dayOfMon, rect, textSize);
			mPaint.setColor(Color.LTGRAY);
		}
	}
}
