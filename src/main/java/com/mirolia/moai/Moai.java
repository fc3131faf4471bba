package com.mirolia.moai;

/**
 * What the bridges share with the engine's native code.
 */
public class Moai
{
	// Held by every call into native code.
	public static final Object sAkuLock = new Object ();
}
