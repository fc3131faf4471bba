/*
 * addEvent may be called from any thread. It posts to the main looper, which keeps the posting
 * order, and each send runs under Moai.sAkuLock.
 */
package com.rubycell.extend.events;

import android.os.Handler;
import android.os.Looper;

import com.mirolia.moai.Moai;

/**
 * Queues events and delivers them to native code from the main looper, in the order added.
 */
public class RCEventManager
{
	private final Handler		mHandler = new Handler ( Looper.getMainLooper ());

	//----------------------------------------------------------------//
	public void addEvent ( final RCEvent event ) {
		mHandler.post ( new Runnable () {
			public void run () {
				synchronized ( Moai.sAkuLock ) {
					event.send ();
				}
			}
		});
	}
}
