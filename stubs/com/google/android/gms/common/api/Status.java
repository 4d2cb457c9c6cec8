/* Stand-in for Play services: a result's status. */
package com.google.android.gms.common.api;

public interface Status {
    int getStatusCode();
}
