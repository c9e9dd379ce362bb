/*
 * Hosts the GL view and runs in-app billing for two consumable product families, coins and cash,
 * with six products each. A payment code carries the family, the step and the product. Request
 * codes 100 to 105 and 400 to 405 start a purchase of the CoinSKU or CashSKU entry at that offset.
 * Success codes 200 to 205 and 500 to 505, and failure codes 300 to 305 and 600 to 605, are passed
 * to the view. After billing setup the inventory is queried and a leftover owned purchase is
 * consumed. Each completed purchase is consumed too, and the consume result becomes a success or
 * failure code through PaymentCallbackFunction.
 */
package com.rentevo.aqua.globalfree;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.rentevo.aqua.globalfree.util.IabHelper;
import com.rentevo.aqua.globalfree.util.IabResult;
import com.rentevo.aqua.globalfree.util.Inventory;
import com.rentevo.aqua.globalfree.util.Purchase;

public class MainActivity extends Activity {
	static final String TAG = "AquaTown";
	/**
	 * Each TYPE_1 constant is the code for product offset 0 in its range; offsets run up to
	 * COIN_COUNT or CASH_COUNT minus one.
	 */
	static final int SUC_COIN_TYPE_1 = 200;
	static final int REQ_COIN_TYPE_1 = 100;
	static final int FAL_COIN_TYPE_1 = 300;	
	static final int COIN_COUNT = 6;
	static final int SUC_CASH_TYPE_1 = 500;
	static final int REQ_CASH_TYPE_1 = 400;	
	static final int FAL_CASH_TYPE_1 = 600;
	static final int CASH_COUNT = 6;	
	
	/**
	 * PaymentCallbackFunction accepts this code but takes no action for it.
	 */
	static final int REFRESH_SHOP_DATA = 1;
	FGLView mView;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Portrait is requested up front; JavaManager.SetLandscape can change it later.
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		mView =  null;
		
		// Set before the view is created, so JavaManager helpers that use the activity work from
		// then on.
		JavaManager.activity = this;
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		mView = new FGLView(getApplication());
		setContentView(mView);
		
		Log.d(TAG, ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>.");
		Log.d(TAG, ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>.");
		Log.d(TAG, ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>.");
		Log.d(TAG, ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>.");
		
        String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
        
        // Create the helper, passing it our context and the public key to verify signatures with
        Log.d(TAG, "Creating IAB helper.");
        mHelper = new IabHelper(this, base64EncodedPublicKey);

        // enable debug logging
        mHelper.enableDebugLogging(true);

        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        Log.d(TAG, "Starting setup.");
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                Log.d(TAG, "Setup finished.");

                if (!result.isSuccess()) {
                    complain("Problem setting up in-app billing: " + result);
                    return;
                }

                // IAB is fully set up. Now, let's get an inventory of stuff we own.
                Log.d(TAG, "Setup successful. Querying inventory.");
                // The inventory is queried only after setup succeeds; on failure only an alert is
                // shown.
                mHelper.queryInventoryAsync(mGotInventoryListener);
            }
        });
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	   super.onConfigurationChanged(newConfig);
	}
	
	@Override
	protected void onPause()
	{		
		super.onPause();
		mView.onPause();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		mView.onResume();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.w("FEngine", "activity destroy");
		Log.d(TAG, "Destroying helper.");
		if (mHelper != null) mHelper.dispose();
		mHelper = null;
	}

	/**
	 * Both setters only log the values they receive.
	 */
	public void SetPaymentIntValue (int index, int value)
	{
		Log.w("FEngine", "void SetPaymentIntValue(int index, int value):"+ index+":"+value);
	}
	
	public void SetPaymentStringValue (String str)
	{
		Log.w("FEngine", "SetPaymentStringValue(String str):"+ str);
	}

