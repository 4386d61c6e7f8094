/*
 * Checks the app's network and file helpers against the server that AppRig starts. It covers
 * SendMessageUtil's sign-in check, ZipUtils.CorrectZip and CopyAssetsDirectory (both of which
 * report through a Handler), and Utils.getSDZipPath (which scans an update folder on external
 * storage). Messages posted to the main-looper handler are recorded in got as "what:obj" strings.
 * Each test idles the looper before reading got, so the order in got is the order of posting.
 */
package com.quavotix.order.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;

import com.quavotix.order.model.UpdateRecordInfo;
import com.quavotix.order.model.UserLoginInfo;
import com.quavotix.selfRrgister.trial.base.emenu.ui.AppRig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The rules of the server client, the archives and the SD-card package. */
@RunWith(RobolectricTestRunner.class)
public class ClientRulesTest extends AppRig {

	private final List<String> got = new ArrayList<>();
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message m) {
			got.add(m.what + ":" + m.obj);
		}
	};

	/**
	 * The password is hashed with Utils.getMD5; the user name, screen size and other fields are
	 * fixed, so only the shop, password, device and data version vary between calls.
	 */
	private static UserLoginInfo check(SendMessageUtil client, String shop, String pwd, String device, String version) {
		return client.CheckCustomer(shop, "admin", Utils.getMD5(pwd.getBytes()), device, "800_480", "35", "1.0", version,
				"CheckCustomer");
	}

	@Test
	public void signInAnswers() throws Exception {
		SendMessageUtil client = new SendMessageUtil();
		// AppRig saved the server's port in the default preferences before the test, and the
		// client is pointed at it here by hand.
		String port = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
				.getString("serverPort", "");
		HttpUtitls.setService("127.0.0.1", port);
		UserLoginInfo good = check(client, "d208", "123456", "dev", "1");
		assertEquals("1", good.getResult());
		assertEquals("blue", good.getSkinName());
		assertEquals(port, good.getPort());
		assertTrue(good.getDataList().size() > 0 && good.getDownLoadFileCount() > 0 && good.getAllfileSize() > 0);
		// Asking again with the version the server just reported gives a null data list.
		assertNull(check(client, "d208", "123456", "dev", good.getVersion()).getDataList());
		// An unknown shop gives level 15, a refused device 16, and a wrong password 17 together
		// with result "0" and an error message.
		assertEquals(15, check(client, "nope", "123456", "dev", "1").getErrorLevel());
		assertEquals(16, check(client, "d208", "123456", "refused-device", "1").getErrorLevel());
		UserLoginInfo wrong = check(client, "d208", "bad", "dev", "1");
		assertEquals("0", wrong.getResult());
		assertEquals(17, wrong.getErrorLevel());
		assertEquals("Wrong user name or password", wrong.getErrMsg());
		// The socket is bound and then closed at once, so its port most likely has no listener;
		// the sign-in then returns null and leaves a non-empty connection message.
		try (ServerSocket closed = new ServerSocket(0)) {
			HttpUtitls.setService("127.0.0.1", "" + closed.getLocalPort());
		}
		assertNull(check(client, "d208", "123456", "dev", "1"));
		assertTrue(client.getConnMsg().length() > 0);
	}

	@Test
	public void correctZipCountsFilesAndFailsOnBadArchive() throws Exception {
		// The archive holds a folder entry and two empty file entries.
		File dir = RuntimeEnvironment.getApplication().getFilesDir(), zip = new File(dir, "1.2.zip"), dest = new File(dir, "black");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			for (String name : new String[] {"Resource/", "Resource/xml/a.xml", "Resource/web/b.html"}) {
				out.putNextEntry(new ZipEntry(name));
			}
		}
		// The first call posts what 104 with obj 2: the two file entries are counted and the
		// folder entry is not.
		ZipUtils.CorrectZip(handler, zip.getPath(), dest.getPath(), "u");
		// Overwriting the same path with text makes the second call fail, and it posts a message
		// whose what is 105.
		Files.write(zip.toPath(), "not a zip".getBytes());
		ZipUtils.CorrectZip(handler, zip.getPath(), dest.getPath(), "u");
		// Both calls post to the main looper's handler, so nothing reaches got until the looper
		// runs.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("104:2", got.get(0));
		assertTrue(got.get(1).startsWith("105"));
		assertTrue(new File(dest, "Resource/web/b.html").exists());
	}

	@Test
	public void copyPostsBytesThenSourceOrFailure() throws Exception {
		String dir = RuntimeEnvironment.getApplication().getFilesDir() + "/zipFile";
		// Five bytes are copied, then 9 is posted with the byte count and 2 with the source path.
		new CopyAssetsDirectory(handler, new ByteArrayInputStream("hello".getBytes()), dir, "1.1.zip", "/sd/1.1.zip", "blue");
		// This stream throws on its first read, so the copy posts only 3, with no object.
		new CopyAssetsDirectory(handler, new InputStream() {
			public int read() throws IOException {
				throw new IOException("card removed");
			}
		}, dir, "2.1.zip", "/sd/2.1.zip", "blue");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of("9:5", "2:/sd/1.1.zip", "3:null"), got);
		assertEquals("hello", new String(Files.readAllBytes(new File(dir, "1.1.zip").toPath())));
	}

	@Test
	public void sdPackageFoundOnlyWithItsUpdateFile() throws Exception {
		// AppRig marks external storage mounted before each test.
		File sd = new File(Utils.getExternalStoragePath() + "/emenuupdate");
		sd.mkdirs();
		Files.write(new File(sd, "update.xml").toPath(), "<update version=\"3\" skinName=\"blue\" style=\"1\"/>".getBytes());
		Files.write(new File(sd, "1.2.zip").toPath(), new byte[10]);
		Files.write(new File(sd, "blue.zip").toPath(), new byte[5]);
		Files.write(new File(sd, "notes.txt").toPath(), new byte[7]);
		// The version and skin name come from update.xml. Only the .zip files are listed, so
		// notes.txt is left out and the total is 10 + 5 = 15 bytes.
		UpdateRecordInfo info = Utils.getSDZipPath(RuntimeEnvironment.getApplication(), "800_480", "1.0", "35");
		assertEquals("3", info.getVersion());
		assertEquals("blue", info.getSkinName());
		assertEquals(List.of(sd + "/1.2.zip", sd + "/blue.zip"), info.getDataList());
		assertEquals(15, info.getAllfileSize(), 0);
		new File(sd, "update.xml").delete();
		// Without update.xml, the zips alone give null.
		assertNull(Utils.getSDZipPath(RuntimeEnvironment.getApplication(), "800_480", "1.0", "35"));
	}
}
