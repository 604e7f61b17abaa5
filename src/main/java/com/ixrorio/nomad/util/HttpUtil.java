package com.ixrorio.nomad.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;
import java.util.Map;

/**
 * HTTP calls of the NOMAD components: REST queries and the photo server's images.
 */
public class HttpUtil {
	private static final String TAG = "NOMAD_HttpUtil";
	private static final int TIMEOUT = 15000;

	/**
	 * Sends method ("get", "delete" ...) to url, with the params added to the query and the body
	 * if given; the answer's body.
	 */
	public String queryRESTurl(String url, String method, Map<String, String> params, String body) throws HttpStatusException {
		try {
			StringBuilder query = new StringBuilder(url);
			if (params != null) {
				for (Map.Entry<String, String> p : params.entrySet()) {
					query.append(query.indexOf("?") < 0 ? '?' : '&').append(encode(p.getKey())).append('=').append(encode(p.getValue()));
				}
			}
			HttpURLConnection con = open(query.toString(), method.toUpperCase(Locale.US));
			if (body != null) {
				con.setDoOutput(true);
				try (OutputStream out = con.getOutputStream()) {
					out.write(body.getBytes(StandardCharsets.UTF_8));
				}
			}
			return new String(read(con), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new HttpStatusException(-1, url + ": " + e);
		}
	}

	/** The image at url; null when it cannot be had. */
	public Bitmap downloadImage(Context context, String url) {
		try {
			byte[] image = read(open(url, "GET"));
			return BitmapFactory.decodeByteArray(image, 0, image.length);
		} catch (Exception e) {
			Log.e(TAG, "download " + url, e);
			return null;
		}
	}

	/** POSTs the file's bytes to url; the answer's body. */
	public String uploadAttachImage(Context context, String url, File file) throws Exception {
		return new String(read(upload(url, file)), StandardCharsets.UTF_8);
	}

	/** POSTs the file's bytes to url; the answer's HTTP status. */
	public int uploadImage(Context context, String url, File file) throws Exception {
		HttpURLConnection con = upload(url, file);
		int status = con.getResponseCode();
		read(con);
		return status;
	}

	private static HttpURLConnection upload(String url, File file) throws IOException {
		HttpURLConnection con = open(url, "POST");
		con.setDoOutput(true);
		con.setRequestProperty("Content-Type", "application/octet-stream");
		con.setFixedLengthStreamingMode(file.length());
		try (OutputStream out = con.getOutputStream()) {
			Files.copy(file.toPath(), out);
		}
		return con;
	}

	private static HttpURLConnection open(String url, String method) throws IOException {
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		con.setRequestMethod(method);
		con.setConnectTimeout(TIMEOUT);
		con.setReadTimeout(TIMEOUT);
		return con;
	}

	/** The body of a 2xx answer; HttpStatusException with the status otherwise. */
	private static byte[] read(HttpURLConnection con) throws IOException, HttpStatusException {
		try {
			int status = con.getResponseCode();
			if (status / 100 != 2) {
				throw new HttpStatusException(status, con.getURL() + ": HTTP " + status);
			}
			try (InputStream in = con.getInputStream()) {
				return in.readAllBytes();
			}
		} finally {
			con.disconnect();
		}
	}

	private static String encode(String s) throws UnsupportedEncodingException {
		return URLEncoder.encode(s, "UTF-8");
	}
}