	public void PaymentCallbackFunction(int index)
	{
		Log.w("FEngine", "PaymentCallbackFunction(int index):"+ index);

        String payload = "";

		// Every code except REFRESH_SHOP_DATA goes through both loops. The six ranges do not
		// overlap, so at most one branch matches, and an unmatched code does nothing.
		switch(index)
	    {
	    case REFRESH_SHOP_DATA:
	        break;
	    default:

		    //코인류 판매템
		    for( int i = COIN_COUNT; i > 0; --i)
		    {
		        // For index 102, i is 3 here, so CoinSKU[2], ataf_12000coin, is bought. For index
		        // 201, the success branch matches at i equal to 2 and the code goes to the view
		        // unchanged.
		        if(i-1+REQ_COIN_TYPE_1 == index )     //구매 요청
                {
                    setWaitScreen(true);
                    Log.d(TAG, "REQUEST : "+CoinSKU[i-1]);
                    // The purchase result reaches mPurchaseFinishedListener; the payload sent with
                    // it is empty.
                    mHelper.launchPurchaseFlow(this, CoinSKU[i-1], RC_REQUEST, mPurchaseFinishedListener, payload);
		            break;
                }else if(i-1+SUC_COIN_TYPE_1 == index) //성공
                {
		            mView.CallPaymentFunction(index);
		            break;
                }else if(i-1+FAL_COIN_TYPE_1 == index) //실패
                {
		            mView.CallPaymentFunction(index);
		            break;
				}
            }

			//캐쉬류 판매템
            for( int i = CASH_COUNT; i > 0; --i)
            {
                if(i-1+REQ_CASH_TYPE_1 == index )            //구매 요청
                {
                    setWaitScreen(true);
                    Log.d(TAG, "REQUEST : "+CashSKU[i-1]);
                    mHelper.launchPurchaseFlow(this, CashSKU[i-1], RC_REQUEST, mPurchaseFinishedListener, payload);
                    break;
                }
                else if(i-1+SUC_CASH_TYPE_1 == index)    //성공
                {
                	// Success and failure codes are handed to the view with their value unchanged,
                	// for example 503 for a successful ataf_520sora.
                	mView.CallPaymentFunction(index);
                    break;
                }
                else if(i-1+FAL_CASH_TYPE_1 == index)    //실패
                {
                	mView.CallPaymentFunction(index);
                    break;
                }
            }
	    break;
	    }

	}

	void setWaitScreen(boolean set) {

    }
    
	IabHelper mHelper;
	 
    /**
     * Array position matches the code offset: CoinSKU[k] is bought by code 100+k and reported as
     * 200+k or 300+k.
     */
    String[] CoinSKU    = new String[]{
            "ataf_1000coin",        //Type1
            "ataf_5500coin",        //Type2
            "ataf_12000coin",        //Type3
            "ataf_26000coin",        //Type4
            "ataf_70000coin",        //Type5
            "ataf_150000coin"        //Type6
    };
    /**
     * Cash uses the same layout: CashSKU[k] maps to codes 400+k, 500+k and 600+k.
     */
    String[] CashSKU    = new String[]{
            "ataf_20sora",        //Type1
            "ataf_110sora",        //Type2
            "ataf_240sora",        //Type3
            "ataf_520sora",        //Type4
            "ataf_1400sora",        //Type5
            "ataf_3000sora"        //Type6
    };

	static final int RC_REQUEST = 10001;
	// Listener that's called when we finish querying the items and subscriptions we own
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Log.d(TAG, "Query inventory finished.");

            // Is it a failure?
            if (result.isFailure()) {
                complain("Failed to query inventory: " + result);
                return;
            }

            Log.d(TAG, "Query inventory was successful.");

