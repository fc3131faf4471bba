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
		MoaiEngine.sCalls.clear ();
		controller = Robolectric.buildActivity ( MoaiActivity.class ).setup ();
		activity = controller.get ();
	}

	//----------------------------------------------------------------//
	@After
	public void destroyActivity () {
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
		shadowOf ( Looper.getMainLooper ()).idle ();
		return MoaiEngine.sCalls;
	}
}
