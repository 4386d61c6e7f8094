/*
 * Robolectric tests of the helpers the screens share: skin texts and images with resource
 * fallbacks, the order-string lookups, number formats and input checks, and parsing a dish from
 * JSON. The image test deletes its zip in finally and calls clearDrawable again, so later tests
 * start without this skin.
 */
package com.quavotix.order.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import com.quavotix.order.app.SiroEorderApplication;
import com.quavotix.order.model.FoodInfo;
import com.quavotix.order.model.OrderStringInfo;
import com.quavotix.order.model.StringInfo;
import com.quavotix.order.utils.JsonUtils;
import com.quavotix.order.utils.Utils;
import com.quavotix.selfRrgister.trial.base.emenu.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Rules of the base layer that the screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class BaseLayerTest {

	@Test
	public void textsComeFromTheSkinElseFromTheResource() {
		BaseActivity a = Robolectric.buildActivity(BaseActivity.class).create().get();
		assertEquals("Exit the menu?", a.getShowInfo(R.string.strExit));
		StringInfo info = new StringInfo();
		info.setText("Leave?");
		HashMap<String, StringInfo> texts = new HashMap<String, StringInfo>();
		texts.put("strExit", info);
		((SiroEorderApplication) a.getApplication()).stringInfoList = texts;
		assertEquals("Leave?", a.getShowInfo(R.string.strExit));
		assertEquals("Leave?", a.getPromptInfo(R.string.strExit));
		assertEquals("Welcome", a.getShowInfo(R.string.welStr));
	}

	@Test
	public void imagesComeFromTheSkinElseUnknownbg() throws Exception {
		BaseActivity a = Robolectric.buildActivity(BaseActivity.class).create().get();
		// The archive takes its name, rule, from the skinName preference set below, and sits under
		// themepack in the app's data folder.
		File zip = new File("/data/data/" + a.getPackageName() + "/themepack/rule.zip");
		zip.getParentFile().mkdirs();
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			out.putNextEntry(new ZipEntry("coverbg.png"));
			out.write(Files.readAllBytes(new File("stubs/server/content/skin/blue/coverbg.png").toPath()));
		}
		try {
			PreferenceManager.getDefaultSharedPreferences(a).edit().putString("skinName", "rule").commit();
			// Runs after the skin switch so the assertions below see drawables from this archive.
			a.clearDrawable();
			// 64 is the width of the stub coverbg.png copied into the archive.
			assertEquals(64, a.resourceMap(R.string.coverbg).getIntrinsicWidth());
			// The archive has no title background, so cTitlebg falls back to unknownbg; equal
			// constant states mean the same image.
			assertSame(a.getResources().getDrawable(R.drawable.unknownbg).getConstantState(),
					a.resourceMap(R.string.cTitlebg).getConstantState());
		} finally {
			a.clearDrawable();
			zip.delete();
		}
	}

	static OrderStringInfo order(int id, int layoutId, String name) {
		OrderStringInfo o = new OrderStringInfo();
		o.setId(id);
		o.setBelongLayoutId(layoutId);
		o.setName(name);
		return o;
	}

	@Test
	public void orderStringLookups() {
		ArrayList<OrderStringInfo> list = new ArrayList<OrderStringInfo>();
		list.add(order(3005, 2002, "price"));
		list.add(order(4001, 2002, "Hot"));
		list.add(order(4001, 2002, ""));
		list.add(order(3014, 2003, "Back"));
		// Id 4001 appears twice: the single lookup returns the first, "Hot", and the list lookup
		// returns both.
		assertEquals("Hot", Utils.getOrderStringInfoFromId(list, 4001).getName());
		assertEquals(2, Utils.getOrderStringInfoListFromId(list, 4001).size());
		// No match gives null rather than an empty list, and a null list gives null for every
		// lookup.
		assertNull(Utils.getOrderStringInfoFromId(list, 9999));
		assertNull(Utils.getOrderStringInfoListFromId(list, 9999));
		assertEquals("Back", Utils.getOrderStringInfoBelongLayoutId(list, 2003).getName());
		assertEquals(3, Utils.getOrderStringInfoListBelongLayoutId(list, 2002).size());
		assertNull(Utils.getOrderStringInfoBelongLayoutId(list, 2007));
		assertNull(Utils.getOrderStringInfoFromId(null, 4001));
		assertNull(Utils.getOrderStringInfoListFromId(null, 4001));
		assertNull(Utils.getOrderStringInfoBelongLayoutId(null, 2002));
		assertNull(Utils.getOrderStringInfoListBelongLayoutId(null, 2002));
	}

	@Test
	public void numberFormatsAndInputChecks() {
		// Counts drop a trailing .0 but keep fractions; prices always show two decimals, so
		// 31.4449 becomes 31.44.
		assertEquals("3", Utils.OrderCountFormatDouble(3.0));
		assertEquals("2.5", Utils.OrderCountFormatDouble(2.5));
		assertEquals("31.44", Utils.formatDouble(31.4449));
		assertEquals("50.00", Utils.formatDouble(50));
		// Spaces are trimmed; text that is not a whole number, or null, gives 0.
		assertEquals(12, Utils.StringToInteger(" 12 "));
		assertEquals(0, Utils.StringToInteger("1x"));
		assertEquals(0, Utils.StringToInteger(null));
		// With "number" or "a" as the second argument, only non-empty digit strings pass, leading
		// zeros included.
		assertTrue(Utils.exitInputOrderLegal("012", "number"));
		assertTrue(Utils.exitInputOrderLegal("7", "a"));
		assertFalse(Utils.exitInputOrderLegal("", "number"));
		assertFalse(Utils.exitInputOrderLegal("1.5", "number"));
		assertFalse(Utils.exitInputOrderLegal("-3", "a"));
		assertFalse(Utils.exitInputOrderLegal(null, "a"));
	}

	@Test
	public void dishJsonBecomesAFoodInfo() {
		JsonUtils json = new JsonUtils();
		// count maps to sellCount and request to askContent.
		FoodInfo f = json.getFoodInfo("{\"count\":2,\"taste\":\"mild\",\"request\":\"no onion\","
				+ "\"name\":\"Kung Pao Chicken\",\"price\":28,\"page\":\"1\"}");
		assertEquals(2, f.get_sellCount(), 0);
		assertEquals("mild", f.get_taste());
		assertEquals("no onion", f.get_askContent());
		assertEquals("Kung Pao Chicken", f.get_name());
		assertEquals(28, f.get_price(), 0);
		assertEquals("1", f.get_page());
		// Missing taste gives "" and missing price 0, but a missing name, count 0, cut-off JSON or
		// null text gives null.
		f = json.getFoodInfo("{\"count\":1,\"name\":\"Tea\"}");
		assertEquals("", f.get_taste());
		assertEquals(0, f.get_price(), 0);
		assertNull(json.getFoodInfo("{\"count\":1,\"price\":8}"));
		assertNull(json.getFoodInfo("{\"count\":0,\"name\":\"Tea\"}"));
		assertNull(json.getFoodInfo("{\"count\":1,\"name\":"));
		assertNull(json.getFoodInfo(null));
	}
}
