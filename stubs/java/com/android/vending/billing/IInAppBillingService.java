package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Stand-in for the store's in-app billing service interface (the store is not rebuilt here):
 * the four calls the helper makes, served by a local binder only.
 */
public interface IInAppBillingService extends IInterface {
	int isBillingSupported(int apiVersion, String packageName, String type);
	Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload);
	Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken);
	int consumePurchase(int apiVersion, String packageName, String purchaseToken);

	abstract class Stub extends Binder implements IInAppBillingService {
		static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}
		public static IInAppBillingService asInterface(IBinder binder) {
			return binder == null ? null : (IInAppBillingService) binder.queryLocalInterface(DESCRIPTOR);
		}
		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
