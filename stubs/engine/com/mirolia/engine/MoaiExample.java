package com.mirolia.engine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.facebook.Session;
import com.mirolia.moai.MoaiActivity;
import com.mirolia.moai.MoaiChartBoost;
import com.mirolia.moai.MoaiCrittercism;
import com.mirolia.moai.MoaiFacebook;
import com.mirolia.moai.MoaiHeyZap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.HashMap;

/**
 * The example: MoaiActivity started under Robolectric, then a game script's part, calling the
 * bridges as the engine's Lua would. What reaches the engine's natives is printed as it comes. It
 * asserts nothing; run it with mvn test -Dtest=MoaiExample.
 */
@RunWith ( RobolectricTestRunner.class )
public class MoaiExample
{
	//----------------------------------------------------------------//
	@Test
	public void run () {
		ActivityController < MoaiActivity > controller = Robolectric.buildActivity ( MoaiActivity.class ).setup ();
		MoaiActivity activity = controller.get ();

		MoaiCrittercism.init ( "0123456789abcdef01234567" );
		MoaiCrittercism.leaveBreadcrumb ( "example started" );

		MoaiChartBoost.init ( "example-app", "example-signature" );
		MoaiChartBoost.loadInterstitial ( "Level Complete" );
		MoaiChartBoost.showInterstitial ( "Level Complete" );
		activity.onBackPressed ();
		shadowOf ( Looper.getMainLooper ()).idle ();

		MoaiHeyZap.init ( "example-publisher" );
		MoaiHeyZap.loadAds ( "level" );
		MoaiHeyZap.showAds ( "level" );
		shadowOf ( Looper.getMainLooper ()).idle ();

		MoaiFacebook.init ( "example-facebook-app" );
		MoaiFacebook.login ( new String [] { "email" });
		ShadowActivity shadow = shadowOf ( activity );
		for ( int i = 0; i < 2; i++ ) {
			// the login screen answers, first for the session, then for email
			Intent screen = shadow.getNextStartedActivityForResult ().intent;
			shadow.receiveResult ( screen, Activity.RESULT_OK, new Intent ().putExtra ( Session.EXTRA_ACCESS_TOKEN, "example-token" ).putExtra ( Session.EXTRA_EXPIRES_IN, 3600L ));
		}
		System.out.println ( "request me: " + MoaiFacebook.request ( "me", "GET", new HashMap ()));
		HashMap < String, String > feed = new HashMap < String, String > ();
		feed.put ( "name", "High score" );
		MoaiFacebook.showDialog ( "feed", feed );
		MoaiFacebook.logout ();

		controller.pause ().stop ().destroy ();
	}
}
