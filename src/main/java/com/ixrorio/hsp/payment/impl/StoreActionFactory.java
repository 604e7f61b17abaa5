/*
 * Maps a store id to the singleton purchase handler for that market. Three ids are handled, and
 * any exception raised while getting a handler is rethrown with a fixed message.
 */
package com.ixrorio.hsp.payment.impl;

import android.app.Activity;

import com.ixrorio.hsp.payment.constant.StoreId;
import com.ixrorio.hsp.payment.googlecheckout.purchase.GooglePurchase;
import com.ixrorio.hsp.payment.nhnbilling.purchase.NHNPurchase;
import com.ixrorio.hsp.payment.purchase.StoreAction;
import com.ixrorio.hsp.payment.tstore.purchase.TStorePurchase;

public class StoreActionFactory {

	/**
	 * 
	 * <pre>
	 * 각국의 마켓 별 StoreAction 객체를 생성 및 반환
	 * </pre>
	 *
	 * @param activity
	 * @param storeId
	 * @return StoreAction 
	 * @throws Exception
	 */
	public static StoreAction getStoreAction(Activity activity, StoreId storeId) throws Exception {
		try {
			StoreAction storeAction = null;
			
			switch (storeId) {
			case KOREA_NHN_BILLING:
				storeAction = NHNPurchase.getInstance();
				break; 
			case GOOGLE_CHECKOUT:
				storeAction = GooglePurchase.getInstance();
				break;
			case KOREA_T_STORE:
				storeAction = TStorePurchase.getInstance();
				break;
			// Any other store id leaves storeAction null, so callers get null rather than an
			// exception.
			default:
				break;
			}
			
			return storeAction;
		} catch (Exception e) {
			// Keeps the original exception as the cause.
			throw new Exception("Cannot get the Store Action class.", e);				
		}
	}
}
