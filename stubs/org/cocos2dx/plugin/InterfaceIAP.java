/*
 * Stand-in for the cocos2d-x plug-in framework's IAP interface, which cannot be had here:
 * only the members that IAPFirstouch implements.
 */
package org.cocos2dx.plugin;

import java.util.ArrayList;
import java.util.Hashtable;

public interface InterfaceIAP
{
	public void configDeveloperInfo(Hashtable<String, String> cpInfo);

	public void payForProduct(Hashtable<String, String> info);

	public void setDebugMode(boolean debug);

	public String getSDKVersion();

	public String getPluginVersion();

	public void loadProducts(ArrayList<String> sku);
}
