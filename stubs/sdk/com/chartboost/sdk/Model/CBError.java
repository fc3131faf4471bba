package com.chartboost.sdk.Model;

/**
 * Stand-in for the ChartBoost ad SDK's errors.
 */
public class CBError
{
	/**
	 * Only one value here, where the real SDK lists many impression errors.
	 */
	public enum CBImpressionError {
		NO_AD_FOUND
	}

	public enum CBClickError {
	}
}
