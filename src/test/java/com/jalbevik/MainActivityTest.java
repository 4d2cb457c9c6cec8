/*
 * Tests MainActivity's own features, each on a fresh Robolectric launch: the kept ad flag, the
 * text input dialog, toasts and locale, install referrer and launch URI parsing, the key hash,
 * crash log saving, user data, Apptentive events and messages, back press handling and the network
 * receiver. Native callbacks are read from Natives.calls, which is cleared with Apptentive's lists
 * before each test.
 */
package com.jalbevik;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.*;
import android.content.Intent;
import android.content.pm.Signature;
import android.net.*;
import android.os.*;
import android.util.Log;
import android.widget.*;
import com.apptentive.android.sdk.Apptentive;
import com.jalbevik.adv.*;
import com.jalbevik.base.*;
import com.jalbevik.mtquestalpha.R;
import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Before
    public void clear() {
        Natives.calls.clear();
        Apptentive.events.clear();
        Apptentive.personData.clear();
    }

    /**
     * A null intent launches with Robolectric's default intent; setup runs create through resume.
     */
    static ActivityController<MainActivity> launch(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    static MainActivity launch() {
        return launch(null).get();
    }

    @Test
    public void adDisabledIsKeptAcrossLaunches() {
        ActivityController<MainActivity> run = launch(null);
        assertFalse(run.get().isAdDisabled());
        run.get().setAdDisabled();
        assertTrue(run.get().isAdDisabled());
        // Only the stored flag links the two runs: the first is destroyed before the second
        // launches, and the new one reads it back as disabled.
        run.pause().stop().destroy();
        assertTrue(launch().isAdDisabled());
    }

    @Test
    public void textInputDialogHandsTheTextOrNothingWithTheUserData() {
        MainActivity a = launch();
        a.showTextInputDialog("Name", "your name", "Go", "Back", 7);
        Dialog d = ShadowDialog.getLatestDialog();
        EditText edit = d.findViewById(R.id.editText1);
        Button ok = d.findViewById(R.id.dialogButtonOk), cancel = d.findViewById(R.id.dialogButtonCancel);
        assertTrue(d.isShowing());
        assertEquals("Name your name Go Back", shadowOf(d).getTitle() + " " + edit.getHint() + " " + ok.getText() + " " + cancel.getText());
        edit.setText("Bob");
        // OK hands the typed text together with the userData given to the show call.
        ok.performClick();
        idleMainLooper();
        // The second show reuses the first dialog's views, so edit and cancel still reach the live
        // dialog.
        a.showTextInputDialog("Name", "your name", "Go", "Back", 8);
        edit.setText("Ann");
        cancel.performClick();
        idleMainLooper();
        assertFalse(d.isShowing());
        // Cancel passes an empty text, hence two spaces before 8, and the typed text is dropped.
        assertEquals("[onTextInputDialogDismiss Bob 7, onTextInputDialogDismiss  8]", Natives.calls.toString());
    }

    @Test
    @Config(qualifiers = "fr-rCA")
    public void toastShowsTheMessageAndCountryIsTheLocales() {
        MainActivity a = launch();
        a.toast("Saved");
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        assertEquals("CA", a.getCountry());
    }

    @Test
    public void installReferrerBroadcastGivesTheUtmKeys() {
        MainActivity a = launch();
        // Empty before any referrer broadcast arrives.
        assertEquals("", a.getAndroidInstallData());
        // The referrer is URL-encoded; only utm_ keys are kept, so stray=1 is dropped, and they
        // keep their order.
        a.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .putExtra("referrer", Uri.encode("utm_source=ads&utm_medium=cpc&stray=1")));
        idleMainLooper();
        assertEquals("{\"utm_source\":\"ads\",\"utm_medium\":\"cpc\"}", a.getAndroidInstallData());
    }

    @Test
    public void androidSourceIsTheLaunchUrisUtmSource() {
        // utm_source is read from the VIEW intent's URI; the result is an empty string when the
        // parameter or the URI is missing.
        assertEquals("ads", launch(new Intent(Intent.ACTION_VIEW, Uri.parse("mtq://open?utm_source=ads"))).get().getAndroidSource());
        assertEquals("", launch(new Intent(Intent.ACTION_VIEW, Uri.parse("mtq://open?utm_medium=cpc"))).get().getAndroidSource());
        assertEquals("", launch().getAndroidSource());
    }

    @Test
    public void keyHashIsTheBase64Sha1OfTheSignature() throws Exception {
        MainActivity a = launch();
        Signature sig = new Signature(new byte[] {1, 2, 3});
        // Replaces the package's signatures with one known byte array so the expected hash can be
        // computed here.
        shadowOf(a.getPackageManager()).getInternalMutablePackageInfo(a.getPackageName()).signatures = new Signature[] {sig};
        String sha = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1").digest(sig.toByteArray()));
        // The expected value is Base64 of the SHA-1 of the signature bytes, followed by a newline.
        assertEquals(sha + "\n", MainActivity.printKeyHash(a));
    }

    @Test
    public void aRunThatNeverPausedHasItsLogSavedByTheNextLaunch() throws Exception {
        // File under external storage where a launch saves the previous run's log.
        File saved = new File(Environment.getExternalStorageDirectory(), "com.jalbevik.mtquestalpha/last_log.txt");
        ActivityController<MainActivity> run = launch(null);
        Properties p = run.get().getProperties();
        // A running activity is marked as not properly closed; pause sets the flag to true.
        assertEquals("false", p.getProperty("wasClosedProperly"));
        run.pause();
        assertEquals("true", p.getProperty("wasClosedProperly"));
        // Resuming writes no log; the file appears only when the next launch runs.
        run.resume();
        assertFalse(saved.exists());
        Log.i("MainActivityTest", "before the crash");
        launch();
        // The saved log holds the line the first run logged, in tag-and-level format.
        assertTrue(Files.readString(saved.toPath()).contains("I/MainActivityTest: before the crash\n"));
    }

    @Test
    public void userDataReachesApptentiveAndBadJsonIsOnlyLogged() {
        MainActivity a = launch();
        a.setUserData("{\"lvl\":3,\"name\":\"x\"}");
        // TreeMap sorts the keys so the check does not depend on the map's order.
        assertEquals("{lvl=3, name=x}", new TreeMap<>(Apptentive.personData).toString());
        a.setUserData("{lvl");
        // Malformed JSON leaves the two earlier entries as they were and only logs a message under
        // the MainActivity tag.
        assertEquals(2, Apptentive.personData.size());
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("MainActivity");
        assertEquals("setUserData json exception", logs.get(logs.size() - 1).msg);
    }

    @Test
    public void apptentiveEventsAndMessageCenter() {
        MainActivity a = launch();
        Apptentive.events.clear();
        a.apptentiveEvent("levelUp");
        Intent buy = new Intent("buy");
        // Billing results arrive through onActivityResult with BILLING_REQUEST_CODE; RESULT_OK
        // records no event and RESULT_CANCELED records billingCancel.
        a.startActivityForResult(buy, MainActivity.BILLING_REQUEST_CODE);
        shadowOf(a).receiveResult(buy, Activity.RESULT_OK, null);
        a.startActivityForResult(buy, MainActivity.BILLING_REQUEST_CODE);
        shadowOf(a).receiveResult(buy, Activity.RESULT_CANCELED, null);
        assertEquals("[levelUp, billingCancel]", Apptentive.events.toString());

        // Delivering one message raises the unread count by one; opening the message center lists
        // it last and sets the count to zero.
        int unread = a.apptentiveGetNumUnreadMessages();
        Apptentive.deliverMessage("Hello");
        assertEquals(unread + 1, a.apptentiveGetNumUnreadMessages());
        a.apptentiveShowMessageCenter();
        CharSequence[] items = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems();
        assertEquals("Hello", items[items.length - 1]);
        assertEquals(0, a.apptentiveGetNumUnreadMessages());
    }

    @Test
    public void backPressAsksTheListenersAndTheNetworkReceiverLoadsAds() {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Offline before launch, so the ads requested at start fail.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        ActivityController<MainActivity> run = launch(null);
        MainActivity a = run.get();
        CharboostAdapter.CharboostAdvObject ad = CharboostAdapter.getInstance().getStaticObject();
        assertTrue(ad.isFailed() && AdMobAdapter.getInstance().isFailed());
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The connectivity broadcast reaches NetworkStateReceiver, which requests the failed ads
        // again.
        a.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idleMainLooper();
        assertTrue(ad.isLoaded() && AdMobAdapter.getInstance().isLoaded());

        ad.show();
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        // The first press goes to the shown ad, which closes while the activity keeps running; the
        // second press, with nothing shown, finishes the activity.
        a.onBackPressed();
        assertFalse(shown.isShowing() || a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());

        // Pausing unregisters the receiver, so no NetworkStateReceiver stays registered.
        run.pause();
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream().anyMatch(w -> w.broadcastReceiver instanceof NetworkStateReceiver));
    }
}
