/*
 * Keeps only the message, unlike the SDK's fuller error.
 */
package com.facebook;

/**
 * Stand-in for the Facebook SDK's request error.
 */
public class FacebookRequestError
{
	private final String		mErrorMessage;

	//----------------------------------------------------------------//
	public FacebookRequestError ( String errorMessage ) {
		mErrorMessage = errorMessage;
	}

	//----------------------------------------------------------------//
	public String getErrorMessage () {
		return mErrorMessage;
	}
}
