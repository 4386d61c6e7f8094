/*
 * Drives the menu's server check by clicking the R.id.menuLogOut item, then reads the outcome from
 * shared preferences, dialogs, toasts, files and the screens started next. Most tests begin with
 * signedInMenu, which writes the account preferences and points HttpUtitls at loopback before
 * openMenu runs. cardUpdate builds on that. It lays out an update folder on external storage, runs
 * the check and accepts the prompt with the negative button. It then returns the copying screen
 * once that screen has finished, and the card and preview tests inspect it. New dialogs are found
 * by comparing identity with the one captured before each click.
 */
package com.quavotix.selfRrgister.trial.base.emenu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ImageView;

import com.quavotix.order.model.AddFirstUInfo;
import com.quavotix.order.utils.HttpUtitls;
import com.quavotix.order.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The menu's dealings with the server: its check (online or from an SD-card package), and the usage reports. */
@RunWith(RobolectricTestRunner.class)
public class MenuServerTest extends AppRig {

	/** Signed in and synced, the user opens the menu from the cover. */
	private MainActivity signedInMenu() throws Exception {
		// The password is stored as the MD5 digest of its bytes; the server-check test later swaps
		// in the digest of "bad" to get a refusal.
		prefs().edit().putString("merchantCode", "d208").putString("loginName", "admin")
				.putString("loginPwd", Utils.getMD5("123456".getBytes())).commit();
		// Uses whatever port is already stored under serverPort, or an empty string if none is
		// stored.
		HttpUtitls.setService("127.0.0.1", prefs().getString("serverPort", ""));
		return openMenu();
	}

	/** An SD-card package (version 3 with one more archive) taken through the menu's server check. */
	private Activity cardUpdate() throws Exception {
		MainActivity main = signedInMenu();
		// Every file of the card package goes in this one folder, which the copy test expects to
		// be gone afterwards.
		String sd = Utils.getExternalStoragePath() + "/emenuupdate/";
		write(new File(sd + "update.xml"), "<update version=\"3\" skinName=\"blue\" style=\"1\"/>".getBytes());
		for (String name : new String[] {"skin/blue.zip", "skin/blueres.zip", server.dataArchives().get(0)}) {
			// Keeps only the part after the first slash, so "skin/blue.zip" is written as
			// "blue.zip"; a name with no slash gets indexOf -1 and is kept whole.
			write(new File(sd + name.substring(name.indexOf('/') + 1)), server.archive(name));
		}
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		// Closing the stream writes the archive's central directory, so toByteArray is read only
		// after the try block; reading it earlier would give an incomplete zip.
		try (ZipOutputStream out = new ZipOutputStream(zip)) {
			out.putNextEntry(new ZipEntry("Resource/web/card.html"));
		}
		// This single empty entry is what later shows up as black/Resource/web/card.html under
		// ROOT.
		write(new File(sd + "3.1.zip"), zip.toByteArray());
		// Captured so the wait below can spot a new dialog by identity rather than by its content.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(main).clickMenuItem(R.id.menuLogOut);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(() -> main.isFinishing());
		// The screen the menu starts is the copy screen; the method returns only after it
		// finishes, so callers can check its results and what it opens.
		Activity copy = next(main);
		waitFor(() -> copy.isFinishing());
		return copy;
	}

	@Test
	public void cardPackageIsCopiedExtractedAndShown() throws Exception {
		Activity copy = cardUpdate();
		assertTrue(copy instanceof CorrectingAssetsDownLoadActvity);
		assertTrue(new File(ROOT + "black/Resource/web/card.html").exists());
		// Version 3 comes from the update.xml written in cardUpdate.
		assertEquals("3", prefs().getString("datePackageVersion", ""));
		// The update folder on external storage must be removed once copying is done.
		assertFalse(new File(Utils.getExternalStoragePath() + "/emenuupdate").exists());
		assertTrue(next(copy) instanceof PicturePreviewActivity);
	}

	@Test
	public void cardScreenWithoutAPackageFailsAndLetsTheScreenSleepWhenLeft() throws Exception {
		// Same helper as the sync failure test, which passes 1 and R.string.updateFail instead.
		failsAndSleepsWhenLeft(CorrectingAssetsDownLoadActvity.class, 3, R.string.localupdateFail);
	}

