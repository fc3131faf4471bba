/*
 * Passes RCMoaiRuntime's activity straight through, so the result is null outside MoaiActivity's
 * span from onCreate to onDestroy.
 */
package com.rubycell.extend;

import android.app.Activity;

/**
 * The activity that the outside SDKs are handed.
 */
public class RCNativeFactory
{
	//----------------------------------------------------------------//
	public static Activity getActivity () {
		return RCMoaiRuntime.getMoaiActivity ();
	}
}
