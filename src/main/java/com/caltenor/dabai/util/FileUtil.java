/*
 * Helpers for a subdirectory of the app cache: creating it, posting each file in it to a URL, and
 * deleting its files.
 */
package com.caltenor.dabai.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileUtil {

	/**
	 * 应用缓存目录下的子目录
	 */
	public static File getCacheDir(Context context, String name) {
		File dir = new File(context.getCacheDir(), name);
		// The mkdirs result is not checked; the File is returned either way.
		dir.mkdirs();
		return dir;
	}

	/**
	 * 逐个上传目录下的文件
	 */
	public static void uploadFiles(File dir, String url) throws IOException {
		// listFiles gives null when dir is not a readable directory, treated as nothing to do.
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			// One blocking POST of raw bytes per file, so call off the main thread; the first
			// non-200 reply throws and leaves later files unsent.
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/octet-stream");
			conn.setRequestProperty("X-File-Name", file.getName());
			OutputStream out = conn.getOutputStream();
			InputStream in = new FileInputStream(file);
			try {
				byte[] buf = new byte[4096];
				int n;
				while ((n = in.read(buf)) > 0) {
					out.write(buf, 0, n);
				}
			} finally {
				in.close();
				out.close();
			}
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("upload failed: " + conn.getResponseCode());
			}
		}
	}

	/**
	 * 删除目录下的文件
	 */
	public static void deleteFiles(File dir) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			// Only direct entries go; a non-empty subdirectory stays, since File.delete fails on
			// it.
			file.delete();
		}
	}
}
