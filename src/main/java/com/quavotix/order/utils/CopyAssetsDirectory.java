package com.quavotix.order.utils;

import android.os.Handler;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 把 SD 卡更新包中的一个文件拷贝到私有目录。
 */
public class CopyAssetsDirectory {

	private static final int COPYSUCCESS = 2;
	private static final int COPYFAILE = 3;
	private static final int COPYFILESIZE = 9;

	/**
	 * Copies in to dir/fileName, posting 9 (obj = Integer bytes) per chunk, then 2 with obj =
	 * sourcePath, or 3 on failure. The stream is closed either way.
	 */
	public CopyAssetsDirectory(Handler handler, InputStream in, String dir, String fileName, String sourcePath,
			String skinName) {
		OutputStream out = null;
		try {
			File folder = new File(dir);
			folder.mkdirs();
			out = new FileOutputStream(new File(folder, fileName));
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				handler.obtainMessage(COPYFILESIZE, Integer.valueOf(len)).sendToTarget();
			}
			out.close();
			out = null;
			handler.obtainMessage(COPYSUCCESS, sourcePath).sendToTarget();
		} catch (IOException e) {
			Log.v("copy", "copy " + sourcePath + " failed: " + e);
			handler.sendEmptyMessage(COPYFAILE);
		} finally {
			try {
				in.close();
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				Log.v("copy", "close " + e);
			}
		}
	}
}
