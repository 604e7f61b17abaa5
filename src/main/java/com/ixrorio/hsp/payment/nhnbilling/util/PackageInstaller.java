/*
 * Downloads a file from a URL into a download folder under the app's files directory, then asks
 * the system to install it through an ACTION_VIEW intent typed as an Android package archive.
 * installAPKFile parses the URL, copies the response body to the target file, opens read access to
 * the file and search access to its folder, and starts the intent. It returns false on a malformed
 * URL, on an I/O failure during download, or when startActivity throws.
 */
package com.ixrorio.hsp.payment.nhnbilling.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.ixrorio.nomad.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class PackageInstaller {
	private static final String TAG = "PackageInstaller";
	private final static String DOWNLOAD_PATH = "/download/";
	
	public static String extractFileNameFromURL(String url) {
		String[] urlData = url.split("/");
		return urlData[urlData.length - 1];
	}
	
	public static boolean installAPKFile(Activity activity, String fileUrl) {
		URL url = null;

		try {
			url = new URL(fileUrl);
		} catch (MalformedURLException e) {
			Log.e(TAG, e.getLocalizedMessage(), e);
			return false;
		}
		
		String filename = extractFileNameFromURL(fileUrl);
		// the app's own folder, which other apps cannot write
		String filesPath = activity.getFilesDir().getAbsolutePath();
		
		InputStream in = null;
		FileOutputStream out = null;
		
		try {
			HttpURLConnection connection = (HttpURLConnection)url.openConnection();
			connection.setDoInput(true);
			connection.connect();

			in = connection.getInputStream();

			String filePath = filesPath + DOWNLOAD_PATH + filename;
			
			// the file is downloaded anew each time, over what an earlier download left
			File downloadFile = new File(filePath);
			// mkdirs creates the download folder on first use; its result is not checked, so a
			// failure shows up as an IOException when the stream below is opened.
			downloadFile.getParentFile().mkdirs();
			out = new FileOutputStream(filePath);
			
			// Copies one byte per read call until read returns -1 at the end of the stream.
			while (true) {
				int oneByte = in.read();
				if (oneByte == -1) break;
				out.write(oneByte);
			}
		}
		catch (IOException e) {
			Log.e(TAG, e.getLocalizedMessage(), e);
			return false;
		}
		finally {
			
			try {
				if (in != null) in.close();
				if (out != null) out.close();
			}
			catch (IOException e) {
				Log.e(TAG, e.getLocalizedMessage(), e);
			}
			
		}
		
		// Builds the same path that was written above, so the intent points at the file just
		// downloaded.
		File apkFile = new File(filesPath + DOWNLOAD_PATH + filename);
		// the package installer reads the file as another app
		apkFile.getParentFile().setExecutable(true, false);
		apkFile.setReadable(true, false);
		
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		
		// Stays true unless startActivity throws, for example when no activity handles the intent;
		// true means the installer screen was launched, not that installation finished.
		boolean result = true;
		try {
			activity.startActivity(intent);
		}
		catch(Exception e) {
			Log.e(TAG, e.getLocalizedMessage(), e);
			result = false;
		}
		
		return result;
	}
	
}
