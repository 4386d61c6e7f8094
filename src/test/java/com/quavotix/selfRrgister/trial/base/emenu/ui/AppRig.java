/*
 * Base class for the Robolectric tests. Before each test it wipes the app's data folder, clears
 * the static login and food state held in Utils and JsonUtils, starts a StandInServer on a free
 * port over the sample content, and writes that address into the default preferences. Tests build
 * activities through start, keep or next, which record every controller so that tearDownRig can
 * pause them. laySample places the skin and data archives under ROOT. waitFor runs the main looper
 * while the app's background threads work, which is how tests observe asynchronous results.
 */
package com.quavotix.selfRrgister.trial.base.emenu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.quavotix.order.app.SiroEorderApplication;
import com.quavotix.order.base.BaseActivity;
import com.quavotix.order.utils.JsonUtils;
import com.quavotix.order.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.Callable;

import standin.StandInServer;

/** What the tests share: a clean app folder, the stand-in server on a free port, and the host's part. */
public abstract class AppRig {
	static final String PKG = "com.quavotix.selfRrgister.trial.base.emenu.ui";
	/**
	 * laySample writes themepack, zipFile and black under this path, and it is deleted whole
	 * before and after each test.
	 */
	static final String ROOT = "/data/data/" + PKG + "/";
	static final File CONTENT = new File("stubs/server/content");

	StandInServer server;
	File serverLog;
	SiroEorderApplication app;
	final java.util.List<ActivityController<?>> built = new java.util.ArrayList<>();

