/*
 * Keeps only these two values; the SDK's response also holds its request and connection.
 */
package com.facebook;

import com.facebook.model.GraphObject;

/**
 * Stand-in for the Facebook SDK's response: a graph object or an error.
 */
public class Response
{
	private final GraphObject				mGraphObject;
	private final FacebookRequestError		mError;

	//----------------------------------------------------------------//
	Response ( GraphObject graphObject, FacebookRequestError error ) {
		mGraphObject = graphObject;
		mError = error;
	}

	//----------------------------------------------------------------//
	public GraphObject getGraphObject () {
		return mGraphObject;
	}

	//----------------------------------------------------------------//
	public FacebookRequestError getError () {
		return mError;
	}
}
