/*
 * Records every native callback the app makes as one space-joined line in a shared list, by
 * shadowing the classes that declare those methods. Tests clear calls before each run and compare
 * the list's toString with the expected lines.
 */
package com.jalbevik;

import com.jalbevik.FacebookAdapter.FacebookAdapter;
import com.jalbevik.adv.AdvReward;
import com.jalbevik.google.GoogleServiceAdapter;
import com.jalbevik.mtquestalpha.TextInputDialog;
import com.jalbevik.mtquestalpha.Virality;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

/**
 * The game's native side: robolectric.properties gives these shadows to every test, and each
 * native call is kept here as its name and arguments, e.g. "onGetMeToken 0 {...} token 7".
 */
public class Natives {
    /**
     * Static and shared by all tests; nothing here clears it.
     */
    public static final List<String> calls = new ArrayList<String>();

    static void call(Object... parts) {
        StringBuilder line = new StringBuilder();
        for (Object part : parts) {
            // The separator goes only before the second and later parts. String arrays print
            // through Arrays.toString and other parts through string conversion, so null prints as
            // null and an empty string leaves two spaces: call("x", "", 8) gives "x  8".
            line.append(line.length() == 0 ? "" : " ").append(part instanceof String[] ? Arrays.toString((String[]) part) : part);
        }
        calls.add(line.toString());
    }

    @Implements(TextInputDialog.class)
    public static class TextInput extends ShadowDialog {
        @Implementation
        protected static void onTextInputDialogDismiss(String text, int userData) {
            call("onTextInputDialogDismiss", text, userData);
        }
    }

    @Implements(AdvReward.class)
    public static class Reward {
        @Implementation
        protected static void nativeAdvReward(String name) {
            call("nativeAdvReward", name);
        }
    }

    @Implements(Virality.class)
    public static class Invites {
        @Implementation
        protected static void nativeViralityReward() {
            call("nativeViralityReward");
        }
    }

    @Implements(FacebookAdapter.class)
    public static class Facebook {
        /**
         * Instance methods of the shadowed adapter; the arguments are recorded in declaration
         * order, with userData last.
         */
        @Implementation
        protected void onGetMeToken(int status, String json, String token, int userData) {
            call("onGetMeToken", status, json, token, userData);
        }

        @Implementation
        protected void onGetFriends(int status, String[] friends, int userData) {
            call("onGetFriends", status, friends, userData);
        }
    }

    @Implements(GoogleServiceAdapter.class)
    public static class Google {
        @Implementation
        protected void onLoginResult(int error, String userInfo, int userData) {
            call("onLoginResult", error, userInfo, userData);
        }

        @Implementation
        protected void onPeopleLoaded(int error, String[] friends, int userData) {
            call("onPeopleLoaded", error, friends, userData);
        }
    }
}
