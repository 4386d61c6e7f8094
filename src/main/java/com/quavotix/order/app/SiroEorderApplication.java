package com.quavotix.order.app;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.quavotix.order.model.FoodInfo;
import com.quavotix.order.model.OrderStringInfo;
import com.quavotix.order.model.OtherStringInfo;
import com.quavotix.order.model.SeatInfo;
import com.quavotix.order.model.StringInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 应用：各界面共享的数据，启动时记录设备信息
 */
public class SiroEorderApplication extends Application {

	public SeatInfo seatInfo;
	public ArrayList<OrderStringInfo> orderStringInfoList;
	public HashMap<String, OtherStringInfo> otherStringInfoList;
	public HashMap<String, StringInfo> stringInfoList;
	public String coverBgPath;
	public ArrayList<String> bitmapList;
	public ArrayList<FoodInfo> currentFoodList;
	public int extralFileLength;
	public int copyFileLength;

	@Override
	public void onCreate() {
		super.onCreate();
		DisplayMetrics dm = getResources().getDisplayMetrics();
		String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		String version = null;
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// 无版本号
		}
		PreferenceManager.getDefaultSharedPreferences(this).edit()
				.putString("deviceId", deviceId == null ? "" : deviceId)
				.putInt("screenWidth", dm.widthPixels)
				.putInt("screenHeight", dm.heightPixels)
				.putString("sdkNumber", String.valueOf(Build.VERSION.SDK_INT))
				.putString("density", String.valueOf(dm.density))
				.putString("softName", getApplicationInfo().loadLabel(getPackageManager()).toString())
				.putString("softVersion", version == null ? "" : version)
				.commit();
	}
}
