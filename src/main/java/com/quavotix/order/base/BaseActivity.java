/*
 * Gives every screen shortcuts over the default shared preferences, the skin texts held on the
 * application object and a process-wide cache of skin images. A skin text lookup maps a string
 * resource id to its entry name, then to the application's stringInfoList, and falls back to the
 * resource itself. saveUserLoginInfo copies the login reply into preferences, then configures
 * Utils and HttpUtitls from the stored values. clearCfgData and clearDrawable drop cached skin
 * data so it is loaded again.
 */
package com.quavotix.order.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.widget.TextView;
import android.widget.Toast;

import com.quavotix.order.app.SiroEorderApplication;
import com.quavotix.order.model.StringInfo;
import com.quavotix.order.model.UserLoginInfo;
import com.quavotix.order.utils.HttpUtitls;
import com.quavotix.order.utils.Utils;
import com.quavotix.selfRrgister.trial.base.emenu.ui.R;

import java.util.HashMap;

/**
 * 所有界面的基类：配置读写、皮肤文字与图片
 */
public class BaseActivity extends Activity {

	/** 登录所需的最少可用内存 (20 MB) */
	public static final long SYSTEMMEMONY = 20L * 1024 * 1024;

	// 皮肤图片缓存，按字符串资源 id
	private static final HashMap<Integer, Drawable> drawableMap = new HashMap<Integer, Drawable>();

	public boolean isFirstLoad;
	public String isFromDownLoad;
	public ProgressDialog progress;

	private SharedPreferences share() {
		return PreferenceManager.getDefaultSharedPreferences(this);
	}

	private SiroEorderApplication app() {
		return (SiroEorderApplication) getApplication();
	}

	/**
	 * A missing key reads as "" here; the int, float and boolean getters below default to 0, 0 and
	 * false.
	 */
	public String getShareString(String key) {
		return share().getString(key, "");
	}

	public int getShareInt(String key) {
		return share().getInt(key, 0);
	}

	public float getShareFloat(String key) {
		return share().getFloat(key, 0);
	}

	public boolean getShareBoolean(String key) {
		return share().getBoolean(key, false);
	}

	public void setShareValues(String key, String value) {
		// commit writes synchronously, so a following get sees the new value.
		share().edit().putString(key, value).commit();
	}

	public void setShareValues(String key, double value) {
		// Doubles are narrowed to float, so read them back with getShareFloat and expect float
		// precision.
		share().edit().putFloat(key, (float) value).commit();
	}

	public void setShareValues(String key, boolean value) {
		share().edit().putBoolean(key, value).commit();
	}

	/** 当前桌号 */
	public String getTableNoValue(String key) {
		return getShareString(key);
	}

	/** 皮肤中配置的文字，没有时用资源本身的文字 */
	public String getShowInfo(int id) {
		StringInfo info = getOtherStringInfo(id);
		// Skin text is used only when it is non-empty; a null list, a missing entry or empty text
		// falls back to the resource string.
		if (info != null && info.getText() != null && info.getText().length() > 0) {
			return info.getText();
		}
		return getResources().getString(id);
	}

	public String getPromptInfo(int id) {
		return getShowInfo(id);
	}

	public StringInfo getOtherStringInfo(int id) {
		HashMap<String, StringInfo> list = app().stringInfoList;
		if (list == null) {
			return null;
		}
		// The key is the resource entry name, so R.string.strAffirm looks up "strAffirm".
		return list.get(getResources().getResourceEntryName(id));
	}

	public void setViewTypeFace(TextView view, int id) {
		view.setText(getShowInfo(id));
		StringInfo info = getOtherStringInfo(id);
		if (info != null) {
			if (info.getFontColor() != null && info.getFontColor().length() > 0) {
				// Color.parseColor throws IllegalArgumentException on a non-empty colour text it
				// cannot parse.
				view.setTextColor(Color.parseColor(info.getFontColor()));
			}
			// A font size of 0 or less keeps the view's current size.
			if (info.getFontSize() > 0) {
				view.setTextSize(info.getFontSize());
			}
		}
	}

	/** 字符串资源的值是皮肤包 themepack/<skinName>.zip 中的图片名 */
	public Drawable resourceMap(int id) {
		// The map is static and shared by all activities, so every access is synchronized on it.
		synchronized (drawableMap) {
			// The cache key is the resource id alone, not the skin, so after a skin change
			// clearDrawable must run before new images are loaded.
			Drawable drawable = drawableMap.get(id);
			if (drawable == null) {
				// The resource string names an image inside the current skin, given by the
				// skinName preference.
				drawable = Utils.getDrawableInputStream(this, getResources().getString(id), getShareString("skinName"));
				if (drawable == null) {
					// A missing image is not cached, so the next call tries the skin again.
					return getResources().getDrawable(R.drawable.unknownbg);
				}
				drawableMap.put(id, drawable);
			}
			return drawable;
		}
	}

	public void clearDrawable() {
		synchronized (drawableMap) {
			drawableMap.clear();
		}
	}

	/** 清除皮肤配置，下次重新读取 */
	public void clearCfgData() {
		// With these null, getOtherStringInfo returns null and getShowInfo falls back to plain
		// resource texts until the lists are filled again.
		SiroEorderApplication app = app();
		app.orderStringInfoList = null;
		app.otherStringInfoList = null;
		app.stringInfoList = null;
	}

	/** 保存登录返回的店铺信息与服务器地址 */
	public void saveUserLoginInfo() {
		UserLoginInfo info = Utils.getUserLoginInfo();
		// With no login info nothing is saved or configured.
		if (info != null) {
			// Each value is overwritten only when the reply carries it, so fields missing from the
			// reply keep their earlier stored values.
			if (info.getShopId() != null) {
				setShareValues("shopId", info.getShopId());
			}
			// Uses the stored value, not the reply's, so a reply without a shop id keeps the
			// previous one.
			Utils.setShopId(getShareString("shopId"));
			if (info.getShopCode() != null) {
				setShareValues("merchantCode", info.getShopCode());
			}
			// Address and port are saved only together, never one without the other.
			if (info.getIp() != null && info.getPort() != null) {
				setShareValues("serverIp", info.getIp());
				setShareValues("serverPort", info.getPort());
			}
			// An empty type is ignored like a null one.
			if (info.getConfigurationXMLType() != null && !info.getConfigurationXMLType().equals("")) {
				setShareValues("configurationXMLType", info.getConfigurationXMLType());
			}
			Utils.setVersionSdk(getShareString("configurationXMLType"));
			// Read back from preferences, so a partial reply still yields the last complete server
			// address.
			HttpUtitls.setService(getShareString("serverIp"), getShareString("serverPort"));
		}
	}

	public void setToast(int id) {
		setToast(getPromptInfo(id));
	}

	public void setToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	public void DateProcessAlert(int id) {
		// The confirm button has no listener, so pressing it only dismisses the dialog.
		new AlertDialog.Builder(this).setMessage(getPromptInfo(id))
				.setPositiveButton(getPromptInfo(R.string.strAffirm), null).show();
	}
}
