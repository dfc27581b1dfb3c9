/*
 * Stand-in for the store's in-app billing, which is not rebuilt here. There is no store:
 * requestPurchase buys nothing, and a course counts as bought only when a test's own call
 * to markPurchased says so.
 */
package com.app.EAchinoesp.billing;

import android.content.Context;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public class BillingController {

	private static final Set<String> purchased = new HashSet<String>();

	public static void requestPurchase(Context context, String sku, boolean confirm) {
		Log.i("BillingController", "no store: " + sku + " stays unpaid");
	}

	public static boolean isPurchased(Context context, String sku) {
		return purchased.contains(sku);
	}

	/** For tests only. */
	public static void markPurchased(String sku) {
		purchased.add(sku);
	}
}
