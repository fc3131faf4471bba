/*
 * Drives MoaiChartBoost the way the engine would and checks what reaches the natives, reading it
 * through engineCalls after the main looper drains. Each test starts with a new activity, so the
 * bridge begins uninitialised with an empty app id. The event codes in the expected lines are
 * compared exactly as the bridge passes them.
 */
package com.mirolia.moai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.List;

public class MoaiChartBoostTest extends MoaiTestCase
{
	//----------------------------------------------------------------//
	@Test
	public void initStartsTheSdkWithTheAppIdSignatureAndTimeout () {
		// Before init the app id is the empty string, and a show answers false.
		assertEquals ( "", MoaiChartBoost.getAppID ());
		assertFalse ( MoaiChartBoost.showInterstitial ( "Main Menu" ));

		MoaiChartBoost.init ( "app-id", "app-signature" );
		// The timeout is set after init and is read back from the SDK instance's preferences.
		MoaiChartBoost.setTimeout ( 30 );

		assertEquals ( "app-id", MoaiChartBoost.getAppID ());
		assertEquals ( "app-signature", MoaiChartBoost.getAppSignature ());
		assertEquals ( 30, MoaiChartBoost.getInstance ().getPreferences ().getTimeout ());
	}

	//----------------------------------------------------------------//
	@Test
	public void adCallsFromTheEngineThreadWaitForInitOnTheUiThread () throws Exception {
		// Both calls run on a separate thread, the way the engine calls them, and the show answers
		// false there. The app id is checked only after engineCalls has idled the main looper.
		assertFalse ( onEngineThread (() -> {
			MoaiChartBoost.init ( "app-id", "app-signature" );
			return MoaiChartBoost.showInterstitial ( "Main Menu" );
		}));

		engineCalls ();
		assertEquals ( "app-id", MoaiChartBoost.getAppID ());
	}

	//----------------------------------------------------------------//
	@Test
	public void loadInterstitialCachesTheLocationOrTheDefaultOne () {
		MoaiChartBoost.init ( "app-id", "app-signature" );
		MoaiChartBoost.loadInterstitial ( "Main Menu" );
		// A null location goes on to the natives as Default. hasCachedInterstitial then also
		// answers true for the empty string.
		MoaiChartBoost.loadInterstitial ( null );

		assertEquals ( List.of ( "AKUNotifyChartBoostEvent [2, Main Menu]", "AKUNotifyChartBoostEvent [2, Default]" ), engineCalls ());
		assertTrue ( MoaiChartBoost.hasCachedInterstitial ( "Main Menu" ));
		assertTrue ( MoaiChartBoost.hasCachedInterstitial ( "" ));
	}

	//----------------------------------------------------------------//
	@Test
	public void showInterstitialShowsALoadedLocationAndFailsAnother () {
		MoaiChartBoost.init ( "app-id", "app-signature" );
		MoaiChartBoost.loadInterstitial ( "Level Up" );
		// engineCalls returns the shared sCalls list itself, not a copy, so clear empties the
		// record.
		engineCalls ().clear ();

		assertTrue ( MoaiChartBoost.showInterstitial ( "Level Up" ));
		// A show of a loaded location sends two events, 12 then 4, both naming the location, and
		// leaves isShowInterstitial true.
		assertEquals ( List.of ( "AKUNotifyChartBoostEvent [12, Level Up]", "AKUNotifyChartBoostEvent [4, Level Up]" ), engineCalls ());
		assertTrue ( MoaiChartBoost.isShowInterstitial ());

		MoaiChartBoost.showInterstitial ( "Never Loaded" );
		// The list was not cleared after the first show, so its two events hold indices 0 and 1.
		// This show's events start at index 2, and the fourth entry is expected to carry code 0.
		assertEquals ( "AKUNotifyChartBoostEvent [0, Never Loaded]", engineCalls ().get ( 3 ));
	}

	//----------------------------------------------------------------//
	@Test
	public void backKeyClosesAShowingInterstitialElseTheActivityHandlesIt () {
		MoaiChartBoost.init ( "app-id", "app-signature" );
		MoaiChartBoost.loadInterstitial ( "Pause" );
		MoaiChartBoost.showInterstitial ( "Pause" );
		engineCalls ().clear ();

		// MoaiChartBoost takes the first back press: it sends two events for the showing location,
		// clears the show flag, and leaves the activity running.
		activity.onBackPressed ();
		assertEquals ( List.of ( "AKUNotifyChartBoostEvent [1, Pause]", "AKUNotifyChartBoostEvent [3, Pause]" ), engineCalls ());
		assertFalse ( MoaiChartBoost.isShowInterstitial ());
		assertFalse ( activity.isFinishing ());

		// With nothing showing, the bridge declines the press, and super.onBackPressed finishes
		// the activity.
		activity.onBackPressed ();
		assertTrue ( activity.isFinishing ());
	}

	//----------------------------------------------------------------//
	@Test
	public void moreAppsLoadsAndShows () {
		MoaiChartBoost.init ( "app-id", "app-signature" );
		MoaiChartBoost.loadMoreApps ();
		MoaiChartBoost.showMoreApps ();

		// More-apps events carry no location, so the recorded line shows null.
		assertEquals ( List.of ( "AKUNotifyChartBoostEvent [8, null]", "AKUNotifyChartBoostEvent [10, null]" ), engineCalls ());
		assertTrue ( MoaiChartBoost.isShowMoreApps ());
	}

	//----------------------------------------------------------------//
	@Test
	public void clearCacheAndClearImageCacheForgetTheCachedInterstitials () {
		MoaiChartBoost.init ( "app-id", "app-signature" );
		MoaiChartBoost.loadInterstitial ( "Shop" );
		// clearCache and clearImageCache each drop the cached interstitial, so the location must
		// be loaded again between the two checks.
		MoaiChartBoost.clearCache ();
		assertFalse ( MoaiChartBoost.hasCachedInterstitial ( "Shop" ));

		MoaiChartBoost.loadInterstitial ( "Shop" );
		MoaiChartBoost.clearImageCache ();
		assertFalse ( MoaiChartBoost.hasCachedInterstitial ( "Shop" ));
	}

	//----------------------------------------------------------------//
	@Test
	public void resumeClearsTheShowFlagsAndDestroyEndsInit () {
		MoaiChartBoost.init ( "app-id", "app-signature" );
		MoaiChartBoost.loadInterstitial ( "Resume" );
		MoaiChartBoost.showInterstitial ( "Resume" );
		MoaiChartBoost.loadMoreApps ();
		MoaiChartBoost.showMoreApps ();
		// Pausing then resuming runs MoaiActivity.onResume, after which both show flags read
		// false.
		controller.pause ().resume ();
		assertFalse ( MoaiChartBoost.isShowInterstitial ());
		assertFalse ( MoaiChartBoost.isShowMoreApps ());

		// A restart runs onDestroy and then a new setup. The bridge then has an empty app id and
		// refuses shows until init runs again.
		restartActivity ();
		assertEquals ( "", MoaiChartBoost.getAppID ());
		assertFalse ( MoaiChartBoost.showInterstitial ( "Resume" ));

		MoaiChartBoost.init ( "app-id", "app-signature" );
		assertEquals ( "app-id", MoaiChartBoost.getAppID ());
	}
}
