/*
 * Tests how the sync screen that follows sign-in copes with a server whose content changes under
 * it. syncLosing deletes an archive from the served directory after sign-in finishes but before
 * the sync screen is taken, then waits for that screen's alert. Another case serves archives as
 * chunked responses from a second HttpServer. The last runs the shared failure helper.
 */
package com.quavotix.selfRrgister.trial.base.emenu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.quavotix.order.utils.HttpUtitls;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Path;

@RunWith(RobolectricTestRunner.class)
public class SyncTest extends AppRig {

	/** Signs in, then the server loses an archive it named before the sync downloads it. */
	private CorrectingDownLoadActvity syncLosing(String archive) throws Exception {
		Path content = serveCopy();
		CheckingActivity checking = start(CheckingActivity.class);
		SignInTest.signIn(checking, "d208", "admin", "123456");
		waitFor(() -> checking.isFinishing());
		// Deleted only after the sign-in screen has finished, so sign-in itself still sees the
		// archive.
		delete(content.resolve(archive).toFile());
		CorrectingDownLoadActvity sync = (CorrectingDownLoadActvity) next(checking);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return sync;
	}

	@Test
	public void archiveMissingOnServerEndsInFailureAndBackToSignIn() throws Exception {
		// the skin settings archive, so the failure is not raced by a running extraction
		CorrectingDownLoadActvity sync = syncLosing("skin/blueres");
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(sync.getPromptInfo(R.string.updateFail), shadowOf(alert).getMessage());
		alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(() -> sync.isFinishing());
		assertTrue(next(sync) instanceof CheckingActivity);
		// The failed sync stored neither the data version nor the skin name.
		assertEquals("", prefs().getString("datePackageVersion", ""));
		assertEquals("", prefs().getString("skinName", ""));
	}

	@Test
	public void failedSkinDownloadLeavesNoSkinForTheNextSyncToSkip() throws Exception {
		syncLosing("skin/blue");
		assertFalse(new File(ROOT + "themepack/blue.zip").exists());
	}

	@Test
	public void archivesSentWithoutALengthStillSync() throws Exception {
		// Port 0 lets the system pick a free port, which is read back when the service address is
		// switched.
		HttpServer chunked = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		chunked.createContext("/", ex -> {
			// Drops the leading slash, so a request for /skin/blue serves the archive named
			// skin/blue.
			byte[] body = server.archive(ex.getRequestURI().getPath().substring(1));
			// In this API a length of 0 means chunked transfer; -1 would mean no body.
			ex.sendResponseHeaders(200, 0); // chunked, with no Content-Length
			ex.getResponseBody().write(body);
			ex.close();
		});
		chunked.start();
		try {
			CheckingActivity checking = start(CheckingActivity.class);
			SignInTest.signIn(checking, "d208", "admin", "123456");
			waitFor(() -> checking.isFinishing());
			// Switched only after sign-in, so just the sync's requests reach this server.
			HttpUtitls.setService("127.0.0.1", "" + chunked.getAddress().getPort());
			Activity sync = next(checking);
			waitFor(() -> sync.isFinishing());
			assertTrue(next(sync) instanceof PicturePreviewActivity);
			assertTrue(new File(ROOT + "black/Resource/web/foodview_0.html").exists());
		} finally {
			// Stopped in finally so the port is released even when an assertion fails.
			chunked.stop(0);
		}
	}

	@Test
	public void syncWithoutASignInAnswerFailsAndLetsTheScreenSleepWhenLeft() throws Exception {
		// Same helper as the card screen test, here with 1 and R.string.updateFail.
		failsAndSleepsWhenLeft(CorrectingDownLoadActvity.class, 1, R.string.updateFail);
	}
}
