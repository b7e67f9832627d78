/*
 * Stand-in for the Firstouch payment SDK's listener, which cannot be had here:
 * the answers that IAPFirstouch takes.
 */
package com.firstouch.inapppayment;

public interface PaymentResponseHandler
{
	public void onCancel(String p_id, String p_msg);

	public void onFailed(String p_id, String p_msg);

	public void onSuccess(String p_id, String p_msg);
}
