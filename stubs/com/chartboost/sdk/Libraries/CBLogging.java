/* Stand-in for Chartboost's log levels. */
package com.chartboost.sdk.Libraries;

public class CBLogging {
    public enum Level { ALL }
}
