package com.rubycell.extend.events;

/**
 * One answer on its way to native code. RCEventManager calls send while it holds Moai.sAkuLock.
 */
public abstract class RCEvent
{
	//----------------------------------------------------------------//
	public abstract void send ();
}
