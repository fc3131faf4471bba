package com.heyzap.sdk.ads;

import android.app.Activity;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the HeyZap ad SDK's interstitials: an ad is just its tag, fetched, shown and hidden
 * in memory, and every step is told to the listener at once.
 */
public class InterstitialAd
{
	private static final String						DEFAULT_TAG = "default";

	private static HeyzapAds.OnStatusListener		sListener = null;
	private static final Set < String >				sAvailable = new HashSet < String > ();
	private static String							sShowing = null;

	//----------------------------------------------------------------//
	public static void setOnStatusListener ( HeyzapAds.OnStatusListener listener ) {
		sListener = listener;
	}

	//----------------------------------------------------------------//
	public static void fetch () {
		fetch ( DEFAULT_TAG );
	}

	//----------------------------------------------------------------//
	public static void fetch ( String tag ) {
		if ( HeyzapAds.hasStarted ()) {
			// The tag is available at once, with no download, where the real SDK fetches the ad
			// over the network and tells the listener later.
			sAvailable.add ( tag );
			sListener.onAvailable ( tag );
		}
		else {
			sListener.onFailedToFetch ( tag );
		}
	}

	//----------------------------------------------------------------//
	public static boolean isAvailable () {
		return isAvailable ( DEFAULT_TAG );
	}

	//----------------------------------------------------------------//
	public static boolean isAvailable ( String tag ) {
		return sAvailable.contains ( tag );
	}

	//----------------------------------------------------------------//
	public static void display ( Activity activity ) {
		display ( activity, DEFAULT_TAG );
	}

	//----------------------------------------------------------------//
	public static void display ( Activity activity, String tag ) {
		if ( sAvailable.remove ( tag )) {
			sShowing = tag;
			sListener.onShow ( tag );
		}
		else {
			sListener.onFailedToShow ( tag );
		}
	}

	//----------------------------------------------------------------//
	public static void dismiss () {
		if ( sShowing != null ) {
			String tag = sShowing;
			sShowing = null;
			sListener.onHide ( tag );
		}
	}
}
