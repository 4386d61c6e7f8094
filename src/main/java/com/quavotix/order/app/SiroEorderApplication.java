/*
 * Holds state the screens share in public fields. On each process start it records device and app
 * facts in the default shared preferences, then installs a crash handler. Because the preference
 * block runs once per start, LoadNumber counts launches. The crash handler appends each stack
 * trace to a log file, then passes the crash to whichever handler was installed before.
 */
package com.quavotix.order.app;

import android.app.Application;
import android.content.SharedPreferences;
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
import com.quavotix.order.utils.Utils;
import com.quavotix.selfRrgister.trial.base.emenu.ui.R;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * 应用：各界面共享的数据，启动时记录设备信息；未捕获的异常写入 SD 卡上的 <包名>.LOG.txt，由菜单上传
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
		// A null ANDROID_ID is stored as "" below.
		String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		String version = null;
		try {
			// If the package info is not found, version stays null and is stored as "".
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// 无版本号
		}
		SharedPreferences share = PreferenceManager.getDefaultSharedPreferences(this);
		// LoadNumber is kept as a string: a stored "4" is parsed, incremented and written back as
		// "5", and the first start writes "1".
		SharedPreferences.Editor editor = share.edit()
				.putString("deviceId", deviceId == null ? "" : deviceId)
				.putInt("screenWidth", dm.widthPixels)
				.putInt("screenHeight", dm.heightPixels)
				.putString("sdkNumber", String.valueOf(Build.VERSION.SDK_INT))
				.putString("density", String.valueOf(dm.density))
				.putString("softName", getApplicationInfo().loadLabel(getPackageManager()).toString())
				.putString("softVersion", version == null ? "" : version)
				.putString("softIp", softIp())
				.putString("LoadNumber", String.valueOf(Integer.parseInt(share.getString("LoadNumber", "0")) + 1));
		// 点菜方式的默认设置，已设置的保留
		if (!share.contains("clickStartIsChooseSeat")) {
			// Defaults come from string resources and are written only when the key is absent, so
			// a user's earlier choice survives restarts.
			editor.putString("clickStartIsChooseSeat", getString(R.string.clickStartIsChooseSeat));
		}
		if (!share.contains("changeSeatIsChecking")) {
			editor.putString("changeSeatIsChecking", getString(R.string.changeSeatIsChecking));
		}
		// commit writes synchronously, so the values are stored before onCreate goes on.
		editor.commit();

		// Captured before replacing it, so the crash can be handed on afterwards.
		final Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable ex) {
				try {
					// Opened in append mode, so traces from earlier crashes stay in the same file.
					PrintWriter log = new PrintWriter(new FileWriter(Utils.getExternalStoragePath() + "/" + getPackageName() + ".LOG.txt", true));
					ex.printStackTrace(log);
					log.close();
				} catch (IOException e) {
					// 写不了日志
				}
				// Hands the crash to the previously installed handler so its behaviour is kept;
				// when none was set, nothing more happens here.
				if (before != null) {
					before.uncaughtException(thread, ex);
				}
			}
		});
	}

	/** 本机的 IPv4 地址，没有时为 "" */
	private static String softIp() {
		try {
			// Returns the first non-loopback IPv4 address in the order the system lists
			// interfaces; IPv6 and loopback addresses are skipped.
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			// 无网络接口
		}
		// Reached when no address matches or the scan throws, including a null interface list.
		return "";
	}
}
