/*
 * Base class for the Robolectric tests. Before any subclass runs, it starts one Backend from a
 * seed file on a free port and points the app at it through the priromex.backend property. The
 * helpers drive the UI by typing and clicking, then spin the main looper while Volley answers
 * arrive on other threads. login goes through the real login and home screens, so each test starts
 * with a stored profile and settings that match the backend.
 */
package com.priromex.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.priromex.app.activites.MainActivity;
import com.priromex.app.activites.login_Sceen;
import com.priromex.app.apihelper.SharedHelper;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import backend.Backend;

// Runs the screens as a user does, against the backend stand-in of stubs/, started once on a free port
public abstract class AppTest {
    protected static final Backend backend;

    static {
        try {
            backend = new Backend(Path.of("stubs/backend/seed.txt"));
            // start(0) binds any free port and its result becomes part of the URL. The property
            // must be set before Constants loads, which is why this happens in a static
            // initializer.
            System.setProperty("priromex.backend", "http://127.0.0.1:" + backend.start(0) + "/");
        } catch (Exception e) {
            // Wrapping the error makes a backend that fails to start stop class initialization,
            // with the cause attached.
            throw new ExceptionInInitializerError(e);
        }
    }

    // runs the main looper until done holds, as Volley answers on its own threads
    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 250 rounds of about 20 ms each, so roughly 5 seconds plus idle time before
        // giving up.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The condition is checked once more after the loop, so one that turns true in the last
        // round still passes.
        assertTrue("timed out", done.getAsBoolean());
    }

    // gives a request that should not have been sent the time to come back
    protected static void settle() throws InterruptedException {
        // A fixed 15 rounds (about 300 ms) with no condition, used before asserting that something
        // did not happen.
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    protected static String text(android.app.Activity screen, int id) {
        return ((android.widget.TextView) screen.findViewById(id)).getText().toString();
    }

    // clicks and waits for the toast it brings
    protected static String toastAfter(android.view.View button) throws InterruptedException {
        // The reset keeps a toast from an earlier step from satisfying the wait.
        ShadowToast.reset();
        button.performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void type(android.app.Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    // logs in on the login screen and lets the home load the settings, after putting the given ones at the backend
    protected static MainActivity login(String email, String... settings) throws InterruptedException {
        // Settings are read in name/value pairs, so an odd count throws
        // ArrayIndexOutOfBoundsException. Values put here stay at the backend for later tests,
        // because nothing resets the map.
        for (int i = 0; i < settings.length; i += 2) backend.settings.put(settings[i], settings[i + 1]);
        login_Sceen login = Robolectric.buildActivity(login_Sceen.class).setup().get();
        type(login, R.id.etEmail, email);
        type(login, R.id.etpass, "guest123");
        login.findViewById(R.id.signupbtn).performClick();
        // peek leaves the intent queued; the next line takes it off the queue.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent home = shadowOf(login).getNextStartedActivity();
        // Home is built with the login screen's own intent, so it receives whatever extras that
        // intent carries.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        // Waits until all seven settings equal the backend's values, which shows that getsettings
        // has answered.
        waitFor(() -> settingsStored(main));
        return main;
    }

    // the settings the home stores, and their names at the backend
    static final String[][] SETTINGS = {{SharedHelper.is_withdraw, "is_withdraw"}, {SharedHelper.withdraw_limit, "withdraw_limit"},
            {SharedHelper.Coin_price, "coin_price"}, {SharedHelper.is_admob, "is_admob"}, {SharedHelper.is_unity, "is_unity"},
            {SharedHelper.is_applovin, "is_applovin"}, {SharedHelper.admob_inter_id, "admob_inter_id"}};

    protected static boolean settingsStored(android.content.Context context) {
        for (String[] key : SETTINGS)
            if (!backend.settings.get(key[1]).equals(SharedHelper.getKey(context, key[0]))) return false;
        return true;
    }
}
