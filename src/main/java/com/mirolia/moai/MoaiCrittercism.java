/*
 * Thin static bridge to Crittercism: onCreate stores the activity, init starts Crittercism with
 * that activity's application context and the given app id, and leaveBreadcrumb forwards messages.
 */
package com.mirolia.moai;

import android.app.Activity;

import com.crittercism.app.Crittercism;

public class MoaiCrittercism
{
	private static Activity						sActivity = null;
	
	//----------------------------------------------------------------//
	public static void onCreate ( Activity activity ) {
		MoaiLog.i("MoaiCrittercism onCreate: Initializing Crittercism");
		
		sActivity = activity;
		
	}
	
	//----------------------------------------------------------------//
	public static void init(String appId) {
		MoaiLog.i("MoaiCrittercism init: Initializing appId " + appId);
		// onCreate must run first, because sActivity is null until it is set there.
		Crittercism.initialize(sActivity.getApplicationContext(), appId);	
	}

	//----------------------------------------------------------------//
	public static void leaveBreadcrumb(String message) {
		Crittercism.leaveBreadcrumb(message);
	}
}
