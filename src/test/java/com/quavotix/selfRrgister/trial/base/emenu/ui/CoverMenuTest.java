/*
 * Drives the cover and menu screens over the laid sample. cover() opens CoverActivity and waits
 * for its five skin buttons, and menu() goes on to MainActivity and waits for its taste and price
 * lists. Helpers read the WebView's last URL, a text view by id, and the list whose adapter has a
 * given type. Tests click views, call the page's JavaScript interface, or fire flings and key
 * events. They then check the URL loaded, the activity started, the dialog shown or the rows
 * saved.
 */
package com.quavotix.selfRrgister.trial.base.emenu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quavotix.order.adapter.PriceAdapter;
import com.quavotix.order.adapter.TasteInfoAdapter;
import com.quavotix.order.ipl.JsonIpl;
import com.quavotix.order.model.FoodInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Files;
import java.nio.file.Path;

/** Jobs 5, 6, 7, 8, 15, 16, 17: the cover and the menu screen. */
@RunWith(RobolectricTestRunner.class)
public class CoverMenuTest extends AppRig {
	/**
	 * Pages load as file URLs from the unpacked data folder black under ROOT.
	 */
	static final String WEB = "file://" + ROOT + "black/Resource/web/";

	CoverActivity cover() throws Exception {
		laySample();
		CoverActivity c = start(CoverActivity.class);
		ViewGroup lay = c.findViewById(R.id.coverbgLayout);
		// The cover adds its buttons after a background read of the skin settings; five children
		// means all of them are in.
		waitFor(() -> lay.getChildCount() == 5);
		return c;
	}

	static Button button(Activity a, String text) {
		ViewGroup lay = a.findViewById(R.id.coverbgLayout);
		for (int i = 0; i < lay.getChildCount(); i++)
			if (((Button) lay.getChildAt(i)).getText().toString().equals(text)) return (Button) lay.getChildAt(i);
		throw new AssertionError("no button " + text);
	}

	/** The menu as the user reaches it, once its hotel, taste and price lists have loaded. */
	MainActivity menu() throws Exception {
		MainActivity m = openMenu();
		// The lists fill asynchronously, so finding both adapters marks the menu as ready.
		waitFor(() -> list(m, PriceAdapter.class) != null && list(m, TasteInfoAdapter.class) != null);
		return m;
	}

	static ListView list(MainActivity m, Class<?> adapter) {
		ViewGroup lay = m.findViewById(R.id.order_absoluteLayout);
		for (int i = 0; i < lay.getChildCount(); i++) {
			// Each list is the first child of a container placed directly in the absolute layout,
			// and only those containers are searched.
			View v = lay.getChildAt(i) instanceof ViewGroup ? ((ViewGroup) lay.getChildAt(i)).getChildAt(0) : null;
			if (v instanceof ListView && adapter.isInstance(((ListView) v).getAdapter())) return (ListView) v;
		}
		return null;
	}

