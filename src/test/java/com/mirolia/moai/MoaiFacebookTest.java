/*
 * Exercises MoaiFacebook's login, logout, graph requests and dialogs against the Facebook Session,
 * answering each login screen by hand through Robolectric's ShadowActivity. Before each test the
 * active session is cleared and the bridge is initialised with a fixed app id. openSession logs in
 * with no permissions and then clears the recorded calls, so each test sees only its own. What
 * reaches the natives is compared line by line through engineCalls.
 */
package com.mirolia.moai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.facebook.Session;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;

public class MoaiFacebookTest extends MoaiTestCase
{
	//----------------------------------------------------------------//
	@Before
	public void initFacebook () {
		// The active session is set through a static call, so it outlives the activity. Clearing
		// it first stops a session from the previous test carrying over.
		Session.setActiveSession ( null );
		MoaiFacebook.init ( "facebook-app" );
	}

	//----------------------------------------------------------------//
	@Test
	public void loginAsksForReadThenPublishPermissionsThenTellsTheEngine () {
		// A login takes three screens. The first opens the session with no permissions and carries
		// the token; the second asks for the read permission, and the third for the publish one.
		MoaiFacebook.login ( new String [] { "email", "publish_actions" });
		assertEquals ( List.of (), answerLoginScreen ( Activity.RESULT_OK, "token-1" ));
		assertEquals ( List.of ( "email" ), answerLoginScreen ( Activity.RESULT_OK, null ));
		assertEquals ( List.of ( "publish_actions" ), answerLoginScreen ( Activity.RESULT_OK, null ));

		// The expected expiration is in seconds: the session's date in milliseconds divided by
		// 1000, so 3600500 ms would give 3600.
		long expiration = Session.getActiveSession ().getExpirationDate ().getTime () / 1000;
		// Only one session event reaches the engine for the whole three-screen login, and it
		// carries the first screen's token.
		assertEquals ( List.of ( "AKUNotifyFacebookSessionEvent [0, token-1, " + expiration + "]" ), engineCalls ());
		assertEquals ( "token-1", MoaiFacebook.getToken ());
		assertTrue ( MoaiFacebook.isSessionValid ());

		// Since email was already granted, the second login asks only for user_likes.
		MoaiFacebook.login ( new String [] { "email", "user_likes" });
		assertEquals ( List.of ( "user_likes" ), answerLoginScreen ( Activity.RESULT_OK, null ));
	}

	//----------------------------------------------------------------//
	@Test
	public void aCancelledOrFailedLoginTellsTheEngine () {
		MoaiFacebook.login ( new String [] { "email" });
		// A cancelled screen gives a session event with 2, a null token and a zero expiration. An
		// OK answer without a token gives the error event instead.
		answerLoginScreen ( Activity.RESULT_CANCELED, null );
		MoaiFacebook.login ( new String [] { "email" });
		answerLoginScreen ( Activity.RESULT_OK, null );

		assertEquals ( List.of ( "AKUNotifyFacebookSessionEvent [2, null, 0]", "AKUNotifyFacebookSessionEventError [The login screen returned no access token]" ), engineCalls ());
		assertFalse ( MoaiFacebook.isSessionValid ());
	}

	//----------------------------------------------------------------//
	@Test
	public void logoutTellsTheEngine () {
		openSession ();
		MoaiFacebook.logout ();

		assertEquals ( List.of ( "AKUNotifyFacebookSessionEvent [3, null, 0]" ), engineCalls ());
		assertFalse ( MoaiFacebook.isSessionValid ());
	}

	//----------------------------------------------------------------//
	@Test
	public void requestAnswersWithTheGraphJsonAndSendsASourceImageAsAPicture () throws Exception {
		// Without an open session, request returns an error string naming the path rather than
		// throwing.
		assertEquals ( "An open session is needed for me", MoaiFacebook.request ( "me", "GET", null ));

		openSession ();
		File image = new File ( activity.getCacheDir (), "photo.png" );
		FileOutputStream out = new FileOutputStream ( image );
		// Writes a real 8 by 8 PNG, so that the source path decodes to a bitmap.
		Bitmap.createBitmap ( 8, 8, Bitmap.Config.ARGB_8888 ).compress ( Bitmap.CompressFormat.PNG, 100, out );
		out.close ();
		HashMap < String, String > parameters = new HashMap < String, String > ();
		parameters.put ( "message", "hello" );
		parameters.put ( "source", image.getPath ());

		// The answer is JSON that echoes the path, the method and the parameters. The source file
		// arrives as a picture field, which is checked only to be positive.
		JSONObject json = new JSONObject ( MoaiFacebook.request ( "me/photos", "POST", parameters ));
		assertEquals ( "me/photos", json.getString ( "path" ));
		assertEquals ( "POST", json.getString ( "method" ));
		assertEquals ( "hello", json.getString ( "message" ));
		assertTrue ( json.getInt ( "picture" ) > 0 );
	}

	//----------------------------------------------------------------//
	@Test
	public void aSourceThatIsNoImageIsSentWithoutAPicture () throws Exception {
		// decodes as a device does, answering null for what is no image
		ShadowBitmapFactory.setAllowInvalidImageData ( false );
		openSession ();
		HashMap < String, String > parameters = new HashMap < String, String > ();
		parameters.put ( "source", new File ( activity.getCacheDir (), "missing.png" ).getPath ());

		// The file does not decode, so no picture field is sent. The async call still reports
		// isError false and code -1, and ends with the caller's identify value, photo.
		assertFalse ( new JSONObject ( MoaiFacebook.request ( "me/photos", "POST", parameters )).has ( "picture" ));
		MoaiFacebook.requestAsync ( "me/photos", "POST", "photo", parameters );
		assertTrue ( engineCalls ().get ( 0 ).endsWith ( "false, -1, photo]" ));
	}

