/*
 * Maps rows of the AddFirstUInfo table. save writes every field as a column and adopts the new row
 * id on the first insert. findAll reads all rows back in _id order, and deleteById removes one
 * row. Text fields pair with columns by position through COLUMNS and texts(), while loginTime is
 * stored as epoch milliseconds.
 */
package com.quavotix.order.model;

import java.util.ArrayList;
import java.util.Date;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

/** 一次登录记录，保存在本地，提交服务器（AddFirstSInfo）成功后删除 */
public class AddFirstUInfo {
	private static final String TABLE = "AddFirstUInfo";
	private static final String[] COLUMNS = { "deviceId", "softName", "softVersion", "colorVersion", "style", "screenSize",
			"sdkNumber", "density", "softIp", "loadNumber", "merchantCode", "loginName", "loginPwd", "datePackageVersion" };
	/**
	 * Null until the object is saved or read from the table; it decides whether save inserts or
	 * updates.
	 */
	private Long id;
	private String deviceId;
	private String softName;
	private String softVersion;
	private String colorVersion;
	private String style;
	private String screenSize;
	private String sdkNumber;
	private String density;
	private String softIp;
	private String loadNumber;
	private String merchantCode;
	private String loginName;
	private String loginPwd;
	private String datePackageVersion;
	private Date loginTime;

	public AddFirstUInfo(Long id, String deviceId, String softName, String softVersion, String colorVersion, String style,
			String screenSize, String sdkNumber, String density, String softIp, String loadNumber, String merchantCode,
			String loginName, String loginPwd, String datePackageVersion, Date loginTime) {
		this.id = id;
		this.deviceId = deviceId;
		this.softName = softName;
		this.softVersion = softVersion;
		this.colorVersion = colorVersion;
		this.style = style;
		this.screenSize = screenSize;
		this.sdkNumber = sdkNumber;
		this.density = density;
		this.softIp = softIp;
		this.loadNumber = loadNumber;
		this.merchantCode = merchantCode;
		this.loginName = loginName;
		this.loginPwd = loginPwd;
		this.datePackageVersion = datePackageVersion;
		this.loginTime = loginTime;
	}

	/**
	 * Must list the fields in exactly the order of COLUMNS, because save pairs them by index;
	 * reordering one array without the other stores values under the wrong columns.
	 */
	private String[] texts() {
		return new String[] { deviceId, softName, softVersion, colorVersion, style, screenSize, sdkNumber, density, softIp,
				loadNumber, merchantCode, loginName, loginPwd, datePackageVersion };
	}

	public void save(Context ctx) {
		ContentValues cv = new ContentValues();
		String[] texts = texts();
		for (int i = 0; i < COLUMNS.length; i++) {
			cv.put(COLUMNS[i], texts[i]);
		}
		// A null loginTime is written as a NULL column rather than 0.
		cv.put("loginTime", loginTime == null ? null : loginTime.getTime());
		long newId = DBHelper.save(ctx, TABLE, cv, id);
		// Only the first successful insert sets id, and later saves update that row. A failed
		// insert returns -1 and leaves id null, so the next save tries to insert again.
		if (id == null && newId != -1) {
			id = newId;
		}
	}

	public static ArrayList<AddFirstUInfo> findAll(Context ctx) {
		return DBHelper.query(ctx, TABLE, null, null, new DBHelper.Row<AddFirstUInfo>() {
			@Override
			public AddFirstUInfo read(Cursor c) {
				String[] t = new String[COLUMNS.length];
				for (int i = 0; i < t.length; i++) {
					// t[i] holds the column COLUMNS[i], so t[0] to t[13] line up with the
					// constructor's deviceId through datePackageVersion.
					t[i] = DBHelper.text(c, COLUMNS[i]);
				}
				// A NULL loginTime reads back as a null Date, not the epoch.
				Long time = DBHelper.whole(c, "loginTime");
				return new AddFirstUInfo(DBHelper.whole(c, "_id"), t[0], t[1], t[2], t[3], t[4], t[5], t[6], t[7], t[8], t[9],
						t[10], t[11], t[12], t[13], time == null ? null : new Date(time));
			}
		});
	}

	public static void deleteById(Context ctx, Long id) {
		// A null id becomes the text "null", which matches no row.
		DBHelper.delete(ctx, TABLE, "_id=?", String.valueOf(id));
	}

	public Long getId() {
		return id;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public String getSoftName() {
		return softName;
	}

	public String getSoftVersion() {
		return softVersion;
	}

	public String getColorVersion() {
		return colorVersion;
	}

	public String getStyle() {
		return style;
	}

	public String getScreenSize() {
		return screenSize;
	}

	public String getSdkNumber() {
		return sdkNumber;
	}

	public String getDensity() {
		return density;
	}

	public String getSoftIp() {
		return softIp;
	}

	public String getLoadNumber() {
		return loadNumber;
	}

	public String getMerchantCode() {
		return merchantCode;
	}

	public String getLoginName() {
		return loginName;
	}

	public String getLoginPwd() {
		return loginPwd;
	}

	public String getDatePackageVersion() {
		return datePackageVersion;
	}

	public Date getLoginTime() {
		return loginTime;
	}
}
