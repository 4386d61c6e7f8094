/*
 * Exercises the ordering screens reached from the menu that openMenu returns, acting through three
 * channels. Tests call the JsonIpl registered as "myjavascript" in a page's WebView, click views
 * by raw id, and use answer to hand a finished screen's result back to the menu. dish seeds saved
 * FoodInfo rows keyed by table, and FoodInfo.findAll reads them back for table "1", the table the
 * menu uses at start. Outcomes are checked through loaded URLs, view text, dialog messages, toasts
 * and the stored useSeatNo preference.
 */
package com.quavotix.selfRrgister.trial.base.emenu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quavotix.order.ipl.JsonIpl;
import com.quavotix.order.model.FoodInfo;
import com.quavotix.order.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** Jobs 9-12: dish page, table and start of ordering, my order, search; each from the menu the cover opens. */
@RunWith(RobolectricTestRunner.class)
public class OrderingJobsTest extends AppRig {

	/**
	 * String.format fills %d with the ordered count, so format(KUNG_PAO, 2) orders two of the same
	 * dish with taste mild from page 1.
	 */
	private static final String KUNG_PAO = "{\"count\":%d,\"taste\":\"mild\",\"request\":\"\",\"name\":\"Kung Pao Chicken\",\"price\":28,\"page\":\"1\"}";

	private static JsonIpl page(WebView web) {
		// The cast assumes the object registered under that name is a JsonIpl.
		return (JsonIpl) shadowOf(web).getJavascriptInterface("myjavascript");
	}

	private static String url(Activity a, int webId) {
		// Reports only the last URL loaded into the WebView, which is how the tests tell which
		// dish page is open.
		return shadowOf((WebView) a.findViewById(webId)).getLastLoadedUrl();
	}

	private static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	private static String message(AlertDialog d) {
		return shadowOf(d).getMessage().toString();
	}

	/**
	 * Sets only table, name, price and count before saving; every other field keeps its default.
	 */
	private void dish(String table, String name, double price, double count) {
		FoodInfo f = new FoodInfo();
		f.set_seatId(table);
		f.set_name(name);
		f.set_price(price);
		f.set_sellCount(count);
		f.save(app);
	}

	/** Hands the screen's result back to the menu, as the host does when it closes. */
	private static void answer(Activity menu, Activity screen) {
		// The result code and intent are read from the screen's shadow, so this must run after the
		// screen has set them; each caller does so after a submit or finish.
		shadowOf(menu).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	private static void fill(Activity a, int id, String value) {
		((EditText) a.findViewById(id)).setText(value);
	}

	/**
	 * Only x varies and y stays at 100, so a pair of these makes a horizontal fling.
	 */
	private static MotionEvent at(float x) {
		return MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, 100, 0);
	}

