/*
 * Drives IAPFirstouch by hand under Robolectric, printing its versions and passing the optional
 * system properties key, skus and buy to configDeveloperInfo, loadProducts and payForProduct in
 * that order, so any key is set before a purchase.
 */
package org.cocos2dx.plugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * Plays the cocos2d-x plug-in framework's part: creates IAPFirstouch on an Activity and calls it
 * with the system properties key, skus and buy. Not a test: run it as the README says.
 */
@RunWith(RobolectricTestRunner.class)
public class IAPFirstouchExample
{
	@Test
	public void run()
	{
		// Sends the captured Log output, including the IAPWrapper result lines, to the console.
		ShadowLog.stream = System.out;
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		IAPFirstouch plugin = new IAPFirstouch(activity);
		System.out.println("Plugin version: " + plugin.getPluginVersion());
		System.out.println("SDK version: " + plugin.getSDKVersion());

		Hashtable<String, String> cpInfo = new Hashtable<String, String>();
		if (System.getProperty("key") != null)
		{
			cpInfo.put("FirstouchKey", System.getProperty("key"));
		}
		plugin.configDeveloperInfo(cpInfo);
		if (System.getProperty("skus") != null)
		{
			// A value such as a,b gives two skus, copied into an ArrayList because loadProducts
			// takes that type.
			plugin.loadProducts(new ArrayList<String>(Arrays.asList(System.getProperty("skus").split(","))));
		}
		if (System.getProperty("buy") != null)
		{
			Hashtable<String, String> info = new Hashtable<String, String>();
			info.put("productId", System.getProperty("buy"));
			plugin.payForProduct(info);
		}
		// Runs work posted to the main looper, as PluginWrapper.runOnMainThread does; without it
		// that work and its toasts would not run before the method ends.
		shadowOf(Looper.getMainLooper()).idle();
		if (ShadowToast.getTextOfLatestToast() != null)
		{
			System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
		}
	}
}