	//----------------------------------------------------------------//
	@Test ( expected = IllegalArgumentException.class )
	public void requestRefusesAMethodThatIsNoHttpMethod () {
		openSession ();
		// FETCH is not an HTTP method, so request must throw IllegalArgumentException, as the
		// expected attribute requires.
		MoaiFacebook.request ( "me", "FETCH", null );
	}

	//----------------------------------------------------------------//
	@Test
	public void requestAsyncTellsTheEngineTheJsonOrTheError () {
		MoaiFacebook.requestAsync ( "me", "GET", "before", null );
		// An async call without a session reports isError true and code -1, and still carries the
		// caller's identify value.
		assertEquals ( List.of ( "AKUNotifyFacebookRequestEvent [An open session is needed for me, true, -1, before]" ), engineCalls ());

		openSession ();
		MoaiFacebook.requestAsync ( "me", "GET", "after", null );
		// With null parameters, the JSON echoes only the path and the method.
		assertEquals ( List.of ( "AKUNotifyFacebookRequestEvent [{\"path\":\"me\",\"method\":\"GET\"}, false, -1, after]" ), engineCalls ());
	}

	//----------------------------------------------------------------//
	@Test
	public void graphRequestAnswersWithTheGraphJson () {
		openSession ();
		// The slash in the path comes back as \/ because org.json escapes slashes when it writes a
		// string.
		assertEquals ( "{\"path\":\"me\\/friends\",\"method\":\"GET\"}", MoaiFacebook.graphRequest ( "me/friends" ));
	}

	//----------------------------------------------------------------//
	@Test
	public void dialogsTellTheEngineTheirValues () throws Exception {
		openSession ();
		HashMap < String, String > feed = new HashMap < String, String > ();
		feed.put ( "link", "http://example.com" );
		HashMap < String, String > send = new HashMap < String, String > ();
		send.put ( "to", "friend" );

		onEngineThread (() -> {
			MoaiFacebook.sendRequest ( "hi" );
			MoaiFacebook.sendAppRequest ( "", "friend", "join", null );
			MoaiFacebook.postToFeed ( null, null, "score", null, null, null );
			MoaiFacebook.showDialog ( "feed", feed );
			MoaiFacebook.showDialog ( "apprequests", send );
			MoaiFacebook.showDialog ( "send", send );
			return null;
		});

		// The lines follow the call order. sendRequest and sendAppRequest put their text under
		// message, and empty or null arguments are left out. postToFeed's third argument becomes
		// name, and the apprequests and send dialogs both answer with their to field.
		assertEquals ( List.of (
			"AKUNotifyFacebookRequestEvent [fbconnect://success?message=hi, false, 1, null]",
			"AKUNotifyFacebookRequestEvent [fbconnect://success?to=friend&message=join, false, 1, null]",
			"AKUNotifyFacebookRequestEvent [fbconnect://success?name=score, false, 1, null]",
			"AKUNotifyFacebookRequestEvent [fbconnect://success?link=http%3A%2F%2Fexample.com, false, 1, null]",
			"AKUNotifyFacebookRequestEvent [fbconnect://success?to=friend, false, 1, null]",
			"AKUNotifyFacebookRequestEvent [fbconnect://success?to=friend, false, 1, null]" ), engineCalls ());
	}

	//----------------------------------------------------------------//
	@Test
	public void aDialogWithoutAnOpenSessionTellsTheEngineTheError () {
		MoaiFacebook.sendRequest ( "hi" );

		// Without a session, the dialog is not shown: the bridge reports an error naming the
		// apprequests dialog, with code 0 and a null identify.
		assertEquals ( List.of ( "AKUNotifyFacebookRequestEvent [An open session is needed for the apprequests dialog, true, 0, null]" ), engineCalls ());
	}

	//----------------------------------------------------------------//
	@Test
	public void publishInstallPublishesForTheAppId () {
		MoaiFacebook.publishInstall ( "facebook-app" );

		// The check reads the first log line under the tag Settings.
		assertEquals ( "install published for app facebook-app", ShadowLog.getLogsForTag ( "Settings" ).get ( 0 ).msg );
	}

	//----------------------------------------------------------------//
	private void openSession () {
		// An empty permission list needs only the first screen, so a single answer opens the
		// session.
		MoaiFacebook.login ( new String [ 0 ]);
		answerLoginScreen ( Activity.RESULT_OK, "token" );
		engineCalls ().clear ();
	}

	// Answers the login screen that the session started, and returns the permissions it asked for.
	private List < String > answerLoginScreen ( int resultCode, String token ) {
		ShadowActivity shadow = shadowOf ( activity );
		Intent screen = shadow.getNextStartedActivityForResult ().intent;
		Intent answer = new Intent ();
		if ( token != null ) {
			// Only a token answer carries the token and an expires-in value of 3600. Otherwise the
			// screen gets an empty result intent.
			answer.putExtra ( Session.EXTRA_ACCESS_TOKEN, token ).putExtra ( Session.EXTRA_EXPIRES_IN, 3600L );
		}
		shadow.receiveResult ( screen, resultCode, answer );
		// Reads the permissions from the screen's own intent. That gives an empty list for the
		// first screen and null if the extra is absent.
		return screen.getStringArrayListExtra ( Session.EXTRA_PERMISSIONS );
	}
}
