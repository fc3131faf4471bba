/*
 * Loads the native library, then passes lifecycle callbacks on to the MoaiChartBoost, MoaiHeyZap,
 * MoaiCrittercism and MoaiFacebook bridges. onCreate fills RCMoaiRuntime before any bridge's
 * onCreate runs, and onDestroy closes the bridges before it clears the runtime. Not every bridge
 * gets every callback: MoaiCrittercism gets only onCreate, and MoaiFacebook gets no onResume or
 * onDestroy. Back presses go to MoaiChartBoost first, and activity results go only to
 * MoaiFacebook.
 */
package com.mirolia.moai;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.rubycell.extend.RCMoaiRuntime;

/**
 * The host's activity: it loads the engine, sets up the runtime that the bridges share and hands
 * its lifecycle on to each bridge.
 */
public class MoaiActivity extends Activity
{
	static {
		// A static initializer runs once, when the class is first loaded and before any instance
		// exists, so the natives are linked before onCreate reaches a bridge.
		System.loadLibrary ( "moai" );
	}

	//----------------------------------------------------------------//
	@Override
	protected void onCreate ( Bundle savedInstanceState ) {
		super.onCreate ( savedInstanceState );

		// This runs before the bridges' onCreate calls, so the runtime's activity and event
		// manager are already set when each bridge starts.
		RCMoaiRuntime.onCreate ( this );

		MoaiChartBoost.onCreate ( this );
		MoaiHeyZap.onCreate ( this );
		MoaiCrittercism.onCreate ( this );
		MoaiFacebook.onCreate ( this );
	}

	//----------------------------------------------------------------//
	@Override
	protected void onStart () {
		super.onStart ();

		MoaiChartBoost.onStart ();
		MoaiHeyZap.onStart ();
		MoaiFacebook.onStart ();
	}

	//----------------------------------------------------------------//
	@Override
	protected void onResume () {
		super.onResume ();

		MoaiChartBoost.onResume ();
		MoaiHeyZap.onResume ();
	}

	//----------------------------------------------------------------//
	@Override
	protected void onStop () {
		super.onStop ();

		MoaiChartBoost.onStop ();
		MoaiHeyZap.onStop ();
		MoaiFacebook.onStop ();
	}

	//----------------------------------------------------------------//
	@Override
	protected void onDestroy () {
		// The bridges still reach the activity through the runtime while they close.
		MoaiChartBoost.onDestroy ();
		MoaiHeyZap.onDestroy ();

		// The runtime is cleared only after both bridges have closed, and before super.onDestroy.
		RCMoaiRuntime.onDestroy ();

		super.onDestroy ();
	}

	//----------------------------------------------------------------//
	@Override
	protected void onActivityResult ( int requestCode, int resultCode, Intent data ) {
		super.onActivityResult ( requestCode, resultCode, data );

		// The Facebook login screens answer through this path, as MoaiFacebookTest drives them
		// with receiveResult.
		MoaiFacebook.onActivityResult ( requestCode, resultCode, data );
	}

	//----------------------------------------------------------------//
	@Override
	public void onBackPressed () {
		// True means MoaiChartBoost took the press. Otherwise the default handling finishes the
		// activity, which MoaiChartBoostTest checks with a second press.
		if ( !MoaiChartBoost.onBackPressed ()) {
			super.onBackPressed ();
		}
	}
}
