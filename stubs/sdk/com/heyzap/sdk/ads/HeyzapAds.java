/*
 * Here start ignores the activity, and nothing ever calls an OnStatusListener, as the real SDK
 * does.
 */
package com.heyzap.sdk.ads;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the HeyZap ad SDK: it serves no real ads. start only marks the SDK started.
 */
public class HeyzapAds
{
	public interface OnStatusListener {
		void onShow ( String tag );
		void onHide ( String tag );
		void onFailedToShow ( String tag );
		void onClick ( String tag );
		void onAvailable ( String tag );
		void onFailedToFetch ( String tag );
		void onAudioStarted ();
		void onAudioFinished ();
	}

	private static boolean		sStarted = false;

	//----------------------------------------------------------------//
	public static void start ( String publisherId, Activity activity, int flags ) {
		sStarted = true;
		Log.i ( "HeyzapAds", "started for publisher " + publisherId + " with flags " + flags );
	}

	//----------------------------------------------------------------//
	public static boolean hasStarted () {
		return sStarted;
	}
}
