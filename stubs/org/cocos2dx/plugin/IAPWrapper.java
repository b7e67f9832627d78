/*
 * Stand-in for the cocos2d-x plug-in framework's IAPWrapper, which cannot be had here:
 * where the framework hands a plug-in's results on to the game, this writes them to
 * Android's log under the tag IAPWrapper.
 */
package org.cocos2dx.plugin;

import android.util.Log;

import org.json.JSONArray;

public class IAPWrapper
{
	private static final String LOG_TAG = "IAPWrapper";

	public static void onPayResult(InterfaceIAP obj, int ret, String msg)
	{
		Log.i(LOG_TAG, "onPayResult " + ret + " " + msg);
	}

	public static void onRequestProduct(InterfaceIAP obj, int ret, JSONArray products)
	{
		Log.i(LOG_TAG, "onRequestProduct " + ret + " " + products);
	}
}
