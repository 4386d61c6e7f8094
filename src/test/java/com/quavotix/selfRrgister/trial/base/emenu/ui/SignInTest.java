/*
 * Covers the sign-in screen. signIn fills in shop code, user name and password and presses submit
 * without waiting, so callers poll afterwards. A good account leads through the sync screen to the
 * picture preview, leaving content and preferences behind. A refused one keeps the screen open and
 * starts nothing.
 */
package com.quavotix.selfRrgister.trial.base.emenu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SignInTest extends AppRig {

	/**
	 * Package-visible and static so that SyncTest signs in the same way.
	 */
	static void signIn(CheckingActivity a, String shop, String user, String pwd) {
		((EditText) a.findViewById(R.id.etxtCheckingOperatorMerCode)).setText(shop);
		((EditText) a.findViewById(R.id.etxtCheckingOperatorName)).setText(user);
		((EditText) a.findViewById(R.id.etxtCheckingOperatorPwd)).setText(pwd);
		a.findViewById(R.id.btnCheckingSubmit).performClick();
	}

	@Test
	public void goodAccountSyncsAndOpensThePreview() throws Exception {
		CheckingActivity checking = start(CheckingActivity.class);
		signIn(checking, "d208", "admin", "123456");
		waitFor(() -> checking.isFinishing());
		Activity sync = next(checking);
		assertTrue(sync instanceof CorrectingDownLoadActvity);
		waitFor(() -> sync.isFinishing());
		// The synced content lands under ROOT in the black folder.
		assertTrue(new File(ROOT + "black/Resource/web/foodview_0.html").exists());
		assertEquals("blue", prefs().getString("skinName", ""));
		assertEquals("2", prefs().getString("datePackageVersion", ""));
		// Polled apart from the end of the sync; oldVersion is blank in the expected line and
		// newVersion is the stored 2.
		waitFor(() -> log().contains("AddUpdateLog deviceId=" + prefs().getString("deviceId", "") + " oldVersion= newVersion=2"));
		Activity preview = next(sync);
		assertTrue(preview instanceof PicturePreviewActivity);
	}

	@Test
	public void refusedSignInStaysWithTheReason() throws Exception {
		CheckingActivity checking = start(CheckingActivity.class);
		signIn(checking, "d208", "admin", "wrong");
		waitFor(() -> "Wrong user name or password".equals(ShadowToast.getTextOfLatestToast()));
		// An empty user name is refused with userNameHint, asserted straight after the click with
		// no wait.
		signIn(checking, "d208", "", "123456");
		assertEquals(checking.getString(R.string.userNameHint), ShadowToast.getTextOfLatestToast());
		assertFalse(checking.isFinishing());
		// Nothing started means the screen neither went on to sync nor opened anything else.
		assertNull(shadowOf(checking).getNextStartedActivity());
	}
}
