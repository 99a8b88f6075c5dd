/*
 * Each intent is handled on the service's worker thread; a missing url or storage path ends it
 * quietly, and a failed download only prints its stack trace.
 */
package com.tellelin.framework.services;

import android.app.IntentService;
import android.content.Intent;

import com.tellelin.framework.utils.FileUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the "updateurl" extra into the app's folder on external storage (FileUtils.getSDPath),
 * under the url's last path segment, on the service's worker thread.
 */
public class DownService extends IntentService {

	public DownService() {
		super("DownService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String updateurl = intent.getStringExtra("updateurl");
		String path = FileUtils.getSDPath();
		if (updateurl == null || path == null) {
			return;
		}
		String name = fileName(updateurl);
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(updateurl).openConnection();
			InputStream input = conn.getInputStream();
			FileUtils.write2SdCard(path, name, input);
			input.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The connection is released whether the copy succeeded or threw.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static String fileName(String url) {
		String name = url;
		int q = name.indexOf('?');
		if (q >= 0) {
			name = name.substring(0, q);
		}
		name = name.substring(name.lastIndexOf('/') + 1);
		return name.length() == 0 ? "update.apk" : name;
	}
}