	@Before
	public void setUpRig() throws Exception {
		delete(new File(ROOT));
		// Static fields are not reset with each new application, so the login, food and JavaScript
		// state are cleared by hand to keep one test's values out of the next.
		Utils.setUserLoginInfo(null);
		Utils.setSdUserLoginInfo(null);
		Utils.setChageFoodInfo(null);
		Utils.setUpdateMealFoodInfo(null);
		Utils.setJsRetureDate("");
		JsonUtils.mHandler = null;
		app = (SiroEorderApplication) RuntimeEnvironment.getApplication();
		serverLog = File.createTempFile("standin", ".log");
		server = new StandInServer(CONTENT, serverLog);
		// start(0) takes any free port and returns it; the port is saved as text, which is how
		// ClientRulesTest reads it back.
		int port = server.start(0);
		prefs().edit().putString("serverIp", "127.0.0.1").putString("serverPort", "" + port).commit();
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		// Sets the free memory that ActivityManager reports to the app, 512 MiB.
		memory.availMem = 512L * 1024 * 1024;
		ShadowActivityManager am = shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE));
		am.setMemoryInfo(memory);
		// Marks external storage mounted for code that checks its state.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void tearDownRig() {
		// pauses every screen built, so none runs on into the next test (the menu's Timer stops in onPause)
		for (ActivityController<?> c : built) try { c.pause(); } catch (RuntimeException e) { }
		server.stop();
		delete(new File(ROOT));
		serverLog.delete();
	}

	SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(app);
	}

	/** Serves a copy of the sample content, which the test may change, and returns it. */
	Path serveCopy() throws Exception {
		Path content = app.getFilesDir().toPath().resolve("content");
		try (var files = Files.walk(CONTENT.toPath())) {
			// Files.walk lists a directory before its contents, so each folder exists before files
			// are copied into it.
			for (Path p : (Iterable<Path>) files::iterator) {
				Path to = content.resolve(CONTENT.toPath().relativize(p).toString());
				if (Files.isDirectory(p)) Files.createDirectories(to); else Files.copy(p, to);
			}
		}
		// The port changes here, so serveCopy must run before anything reads serverPort.
		server.stop();
		server = new StandInServer(content.toFile(), serverLog);
		prefs().edit().putString("serverPort", "" + server.start(0)).commit();
		return content;
	}

	/** What the stand-in server has logged. */
	String log() throws IOException {
		return new String(Files.readAllBytes(serverLog.toPath()));
	}

	/** Lays the sample skin and data as a finished sync leaves them. */
	void laySample() throws IOException {
		new File(ROOT + "themepack").mkdirs();
		// Both skin archives go under themepack; blueres.zip is the settings archive the skin
		// parsers read.
		write(new File(ROOT + "themepack/blue.zip"), server.archive("skin/blue.zip"));
		write(new File(ROOT + "themepack/blueres.zip"), server.archive("skin/blueres.zip"));
		for (String name : server.dataArchives()) {
			// Each data archive is saved under zipFile by the part of its name after the first
			// slash (for example "x/1.2.zip" gives zipFile/1.2.zip) and is then unpacked into
			// black.
			File zip = new File(ROOT + "zipFile/" + name.substring(name.indexOf('/') + 1));
			write(zip, server.archive(name));
			unzip(zip, new File(ROOT + "black"));
		}
		prefs().edit().putString("skinName", "blue").putString("datePackageVersion", "2").commit();
	}

	static void unzip(File zip, File dir) throws IOException {
		try (java.util.zip.ZipFile z = new java.util.zip.ZipFile(zip)) {
			for (java.util.zip.ZipEntry e : java.util.Collections.list(z.entries())) {
				File f = new File(dir, e.getName());
				// Directory entries are skipped, and the file's folders are made as it is written.
				if (e.isDirectory()) continue;
				f.getParentFile().mkdirs();
				write(f, z.getInputStream(e).readAllBytes());
			}
		}
	}

	static void write(File f, byte[] data) throws IOException {
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(data);
		}
	}

	static void delete(File f) {
		// listFiles is null for a plain file or a missing path, which ends the recursion there.
		File[] children = f.listFiles();
		if (children != null) for (File c : children) delete(c);
		f.delete();
	}

	<T extends Activity> T start(Class<T> cls, Intent intent) {
		return keep(Robolectric.buildActivity(cls, intent));
	}

	<T extends Activity> T keep(ActivityController<T> c) {
		built.add(c);
		// setup runs the activity through create, start, resume and visible before it is returned.
		return c.setup().get();
	}

	<T extends Activity> T start(Class<T> cls) {
		return start(cls, new Intent(app, cls));
	}

	/** Builds the activity that the app's own last Intent names, as the host would. */
	Activity next(Activity from) throws ClassNotFoundException {
		// getNextStartedActivity also takes the intent off the shadow's queue, so each started
		// activity is built at most once.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertTrue("no activity started by " + from.getClass().getSimpleName(), intent != null);
		// The class comes from the intent's component, so only explicit intents can be followed.
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return keep(Robolectric.buildActivity(cls, intent));
	}

	/** The sample as a sync leaves it, the cover's tasks read its skin settings, then its menu button (1001). */
	MainActivity openMenu() throws Exception {
		laySample();
		CoverActivity cover = start(CoverActivity.class);
		// The cover adds button 1001 only after its tasks have read the skin settings, so the test
		// waits for it instead of clicking at once.
		waitFor(() -> cover.findViewById(1001) != null);
		cover.findViewById(1001).performClick();
		return (MainActivity) next(cover);
	}

	/** A sync screen opened without what it syncs: the failure prompt, and the screen lock let go when it is left. */
	<T extends BaseActivity> void failsAndSleepsWhenLeft(Class<T> cls, int fromToCC, int prompt) throws Exception {
		// laySample is not called, so the screen starts with an empty app folder.
		ActivityController<T> c = Robolectric.buildActivity(cls, new Intent(app, cls).putExtra("FromToCC", fromToCC));
		T screen = keep(c);
		// The wake lock must be held while the screen is up and released once it is paused.
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals(screen.getPromptInfo(prompt), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		c.pause();
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	/** Idles the main looper until the app's own background work makes the condition true. */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		// A 15 second limit; sleeping 10 ms between idles gives background threads time to post.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) return;
			// The deadline is checked only after the condition fails, so a condition that is
			// already true never times out.
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(10);
		}
	}
}
