/* Stand-in for the Facebook Android SDK 3 (com.facebook.AppEventsLogger): keeps what is logged. */
package com.facebook;

import android.content.Context;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AppEventsLogger {
    public static final List<String> LOGGED = new ArrayList<>();
    public static final Set<String> ACTIVE = new HashSet<>();

    public static AppEventsLogger newLogger(Context context) { return new AppEventsLogger(); }

    /**
     * Events only stay in LOGGED here; Facebook's logger sends them to its servers.
     */
    public void logEvent(String name) { LOGGED.add(name); }

    public void logPurchase(BigDecimal amount, Currency currency) {
        LOGGED.add("purchase " + amount.toPlainString() + " " + currency.getCurrencyCode());
    }

    public static void activateApp(Context context, String appId) { ACTIVE.add(appId); }

    public static void deactivateApp(Context context, String appId) { ACTIVE.remove(appId); }
}
