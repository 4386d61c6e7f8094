/*
 * Keeps open seats in the SeatInfo table. Setters fill the fields, save writes them all and
 * returns this object with its row id, and findSeatInfoById reads one row back by that id. The
 * start time is stored as epoch milliseconds, and the people and dish counts as doubles.
 */
package com.quavotix.order.model;

import java.util.ArrayList;
import java.util.Date;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

/** 正在使用的台位：台号、台名、人数、开台时间、开台人 */
public class SeatInfo {
	private static final String TABLE = "SeatInfo";
	/**
	 * Null until a successful save or a read from the table; it decides whether save inserts or
	 * updates.
	 */
	private Long _id;
	private String _seatId;
	private String _SeatName;
	private double _NumberOfPeople;
	private double _CurrentEats;
	private double _FoodCount;
	private Date eatStartTime;
	private String toSeatMan;

	/** 保存并返回带 _id 的自身，失败时返回 null */
	public SeatInfo save(Context ctx) {
		ContentValues cv = new ContentValues();
		cv.put("_seatId", _seatId);
		cv.put("_SeatName", _SeatName);
		cv.put("_NumberOfPeople", _NumberOfPeople);
		cv.put("_CurrentEats", _CurrentEats);
		cv.put("_FoodCount", _FoodCount);
		// A null start time is written as NULL and read back as null, not as the epoch.
		cv.put("eatStartTime", eatStartTime == null ? null : eatStartTime.getTime());
		cv.put("toSeatMan", toSeatMan);
		long id = DBHelper.save(ctx, TABLE, cv, _id);
		// On failure _id is left unchanged and null is returned, so callers must check the result
		// before using it.
		if (id == -1) {
			return null;
		}
		// After an insert this is the new row id; after an update it equals the old _id.
		_id = id;
		return this;
	}

	public static SeatInfo findSeatInfoById(Context ctx, long id) {
		ArrayList<SeatInfo> list = DBHelper.query(ctx, TABLE, "_id=?", new String[] { String.valueOf(id) },
				new DBHelper.Row<SeatInfo>() {
					@Override
					public SeatInfo read(Cursor c) {
						SeatInfo info = new SeatInfo();
						info._id = DBHelper.whole(c, "_id");
						info._seatId = DBHelper.text(c, "_seatId");
						info._SeatName = DBHelper.text(c, "_SeatName");
						info._NumberOfPeople = DBHelper.number(c, "_NumberOfPeople");
						info._CurrentEats = DBHelper.number(c, "_CurrentEats");
						info._FoodCount = DBHelper.number(c, "_FoodCount");
						Long time = DBHelper.whole(c, "eatStartTime");
						info.eatStartTime = time == null ? null : new Date(time);
						info.toSeatMan = DBHelper.text(c, "toSeatMan");
						return info;
					}
				});
		// _id is unique, so the list has at most one element; an empty result yields null.
		return list.isEmpty() ? null : list.get(0);
	}

	public static void deleteAllFood(Context ctx) {
		// Clears every row of the SeatInfo table.
		DBHelper.delete(ctx, TABLE, null);
	}

	public Long get_id() {
		return _id;
	}

	public void set_seatId(String _seatId) {
		this._seatId = _seatId;
	}

	public void set_SeatName(String _SeatName) {
		this._SeatName = _SeatName;
	}

	public void set_NumberOfPeople(double _NumberOfPeople) {
		this._NumberOfPeople = _NumberOfPeople;
	}

	public void set_CurrentEats(double _CurrentEats) {
		this._CurrentEats = _CurrentEats;
	}

	public void set_FoodCount(double _FoodCount) {
		this._FoodCount = _FoodCount;
	}

	public void setEatStartTime(Date eatStartTime) {
		this.eatStartTime = eatStartTime;
	}

	public void setToSeatMan(String toSeatMan) {
		this.toSeatMan = toSeatMan;
	}
}
