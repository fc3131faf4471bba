package com.facebook;

/**
 * Stand-in for the Facebook SDK's login behaviours: how the login screen is to be shown.
 */
public enum SessionLoginBehavior
{
	/**
	 * Only SSO_WITH_FALLBACK here, whereas the real enum also has SSO_ONLY and SUPPRESS_SSO.
	 */
	SSO_WITH_FALLBACK
}
