/*
 * Serves the remind table through a content provider: the UriMatcher splits URIs into the whole
 * table and a single row by _id, and query, delete and update all pass their selection through
 * where and whereArgs so that a row URI adds an _id=? test. The SQLite file is opened through the
 * helper made in onCreate on the first getReadableDatabase or getWritableDatabase call. Every
 * write notifies observers, and query registers its cursor for change notices on the URI it was
 * given.
 */
package com.calsalio.csleep.app.calendar;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

/**
 * 提醒的数据库，Remind.Columns.CONTENT_URI（content://com.calsalio.csleep.remind/remind）与
 * 其下按 _id 的单条 .../remind/#。
 */
public class RemindProvider extends ContentProvider {

	private static final String TABLE = "remind";
	private static final int REMINDS = 1;
	private static final int REMIND_ID = 2;
	private static final UriMatcher sMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		sMatcher.addURI(Remind.Columns.AUTHORITY, TABLE, REMINDS);
		sMatcher.addURI(Remind.Columns.AUTHORITY, TABLE + "/#", REMIND_ID);
	}

	private SQLiteOpenHelper mOpenHelper;

	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, "reminds.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Columns are created in the order of Remind.Columns.ALARM_QUERY_COLUMNS, so a query
			// with a null projection still lines up with the fixed indexes that Remind(Cursor)
			// reads.
			db.execSQL("CREATE TABLE " + TABLE + " (" + Remind.Columns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ Remind.Columns.ENABLED + " INTEGER, " + Remind.Columns.YEAR + " INTEGER, " + Remind.Columns.MONTH
					+ " INTEGER, " + Remind.Columns.DAY + " INTEGER, " + Remind.Columns.HOUR + " INTEGER, "
					+ Remind.Columns.MINUTES + " INTEGER, " + Remind.Columns.ALARM_TIME + " INTEGER, "
					+ Remind.Columns.VIBRATE + " INTEGER, " + Remind.Columns.TITLE + " TEXT, " + Remind.Columns.MESSAGE
					+ " TEXT, " + Remind.Columns.ALERT + " TEXT, " + Remind.Columns.REPEAT_TYPE + " INTEGER, "
					+ Remind.Columns.ADVANCE_SECONDS + " INTEGER)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	@Override
	public boolean onCreate() {
		mOpenHelper = new DatabaseHelper(getContext());
		return true;
	}

	/** 单条 uri 时把 _id=? 加进条件，id 作为参数 */
	private String where(Uri uri, String selection) {
		if (sMatcher.match(uri) == REMINDS) {
			return selection;
		}
		if (sMatcher.match(uri) != REMIND_ID) {
			throw new IllegalArgumentException("Unknown URL " + uri);
		}
		// The _id test comes first so that its ? matches args[0] from whereArgs; for .../remind/5
		// with selection "enabled=?" and args {"1"} this gives "_id=? AND (enabled=?)" with {"5",
		// "1"}. Unknown URIs throw here, and each caller evaluates where before whereArgs, so
		// whereArgs never sees them.
		return Remind.Columns._ID + "=?" + (TextUtils.isEmpty(selection) ? "" : " AND (" + selection + ")");
	}

	private String[] whereArgs(Uri uri, String[] selectionArgs) {
		if (sMatcher.match(uri) == REMINDS) {
			return selectionArgs;
		}
		int n = selectionArgs == null ? 0 : selectionArgs.length;
		String[] args = new String[n + 1];
		// parseId reads the last path segment as the row id.
		args[0] = String.valueOf(ContentUris.parseId(uri));
		if (n > 0) {
			System.arraycopy(selectionArgs, 0, args, 1, n);
		}
		return args;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Cursor c = mOpenHelper.getReadableDatabase().query(TABLE, projection, where(uri, selection),
				whereArgs(uri, selectionArgs), null, null, sortOrder);
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public String getType(Uri uri) {
		// Any URI that is not a single row, unknown ones included, reports the directory type.
		return sMatcher.match(uri) == REMIND_ID ? "vnd.android.cursor.item/remind" : "vnd.android.cursor.dir/remind";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		if (sMatcher.match(uri) != REMINDS) {
			throw new IllegalArgumentException("Cannot insert into URL " + uri);
		}
		// MESSAGE is passed as the null-column hack, so an empty ContentValues still inserts a
		// row, with that column null.
		long rowId = mOpenHelper.getWritableDatabase().insert(TABLE, Remind.Columns.MESSAGE, values);
		Uri newUri = ContentUris.withAppendedId(Remind.Columns.CONTENT_URI, rowId);
		getContext().getContentResolver().notifyChange(newUri, null);
		return newUri;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// delete and update notify on the URI they were given, while insert notifies on the new
		// row's URI.
		int count = mOpenHelper.getWritableDatabase().delete(TABLE, where(uri, selection), whereArgs(uri, selectionArgs));
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int count = mOpenHelper.getWritableDatabase().update(TABLE, values, where(uri, selection),
				whereArgs(uri, selectionArgs));
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}
}