	@Test
	public void dishPageOrdersSwipesAndEditsAnOrderedDish() throws Exception {
		MainActivity menu = openMenu();
		// Index 1 of the two comma-separated pages is GoodInfo_2, the last one, as the next
		// assertion confirms.
		page(menu.findViewById(R.id.webview)).showFoodInfo("web/GoodInfo_1.html,web/GoodInfo_2.html", 1);
		waitFor(() -> shadowOf(menu).peekNextStartedActivity() != null);
		FoodInfoActivity dish = (FoodInfoActivity) next(menu);
		assertTrue(url(dish, R.id.webFoodInfo).endsWith("/black/Resource/web/GoodInfo_2.html"));
		// Going from x=400 to x=100 with velocity -1000 is a move to the left; on page 2 of 2 it
		// goes to page 1.
		dish.onFling(at(400), at(100), -1000, 0); // left swipe from the last dish wraps to the first
		assertTrue(url(dish, R.id.webFoodInfo).endsWith("/black/Resource/web/GoodInfo_1.html"));

		page(dish.findViewById(R.id.webFoodInfo)).orderFood(String.format(KUNG_PAO, 2));
		// View 3013's text reaching "2" is the sign that the order of two was taken.
		waitFor(() -> text(dish.findViewById(3013)).equals("2"));
		ArrayList<FoodInfo> saved = FoodInfo.findAll(app, "1"); // the table the menu put in use
		assertEquals(1, saved.size());
		// The row's id is kept so the edit below can be shown to update this row rather than add
		// another.
		Long id = saved.get(0).get_id();

		dish.findViewById(3012).performClick();
		Activity mine = next(dish);
		((ViewGroup) ((ViewGroup) mine.findViewById(R.id.layNotOrderList)).getChildAt(0)).getChildAt(4).performClick();
		FoodInfoActivity edit = (FoodInfoActivity) next(mine);
		// The edit URL carries the row's id, its saved count 2 and its taste mild as query values.
		assertTrue(url(edit, R.id.webFoodInfo).contains("/web/GoodInfo_1.html?action=editor&mxid=" + id + "&sl=2&kw=mild"));
		page(edit.findViewById(R.id.webFoodInfo)).orderFood(String.format(KUNG_PAO, 3));
		waitFor(edit::isFinishing);
		saved = FoodInfo.findAll(app, "1");
		assertEquals(1, saved.size());
		assertEquals(id, saved.get(0).get_id());
		// Ordering 3 from the edit page leaves one row, with the same id and a count of exactly 3.
		assertEquals(3, saved.get(0).get_sellCount(), 0);
	}

	@Test
	public void backFromADishEditLeavesItAndTheMenuOrdersANewRow() throws Exception {
		dish("1", "Jasmine Tea", 8, 1);
		MainActivity menu = openMenu();
		// The last controller in built is the menu's; it is taken before more screens are added so
		// the menu's pause and resume can be driven later.
		ActivityController<?> menuScreen = built.get(built.size() - 1);
		menu.findViewById(3008).performClick();
		Activity mine = next(menu);
		ActivityController<?> mineScreen = built.get(built.size() - 1);
		((ViewGroup) ((ViewGroup) mine.findViewById(R.id.layNotOrderList)).getChildAt(0)).getChildAt(4).performClick();
		Activity edit = next(mine);
		// Back is sent straight to onKeyDown, not through a dispatched key event.
		edit.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(edit.isFinishing());
		mineScreen.pause().resume(); // My order back at the front, then left with Back
		mine.finish();
		// Resuming the menu after My order closes mimics its return to the front; the next order
		// must still add a row, not edit one.
		menuScreen.pause().resume();
		page(menu.findViewById(R.id.webview)).orderFood(String.format(KUNG_PAO, 1));
		// Jasmine Tea plus the new order makes 2, both in view 3009 and among the stored rows.
		waitFor(() -> text(menu.findViewById(3009)).equals("2"));
		assertEquals(2, FoodInfo.findAll(app, "1").size());
		assertFalse(menu.isFinishing());
	}

