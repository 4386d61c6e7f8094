/*
 * Extracts every entry of a zip archive under a destination folder, then reports the outcome to a
 * Handler. Work runs on the calling thread, exactly one message is sent, and the ZipFile is closed
 * on both paths.
 */
package com.quavotix.order.utils;

import android.os.Handler;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 解压数据包。
 */
public class ZipUtils {

	private static final int EXTRACTSUCCESS = 104;
	private static final int EXTRACTFAILE = 105;

	/**
	 * Extracts zipPath into destDir, then posts 104 with obj = the Integer count of files (not
	 * folders) extracted, or 105 (obj = url, where the archive came from) when it can't be read or
	 * an entry would land outside destDir.
	 */
	public static void CorrectZip(Handler handler, String zipPath, String destDir, String url) {
		int count = 0;
		ZipFile zip = null;
		try {
			zip = new ZipFile(zipPath);
			// The root ends in a separator, so the prefix test below also rejects a sibling folder
			// such as destDir2.
			String root = new File(destDir).getCanonicalPath() + File.separator;
			byte[] buffer = new byte[8192];
			Enumeration<? extends ZipEntry> entries = zip.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				File target = new File(root, entry.getName());
				// A name with ".." can resolve outside root; the first such entry stops
				// everything, and files already written stay on disk.
				if (!target.getCanonicalPath().startsWith(root)) {
					throw new IOException("entry outside " + destDir + ": " + entry.getName());
				}
				if (entry.isDirectory()) {
					target.mkdirs();
					continue;
				}
				// An archive may list a file before its folder entry, so parent folders are made
				// here too.
				target.getParentFile().mkdirs();
				InputStream in = zip.getInputStream(entry);
				OutputStream out = new FileOutputStream(target);
				try {
					int len;
					while ((len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
					}
				} finally {
					out.close();
					in.close();
				}
				// Only files are counted; two folders and three files report 3.
				count++;
			}
		} catch (Exception e) {
			Log.v("zip", "CorrectZip " + zipPath + " failed: " + e);
			handler.obtainMessage(EXTRACTFAILE, url).sendToTarget();
			return;
		} finally {
			if (zip != null) {
				try {
					zip.close();
				} catch (IOException e) {
					Log.v("zip", "close " + e);
				}
			}
		}
		handler.obtainMessage(EXTRACTSUCCESS, Integer.valueOf(count)).sendToTarget();
	}
}
