/*
 * Its only operation deletes every row of the EatResultDetialInfo table.
 */
package com.quavotix.order.model;

import android.content.Context;

/** 结账明细（本地表，登录切换时清空） */
public class EatResultDetialInfo {
	public static void deleteAllFood(Context ctx) {
		DBHelper.delete(ctx, "EatResultDetialInfo", null);
	}
}
