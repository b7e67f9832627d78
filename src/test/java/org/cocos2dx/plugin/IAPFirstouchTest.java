/*
 * Checks IAPFirstouch under Robolectric by reading back the lines IAPWrapper logs under its tag.
 * Each test gets a fresh Activity and plugin from setUp. Work posted to the main looper only runs
 * when idle() drains it, so assertions on posted results follow an idle call. Prices are checked
 * through the onFailed message that Payment.initiatePayment builds from price and code.
 */
package org.cocos2dx.plugin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class IAPFirstouchTest
{
	private static final String PREFIX = "com.dorlelio.videopoker.";
	private Activity activity;
	private IAPFirstouch plugin;

	@Before
	public void setUp()
	{
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		plugin = new IAPFirstouch(activity);
	}

	private static Hashtable<String, String> info(String key, String value)
	{
		Hashtable<String, String> info = new Hashtable<String, String>();
		info.put(key, value);
		return info;
	}

	private static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Returns the IAPWrapper messages in the order they were logged, each starting with
	 * onPayResult or onRequestProduct and its result code.
	 */
	private static List<String> results()
	{
		List<String> lines = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("IAPWrapper"))
		{
			lines.add(item.msg);
		}
		return lines;
	}

	/**
	 * Rebuilds the line logged when Payment.initiatePayment answers through onFailed, with result
	 * code 1; for example declined("5.00", "K1") expects a 5.00 payment under the code K1, the
	 * configured FirstouchKey.
	 */
	private static String declined(String price, String code)
	{
		return "onPayResult 1 Payment of " + price + " for " + code + " not taken: stand-in SDK";
	}

	@Test
	public void configureWarnsWithoutKeyAndListensToTheSdkWithOne()
	{
		plugin.configDeveloperInfo(new Hashtable<String, String>());
		idle();
		assertEquals("In app is not initialized", ShadowToast.getTextOfLatestToast());

		IAPFirstouch keyed = new IAPFirstouch(activity);
		keyed.configDeveloperInfo(info("FirstouchKey", "K1"));
		keyed.payForProduct(info("productId", PREFIX + "1k_coins"));
		idle();
		keyed.payForProduct(info("productId", PREFIX + "10k_coins"));
		idle();
		// Only the warning toast from the keyless plugin is expected, while both purchases by the
		// keyed plugin are answered with their own prices.
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals(Arrays.asList(declined("5.00", "K1"), declined("25.00", "K1")), results());
	}

	@Test
	public void catalogueListsKnownProductsWithTheirTable()
	{
		plugin.loadProducts(new ArrayList<String>(Arrays.asList(PREFIX + "1k_coins", PREFIX + "1m_coins", PREFIX + "2k_coins")));
		idle();
		// Two of the three skus are expected back, since 2k_coins is absent from the result, and
		// only 1m_coins carries an offer field.
		assertEquals(Arrays.asList("onRequestProduct 0 ["
				+ "{\"productId\":\"" + PREFIX + "1k_coins\",\"productName\":\"1000 Coins\",\"productDesc\":\"1000 Coins\","
				+ "\"productPrice\":\"5.00\",\"productDisplayPrice\":\"Rs 5\"},"
				+ "{\"productId\":\"" + PREFIX + "1m_coins\",\"productName\":\"10 Lakh Coins\",\"productDesc\":\"10 Lakh Coins\","
				+ "\"productPrice\":\"100.00\",\"productDisplayPrice\":\"Rs 100\",\"offer\":\"yes\"}]"), results());
	}

	@Test
	public void payRefusesWithoutNetworkAndWhileAnotherPaymentIsOpen()
	{
		ConnectivityManager conn = activity.getSystemService(ConnectivityManager.class);
		NetworkInfo network = conn.getActiveNetworkInfo();
		// With no active network the payment is expected to fail as Network Unreachable; the
		// original info is put back so the later calls see a network.
		shadowOf(conn).setActiveNetworkInfo(null);
		plugin.payForProduct(info("productId", PREFIX + "1k_coins"));
		shadowOf(conn).setActiveNetworkInfo(network);

		plugin.configDeveloperInfo(info("FirstouchKey", "K2"));
		// This payment stays open until idle runs the posted work, so the 1k_coins call right
		// after is expected to be refused as another payment in progress.
		plugin.payForProduct(info("productId", PREFIX + "100m_coins"));
		plugin.payForProduct(info("productId", PREFIX + "1k_coins"));
		idle();
		assertEquals(Arrays.asList("onPayResult 1 Network Unreachable", "onPayResult 1 Another payment in progress",
				declined("500.00", "K2")), results());
	}

	@Test
	public void outcomeReachesTheGameAndFreesThePlugin()
	{
		plugin.payForProduct(info("productId", PREFIX + "1k_coins"));
		// Calling the listener methods directly maps success to result 0, cancel to 2 and failure
		// to 1, and each answer must let the next payForProduct go ahead.
		plugin.onSuccess("K1", "paid");
		plugin.payForProduct(info("productId", PREFIX + "1k_coins"));
		plugin.onCancel("K1", "cancelled");
		plugin.payForProduct(info("productId", PREFIX + "1k_coins"));
		plugin.onFailed("K1", "declined");
		plugin.payForProduct(info("productId", PREFIX + "1k_coins"));
		assertEquals(Arrays.asList("onPayResult 0 paid", "onPayResult 2 cancelled", "onPayResult 1 declined"), results());
	}
}
