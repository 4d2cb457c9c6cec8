/* Stand-in for Play services: result made on the main looper, failed if the client is gone. */
package com.google.android.gms.common.api;

import android.os.*;
import java.util.function.Function;

public interface PendingResult<R> {
    void setResultCallback(ResultCallback<R> callback);

    static <R> PendingResult<R> of(GoogleApiClient c, Function<Status, R> result) {
        return callback -> new Handler(Looper.getMainLooper()).post(() -> {
            int code = c.isConnected() ? CommonStatusCodes.SUCCESS : CommonStatusCodes.SIGN_IN_REQUIRED;
            callback.onResult(result.apply(() -> code));
        });
    }
}
