/* Stand-in for Play services auth: no token service here. */
package com.google.android.gms.auth;

import android.content.Context;
import android.os.Bundle;
import java.io.IOException;

public class GoogleAuthUtil {
    public static String getToken(Context c, String account, String scope, Bundle b)
            throws IOException, GoogleAuthException {
        // This stub always throws, while Play services returns a token.
        throw new GoogleAuthException();
    }
}
