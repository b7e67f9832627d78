/*
 * Connects the game's in-app purchase interface to a payment library's `Payment` singleton, with a
 * hardcoded table of coin packs. `configDeveloperInfo` should run first: it stores the key and, on
 * the main thread, registers this object as the payment listener. `payForProduct` then maps the
 * product id's last dot-separated segment to a price and starts a payment with the stored key.
 * `currentSku` blocks a second payment until `onSuccess`, `onFailed` or `onCancel` clears it and
 * reports code 0, 1 or 2 to `IAPWrapper`. `loadProducts` builds a JSON catalogue from the same
 * tables. `mContext` and `bDebug` are static, so all instances share them.
 */
package org.cocos2dx.plugin;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

import com.firstouch.inapppayment.Payment;
import com.firstouch.inapppayment.PaymentResponseHandler;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Firstouch IAP integration plugin
 */
public class IAPFirstouch implements InterfaceIAP, PaymentResponseHandler
{
	private static final String LOG_TAG = "IAPFirstouch";
	/**
	 * Static, so each new instance replaces the activity that every instance uses.
	 */
	private static Activity mContext = null;
	private static boolean bDebug = true;
	private String inappCode = null;
	private String currentSku = null;

	/**
	 * Constructor
	 * 
	 * @param context
	 */
	public IAPFirstouch(Context context)
	{
		// The cast throws ClassCastException unless the context is an Activity.
		mContext = (Activity) context;
	}

	protected static void LogE(String msg, Exception e)
	{
		Log.e(LOG_TAG, msg, e);
		e.printStackTrace();
	}

