/*
 * Checks what MoaiActivity sets up and tears down, how RCEventManager delivers events, and that
 * MoaiCrittercism ignores breadcrumbs until init. Each test starts from MoaiTestCase's freshly
 * set-up activity, and the checks based on logs read Robolectric's ShadowLog by tag.
 */
package com.mirolia.moai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.rubycell.extend.RCMoaiRuntime;
import com.rubycell.extend.RCNativeFactory;
import com.rubycell.extend.events.RCEvent;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

public class MoaiActivityTest extends MoaiTestCase
{
	//----------------------------------------------------------------//
	@Test
	public void startWiresTheRuntimeAndTheBridgesAndDestroyClearsIt () {
		assertSame ( activity, RCMoaiRuntime.getMoaiActivity ());
		assertSame ( activity, RCNativeFactory.getActivity ());
		assertNotNull ( RCMoaiRuntime.getEventManager ());
		assertFalse ( MoaiChartBoost.isDisabled ());
		assertFalse ( MoaiHeyZap.isDisabled ());

		// This drives the full teardown down to RCMoaiRuntime.onDestroy. MoaiTestCase's After
		// method then finds the activity destroyed and skips it.
		controller.pause ().stop ().destroy ();
		assertNull ( RCMoaiRuntime.getMoaiActivity ());
		assertNull ( RCMoaiRuntime.getEventManager ());
	}

	//----------------------------------------------------------------//
	@Test
	public void eventsAreSentInOrderUnderTheEngineLockOnceTheMainLooperIdles () {
		final List < String > sent = new ArrayList < String > ();
		// name is a fresh final variable on each pass, so each anonymous event captures its own
		// string.
		for ( final String name : new String [] { "first", "second", "third" }) {
			RCMoaiRuntime.getEventManager ().addEvent ( new RCEvent () {
				public void send () {
					// Thread.holdsLock records whether send ran inside RCEventManager's
					// synchronized block.
					sent.add ( name + ( Thread.holdsLock ( Moai.sAkuLock ) ? " locked" : " unlocked" ));
				}
			});
		}
		// Nothing runs at addEvent time: the runnables wait on the main looper until idle drains
		// it.
		assertTrue ( sent.isEmpty ());

		shadowOf ( Looper.getMainLooper ()).idle ();
		// The posting order is kept, first, second, third, and each send ran with the lock held.
		assertEquals ( List.of ( "first locked", "second locked", "third locked" ), sent );
	}

	//----------------------------------------------------------------//
	@Test
	public void crittercismTakesBreadcrumbsOnlyOnceInitialised () {
		MoaiCrittercism.leaveBreadcrumb ( "before init" );
		// Before init, a breadcrumb logs the must-initialize warning once under the tag
		// Crittercism.
		assertEquals ( 1, crittercismLogs ( "Must initialize Crittercism" ));

		try {
			// An id that fails the check throws IllegalArgumentException, and its message must
			// name the id; if no exception is thrown, the test fails.
			MoaiCrittercism.init ( "not an app id" );
			fail ( "Crittercism took an invalid app id" );
		}
		catch ( IllegalArgumentException e ) {
			assertTrue ( e.getMessage (), e.getMessage ().contains ( "not an app id" ));
		}

		MoaiCrittercism.init ( "0123456789abcdef01234567" );
		assertEquals ( 1, crittercismLogs ( "Initializing Crittercism 5.0.6 for App ID 0123456789abcdef01234567" ));

		MoaiCrittercism.leaveBreadcrumb ( "after init" );
		// The count stays at one, because a breadcrumb left after a valid init logs no new
		// warning.
		assertEquals ( 1, crittercismLogs ( "Must initialize Crittercism" ));
	}

	//----------------------------------------------------------------//
	private static int crittercismLogs ( String text ) {
		int count = 0;
		for ( ShadowLog.LogItem item : ShadowLog.getLogsForTag ( "Crittercism" )) {
			if ( item.msg.contains ( text )) count++;
		}
		return count;
	}
}
