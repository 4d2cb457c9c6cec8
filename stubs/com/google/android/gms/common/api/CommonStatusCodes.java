/* Stand-in for Play services. */
package com.google.android.gms.common.api;

public interface CommonStatusCodes {
    int SUCCESS = 0;
    int SIGN_IN_REQUIRED = 4;
}
