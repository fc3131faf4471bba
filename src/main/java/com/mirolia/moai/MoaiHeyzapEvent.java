/*
 * Holds one HeyZap callback's type and tag until RCEventManager runs send on the main looper, and
 * send passes both to the native AKUNotifyHeyzapEvent.
 */
package com.mirolia.moai;

import com.rubycell.extend.events.RCEvent;

/**
 * Carries one HeyZap callback to native code through the event manager.
 */
public class MoaiHeyzapEvent extends RCEvent
{
	private int mType = -1;
	private String mTag = null;

	//----------------------------------------------------------------//
	public MoaiHeyzapEvent ( int type, String tag ) {
		mType = type;
		mTag = tag;
	}

	//----------------------------------------------------------------//
	@Override
	public void send () {
		MoaiHeyZap.AKUNotifyHeyzapEvent( mType, mTag );
	}
}
