package com.caltenor.dabai.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;

import com.caltenor.dabai.Server;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.zip.ZipInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

	@Test
	public void aWorkerCrashIsZippedAndReported() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Thread worker = new Thread(() -> {
			throw new IllegalStateException("worker crashed");
		});
		worker.start();
		worker.join();
		File[] logs = new File(app.getCacheDir(), "log").listFiles();
		assertEquals(1, logs.length);
		assertTrue(logs[0].getName().matches("\\d{14}-crash\\.zip"));
		ZipInputStream zip = new ZipInputStream(new FileInputStream(logs[0]));
		assertTrue(zip.getNextEntry().getName().endsWith("-crash.log"));
		ByteArrayOutputStream text = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = zip.read(buf)) > 0;) {
			text.write(buf, 0, n);
		}
		zip.close();
		assertTrue(text.toString().contains("worker crashed"));
		assertTrue(text.toString().endsWith("versionCode:1"));
		Server.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog report = ShadowDialog.getLatestDialog();
		assertTrue(report.isShowing());
	}
}
