package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphObject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Facebook SDK's Graph API request. It uses no network: an open session's request
 * answers with JSON that echoes what was asked (the path, the method's name, each string parameter
 * and the length of each byte-array parameter).
 */
public class Request
{
	public interface Callback {
		void onCompleted ( Response response );
	}

	private final Session			mSession;
	private final String			mGraphPath;
	private final Bundle			mParameters;
	private final HttpMethod		mHttpMethod;
	private final Callback			mCallback;

	//----------------------------------------------------------------//
	public Request ( Session session, String graphPath ) {
		this ( session, graphPath, new Bundle (), HttpMethod.GET, null );
	}

	//----------------------------------------------------------------//
	public Request ( Session session, String graphPath, Bundle parameters, HttpMethod httpMethod ) {
		this ( session, graphPath, parameters, httpMethod, null );
	}

	//----------------------------------------------------------------//
	public Request ( Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback ) {
		mSession = session;
		mGraphPath = graphPath;
		mParameters = parameters;
		mHttpMethod = httpMethod;
		mCallback = callback;
	}

	//----------------------------------------------------------------//
	public Response executeAndWait () {
		if ( mSession == null || !mSession.getState ().isOpened ()) {
			return new Response ( null, new FacebookRequestError ( "An open session is needed for " + mGraphPath ));
		}
		// No HTTP request is sent, unlike the real SDK; the JSON only echoes the path, the method
		// and the parameters.
		JSONObject json = new JSONObject ();
		try {
			json.put ( "path", mGraphPath );
			json.put ( "method", mHttpMethod.name ());
			for ( String key : mParameters.keySet ()) {
				Object value = mParameters.get ( key );
				if ( value instanceof String ) {
					json.put ( key, value );
				}
				else if ( value instanceof byte[] ) {
					json.put ( key, (( byte[] ) value ).length );
				}
			}
		}
		catch ( JSONException e ) {
			throw new FacebookException ( e.getMessage ());
		}
		return new Response ( new GraphObject ( json ), null );
	}

	//----------------------------------------------------------------//
	public void executeAsync () {
		// The answer is built on the calling thread, where the real SDK runs the request in the
		// background; only the callback goes to the main looper.
		final Response response = executeAndWait ();
		new Handler ( Looper.getMainLooper ()).post ( new Runnable () {
			public void run () {
				mCallback.onCompleted ( response );
			}
		});
	}
}
