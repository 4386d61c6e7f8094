package com.quavotix.order.utils;

import android.content.Context;

import com.quavotix.order.model.AddFirstUInfo;
import com.quavotix.order.model.AdvertInfo;
import com.quavotix.order.parser.AdFeedParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * 广告列表，以及把崩溃日志和登录记录提交给服务器。
 */
public class AdvUtils {

	/** Sends one chunk of the crash log; true when the server took it. */
	public boolean CrashLog(String deviceId, String softName, String softVersion, String sdkNumber,
			String merchantCode, String log) {
		return send("CrashLog", "deviceId", deviceId, "softName", softName, "softVersion", softVersion,
				"sdkNumber", sdkNumber, "merchantCode", merchantCode, "log", log);
	}

	/** Sends the stored sign-in records as a JSON array; true when the server took them. */
	public boolean AddFirstSInfo(ArrayList<AddFirstUInfo> infos) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		JSONArray data = new JSONArray();
		try {
			for (AddFirstUInfo info : infos) {
				JSONObject o = new JSONObject();
				o.put("id", info.getId());
				o.put("deviceId", info.getDeviceId());
				o.put("softName", info.getSoftName());
				o.put("softVersion", info.getSoftVersion());
				o.put("colorVersion", info.getColorVersion());
				o.put("style", info.getStyle());
				o.put("screenSize", info.getScreenSize());
				o.put("sdkNumber", info.getSdkNumber());
				o.put("density", info.getDensity());
				o.put("softIp", info.getSoftIp());
				o.put("loadNumber", info.getLoadNumber());
				o.put("merchantCode", info.getMerchantCode());
				o.put("loginName", info.getLoginName());
				o.put("loginPwd", info.getLoginPwd());
				o.put("datePackageVersion", info.getDatePackageVersion());
				o.put("loginTime", info.getLoginTime() == null ? null : format.format(info.getLoginTime()));
				data.put(o);
			}
		} catch (JSONException e) {
			return false;
		}
		return send("AddFirstSInfo", "data", data.toString());
	}

	/** The adverts listed in the file at path ("(-)" stands for the package name), or null. */
	public ArrayList<AdvertInfo> getAllAdv(Context ctx, String path, String packageName) {
		return new AdFeedParser(ctx, path.replace("(-)", packageName)).parser();
	}

	private boolean send(String method, String... fields) {
		try {
			return "1".equals(HttpUtitls.post(method, fields).trim());
		} catch (IOException e) {
			return false;
		}
	}
}
