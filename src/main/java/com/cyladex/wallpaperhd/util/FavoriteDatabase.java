/*
 * A single SQLite helper per process over wallpaper.db, reached through getInstance. It has four
 * tables: collection keyed by full url, keyword keyed by word, topic as an append-only log, and
 * record as the queue of user actions. Collected wallpapers can be checked, added, removed and
 * listed newest first, and keywords are upserted. Records are read with unsentRecords and then
 * flagged by markSent, which must follow that read because it relies on the last id the read saw.
 */
package com.cyladex.wallpaperhd.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cyladex.wallpaperhd.model.MyWallpaper;
import com.cyladex.wallpaperhd.model.Topic;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The app's own data: collected wallpapers, searched keywords, pulled sets and the user's actions
 * (records) waiting to be sent.
 */
public class FavoriteDatabase extends SQLiteOpenHelper {
	/**
	 * Differs from any row id and from the -1 that SQLiteDatabase.insert returns on failure.
	 */
	public static final long INSERT_EXISTS = -2;
	private static FavoriteDatabase instance;

	public static synchronized FavoriteDatabase getInstance(Context context) {
		if (instance == null) {
			// The application context is kept, so the helper never holds on to an activity.
			instance = new FavoriteDatabase(context.getApplicationContext());
		}
		return instance;
	}

	private FavoriteDatabase(Context context) {
		super(context, "wallpaper.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE collection (url TEXT PRIMARY KEY, id INTEGER, name TEXT, small TEXT, count INTEGER, time INTEGER)");
		db.execSQL("CREATE TABLE keyword (word TEXT PRIMARY KEY, hot INTEGER, time INTEGER)");
		// No key here, so adding the same topic twice keeps both rows, each with its own time.
		db.execSQL("CREATE TABLE topic (id INTEGER, name TEXT, pulled INTEGER, time INTEGER)");
		// sent starts at 0; markSent sets it to 1 for records that have been read.
		db.execSQL("CREATE TABLE record (_id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER, wallpaper INTEGER, time INTEGER, sent INTEGER DEFAULT 0)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * The row id, or INSERT_EXISTS when the wallpaper is already collected.
	 */
	public long insert(MyWallpaper wallpaper) {
		// Checked first, so a repeat returns INSERT_EXISTS instead of the -1 that the url primary
		// key would cause.
		if (isCollected(wallpaper)) {
			return INSERT_EXISTS;
		}
		ContentValues values = new ContentValues();
		values.put("url", wallpaper.getUrl());
		values.put("id", wallpaper.getId());
		values.put("name", wallpaper.getName());
		values.put("small", wallpaper.getSmallUrl());
		values.put("count", wallpaper.getCount());
		// getAll sorts on this time, newest first.
		values.put("time", System.currentTimeMillis());
		return getWritableDatabase().insert("collection", null, values);
	}

	public boolean isCollected(MyWallpaper wallpaper) {
		Cursor cursor = getReadableDatabase().rawQuery(
				"SELECT 1 FROM collection WHERE url = ?", new String[] { wallpaper.getUrl() });
		// True only when some row matched the url.
		boolean found = cursor.moveToFirst();
		cursor.close();
		return found;
	}

	public int delete(MyWallpaper wallpaper) {
		// Returns the rows removed: 0 when the wallpaper is not collected, else 1, since url is
		// the key.
		return getWritableDatabase().delete("collection", "url = ?",
				new String[] { wallpaper.getUrl() });
	}

	/**
	 * The collected wallpapers, newest first.
	 */
	public ArrayList<MyWallpaper> getAll() {
		ArrayList<MyWallpaper> list = new ArrayList<MyWallpaper>();
		Cursor cursor = getReadableDatabase().rawQuery(
				"SELECT id, name, url, small, count FROM collection ORDER BY time DESC", null);
		while (cursor.moveToNext()) {
			list.add(new MyWallpaper(cursor.getInt(0), cursor.getString(1),
					cursor.getString(2), cursor.getString(3), cursor.getInt(4)));
		}
		cursor.close();
		return list;
	}

	public void saveKeyword(String word, boolean hot) {
		ContentValues values = new ContentValues();
		values.put("word", word);
		values.put("hot", hot ? 1 : 0);
		values.put("time", System.currentTimeMillis());
		// A repeated word overwrites its row, which refreshes its hot flag and time.
		getWritableDatabase().insertWithOnConflict("keyword", null, values,
				SQLiteDatabase.CONFLICT_REPLACE);
	}

	public void addTopic(Topic topic, boolean pulled) {
		ContentValues values = new ContentValues();
		values.put("id", topic.getId());
		values.put("name", topic.getTitle());
		values.put("pulled", pulled ? 1 : 0);
		values.put("time", System.currentTimeMillis());
		getWritableDatabase().insert("topic", null, values);
	}

	/**
	 * Keeps an action of the user (3 view, 1 download, 2 set, 5 share, 6 collect) until it is sent.
	 */
	public void addRecord(int type, MyWallpaper wallpaper) {
		ContentValues values = new ContentValues();
		values.put("type", type);
		// Only the wallpaper id is stored; the name and urls are not kept.
		values.put("wallpaper", wallpaper.getId());
		values.put("time", System.currentTimeMillis());
		getWritableDatabase().insert("record", null, values);
	}

	/** The last record read for sending: markSent leaves the ones added after it unsent. */
	private long lastRead;

	public JSONArray unsentRecords() {
		JSONArray records = new JSONArray();
		Cursor cursor = getReadableDatabase().rawQuery(
				"SELECT type, wallpaper, time, _id FROM record WHERE sent = 0 ORDER BY _id", null);
		try {
			while (cursor.moveToNext()) {
				records.put(new JSONObject().put("type", cursor.getInt(0))
						.put("id", cursor.getInt(1)).put("time", cursor.getLong(2)));
				// Rows come in _id order, so the last one read has the highest id. When no rows
				// are read, lastRead keeps its earlier value.
				lastRead = cursor.getLong(3);
			}
		} catch (Exception e) {
			// A JSON failure stops the loop; the records gathered so far are still returned, and
			// lastRead covers only those.
			e.printStackTrace();
		}
		cursor.close();
		return records;
	}

	public void markSent() {
		ContentValues values = new ContentValues();
		values.put("sent", 1);
		// Example: a read returns ids 4 to 7, so lastRead is 7; a record 8 added in the meantime
		// stays at sent = 0 for the next send.
		getWritableDatabase().update("record", values, "sent = 0 AND _id <= ?",
				new String[] { lastRead + "" });
	}
}
