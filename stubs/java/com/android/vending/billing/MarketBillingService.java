/*
 * Stand-in for the Market app's billing service (outside code), which apps bind through the action
 * com.android.vending.billing.MarketBillingService.BIND of the package com.android.vending; it runs
 * in the app's process and serves that app alone. The account on this device has no means of
 * payment: a purchase request is refused (RESULT_BILLING_UNAVAILABLE) and no order is made. The
 * other requests are answered as the Market does: RESPONSE_CODE, and for GET_PURCHASE_INFORMATION
 * or RESTORE_TRANSACTIONS PURCHASE_STATE_CHANGED with the pending orders under the request's nonce,
 * signed (signatureOf). An order stays pending until the app confirms its notification.
 */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class MarketBillingService extends Service {
	private static final byte[] MARKET_KEY = "market stand-in key".getBytes(StandardCharsets.UTF_8);
	protected static final String BILLING = "com.android.vending.billing.";
	protected static final int OK = 0, BILLING_UNAVAILABLE = 3, DEVELOPER_ERROR = 5;

	/** The orders not yet confirmed, by notification id. */
	protected static final Map<String, JSONObject> pending = new LinkedHashMap<String, JSONObject>();
	private static long lastRequestId;

	private final IMarketBillingService.Stub binder = new IMarketBillingService.Stub() {
		public Bundle sendBillingRequest(Bundle request) {
			return answer(MarketBillingService.this, request);
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@SuppressWarnings("unchecked")
	private static synchronized Bundle answer(MarketBillingService context, Bundle request) {
		String method = request.getString("BILLING_REQUEST");
		String app = request.getString("PACKAGE_NAME");
		long id = ++lastRequestId;
		List<Intent> told = new ArrayList<Intent>();
		List<String> notifyIds = Arrays.asList(request.getStringArray("NOTIFY_IDS") == null ? new String[0] : request.getStringArray("NOTIFY_IDS"));
		Bundle answer = new Bundle();
		int code = OK;
		long delay = 0;
		if (request.getInt("API_VERSION") != 1 || !context.getPackageName().equals(app)) {
			code = DEVELOPER_ERROR;
		} else if ("REQUEST_PURCHASE".equals(method)) {
			code = context.purchase(request, id, answer, told);
			delay = context.buyPageTime();
		} else if ("GET_PURCHASE_INFORMATION".equals(method) || "RESTORE_TRANSACTIONS".equals(method)) {
			JSONArray orders = new JSONArray();
			for (Map.Entry<String, JSONObject> e : pending.entrySet()) {
				if (method.startsWith("R") || notifyIds.contains(e.getKey())) {
					orders.add(e.getValue());
				}
			}
			if (!orders.isEmpty()) {
				JSONObject data = new JSONObject();
				data.put("nonce", request.getLong("NONCE"));
				data.put("orders", orders);
				String signed = data.toJSONString();
				told.add(new Intent(BILLING + "PURCHASE_STATE_CHANGED").putExtra("inapp_signed_data", signed).putExtra("inapp_signature", signatureOf(signed)));
			}
		} else if ("CONFIRM_NOTIFICATIONS".equals(method)) {
			pending.keySet().removeAll(notifyIds);
		} else if (!"CHECK_BILLING_SUPPORTED".equals(method)) {
			code = DEVELOPER_ERROR;
		}
		answer.putInt("RESPONSE_CODE", code);
		if (code == OK && !"CHECK_BILLING_SUPPORTED".equals(method)) {
			answer.putLong("REQUEST_ID", id);
			told.add(0, new Intent(BILLING + "RESPONSE_CODE").putExtra("request_id", id).putExtra("response_code", OK));
		}
		tell(context, told, delay);
		return answer;
	}

	/** A purchase request: this account has no means of payment. */
	protected int purchase(Bundle request, long id, Bundle answer, List<Intent> told) {
		return BILLING_UNAVAILABLE;
	}

	/** The time the player spends on the buy page, in ms. */
	protected long buyPageTime() {
		return 0;
	}

	private static void tell(final Context context, final List<Intent> broadcasts, long delay) {
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			public void run() {
				for (Intent intent : broadcasts) {
					context.sendBroadcast(intent.setPackage(context.getPackageName()));
				}
			}
		}, delay);
	}

	/** The Market's signature of signed data, which the platform's gateway checks. */
	public static String signatureOf(String signedData) {
		try {
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(MARKET_KEY, "HmacSHA256"));
			StringBuilder hex = new StringBuilder();
			for (byte b : mac.doFinal(signedData.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
