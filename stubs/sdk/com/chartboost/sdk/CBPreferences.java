package com.chartboost.sdk;

/**
 * Stand-in for the ChartBoost ad SDK's preferences: what Chartboost.onCreate was given, and the
 * timeout.
 */
public class CBPreferences
{
	String			mAppID = null;
	String			mAppSignature = null;
	private int		mTimeout = 0;

	//----------------------------------------------------------------//
	public String getAppID () {
		return mAppID;
	}

	//----------------------------------------------------------------//
	public String getAppSignature () {
		return mAppSignature;
	}

	//----------------------------------------------------------------//
	public void setTimeout ( int timeout ) {
		mTimeout = timeout;
	}

	//----------------------------------------------------------------//
	public int getTimeout () {
		return mTimeout;
	}
}
