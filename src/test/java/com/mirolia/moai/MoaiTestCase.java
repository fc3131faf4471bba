/*
 * The base for the bridge tests. Before each test it clears the recorded native calls and builds
 * MoaiActivity through a full Robolectric setup; after each test it tears down the activity unless
 * the test already did. engineCalls drains the main looper before it reads, so events queued
 * through RCEventManager are included. onEngineThread runs a call off the main thread, the way the
 * engine does.
 */
package com.mirolia.moai;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.mirolia.engine.MoaiEngine;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Starts MoaiActivity as the program starts, and reads what reaches the engine's natives.
 */
@RunWith ( RobolectricTestRunner.class )
public abstract class MoaiTestCase
{
	protected ActivityController < MoaiActivity >	controller;
	protected MoaiActivity							activity;

	//----------------------------------------------------------------//
	@Before
	public void startActivity () {
		// sCalls is static, so it is cleared here or it would keep the previous test's calls.
		MoaiEngine.sCalls.clear ();
		// setup takes the activity through create, start and resume, so each bridge's onCreate,
		// onStart and onResume have run.
		controller = Robolectric.buildActivity ( MoaiActivity.class ).setup ();
		activity = controller.get ();
	}

	//----------------------------------------------------------------//
	@After
	public void destroyActivity () {
		// Skipped when the test already destroyed the activity, as MoaiActivityTest's first test
		// does.
		if ( !activity.isDestroyed ()) {
			controller.pause ().stop ().destroy ();
		}
	}

	//----------------------------------------------------------------//
	protected void restartActivity () {
		destroyActivity ();
		startActivity ();
	}

	//----------------------------------------------------------------//
	protected static List < String > engineCalls () {
		// Idles the looper first so posted events reach the record. The returned list is the live
		// one, so clearing it clears the record.
		shadowOf ( Looper.getMainLooper ()).idle ();
		return MoaiEngine.sCalls;
	}

	//----------------------------------------------------------------//
	// Makes a call from a thread of the engine's own, and hands back its answer or what it threw.
	protected static < T > T onEngineThread ( Callable < T > call ) throws Exception {
		// Uses a new single thread for each call and shuts it down afterwards. get blocks until
		// the call ends and rethrows any failure wrapped in an ExecutionException.
		ExecutorService engine = Executors.newSingleThreadExecutor ();
		try {
			return engine.submit ( call ).get ();
		}
		finally {
			engine.shutdown ();
		}
	}
}
