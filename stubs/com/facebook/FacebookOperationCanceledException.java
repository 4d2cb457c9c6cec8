/* Stand-in for the Facebook Android SDK 3 (com.facebook.FacebookOperationCanceledException). */
package com.facebook;

public class FacebookOperationCanceledException extends FacebookException {
    public FacebookOperationCanceledException() { super("cancelled"); }
}
