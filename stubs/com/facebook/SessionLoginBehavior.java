/* Stand-in for the Facebook Android SDK 3 (com.facebook.SessionLoginBehavior). */
package com.facebook;

/**
 * Facebook's enum also has SSO_ONLY and SUPPRESS_SSO.
 */
public enum SessionLoginBehavior { SSO_WITH_FALLBACK }
