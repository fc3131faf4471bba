/*
 * Writes info and debug lines to the Android log under the single tag MoaiLog, so all bridge
 * output can be filtered together.
 */
package com.mirolia.moai;

import android.util.Log;

/**
 * The bridges' log, under one tag.
 */
public class MoaiLog
{
	public static final String TAG = "MoaiLog";

	//----------------------------------------------------------------//
	public static void i ( String message ) {
		Log.i ( TAG, message );
	}

	//----------------------------------------------------------------//
	public static void d ( String message ) {
		Log.d ( TAG, message );
	}
}
