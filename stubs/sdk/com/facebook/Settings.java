package com.facebook;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Facebook SDK's settings: publishing the install only logs it.
 */
public class Settings
{
	//----------------------------------------------------------------//
	public static void publishInstallAsync ( Context context, String applicationId ) {
		// Only logs, where the real SDK sends the install event to Facebook.
		Log.i ( "Settings", "install published for app " + applicationId );
	}
}
