/*
 * Checks the SQLite-backed models through Robolectric's application context. FoodInfo dishes are
 * saved, updated in place, given a new state, listed per table and deleted by id or by table.
 * SeatInfo rows are saved and then looked up by id. AddFirstUInfo sign-in records are listed in
 * save order and deleted by id.
 */
package com.quavotix.order.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Date;

/** The SQLite store: dishes by table, the table in use, sign-in records. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {
	private final Context ctx = RuntimeEnvironment.getApplication();

	/**
	 * Saves the dish before returning it, so the returned object already carries its row id; only
	 * the table and the name vary between calls.
	 */
	private FoodInfo food(String table, String name) {
		FoodInfo f = new FoodInfo();
		f.set_seatId(table);
		f.set_name(name);
		f.set_sellCount(1);
		f.set_taste("mild");
		f.set_askContent("no onion");
		f.set_price(28);
		f.set_page("1");
		f.save(ctx);
		return f;
	}

	@Test
	public void dishesAreSavedUpdatedFoundAndDeletedByTable() {
		// Two dishes go to table 5 and one to table 6, so the per-table queries below can show
		// that table 6 is never touched.
		FoodInfo a = food("5", "Kung Pao Chicken"), b = food("5", "Mapo Tofu");
		food("6", "Jasmine Tea");
		assertNotNull(a.get_id());
		a.set_sellCount(3);
		a.save(ctx); // has an _id: updates, adds no row
		// changeState writes state 3 to b's row by id, while a keeps the state 0 it was saved
		// with.
		FoodInfo.changeState(ctx, b.get_id(), 3);
		// The assertions below expect rows in insertion order, a first and b second.
		ArrayList<FoodInfo> five = FoodInfo.findAll(ctx, "5");
		assertEquals(2, five.size());
		FoodInfo first = five.get(0);
		assertEquals(a.get_id(), first.get_id());
		// The count and price are cast to int so they join as whole numbers.
		assertEquals("Kung Pao Chicken 3 mild no onion 28 1", first.get_name() + " " + (int) first.get_sellCount() + " "
				+ first.get_taste() + " " + first.get_askContent() + " " + (int) first.get_price() + " " + first.get_page());
		assertEquals(0, first.get_state());
		assertEquals(3, five.get(1).get_state());
		// A table with no dishes gives an empty list, not null.
		assertTrue(FoodInfo.findAll(ctx, "7").isEmpty());

		FoodInfo.deleteById(ctx, a.get_id());
		assertEquals(b.get_id(), FoodInfo.findAll(ctx, "5").get(0).get_id());
		// Only table 5's rows go; the table 6 dish is still counted below.
		FoodInfo.deleteBySeatId(ctx, "5");
		assertTrue(FoodInfo.findAll(ctx, "5").isEmpty());
		assertEquals(1, FoodInfo.findAll(ctx, "6").size());
	}

	@Test
	public void tableInUseAndSignInRecords() {
		SeatInfo seat = new SeatInfo();
		seat.set_seatId("7");
		seat.setEatStartTime(new Date());
		SeatInfo saved = seat.save(ctx);
		assertNotNull(saved.get_id());
		// The id one past the saved one was never stored, so the lookup for it returns null.
		assertEquals(saved.get_id(), SeatInfo.findSeatInfoById(ctx, saved.get_id()).get_id());
		assertNull(SeatInfo.findSeatInfoById(ctx, saved.get_id() + 1));

		// The two records differ only in load number and login time (1000 and 2000 ms), which lets
		// the order of findAll and the delete be told apart.
		AddFirstUInfo record = new AddFirstUInfo(null, "dev1", "emenu", "1.0", "full", "1", "1280_800", "35", "1.0",
				"127.0.0.1", "1", "d208", "admin", "e10adc", "2", new Date(1000));
		record.save(ctx);
		new AddFirstUInfo(null, "dev1", "emenu", "1.0", "full", "1", "1280_800", "35", "1.0", "127.0.0.1", "2", "d208",
				"admin", "e10adc", "2", new Date(2000)).save(ctx);
		ArrayList<AddFirstUInfo> all = AddFirstUInfo.findAll(ctx);
		assertEquals(2, all.size());
		assertEquals(record.getId(), all.get(0).getId());
		assertEquals("d208 admin 1000", all.get(0).getMerchantCode() + " " + all.get(0).getLoginName() + " "
				+ all.get(0).getLoginTime().getTime());
		// After the first record is deleted by id, only the one with load number "2" is left.
		AddFirstUInfo.deleteById(ctx, record.getId());
		all = AddFirstUInfo.findAll(ctx);
		assertEquals(1, all.size());
		assertEquals("2", all.get(0).getLoadNumber());
	}
}
