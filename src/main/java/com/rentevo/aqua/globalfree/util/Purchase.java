/*
 * Parses one purchase's JSON and keeps the original text. A missing productId or purchaseToken
 * throws JSONException, while a missing developerPayload becomes an empty string.
 */
package com.rentevo.aqua.globalfree.util;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
	String mSku;
	String mToken;
	String mDeveloperPayload;
	String mOriginalJson;

	public Purchase(String jsonPurchaseInfo) throws JSONException {
		mOriginalJson = jsonPurchaseInfo;
		JSONObject o = new JSONObject(jsonPurchaseInfo);
		mSku = o.getString("productId");
		mToken = o.getString("purchaseToken");
		mDeveloperPayload = o.optString("developerPayload");
	}
	public String getSku() {
		return mSku;
	}
	public String getToken() {
		return mToken;
	}
	public String getDeveloperPayload() {
		return mDeveloperPayload;
	}
	@Override
	public String toString() {
		return "PurchaseInfo: " + mOriginalJson;
	}
}
