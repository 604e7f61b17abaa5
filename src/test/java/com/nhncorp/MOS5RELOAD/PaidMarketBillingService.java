package com.nhncorp.MOS5RELOAD;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.MarketBillingService;

import org.json.simple.JSONObject;

import java.util.List;

/**
 * The Market of an account that pays, for the tests alone: a purchase request makes an order and
 * answers with the buy page; once the player has paid there (a second later), the Market tells the
 * app with IN_APP_NOTIFY.
 */
public class PaidMarketBillingService extends MarketBillingService {

	@Override
	@SuppressWarnings("unchecked")
	protected int purchase(Bundle request, long id, Bundle answer, List<Intent> told) {
		String app = request.getString("PACKAGE_NAME");
		JSONObject order = new JSONObject();
		order.put("notificationId", "N" + id);
		order.put("orderId", "M" + id);
		order.put("packageName", app);
		order.put("productId", request.getString("ITEM_ID"));
		order.put("developerPayload", request.getString("DEVELOPER_PAYLOAD"));
		order.put("purchaseTime", System.currentTimeMillis());
		order.put("purchaseState", 0L);
		pending.put("N" + id, order);
		answer.putParcelable("PURCHASE_INTENT", PendingIntent.getActivity(this, 0, new Intent(BILLING + "BUY").setPackage(app), PendingIntent.FLAG_IMMUTABLE));
		told.add(new Intent(BILLING + "IN_APP_NOTIFY").putExtra("notification_id", "N" + id));
		return OK;
	}

	@Override
	protected long buyPageTime() {
		return 1000;
	}
}
