/* Stand-in for Play services: the stand-ins are always available. */
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil {
    /**
     * Always SUCCESS here, unlike Play services.
     */
    public static int isGooglePlayServicesAvailable(Context c) { return ConnectionResult.SUCCESS; }
}