	@Test
	public void previewShowsFacePagePicturesAndTapOpensCover() throws Exception {
		Activity preview = next(cardUpdate());
		ImageView picture = preview.findViewById(R.id.ivPicturePreview);
		// Bitmap.sameAs compares size, config and pixels, so this proves the first face picture is
		// shown, not just any image.
		assertTrue(shown(picture).sameAs(Utils.getSdBitmap(ROOT + "black/Resource/web/images/face1.png", app)));
		// Down at x=300 and up at x=100 is a 200-pixel move to the left, which brings up the
		// second picture; the next touch, at 100 both ways, has no movement and opens the cover.
		touch(picture, 300, 100);
		assertTrue(shown(picture).sameAs(Utils.getSdBitmap(ROOT + "black/Resource/web/images/face2.png", app)));
		touch(picture, 100, 100);
		assertTrue(next(preview) instanceof CoverActivity);
	}

	private static Bitmap shown(ImageView view) {
		// Assumes the view holds a BitmapDrawable; any other drawable fails with
		// ClassCastException.
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	private static void touch(ImageView view, float down, float up) {
		// Both events share time 0 and y=50; only x differs, so the gesture is purely horizontal.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, down, 50, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, up, 50, 0));
	}

	@Test
	public void serverCheckUpToDateThenWrongPasswordThenNewData() throws Exception {
		MainActivity main = signedInMenu();
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(main).clickMenuItem(R.id.menuLogOut);
		// The first check counts as done when shopId becomes "1"; the identity check after it
		// shows that it raised no alert dialog.
		waitFor(() -> "1".equals(prefs().getString("shopId", "")));
		assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
		// error level 17: the sign-in dialog
		prefs().edit().putString("loginPwd", Utils.getMD5("bad".getBytes())).commit();
		shadowOf(main).clickMenuItem(R.id.menuLogOut);
		// The sign-in dialog is told apart from alert dialogs by its type, since ShadowDialog
		// reports both kinds.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && !(ShadowDialog.getLatestDialog() instanceof AlertDialog));
		assertEquals("Wrong user name or password", ShadowToast.getTextOfLatestToast());
		Dialog signIn = ShadowDialog.getLatestDialog();
		EditText pwd = signIn.findViewById(R.id.etxtCheckingOperatorPwd);
		// Submitting while the password field is still empty must give the opPwdHint toast.
		signIn.findViewById(R.id.btnCheckingSubmit).performClick();
		assertEquals(main.getString(R.string.opPwdHint), ShadowToast.getTextOfLatestToast());
		// the server has newer data than the device
		prefs().edit().putString("datePackageVersion", "1").commit();
		pwd.setText("123456");
		signIn.findViewById(R.id.btnCheckingSubmit).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
		// In this flow the negative button is the one that leads the menu to close and start the
		// sync screen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(() -> main.isFinishing());
		Intent sync = shadowOf(main).getNextStartedActivity();
		assertEquals(CorrectingDownLoadActvity.class.getName(), sync.getComponent().getClassName());
		// getIntExtra falls back to 0 when FromToCC is absent, so an intent without the extra
		// fails this check.
		assertEquals(3, sync.getIntExtra("FromToCC", 0));
	}

	@Test
	public void serverAskingForAFullRefreshLeadsToTheUpdatePrompt() throws Exception {
		Path content = serveCopy();
		// Appends flag=1 to server.properties in the directory serveCopy returns, before the menu
		// opens and asks the server.
		Files.writeString(content.resolve("server.properties"), "flag=1\n", StandardOpenOption.APPEND);
		MainActivity main = signedInMenu(); // the device has the server's version
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(main).clickMenuItem(R.id.menuLogOut);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
		assertEquals(main.getShowInfo(R.string.badserverwhetherImmediatelyUpdate), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// While the prompt is showing, the stored data version has already been set to "0".
		assertEquals("0", prefs().getString("datePackageVersion", ""));
	}

	@Test
	public void signInRecordAndCrashLogReachServerAndAreDeleted() throws Exception {
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> { }); // the host's handler, which would stop the app
		app.onCreate(); // the app starts again on top of it: its second start
		// Calls whatever handler app.onCreate installed; that handler writes the log file checked
		// next.
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
		File crash = new File(Utils.getExternalStoragePath() + "/" + PKG + ".LOG.txt");
		assertTrue(crash.exists());
		signedInMenu();
		// Polled as one condition: the crash file is gone, no AddFirstUInfo rows are left, and the
		// server log shows the sign-in record.
		waitFor(() -> !crash.exists() && AddFirstUInfo.findAll(app).isEmpty() && log().contains("AddFirstSInfo"));
		assertTrue(log().contains("CrashLog") && log().contains("log=java.lang.IllegalStateException: boom,"));
		// loadNumber "2" matches the second app.onCreate above; the crash line is matched by its
		// text up to the comma.
		assertTrue(log().contains("\"loginName\":\"admin\"") && log().contains("\"loadNumber\":\"2\""));
	}
}
