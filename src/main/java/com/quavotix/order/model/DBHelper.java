/*
 * Owns the local schema and gives the model classes three static helpers: save inserts or updates
 * by _id, delete removes rows by a where clause, and query maps each row through a Row callback.
 * Every helper opens its own instance and closes it before returning, so no connection is held
 * between calls. Any version change drops and rebuilds all tables, losing their rows.
 */
package com.quavotix.order.model;

import java.util.ArrayList;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** 本地数据库 emenu.db：已点菜品、台位、登录记录、结账结果；日期存为毫秒 */
public class DBHelper extends SQLiteOpenHelper {
	/**
	 * Must name every table onCreate creates, or an upgrade leaves that table in place and the
	 * CREATE TABLE in onCreate fails on it.
	 */
	private static final String[] TABLES = { "FoodInfo", "SeatInfo", "AddFirstUInfo", "EatResultDetialInfo", "SeatResultInfo" };

	public DBHelper(Context context) {
		super(context, "emenu.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Shared prefix that gives each table an auto-increment _id as its first column; each
		// statement closes the parenthesis itself.
		String id = " (_id INTEGER PRIMARY KEY AUTOINCREMENT";
		db.execSQL("CREATE TABLE FoodInfo" + id + ", _seatId TEXT, _state INTEGER, _sellCount REAL, _taste TEXT,"
				+ " _askContent TEXT, _name TEXT, _price REAL, _page TEXT)");
		db.execSQL("CREATE TABLE SeatInfo" + id + ", _seatId TEXT, _SeatName TEXT, _NumberOfPeople REAL,"
				+ " _CurrentEats REAL, _FoodCount REAL, eatStartTime INTEGER, toSeatMan TEXT)");
		db.execSQL("CREATE TABLE AddFirstUInfo" + id + ", deviceId TEXT, softName TEXT, softVersion TEXT, colorVersion TEXT,"
				+ " style TEXT, screenSize TEXT, sdkNumber TEXT, density TEXT, softIp TEXT, loadNumber TEXT, merchantCode TEXT,"
				+ " loginName TEXT, loginPwd TEXT, datePackageVersion TEXT, loginTime INTEGER)");
		// These two tables hold only _id.
		db.execSQL("CREATE TABLE EatResultDetialInfo" + id + ")");
		db.execSQL("CREATE TABLE SeatResultInfo" + id + ")");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		for (String table : TABLES) {
			db.execSQL("DROP TABLE IF EXISTS " + table);
		}
		onCreate(db);
	}

	/** 由当前行生成对象 */
	interface Row<T> {
		T read(Cursor c);
	}

	/** id 为空时插入并返回新 id，否则更新该行；失败返回 -1 */
	static long save(Context ctx, String table, ContentValues values, Long id) {
		DBHelper helper = new DBHelper(ctx);
		try {
			SQLiteDatabase db = helper.getWritableDatabase();
			if (id == null) {
				return db.insert(table, null, values);
			}
			// An update that changes no row, such as one for an unknown id, returns -1 like a
			// failed insert; otherwise the given id is returned.
			return db.update(table, values, "_id=?", new String[] { String.valueOf(id) }) > 0 ? id : -1;
		} finally {
			helper.close();
		}
	}

	static int delete(Context ctx, String table, String where, String... args) {
		DBHelper helper = new DBHelper(ctx);
		try {
			return helper.getWritableDatabase().delete(table, where, args);
		} finally {
			helper.close();
		}
	}

	static <T> ArrayList<T> query(Context ctx, String table, String where, String[] args, Row<T> row) {
		ArrayList<T> list = new ArrayList<T>();
		DBHelper helper = new DBHelper(ctx);
		try {
			// Rows come back in _id order, which is insertion order here; a null where selects
			// every row.
			Cursor c = helper.getReadableDatabase().query(table, null, where, args, null, null, "_id");
			try {
				while (c.moveToNext()) {
					// Row.read must read only the current row, since the cursor is closed once the
					// loop ends.
					list.add(row.read(c));
				}
			} finally {
				c.close();
			}
		} finally {
			helper.close();
		}
		return list;
	}

	static String text(Cursor c, String column) {
		// getColumnIndexOrThrow makes a misspelled column fail with IllegalArgumentException
		// instead of returning -1.
		return c.getString(c.getColumnIndexOrThrow(column));
	}

	static double number(Cursor c, String column) {
		return c.getDouble(c.getColumnIndexOrThrow(column));
	}

	/** 整数列，空值为 null（_id 与日期） */
	static Long whole(Cursor c, String column) {
		int i = c.getColumnIndexOrThrow(column);
		// isNull is checked first so that a NULL column reads as a null Long, not a number.
		return c.isNull(i) ? null : c.getLong(i);
	}
}
