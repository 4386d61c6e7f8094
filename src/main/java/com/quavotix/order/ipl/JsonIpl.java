/*
 * Exposes two methods to page scripts. Because scripts call them off the UI thread, each posts its
 * work to the main looper before sending messages or starting an activity.
 */
package com.quavotix.order.ipl;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.quavotix.order.app.SiroEorderApplication;
import com.quavotix.order.model.FoodInfo;
import com.quavotix.order.utils.JsonUtils;
import com.quavotix.order.utils.Utils;
import com.quavotix.selfRrgister.trial.base.emenu.ui.FoodInfoActivity;

import java.util.ArrayList;

/**
 * 网页中的 window.myjavascript：点菜与打开菜品详情（网页在后台线程调用）
 */
public class JsonIpl {

	private final Context ctx;
	/**
	 * Bound to the main looper, so posted runnables run on the UI thread.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public JsonIpl(Context ctx) {
		this.ctx = ctx;
	}

	/** 点菜：菜品 JSON 交给前台界面 (what=200) */
	@JavascriptInterface
	public void orderFood(final String json) {
		// Stored through Utils at once on the calling thread, before the message is posted.
		Utils.setJsRetureDate(json);
		mainHandler.post(new Runnable() {
			public void run() {
				// Sends what=200 with the JSON string as obj to JsonUtils.mHandler.
				JsonUtils.mHandler.obtainMessage(200, json).sendToTarget();
			}
		});
	}

	/** pages：逗号分隔的菜品页面 (Resource/ 下的路径)，index：要显示的一页 */
	@JavascriptInterface
	public void showFoodInfo(final String pages, final int index) {
		mainHandler.post(new Runnable() {
			public void run() {
				// For example, pages "a.html, b.html" with index 1 gives two FoodInfo entries and
				// opens "b.html". The index must be within the list, or the array access throws.
				String[] paths = pages.split(",");
				ArrayList<FoodInfo> foods = new ArrayList<FoodInfo>();
				for (String path : paths) {
					FoodInfo info = new FoodInfo();
					info.set_askContent(path.trim());
					foods.add(info);
				}
				((SiroEorderApplication) ctx.getApplicationContext()).currentFoodList = foods;
				Intent intent = new Intent(ctx, FoodInfoActivity.class);
				intent.putExtra("foodInfoUrl", paths[index].trim());
				intent.putExtra("foodIndex", index);
				ctx.startActivity(intent);
			}
		});
	}
}