	protected static void LogD(String msg)
	{
		if (bDebug)
		{
			Log.d(LOG_TAG, msg);
		}
	}
	/*
	 * (non-Javadoc)
	 * 
	 * @see org.cocos2dx.plugin.InterfaceIAP#configDeveloperInfo(java.util.Hashtable)
	 */
	@Override
	public void configDeveloperInfo(Hashtable<String, String> cpInfo)
	{
		LogD("initDeveloperInfo invoked " + cpInfo.toString());
		// This is null when the key is absent; the toast below warns of that, but the listener is
		// still registered.
		inappCode = cpInfo.get("FirstouchKey");
		PluginWrapper.runOnMainThread(new Runnable()
		{
			public void run()
			{
				if(inappCode == null)
					Toast.makeText(mContext, "In app is not initialized", 5).show();
				
				Payment	pay = Payment.getInstance(mContext);
				// Registering this object is what routes the payment callbacks at the end of the
				// class back here.
				pay.setListener(IAPFirstouch.this);
				
			}
		});

		
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.cocos2dx.plugin.InterfaceIAP#payForProduct(java.util.Hashtable)
	 */
	@Override
	public void payForProduct(Hashtable<String, String> info)
	{
		LogD("payForProduct invoked " + info.toString());
		
		// The network check comes before `currentSku` is set, so an offline attempt leaves no
		// payment marked as in progress.
		if(!networkReachable())
		{
			IAPWrapper.onPayResult(this, 1, "Network Unreachable");
			return;
		}
		
		// This acts as a busy flag that only the three payment callbacks reset to null.
		if(currentSku != null)
		{
			IAPWrapper.onPayResult(this, 1, "Another payment in progress");
			return;
			
		}
		
		// A missing "productId" makes the split below throw NullPointerException.
		currentSku = info.get("productId");
		String[] sku = currentSku.split("\\.");
		// For example, "com.game.10k_coins" ends in "10k_coins" and is priced "25.00". An unknown
		// suffix gives null, which is still passed to `initiatePayment`.
		final String price = getPrice(sku[sku.length -1]);
		
		PluginWrapper.runOnMainThread(new Runnable()
		{

			@Override
			public void run()
			{
				Payment pay = Payment.getInstance(mContext);
				LogD("Setting App Mode "+inappCode);
				pay.setApp_mode();
				pay.initiatePayment(inappCode, price);
			}

		});

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.cocos2dx.plugin.InterfaceIAP#setDebugMode(boolean)
	 */
	@Override
	public void setDebugMode(boolean debug)
	{
		bDebug = debug;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.cocos2dx.plugin.InterfaceIAP#getSDKVersion()
	 */
	@Override
	public String getSDKVersion()
	{
		return "Unknown version";
	}

	/**
	 * Returns false both when there is no active network and when the lookup throws.
	 */
	private boolean networkReachable()
	{
		boolean bRet = false;
		try
		{
			ConnectivityManager conn = (ConnectivityManager) mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = conn.getActiveNetworkInfo();
			if (netInfo == null)
			{
				bRet = false;
			} else
			{
				bRet = netInfo.isAvailable();
			}
		} catch (Exception e)
		{
			LogE("Fail to check network status", e);
		}
		LogD("NetWork reachable : " + bRet);
		return bRet;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.cocos2dx.plugin.InterfaceIAP#getPluginVersion()
	 */
	@Override
	public String getPluginVersion()
	{
		return "0.2.0";
	}

	/* (non-Javadoc)
	 * @see org.cocos2dx.plugin.InterfaceIAP#loadProducts(java.util.ArrayList)
	 */
	@Override
	public void loadProducts(ArrayList<String> sku)
	{
		// Copying the list here means later changes to the caller's list do not reach the queued
		// runnable.
		final ArrayList<String> skus = new ArrayList<String>(sku);
		LogD("Load Products "+skus.toString());
		PluginWrapper.runOnMainThread(new Runnable()
		{

			@Override
			public void run()
			{
				try
				{
					Payment pay = Payment.getInstance(mContext);
					// When payment is unavailable, the result is code 1 with an empty array.
					if(!pay.isAvailable())
					{
						LogD("Payment Unavailable");
						IAPWrapper.onRequestProduct(IAPFirstouch.this, 1, new JSONArray());
						
					} else
					{

						JSONArray products = new JSONArray();
						Log.d(LOG_TAG, "Inventory size = "+skus.size());
						for (String sku : skus)
						{
							JSONObject product = new JSONObject();
							product.put("productId", sku);
							String[] sp = sku.split("\\.");
							String name = sp[sp.length - 1];
							// Ids whose suffix is not in the tables are dropped, so the result can
							// hold fewer products than were requested.
							if(getName(name) != null)
							{
								product.put("productName", getName(name));
								product.put("productDesc",getDescription(name));
								product.put("productPrice", getPrice(name));
								product.put("productDisplayPrice", getDisplayPrice(name));
								if(isOffer(name))
									product.put("offer", "yes");
								
								products.put(product);
							}
						}
						IAPWrapper.onRequestProduct(IAPFirstouch.this, 0, products);
					}
				} catch (Exception e)
				{
					// Any exception, such as one from `JSONObject.put`, reports failure with an
					// empty list instead of a partial one.
					IAPWrapper.onRequestProduct(IAPFirstouch.this, 1, new JSONArray());
				}

			}
		});

	}

	private boolean isOffer(String name)
	{
		// Only the "1m_coins" pack is flagged as an offer.
		return name.equals("1m_coins");
	}

	private String getPrice(String name)
	{
		// The four lookup methods accept the same six suffixes and return null for anything else.
		// `loadProducts` relies on `getName`'s null to skip unknown ids.
		return name.equals("1k_coins") ? "5.00" : name.equals("10k_coins") ? "25.00" 
		: name.equals("100k_coins") ? "50.00" : name.equals("1m_coins") ? "100.00" : name.equals("10m_coins") ?"200.00"
		: name.equals("100m_coins") ? "500.00" : null;
	}

	private String getDisplayPrice(String name)
	{
		return name.equals("1k_coins") ? "Rs 5" : name.equals("10k_coins") ? "Rs 25" 
		: name.equals("100k_coins") ? "Rs 50" : name.equals("1m_coins") ? "Rs 100" : name.equals("10m_coins") ?"Rs 200"
		: name.equals("100m_coins") ? "Rs 500" : null;
	}

	private String getDescription(String name)
	{
		// These strings are identical to those from `getName`, so each product's name and
		// description match.
		return name.equals("1k_coins") ? "1000 Coins" : name.equals("10k_coins") ? "10,000 Coins" 
		: name.equals("100k_coins") ? "1 Lakh Coins" : name.equals("1m_coins") ? "10 Lakh Coins" : name.equals("10m_coins") ?"1 Crore Coins"
		: name.equals("100m_coins") ? "10 Crore Coins" : null;
	}

	private String getName(String name)
	{
		return name.equals("1k_coins") ? "1000 Coins" : name.equals("10k_coins") ? "10,000 Coins" 
		: name.equals("100k_coins") ? "1 Lakh Coins" : name.equals("1m_coins") ? "10 Lakh Coins" : name.equals("10m_coins") ?"1 Crore Coins"
		: name.equals("100m_coins") ? "10 Crore Coins" : null;
	}
	/* (non-Javadoc)
	 * @see com.firstouch.inapppayment.PaymentResponseHandler#onCancel(java.lang.String, java.lang.String)
	 */
	@Override
	public void onCancel(String p_id, String p_msg)
	{
		LogD("onCancel "+p_id+","+p_msg);
		// Clearing the flag before reporting means a purchase started from the result handler is
		// not rejected as already in progress.
		currentSku = null;
		// Result codes are 0 for success, 1 for failure and 2 for cancellation.
		IAPWrapper.onPayResult(this, 2, p_msg);

	}

	/* (non-Javadoc)
	 * @see com.firstouch.inapppayment.PaymentResponseHandler#onFailed(java.lang.String, java.lang.String)
	 */
	@Override
	public void onFailed(String p_id, String p_msg)
	{
		LogD("onFailed "+p_id+","+p_msg);
		currentSku = null;
		IAPWrapper.onPayResult(this, 1, p_msg);
	}

	/* (non-Javadoc)
	 * @see com.firstouch.inapppayment.PaymentResponseHandler#onSuccess(java.lang.String, java.lang.String)
	 */
	@Override
	public void onSuccess(String p_id, String p_msg)
	{
		LogD("onSuccess "+p_id+","+p_msg);
		currentSku = null;
		IAPWrapper.onPayResult(this, 0, p_msg);
	}
}
