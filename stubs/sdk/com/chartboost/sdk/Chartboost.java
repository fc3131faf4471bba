package com.chartboost.sdk;

import android.app.Activity;
import android.util.Log;

import com.chartboost.sdk.Model.CBError;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the ChartBoost ad SDK: it serves no real ads. An impression is just its location
 * name, cached, shown and closed in memory, and every step is told to the delegate at once.
 */
public class Chartboost
{
	public interface CBAgeGateConfirmation {
	}

	private static final String				TAG = "Chartboost";
	private static final String				DEFAULT_LOCATION = "Default";

	private static Chartboost				sShared = null;

	private final CBPreferences				mPreferences = new CBPreferences ();
	private final Set < String >			mCachedInterstitials = new HashSet < String > ();
	private ChartboostDelegate				mDelegate = null;
	private boolean							mMoreAppsCached = false;
	private String							mShowingInterstitial = null;
	private boolean							mShowingMoreApps = false;

	//----------------------------------------------------------------//
	public static Chartboost sharedChartboost () {
		if ( sShared == null ) {
			sShared = new Chartboost ();
		}
		return sShared;
	}

	//----------------------------------------------------------------//
	public void onCreate ( Activity activity, String appId, String appSignature, ChartboostDelegate delegate ) {
		mPreferences.mAppID = appId;
		mPreferences.mAppSignature = appSignature;
		mDelegate = delegate;
	}

	//----------------------------------------------------------------//
	public CBPreferences getPreferences () {
		return mPreferences;
	}

	//----------------------------------------------------------------//
	public void startSession () {
		// Only logs here, where the real SDK reports the session start to Chartboost's servers.
		Log.i ( TAG, "session started for app " + mPreferences.getAppID ());
	}

	//----------------------------------------------------------------//
	public void onStart ( Activity activity ) {
		Log.i ( TAG, "onStart" );
	}

	//----------------------------------------------------------------//
	public void onStop ( Activity activity ) {
		Log.i ( TAG, "onStop" );
	}

	//----------------------------------------------------------------//
	public void onDestroy ( Activity activity ) {
		// What shows goes with the activity.
		mShowingInterstitial = null;
		mShowingMoreApps = false;
		Log.i ( TAG, "onDestroy" );
	}

	//----------------------------------------------------------------//
	public void cacheInterstitial () {
		cacheInterstitial ( DEFAULT_LOCATION );
	}

	//----------------------------------------------------------------//
	public void cacheInterstitial ( String location ) {
		if ( mDelegate.shouldRequestInterstitial ( location )) {
			// The location counts as cached at once, with no download, and the delegate hears of
			// it before this call returns; the real SDK fetches the ad over the network and
			// reports later.
			mCachedInterstitials.add ( location );
			mDelegate.didCacheInterstitial ( location );
		}
	}

	//----------------------------------------------------------------//
	public boolean hasCachedInterstitial () {
		return hasCachedInterstitial ( DEFAULT_LOCATION );
	}

	//----------------------------------------------------------------//
	public boolean hasCachedInterstitial ( String location ) {
		return mCachedInterstitials.contains ( location );
	}

	//----------------------------------------------------------------//
	public void showInterstitial () {
		showInterstitial ( DEFAULT_LOCATION );
	}

	//----------------------------------------------------------------//
	public void showInterstitial ( String location ) {
		if ( !mDelegate.shouldDisplayInterstitial ( location )) return;

		if ( mCachedInterstitials.remove ( location )) {
			mShowingInterstitial = location;
			mDelegate.didShowInterstitial ( location );
		}
		else {
			mDelegate.didFailToLoadInterstitial ( location, CBError.CBImpressionError.NO_AD_FOUND );
		}
	}

	//----------------------------------------------------------------//
	public void cacheMoreApps () {
		if ( mDelegate.shouldRequestMoreApps ()) {
			mMoreAppsCached = true;
			mDelegate.didCacheMoreApps ();
		}
	}

	//----------------------------------------------------------------//
	public boolean hasCachedMoreApps () {
		return mMoreAppsCached;
	}

	//----------------------------------------------------------------//
	public void showMoreApps () {
		if ( !mDelegate.shouldDisplayMoreApps ()) return;

		if ( mMoreAppsCached ) {
			mMoreAppsCached = false;
			mShowingMoreApps = true;
			mDelegate.didShowMoreApps ();
		}
		else {
			mDelegate.didFailToLoadMoreApps ( CBError.CBImpressionError.NO_AD_FOUND );
		}
	}

	//----------------------------------------------------------------//
	public void clearCache () {
		mCachedInterstitials.clear ();
		mMoreAppsCached = false;
	}

	//----------------------------------------------------------------//
	public void clearImageCache () {
		clearCache ();
	}

	//----------------------------------------------------------------//
	public boolean onBackPressed () {
		// A back press closes what shows, as the user's back key does on the SDK's own view.
		if ( mShowingInterstitial != null ) {
			String location = mShowingInterstitial;
			mShowingInterstitial = null;
			mDelegate.didDismissInterstitial ( location );
			mDelegate.didCloseInterstitial ( location );
			return true;
		}
		if ( mShowingMoreApps ) {
			mShowingMoreApps = false;
			mDelegate.didDismissMoreApps ();
			mDelegate.didCloseMoreApps ();
			return true;
		}
		return false;
	}
}
