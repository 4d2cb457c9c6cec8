/* Stand-in for Chartboost's errors. */
package com.chartboost.sdk.Model;

public class CBError {
    /**
     * Chartboost defines many more impression and click errors.
     */
    public enum CBImpressionError { INTERNET_UNAVAILABLE }
    public enum CBClickError {}
}
