/*
 * Stores ordered dishes in the FoodInfo table, one row per dish, each tagged with its seat.
 * Instances are filled through setters and saved, and findAll rebuilds them for one seat. The
 * static deletes clear one dish, one seat or everything, and changeState rewrites just the state
 * column of an existing row.
 */
package com.quavotix.order.model;

import java.util.ArrayList;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

/** 已点菜品（按台号保存）：_state 0 未提交，3 已换菜 */
public class FoodInfo {
	private static final String TABLE = "FoodInfo";
	/**
	 * Null until the first successful save or a read from the table; it decides whether save
	 * inserts or updates.
	 */
	private Long _id;
	private String _seatId;
	private int _state;
	/**
	 * Quantity kept as a double in a REAL column, so fractional amounts are allowed.
	 */
	private double _sellCount;
	private String _taste;
	private String _askContent;
	private String _name;
	private double _price;
	private String _page;

	/** 无 _id 时插入并记下新 _id，否则更新 */
	public void save(Context ctx) {
		ContentValues cv = new ContentValues();
		cv.put("_seatId", _seatId);
		cv.put("_state", _state);
		cv.put("_sellCount", _sellCount);
		cv.put("_taste", _taste);
		cv.put("_askContent", _askContent);
		cv.put("_name", _name);
		cv.put("_price", _price);
		cv.put("_page", _page);
		long id = DBHelper.save(ctx, TABLE, cv, _id);
		// A failed insert returns -1 and leaves _id null, so the next save tries to insert again.
		if (_id == null && id != -1) {
			_id = id;
		}
	}

	/** 该台的所有菜品，没有时为空列表 */
	public static ArrayList<FoodInfo> findAll(Context ctx, String seatNo) {
		// The seat number is compared as text; String.valueOf turns a null seatNo into "null".
		return DBHelper.query(ctx, TABLE, "_seatId=?", new String[] { String.valueOf(seatNo) }, new DBHelper.Row<FoodInfo>() {
			@Override
			public FoodInfo read(Cursor c) {
				FoodInfo info = new FoodInfo();
				info._id = DBHelper.whole(c, "_id");
				info._seatId = DBHelper.text(c, "_seatId");
				// _state is read as a double and cast back, so a stored 3 returns 3.
				info._state = (int) DBHelper.number(c, "_state");
				info._sellCount = DBHelper.number(c, "_sellCount");
				info._taste = DBHelper.text(c, "_taste");
				info._askContent = DBHelper.text(c, "_askContent");
				info._name = DBHelper.text(c, "_name");
				info._price = DBHelper.number(c, "_price");
				info._page = DBHelper.text(c, "_page");
				return info;
			}
		});
	}

	public static void deleteById(Context ctx, Long id) {
		DBHelper.delete(ctx, TABLE, "_id=?", String.valueOf(id));
	}

	public static void deleteBySeatId(Context ctx, String seatNo) {
		DBHelper.delete(ctx, TABLE, "_seatId=?", String.valueOf(seatNo));
	}

	public static void deleteAllFood(Context ctx) {
		// A null where clause removes every row for every seat.
		DBHelper.delete(ctx, TABLE, null);
	}

	public static void changeState(Context ctx, Long id, int state) {
		// Only _state is put, so an update leaves the other columns unchanged; DBHelper.save
		// returns -1 when no row has that id.
		ContentValues cv = new ContentValues();
		cv.put("_state", state);
		DBHelper.save(ctx, TABLE, cv, id);
	}

	public Long get_id() {
		return _id;
	}

	public void set_id(Long _id) {
		this._id = _id;
	}

	public void set_seatId(String _seatId) {
		this._seatId = _seatId;
	}

	public int get_state() {
		return _state;
	}

	public void set_state(int _state) {
		this._state = _state;
	}

	public double get_sellCount() {
		return _sellCount;
	}

	public void set_sellCount(double _sellCount) {
		this._sellCount = _sellCount;
	}

	public String get_taste() {
		return _taste;
	}

	public void set_taste(String _taste) {
		this._taste = _taste;
	}

	public String get_askContent() {
		return _askContent;
	}

	public void set_askContent(String _askContent) {
		this._askContent = _askContent;
	}

	public String get_name() {
		return _name;
	}

	public void set_name(String _name) {
		this._name = _name;
	}

	public double get_price() {
		return _price;
	}

	public void set_price(double _price) {
		this._price = _price;
	}

	public String get_page() {
		return _page;
	}

	public void set_page(String _page) {
		this._page = _page;
	}
}
