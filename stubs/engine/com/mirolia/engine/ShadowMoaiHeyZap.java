/*
 * Only records each HeyZap event; no native code runs.
 */
package com.mirolia.engine;

import com.mirolia.moai.MoaiHeyZap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the engine's side of MoaiHeyZap: see MoaiEngine.
 */
@Implements ( MoaiHeyZap.class )
public class ShadowMoaiHeyZap
{
	//----------------------------------------------------------------//
	@Implementation
	protected static void AKUNotifyHeyzapEvent ( int eventType, String tag ) {
		MoaiEngine.record ( "AKUNotifyHeyzapEvent", eventType, tag );
	}
}