            // Coins are checked before cash. The first owned product found is consumed and the
            // method returns, so at most one leftover purchase is consumed per query.
            for(int i = 0; i < COIN_COUNT; ++i)
            {
	            Purchase coin_Purchase = inventory.getPurchase(CoinSKU[i]);
	            if(coin_Purchase!=null&& verifyDeveloperPayload(coin_Purchase))
	            {
	                Log.d(TAG, "SKU_COIN. Consuming it. >>> "+CoinSKU[i]);
	                // The consume result goes through mConsumeFinishedListener, which reports a
	                // success or failure code for that product.
	                mHelper.consumeAsync(inventory.getPurchase(CoinSKU[i]), mConsumeFinishedListener);
	                return;
	            }
            }
            for(int i = 0; i < CASH_COUNT; ++i)
            {
	            Purchase cash_Purchase = inventory.getPurchase(CashSKU[i]);
	            if(cash_Purchase!=null&& verifyDeveloperPayload(cash_Purchase))
	            {
	                Log.d(TAG, "SKU_CASH. Consuming it. >>> "+CashSKU[i]);
	                mHelper.consumeAsync(inventory.getPurchase(CashSKU[i]), mConsumeFinishedListener);
	                return;
	            }
            }

	        // Reached only when no owned product is found.
	        setWaitScreen(false);
            Log.d(TAG, "Initial inventory query finished; enabling main UI.");
        }
    };

    // Callback for when a purchase is finished
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

            // A failed or unverified purchase is not consumed and produces no failure code, only
            // an alert.
            if (result.isFailure()) {
                complain("Error purchasing: " + result);
                setWaitScreen(false);
                return;
            }
            if (!verifyDeveloperPayload(purchase)) {
                complain("Error purchasing. Authenticity verification failed.");
                setWaitScreen(false);
                return;
            }

            Log.d(TAG, "Purchase successful.");

            Log.d(TAG, "Purchase is gas. Starting gas consumption.");
            // Consuming turns the purchase into a reported success or failure code and lets the
            // same product be bought again.
            mHelper.consumeAsync(purchase, mConsumeFinishedListener);

        }
    };
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        @Override
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);

            for(int i = 0; i < COIN_COUNT; ++i)
            {
	            // The SKU is matched against both lists. For ataf_110sora, which is CashSKU[1], a
	            // successful consume reports 501 and a failed one reports 601.
	            if(purchase.getSku().equals(CoinSKU[i]))
	            {
	                PaymentCallbackFunction(result.isSuccess()?i+SUC_COIN_TYPE_1:i+FAL_COIN_TYPE_1);
	            }
            }
            for(int i = 0; i < CASH_COUNT; ++i)
            {
	            if(purchase.getSku().equals(CashSKU[i]))
	            {
	                PaymentCallbackFunction(result.isSuccess()?i+SUC_CASH_TYPE_1:i+FAL_CASH_TYPE_1);
	            }
            }

            setWaitScreen(false);
            Log.d(TAG, "End consumption flow.");
        }
    };    
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
	    // The helper sees the result first; only results it does not handle go to the default
	    // handling.
	    if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
	        super.onActivityResult(requestCode, resultCode, data);
	    }
	    else {
	        Log.d(TAG, "onActivityResult handled by IABUtil.");
	    }
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back asks for confirmation instead of closing. Both back and menu are consumed, so the
		// default key handling never sees them.
		if( keyCode ==  KeyEvent.KEYCODE_BACK ) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setMessage("Exit Application ?");

		builder.setCancelable(false);

		builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int id) {
													finish();
													// After finish the process is killed outright, which
													// also ends the native engine loaded in it.
													android.os.Process.killProcess(android.os.Process.myPid());
												}
		});

		builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int id) {
												}
		});

		builder.show();
		}

		else if ( keyCode ==  KeyEvent.KEYCODE_MENU ) { return true; }

		return (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) ? true	: super.onKeyDown(keyCode, event);
	}
	/**
	 * Logs the message and shows it in a dialog with an OK button; used for billing setup,
	 * inventory and purchase errors.
	 */
	void complain(String message) {
        Log.e(TAG, "**** TrivialDrive Error: " + message);
        alert("Error: " + message);
    }
    void alert(String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(this);
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);
        Log.d(TAG, "Showing alert dialog: " + message);
        bld.create().show();
    }
    boolean verifyDeveloperPayload(Purchase p)
    {
    	String payload = p.getDeveloperPayload();
    	// The payload is not compared; every purchase is accepted.
    	return true;
    }
}
