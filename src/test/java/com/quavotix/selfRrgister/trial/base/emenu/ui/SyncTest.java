package com.quavotix.selfRrgister.trial.base.emenu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.file.Path;

@RunWith(RobolectricTestRunner.class)
public class SyncTest extends AppRig {

	@Test
	public void archiveMissingOnServerEndsInFailureAndBackToSignIn() throws Exception {
		Path content = serveCopy();
		CheckingActivity checking = start(CheckingActivity.class);
		SignInTest.signIn(checking, "d208", "admin", "123456");
		waitFor(() -> checking.isFinishing());
		// the server named the skin settings at sign-in and loses them before the download
		delete(content.resolve("skin/blueres").toFile());
		Activity sync = next(checking);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(((CorrectingDownLoadActvity) sync).getPromptInfo(R.string.updateFail), shadowOf(alert).getMessage());
		alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(() -> sync.isFinishing());
		assertTrue(next(sync) instanceof CheckingActivity);
		assertEquals("", prefs().getString("datePackageVersion", ""));
		assertEquals("", prefs().getString("skinName", ""));
	}
}
