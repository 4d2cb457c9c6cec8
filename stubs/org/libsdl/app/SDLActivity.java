/*
 * Stand-in for the SDL engine's activity (org.libsdl.app.SDLActivity). It loads no native
 * library and draws nothing; it only keeps the running activity for getContext().
 */
package org.libsdl.app;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class SDLActivity extends Activity {
    private static SDLActivity running;

    public static Context getContext() {
        return running;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        running = this;
    }
}
