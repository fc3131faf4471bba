/*
 * Only records each ChartBoost notification; no native code runs.
 */
package com.mirolia.engine;

import com.mirolia.moai.MoaiChartBoost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the engine's side of MoaiChartBoost: see MoaiEngine.
 */
@Implements ( MoaiChartBoost.class )
public class ShadowMoaiChartBoost
{
	//----------------------------------------------------------------//
	@Implementation
	protected static void AKUNotifyChartBoostEvent ( int eventCode, String location ) {
		MoaiEngine.record ( "AKUNotifyChartBoostEvent", eventCode, location );
	}
}
