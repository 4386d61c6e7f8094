/*
 * Walks the app screen by screen inside one JUnit method. It signs in with the account property,
 * then loops, waiting for each screen to finish or to start another. It prints the next screen's
 * visible text and page URLs and acts on that screen so the walk can go on. The loop stops when a
 * screen stays put, closes without starting a successor, or the menu is reached.
 */
package com.quavotix.selfRrgister.trial.base.emenu.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app under Robolectric as its host, with the stand-in server and its sample content:
 * signs in on CheckingActivity and follows the screens the app itself opens (sync, picture preview,
 * cover, menu), printing what each shows. Not part of the test run; see the README:
 * mvn -B -q test -Dtest=StartApp -Daccount=d208,admin,123456
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends AppRig {

	@Test
	public void run() throws Exception {
		// Limit -1 keeps empty fields, so "d208,admin," gives three entries with an empty
		// password; the indexes below need at least three fields.
		String[] account = System.getProperty("account", "d208,admin,123456").split(",", -1);
		CheckingActivity checking = start(CheckingActivity.class);
		show(checking);
		((EditText) checking.findViewById(R.id.etxtCheckingOperatorMerCode)).setText(account[0]);
		((EditText) checking.findViewById(R.id.etxtCheckingOperatorName)).setText(account[1]);
		((EditText) checking.findViewById(R.id.etxtCheckingOperatorPwd)).setText(account[2]);
		checking.findViewById(R.id.btnCheckingSubmit).performClick();
		Activity screen = checking;
		while (true) {
			final Activity current = screen;
			try {
				// waitFor throws AssertionError when the condition never holds, which here means
				// the screen is stuck; the latest toast is then printed as what it shows.
				waitFor(() -> current.isFinishing() || shadowOf(current).peekNextStartedActivity() != null);
			} catch (AssertionError stillHere) {
				System.out.println("Stays on " + current.getClass().getSimpleName() + ", says: " + ShadowToast.getTextOfLatestToast());
				return;
			}
			// A screen that finishes without starting another ends the walk.
			if (shadowOf(current).peekNextStartedActivity() == null) {
				System.out.println(current.getClass().getSimpleName() + " closed");
				return;
			}
			screen = next(current);
			final ViewGroup cover = (ViewGroup) screen.findViewById(R.id.coverbgLayout);
			// Waits for the cover's children before printing, so its labels are there to show and
			// to tap.
			if (cover != null) waitFor(() -> cover.getChildCount() > 0);
			if (screen instanceof MainActivity) Thread.sleep(500);
			waitFor(() -> true);
			show(screen);
			// The preview is tapped, the cover has its "Menu" label clicked, and reaching the menu
			// ends the walk.
			if (screen instanceof PicturePreviewActivity) {
				tap(screen.findViewById(R.id.ivPicturePreview));
			} else if (cover != null) {
				clickText(cover, "Menu");
			} else if (screen instanceof MainActivity) {
				return;
			}
		}
	}

	private static void tap(View view) {
		long now = SystemClock.uptimeMillis();
		// Down and up at the same point (10,10) and the same time make a tap with no movement.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
	}

	private static void clickText(ViewGroup group, String text) {
		// Only direct children are checked, so a label nested deeper is not found; every exact
		// match is clicked.
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof TextView && text.contentEquals(((TextView) child).getText())) {
				System.out.println("  (taps \"" + text + "\")");
				child.performClick();
			}
		}
	}

	private static void show(Activity activity) {
		System.out.println("== " + activity.getClass().getSimpleName());
		print(activity.getWindow().getDecorView());
	}

	private static void print(View view) {
		// An invisible view is skipped along with all its children; Buttons and EditTexts are
		// TextViews, so their non-empty text is printed too.
		if (view.getVisibility() != View.VISIBLE) return;
		if (view instanceof WebView) {
			System.out.println("  page: " + shadowOf((WebView) view).getLastLoadedUrl());
		} else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
		}
	}
}
