/*
 * Checks that MoaiHeyZap starts its SDK once per activity, that it raises the start flags when the
 * app metadata's targetedAppStore is amazon, and that loads, shows and hides become events for the
 * natives. Starts are read from log lines under the tag HeyzapAds, and events through engineCalls.
 */
package com.mirolia.moai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

public class MoaiHeyZapTest extends MoaiTestCase
{
	//----------------------------------------------------------------//
	@Test
	public void initStartsTheSdkOnceWithFlags9 () {
		MoaiHeyZap.init ( "publisher" );
		// The second init is ignored, so only one start line is logged.
		MoaiHeyZap.init ( "publisher" );

		assertEquals ( List.of ( "started for publisher publisher with flags 9" ), heyzapStarts ());
	}

	//----------------------------------------------------------------//
	@Test
	public void initForTheAmazonStoreAddsFlag4 () {
		Bundle metaData = new Bundle ();
		metaData.putString ( "targetedAppStore", "amazon" );
		// Puts the metadata on the package info that Robolectric serves for this app, before init
		// runs.
		shadowOf ( activity.getPackageManager ()).getInternalMutablePackageInfo ( activity.getPackageName ()).applicationInfo.metaData = metaData;

		MoaiHeyZap.init ( "publisher" );

		// The usual flags 9 plus flag 4 give 13.
		assertEquals ( List.of ( "started for publisher publisher with flags 13" ), heyzapStarts ());
	}

	//----------------------------------------------------------------//
	@Test
	public void loadAdsMakesTheTagAvailable () {
		assertFalse ( MoaiHeyZap.isAvailable ( "level" ));

		MoaiHeyZap.init ( "publisher" );
		MoaiHeyZap.loadAds ( "level" );

		assertEquals ( List.of ( "AKUNotifyHeyzapEvent [1, level]" ), engineCalls ());
		assertTrue ( MoaiHeyZap.isAvailable ( "level" ));
	}

	//----------------------------------------------------------------//
	@Test
	public void showAdsShowsALoadedTagFailsAnotherAndHideAdsDismissesIt () {
		MoaiHeyZap.init ( "publisher" );
		MoaiHeyZap.loadAds ( "level" );
		engineCalls ().clear ();

		// An unloaded tag fails with event 2 and a loaded one shows with 3. hideAds dismisses it
		// with 5, carrying the shown tag.
		MoaiHeyZap.showAds ( "never loaded" );
		MoaiHeyZap.showAds ( "level" );
		MoaiHeyZap.hideAds ();

		assertEquals ( List.of ( "AKUNotifyHeyzapEvent [2, never loaded]", "AKUNotifyHeyzapEvent [3, level]", "AKUNotifyHeyzapEvent [5, level]" ), engineCalls ());
	}

	//----------------------------------------------------------------//
	@Test
	public void destroyDismissesWhatShowsAndLetsInitStartAgain () {
		MoaiHeyZap.init ( "publisher" );
		MoaiHeyZap.loadAds ( "level" );
		MoaiHeyZap.showAds ( "level" );
		engineCalls ().clear ();

		// Destroying the activity dismisses the ad still showing, so event 5 arrives. It also lets
		// a later init start the SDK again.
		restartActivity ();
		assertEquals ( List.of ( "AKUNotifyHeyzapEvent [5, level]" ), engineCalls ());

		MoaiHeyZap.init ( "publisher" );
		// ShadowLog keeps the first start line across the restart, so two starts are counted.
		assertEquals ( 2, heyzapStarts ().size ());
	}

	//----------------------------------------------------------------//
	private static List < String > heyzapStarts () {
		// Gathers every message under the tag in the order logged, one for each start.
		List < String > starts = new ArrayList < String > ();
		for ( ShadowLog.LogItem item : ShadowLog.getLogsForTag ( "HeyzapAds" )) {
			starts.add ( item.msg );
		}
		return starts;
	}
}
