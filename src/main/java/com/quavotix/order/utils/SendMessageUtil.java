package com.quavotix.order.utils;

import android.util.Log;

import com.quavotix.order.model.UserLoginInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 登录校验与更新日志：调用 HttpUtitls 指向的服务器。
 */
public class SendMessageUtil {

	private String connMsg = "";

	/** Why the last CheckCustomer gave null. */
	public String getConnMsg() {
		return connMsg;
	}

	/**
	 * Sends the sign-in to the server's call named by method; null when the server can't be
	 * reached or its answer can't be read (getConnMsg then says why).
	 */
	public UserLoginInfo CheckCustomer(String merchantCode, String loginName, String loginPwd, String deviceId,
			String screenSize, String sdkNumber, String density, String datePackageVersion, String method) {
		String answer;
		try {
			answer = HttpUtitls.post(method, "merchantCode", merchantCode, "loginName", loginName, "loginPwd", loginPwd,
					"deviceId", deviceId, "screenSize", screenSize, "sdkNumber", sdkNumber, "density", density,
					"datePackageVersion", datePackageVersion);
		} catch (IOException e) {
			connMsg = "Server " + HttpUtitls.getSimpleUrl() + " unavailable: " + e.getMessage();
			return null;
		}
		try {
			JSONObject o = new JSONObject(answer);
			if (!o.has("result")) {
				connMsg = "Bad answer from the server";
				return null;
			}
			UserLoginInfo info = new UserLoginInfo();
			info.setResult(text(o, "result"));
			info.setFlag(o.optInt("flag"));
			info.setErrorLevel(o.optInt("errorLevel"));
			info.setErrMsg(text(o, "errMsg"));
			info.setSkinName(text(o, "skinName"));
			info.setSkinPath(text(o, "skinPath"));
			info.setSkinResPath(text(o, "skinResPath"));
			info.setStyle(text(o, "style"));
			info.setVersion(text(o, "version"));
			info.setShopId(text(o, "shopId"));
			info.setShopCode(text(o, "shopCode"));
			info.setIp(text(o, "ip"));
			info.setPort(text(o, "port"));
			info.setConfigurationXMLType(text(o, "configurationXMLType"));
			info.setAllfileSize(o.optDouble("allfileSize", 0));
			info.setDownLoadFileCount(o.optInt("downLoadFileCount"));
			JSONArray list = o.optJSONArray("dataList");
			if (list != null && list.length() > 0) {
				ArrayList<String> dataList = new ArrayList<String>();
				for (int i = 0; i < list.length(); i++) {
					dataList.add(list.getString(i));
				}
				info.setDataList(dataList);
			}
			return info;
		} catch (JSONException e) {
			connMsg = "Bad answer from the server";
			return null;
		}
	}

	/**
	 * Reports a finished data update on a background thread and returns at once, so that no
	 * caller's thread waits on the network; a failure is only logged.
	 */
	public void AddUpdateLog(final String[] updata) throws IOException {
		new Thread() {
			@Override
			public void run() {
				try {
					String answer = HttpUtitls.post("AddUpdateLog", "deviceId", updata[0], "oldVersion", updata[1],
							"newVersion", updata[2]);
					if (!"1".equals(answer.trim())) {
						Log.v("key", "AddUpdateLog refused: " + answer);
					}
				} catch (IOException e) {
					Log.v("key", "IOException " + e.toString());
				}
			}
		}.start();
	}

	/** The field's text, or null when it is absent or null. */
	private static String text(JSONObject o, String name) {
		return o.isNull(name) ? null : o.optString(name);
	}
}
