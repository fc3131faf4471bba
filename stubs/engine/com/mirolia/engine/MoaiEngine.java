package com.mirolia.engine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the engine's native library (libmoai), which is not rebuilt: the shadows beside this
 * file implement the bridges' AKUNotify... natives by recording each call here, as its name and its
 * arguments in one line, and printing that line.
 */
public class MoaiEngine
{
	public static final List < String >		sCalls = new ArrayList < String > ();

	//----------------------------------------------------------------//
	static void record ( String name, Object... args ) {
		String call = name + " " + Arrays.asList ( args );
		sCalls.add ( call );
		System.out.println ( "engine <- " + call );
	}
}
