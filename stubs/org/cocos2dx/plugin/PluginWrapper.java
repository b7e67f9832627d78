/*
 * Stand-in for the cocos2d-x plug-in framework's PluginWrapper, which cannot be had here:
 * runs a plug-in's work on Android's main thread.
 */
package org.cocos2dx.plugin;

import android.os.Handler;
import android.os.Looper;

public class PluginWrapper
{
	public static void runOnMainThread(Runnable r)
	{
		new Handler(Looper.getMainLooper()).post(r);
	}
}
