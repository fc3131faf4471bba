/*
 * Each of the six Facebook notifications is only recorded with its arguments, so no session,
 * login, dialog or request result reaches native code.
 */
package com.mirolia.engine;

import com.mirolia.moai.MoaiFacebook;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the engine's side of MoaiFacebook: see MoaiEngine.
 */
@Implements ( MoaiFacebook.class )
public class ShadowMoaiFacebook
{
	//----------------------------------------------------------------//
	@Implementation
	protected static void AKUNotifyFacebookDialogComplete ( int result ) {
		MoaiEngine.record ( "AKUNotifyFacebookDialogComplete", result );
	}

	//----------------------------------------------------------------//
	@Implementation
	protected static void AKUNotifyFacebookLoginComplete ( int result ) {
		MoaiEngine.record ( "AKUNotifyFacebookLoginComplete", result );
	}

	//----------------------------------------------------------------//
	@Implementation
	protected static void AKUNotifyFacebookRequestEvent ( String response, boolean isError, int errorCode, String identify ) {
		MoaiEngine.record ( "AKUNotifyFacebookRequestEvent", response, isError, errorCode, identify );
	}

	//----------------------------------------------------------------//
	@Implementation
	protected static void AKUNotifyFacebookRequestGraphApiComplete ( String response, String url, boolean isError ) {
		MoaiEngine.record ( "AKUNotifyFacebookRequestGraphApiComplete", response, url, isError );
	}

	//----------------------------------------------------------------//
	@Implementation
	protected static void AKUNotifyFacebookSessionEvent ( int phase, String token, long expiration ) {
		MoaiEngine.record ( "AKUNotifyFacebookSessionEvent", phase, token, expiration );
	}

	//----------------------------------------------------------------//
	@Implementation
	protected static void AKUNotifyFacebookSessionEventError ( String message ) {
		MoaiEngine.record ( "AKUNotifyFacebookSessionEventError", message );
	}
}
