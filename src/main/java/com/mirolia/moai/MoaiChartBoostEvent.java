/*
 * Holds one Chartboost callback's event code and location while it waits in the runtime event
 * queue; send() passes both to the native notifier.
 */
package com.mirolia.moai;

import com.rubycell.extend.events.RCEvent;

public class MoaiChartBoostEvent extends RCEvent
{
	private int mCode = -1;
	private String mLocation = null;

	//----------------------------------------------------------------//
	public MoaiChartBoostEvent ( int code, String location ) {
		mCode = code;
		mLocation = location;
	}

	//----------------------------------------------------------------//
	@Override
	public void send () {
		MoaiChartBoost.AKUNotifyChartBoostEvent( mCode, mLocation );
	}
}
