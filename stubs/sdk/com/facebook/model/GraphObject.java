package com.facebook.model;

import org.json.JSONObject;

/**
 * Stand-in for the Facebook SDK's graph object: the JSON that a request answered.
 */
public class GraphObject
{
	private final JSONObject		mInnerJSONObject;

	//----------------------------------------------------------------//
	public GraphObject ( JSONObject innerJSONObject ) {
		mInnerJSONObject = innerJSONObject;
	}

	//----------------------------------------------------------------//
	public JSONObject getInnerJSONObject () {
		return mInnerJSONObject;
	}
}
