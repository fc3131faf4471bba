/*
 * A static holder that MoaiActivity.onCreate fills and its onDestroy clears; the bridges and
 * RCNativeFactory read it in between. A second onCreate without an onDestroy in between replaces
 * both values.
 */
package com.rubycell.extend;

import com.mirolia.moai.MoaiActivity;
import com.rubycell.extend.events.RCEventManager;

/**
 * What the bridges share while MoaiActivity lives: the activity and the event manager. Both are
 * null before its onCreate and after its onDestroy.
 */
public class RCMoaiRuntime
{
	private static MoaiActivity				sMoaiActivity = null;
	private static RCEventManager			sEventManager = null;

	//----------------------------------------------------------------//
	public static void onCreate ( MoaiActivity activity ) {
		sMoaiActivity = activity;
		// Each create makes a fresh manager. Callers should fetch it through getEventManager each
		// time rather than keep one, because it is null after onDestroy.
		sEventManager = new RCEventManager ();
	}

	//----------------------------------------------------------------//
	public static void onDestroy () {
		sMoaiActivity = null;
		sEventManager = null;
	}

	//----------------------------------------------------------------//
	public static MoaiActivity getMoaiActivity () {
		return sMoaiActivity;
	}

	//----------------------------------------------------------------//
	public static RCEventManager getEventManager () {
		return sEventManager;
	}
}