	static String url(Activity a) {
		// ShadowWebView records loads without rendering them, so the last URL is the only sign of
		// what the page would show.
		return shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadedUrl();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void coverButtonsOpenTheirScreens() throws Exception {
		CoverActivity c = cover();
		// The cover's font colour #FFFFFF from the settings archive is applied to its buttons.
		assertEquals(Color.WHITE, button(c, "Adverts").getCurrentTextColor());
		button(c, "About us").performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("About Blue Harbour", ((TextView) d.findViewById(R.id.tvHotelInfoTitle)).getText().toString());
		assertTrue(((TextView) d.findViewById(R.id.txtHotelDesc)).getText().toString().startsWith("A family restaurant"));
		button(c, "Specials").performClick();
		Intent i = shadowOf(c).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("SpecialtyDishInfo", i.getStringExtra("Action"));
		// Specials passes its action and tab id 4001 as extras, while the plain Menu button passes
		// no action.
		assertEquals("4001", i.getStringExtra("Url"));
		button(c, "Menu").performClick();
		i = shadowOf(c).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), i.getComponent().getClassName());
		assertNull(i.getStringExtra("Action"));
		button(c, "Website").performClick();
		Activity web = next(c);
		assertTrue(web instanceof URLActivity);
		// Website is followed with next, so the URL activity really starts and loads the address.
		assertEquals("http://localhost/", shadowOf((WebView) web.findViewById(R.id.webUrl)).getLastLoadedUrl());
	}

	@Test
	public void menuShowsSkinWidgetsTabsAndPages() throws Exception {
		MainActivity m = menu();
		// The widget ids come from the settings archive, and 3009 shows the count of ordered
		// dishes, which starts at 0.
		for (int id : new int[] {3005, 3006, 3007, 3008, 3020, 3023, 3026}) assertTrue(m.findViewById(id) instanceof Button);
		assertEquals("0", text(m, 3009));
		assertEquals("Blue Harbour Restaurant", text(m, 3010));
		assertEquals(WEB + "foodview_0.html", url(m));
		assertEquals("Cold Dishes", text(m, 4102));
		assertEquals("COLD", text(m, 4202));
		TextView eName = m.findViewById(4202); // its configured size 12, at its own width
		// getTextSize is in pixels, so the sp size 12 is multiplied by scaledDensity; a scale X of
		// 1 means the text was not shrunk.
		assertEquals(12 * m.getResources().getDisplayMetrics().scaledDensity, eName.getTextSize(), 0.01);
		assertEquals(1f, eName.getTextScaleX(), 0);
		// Tab 4002 loads foodview_2.html, the url downMuLu.xml gives its second entry.
		m.findViewById(4002).performClick();
		assertEquals(WEB + "foodview_2.html", url(m));
		// A fling from x 400 to 100 with negative velocity becomes a swipeleft call in the page,
		// and the reverse fling becomes swiperight.
		m.onFling(touch(400), touch(100), -900, 0);
		assertEquals("javascript:swipeleft()", url(m));
		m.onFling(touch(100), touch(400), 900, 0);
		assertEquals("javascript:swiperight()", url(m));
	}

	@Test
	public void hotelWithoutAColourStillShowsItsName() throws Exception {
		Path hotel = serveCopy().resolve("data/1/Resource/xml/hotelinfo.xml");
		// With the attribute gone, the parsed colour is null, as FeedParserTest shows, and the
		// name must still appear.
		Files.writeString(hotel, Files.readString(hotel).replace("hotelColor=\"#FFFFFF\"", ""));
		MainActivity m = openMenu();
		waitFor(() -> text(m, 3010).equals("Blue Harbour Restaurant"));
	}

	static MotionEvent touch(float x) {
		// Only x differs between the events the fling test builds.
		return MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, 300, 0);
	}

	@Test
	public void tasteAndPriceRowsLoadTheirPages() throws Exception {
		MainActivity m = menu();
		ListView taste = list(m, TasteInfoAdapter.class), price = list(m, PriceAdapter.class);
		// 3006 opens the taste list and 3005 the price list; choosing a row loads its page and
		// hides the list again.
		m.findViewById(3006).performClick();
		assertEquals(View.VISIBLE, ((View) taste.getParent()).getVisibility());
		assertEquals(2, taste.getAdapter().getCount());
		// The row comes straight from the adapter, so clicking it relies on a listener set on the
		// row itself.
		TextView row = (TextView) taste.getAdapter().getView(0, null, taste);
		assertEquals("Spicy", row.getText().toString());
		row.performClick();
		assertEquals(WEB + "foodview_1.html", url(m));
		assertEquals(View.GONE, ((View) taste.getParent()).getVisibility());
		m.findViewById(3005).performClick();
		assertEquals(View.VISIBLE, ((View) price.getParent()).getVisibility());
		row = (TextView) price.getAdapter().getView(1, null, price);
		assertEquals("Under 20", row.getText().toString());
		row.performClick();
		assertEquals(WEB + "price_1.html", url(m));
		assertEquals(View.GONE, ((View) price.getParent()).getVisibility());
	}

	@Test
	public void orderFromAPageSavesForTheTableInUse() throws Exception {
		MainActivity m = menu();
		// The page's JavaScript interface is registered as myjavascript, and calling orderFood on
		// it acts as a tap in the page would.
		JsonIpl page = (JsonIpl) shadowOf((WebView) m.findViewById(R.id.webview)).getJavascriptInterface("myjavascript");
		page.orderFood("{\"count\":1,\"taste\":\"mild\",\"request\":\"\",\"name\":\"Mapo Tofu\",\"price\":18,\"page\":\"2\"}");
		// The dish is saved for table 1, and the count at 3009 rises to 1.
		waitFor(() -> text(m, 3009).equals("1"));
		assertEquals("Mapo Tofu", FoodInfo.findAll(app, "1").get(0).get_name());
		// no table in use (the menu always takes sysSeatNo at start, so the preference is cleared here)
		prefs().edit().putString("useSeatNo", "").commit();
		page.orderFood("{\"count\":1,\"name\":\"Jasmine Tea\",\"price\":8,\"page\":\"4\"}");
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals(app.getString(R.string.strStartOrder),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// The second order saves nothing for table 1 or for the empty table, so one row remains in
		// all.
		assertEquals(1, FoodInfo.findAll(app, "1").size() + FoodInfo.findAll(app, "").size());
		assertEquals("1", text(m, 3009));
	}

	/** The menu's Timer ticks once a real second; the test sets its idle count to 59 and lets one tick pass. */
	@Test
	public void idleMenuShowsAnAdvert() throws Exception {
		MainActivity m = menu();
		// ReflectionHelpers sets the field by name, so renaming index in MainActivity makes this
		// line throw.
		ReflectionHelpers.setField(m, "index", 59);
		waitFor(() -> shadowOf(m).peekNextStartedActivity() != null);
		Activity ad = next(m);
		assertTrue(ad instanceof AdActivity);
		assertFalse(ad.isFinishing());
		// The advert screen must stay open and show an image from the sample adverts.
		assertNotNull(((ImageView) ad.findViewById(R.id.ivAd)).getDrawable());
	}

	@Test
	public void contactUsOpensFromTheOptions() throws Exception {
		MainActivity m = menu();
		// The options item with id menuClearCache is the one that opens ContactUs.
		shadowOf(m).clickMenuItem(R.id.menuClearCache);
		Activity c = next(m);
		assertTrue(c instanceof ContactUs);
		assertEquals(app.getString(R.string.contactUsInfo), text(c, R.id.txtHotelDesc));
	}

	static void back(Activity a) {
		// Both down and up are sent, as a real key press delivers them.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void exitAsksAndFinishesOnlyWhenConfirmed() throws Exception {
		MainActivity m = menu();
		ShadowWebView web = shadowOf((WebView) m.findViewById(R.id.webview));
		web.pushEntryToHistory(WEB + "foodview_0.html"); // the history a real WebView keeps of two pages
		web.pushEntryToHistory(WEB + "foodview_2.html");
		back(m); // Back first goes back a page, then asks
		assertEquals(1, web.getGoBackInvocations());
		back(m);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Leave the menu?", shadowOf(d).getMessage().toString());
		// The positive button only closes the dialog, and the menu stays open.
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> !d.isShowing());
		assertFalse(m.isFinishing());
		shadowOf(m).clickMenuItem(R.id.menuExit);
		// When exit is chosen from the options, the negative button is the one that finishes the
		// menu.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		waitFor(() -> m.isFinishing());
	}
}