	@Test
	public void earlierOrderPromptThenAuthorizedTableChoiceBecomesTheTableInUse() throws Exception {
		dish("1", "Jasmine Tea", 8, 1); // table 1 is the one the menu starts with
		prefs().edit().putString("loginPwd", Utils.getMD5("123456".getBytes())).commit(); // the start-order settings as a new install has them
		MainActivity menu = openMenu();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.orderPromptInfo), message(prompt));
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // start again: the table's dishes go
		waitFor(() -> FoodInfo.findAll(app, "1").isEmpty());

		// The wrong password goes first; only the second round may start the seat screen, so after
		// the loop exactly one more screen is queued.
		for (String pwd : new String[] { "654321", "123456" }) {
			menu.findViewById(3023).performClick();
			Activity auth = next(menu);
			assertTrue(auth instanceof AuthorizedActivity);
			fill(auth, R.id.etxtAuthorizedPwd, pwd);
			auth.findViewById(R.id.btnAuthorizedSubmit).performClick();
			answer(menu, auth);
		}
		Activity seat = next(menu);
		assertNull(shadowOf(menu).getNextStartedActivity()); // only the right password led on
		// The seat screen is started with "from" set to "MainActivity" here, and to
		// "MainActivitySelectBill" when opened through view 3026 below.
		assertEquals("MainActivity", seat.getIntent().getStringExtra("from"));
		fill(seat, R.id.etxtSeatNo, "7");
		fill(seat, R.id.etxtRepastNum, "4");
		seat.findViewById(R.id.btnChooseSeatSubmit).performClick();
		answer(menu, seat);
		// The menu stores table 7 as useSeatNo only after answer hands the seat result back.
		assertEquals("7", prefs().getString("useSeatNo", ""));
		assertEquals("Your table is ready. Enjoy ordering!", message(ShadowAlertDialog.getLatestAlertDialog()));

		menu.findViewById(3026).performClick();
		seat = next(menu);
		assertEquals("MainActivitySelectBill", seat.getIntent().getStringExtra("from"));
		fill(seat, R.id.etxtSeatNo, "9");
		fill(seat, R.id.etxtRepastNum, "2");
		seat.findViewById(R.id.btnChooseSeatSubmit).performClick();
		answer(menu, seat);
		// The second choice overwrites useSeatNo with 9.
		assertEquals("9", prefs().getString("useSeatNo", ""));
	}

	@Test
	public void myOrderListsTheTableAndStartAgainReturnsToOrdering() throws Exception {
		dish("1", "Kung Pao Chicken", 28, 2);
		dish("2", "Mapo Tofu", 18, 1); // another table's
		dish("1", "Jasmine Tea", 8, 1);
		MainActivity menu = openMenu();
		AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
		menu.findViewById(3008).performClick();
		Activity mine = next(menu);
		ViewGroup rows = mine.findViewById(R.id.layNotOrderList);
		// Two rows, not three: table 2's Mapo Tofu is left out.
		assertEquals(2, rows.getChildCount());
		ViewGroup row = (ViewGroup) rows.getChildAt(0);
		// Child 0 is the name and child 1 the count; the count of 2.0 is shown as "2".
		assertEquals("Kung Pao Chicken 2", text(row.getChildAt(0)) + " " + text(row.getChildAt(1)));
		// The total is 2 × 28 + 1 × 8 = 64, shown with two decimals.
		assertEquals("Total: 64.00", text(mine.findViewById(R.id.tvNotOrderTotal)));

		mine.findViewById(R.id.btnOrderAgain).performClick();
		assertTrue(mine.isFinishing());
		answer(menu, mine); // the menu starts ordering again: the table still has dishes, so it asks
		AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
		// It is not the dialog from the start, so the prompt was raised again after answer.
		assertNotSame(first, again);
		assertEquals(app.getString(R.string.orderPromptInfo), message(again));
	}

	@Test
	public void searchFindsADishByPartOfItsNameAndOpensIt() throws Exception {
		MainActivity menu = openMenu();
		// Mapo Tofu comes from the content the menu opens with, since this test seeds no dishes.
		menu.findViewById(3007).performClick();
		Activity search = next(menu);
		View go = search.findViewById(R.id.btnSearchFood);
		// With the search field empty, the click gives the searchHint toast instead of results.
		go.performClick();
		assertEquals(app.getString(R.string.searchHint), ShadowToast.getTextOfLatestToast());
		fill(search, R.id.etxtSearchFood, "Tof");
		go.performClick();
		ListView results = search.findViewById(R.id.lvSearchFood);
		assertEquals(1, results.getAdapter().getCount());
		assertTrue(results.getAdapter().getItem(0).toString().startsWith("Mapo Tofu"));
		// performItemClick with a null view, position 0 and id 0 is enough to open the first
		// result.
		results.performItemClick(null, 0, 0);
		Activity dish = next(search);
		assertTrue(url(dish, R.id.webFoodInfo).endsWith("/black/Resource/web/GoodInfo_2.html"));
	}
}
