/*
 * Stand-in for the Oxygine engine's activity (org.oxygine.lib.OxygineActivity): the SDL
 * stand-in's activity, with no engine behind it.
 */
package org.oxygine.lib;

import org.libsdl.app.SDLActivity;

public class OxygineActivity extends SDLActivity {
}
