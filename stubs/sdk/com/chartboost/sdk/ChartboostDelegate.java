/*
 * Interstitial and more-apps callbacks: asked before request and display, then told each outcome.
 */
package com.chartboost.sdk;

import com.chartboost.sdk.Model.CBError;

/**
 * Stand-in for the ChartBoost ad SDK's delegate: what the stand-in asks and tells the app.
 */
public interface ChartboostDelegate
{
	boolean shouldRequestInterstitial ( String location );
	void didCacheInterstitial ( String location );
	boolean shouldDisplayInterstitial ( String location );
	void didShowInterstitial ( String location );
	void didFailToLoadInterstitial ( String location, CBError.CBImpressionError error );
	void didDismissInterstitial ( String location );
	void didCloseInterstitial ( String location );

	boolean shouldRequestMoreApps ();
	void didCacheMoreApps ();
	boolean shouldDisplayMoreApps ();
	void didShowMoreApps ();
	void didFailToLoadMoreApps ( CBError.CBImpressionError error );
	void didDismissMoreApps ();
	void didCloseMoreApps ();

	boolean shouldPauseClickForConfirmation ( Chartboost.CBAgeGateConfirmation confirmation );
}
