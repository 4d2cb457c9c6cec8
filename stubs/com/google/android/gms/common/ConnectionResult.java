/* Stand-in for Play services. */
package com.google.android.gms.common;

public interface ConnectionResult {
    int SUCCESS = 0;
}
