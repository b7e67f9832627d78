/*
 * Stand-in for the Firstouch payment SDK, a billing service that cannot be had here.
 * It never takes money: every payment is answered at once through the listener's onFailed.
 */
package com.firstouch.inapppayment;

import android.content.Context;

public class Payment
{
	private static Payment sInstance = null;
	private PaymentResponseHandler mListener = null;

	public static synchronized Payment getInstance(Context context)
	{
		if (sInstance == null)
		{
			sInstance = new Payment();
		}
		return sInstance;
	}

	public void setListener(PaymentResponseHandler listener)
	{
		mListener = listener;
	}

	public void setApp_mode()
	{
	}

	public boolean isAvailable()
	{
		return true;
	}

	public void initiatePayment(String code, String price)
	{
		if (mListener != null)
		{
			mListener.onFailed(code, "Payment of " + price + " for " + code + " not taken: stand-in SDK");
		}
	}
}
