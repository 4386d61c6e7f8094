package com.quavotix.order.model;

import android.content.Context;

/** 台位结账结果（本地表，登录切换时清空） */
public class SeatResultInfo {
	public static void deleteAllFood(Context ctx) {
		DBHelper.delete(ctx, "SeatResultInfo", null);
	}
}
