package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Stand-in for the Facebook SDK's session, kept in memory. Opening it, or asking it for more
 * permissions, starts the login screen for a result (the screen itself is not rebuilt); the
 * screen's answer, handed back through onActivityResult, carries the access token and its lifetime
 * in seconds as the extras EXTRA_ACCESS_TOKEN and EXTRA_EXPIRES_IN.
 */
public class Session
{
	public static final String		ACTION_LOGIN = "com.facebook.LOGIN";
	public static final String		EXTRA_ACCESS_TOKEN = "access_token";
	public static final String		EXTRA_EXPIRES_IN = "expires_in";
	public static final String		EXTRA_PERMISSIONS = "permissions";

	public interface StatusCallback {
		void call ( Session session, SessionState state, Exception exception );
	}

	//================================================================//
	// Session.Builder
	//================================================================//
	public static class Builder {

		private String mApplicationId = null;

		public Builder ( Context context ) {
		}

		public Builder setApplicationId ( String applicationId ) {
			mApplicationId = applicationId;
			return this;
		}

		public Session build () {
			return new Session ( mApplicationId );
		}
	}

	//================================================================//
	// Session.AuthorizationRequest
	//================================================================//
	static class AuthorizationRequest {

		private final Activity				mActivity;
		private final List < String >		mPermissions;
		private SessionLoginBehavior		mLoginBehavior = SessionLoginBehavior.SSO_WITH_FALLBACK;
		private StatusCallback				mCallback = null;
		private int							mRequestCode = 0;

		AuthorizationRequest ( Activity activity, List < String > permissions ) {
			mActivity = activity;
			mPermissions = permissions;
		}

		public void setLoginBehavior ( SessionLoginBehavior loginBehavior ) {
			mLoginBehavior = loginBehavior;
		}

		public void setCallback ( StatusCallback callback ) {
			mCallback = callback;
		}

		public void setRequestCode ( int requestCode ) {
			mRequestCode = requestCode;
		}
	}

	public static class OpenRequest extends AuthorizationRequest {
		public OpenRequest ( Activity activity ) {
			super ( activity, new ArrayList < String > ());
		}
	}

	public static class NewPermissionsRequest extends AuthorizationRequest {
		public NewPermissionsRequest ( Activity activity, List < String > permissions ) {
			super ( activity, permissions );
		}
	}

	private static Session					sActiveSession = null;

	private final String					mApplicationId;
	private final List < StatusCallback >	mCallbacks = new ArrayList < StatusCallback > ();
	private final List < String >			mPermissions = new ArrayList < String > ();
	private SessionState					mState = SessionState.CREATED;
	private String							mAccessToken = null;
	private Date							mExpirationDate = null;
	private AuthorizationRequest			mPendingRequest = null;

	//----------------------------------------------------------------//
	private Session ( String applicationId ) {
		mApplicationId = applicationId;
	}

	//----------------------------------------------------------------//
	public static Session getActiveSession () {
		return sActiveSession;
	}

	//----------------------------------------------------------------//
	public static void setActiveSession ( Session session ) {
		sActiveSession = session;
	}

	//----------------------------------------------------------------//
	public static boolean isPublishPermission ( String permission ) {
		// Only the publish and manage prefixes count here; the real SDK also counts a fixed set of
		// other publish permissions.
		return permission.startsWith ( "publish" ) || permission.startsWith ( "manage" );
	}

	//----------------------------------------------------------------//
	public void addCallback ( StatusCallback callback ) {
		mCallbacks.add ( callback );
	}

	//----------------------------------------------------------------//
	public void openForRead ( OpenRequest request ) {
		setState ( SessionState.OPENING, null, null );
		startLogin ( request );
	}

	//----------------------------------------------------------------//
	public void requestNewReadPermissions ( NewPermissionsRequest request ) {
		// Neither this nor requestNewPublishPermissions checks that the session is open and has no
		// pending request, whereas the real SDK throws UnsupportedOperationException in those
		// cases.
		startLogin ( request );
	}

	//----------------------------------------------------------------//
	public void requestNewPublishPermissions ( NewPermissionsRequest request ) {
		startLogin ( request );
	}

	//----------------------------------------------------------------//
	private void startLogin ( AuthorizationRequest request ) {
		mPendingRequest = request;
		Intent intent = new Intent ( ACTION_LOGIN );
		intent.putExtra ( "app_id", mApplicationId );
		intent.putExtra ( "login_behavior", request.mLoginBehavior.name ());
		intent.putStringArrayListExtra ( EXTRA_PERMISSIONS, new ArrayList < String > ( request.mPermissions ));
		request.mActivity.startActivityForResult ( intent, request.mRequestCode );
	}

	//----------------------------------------------------------------//
	public boolean onActivityResult ( Activity activity, int requestCode, int resultCode, Intent data ) {
		AuthorizationRequest request = mPendingRequest;
		if ( request == null || requestCode != request.mRequestCode ) return false;
		mPendingRequest = null;

		String token = data == null ? null : data.getStringExtra ( EXTRA_ACCESS_TOKEN );
		Exception exception = null;
		if ( resultCode != Activity.RESULT_OK ) {
			exception = new FacebookOperationCanceledException ( "The login screen was cancelled" );
		}
		else if ( token == null && mState == SessionState.OPENING ) {
			exception = new FacebookException ( "The login screen returned no access token" );
		}
		else {
			if ( token != null ) {
				mAccessToken = token;
				mExpirationDate = new Date ( System.currentTimeMillis () + data.getLongExtra ( EXTRA_EXPIRES_IN, 0 ) * 1000 );
			}
			mPermissions.addAll ( request.mPermissions );
		}

		if ( mState == SessionState.OPENING ) {
			setState ( exception == null ? SessionState.OPENED : SessionState.CLOSED_LOGIN_FAILED, exception, request.mCallback );
		}
		else {
			setState ( exception == null ? SessionState.OPENED_TOKEN_UPDATED : mState, exception, request.mCallback );
		}
		return true;
	}

	//----------------------------------------------------------------//
	public void closeAndClearTokenInformation () {
		mAccessToken = null;
		mExpirationDate = null;
		mPermissions.clear ();
		setState ( SessionState.CLOSED, null, null );
	}

	//----------------------------------------------------------------//
	private void setState ( SessionState state, Exception exception, StatusCallback requestCallback ) {
		mState = state;
		// Callbacks run at once on the calling thread, where the real SDK posts state changes to a
		// handler.
		for ( StatusCallback callback : new ArrayList < StatusCallback > ( mCallbacks )) {
			callback.call ( this, state, exception );
		}
		if ( requestCallback != null && !mCallbacks.contains ( requestCallback )) {
			requestCallback.call ( this, state, exception );
		}
	}

	//----------------------------------------------------------------//
	public boolean isClosed () {
		return mState.isClosed ();
	}

	//----------------------------------------------------------------//
	public SessionState getState () {
		return mState;
	}

	//----------------------------------------------------------------//
	public String getAccessToken () {
		return mAccessToken;
	}

	//----------------------------------------------------------------//
	public Date getExpirationDate () {
		return mExpirationDate;
	}

	//----------------------------------------------------------------//
	public List < String > getPermissions () {
		return mPermissions;
	}
}
