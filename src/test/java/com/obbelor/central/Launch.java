/*
 * Walks the app from its welcome screen through at most five screens and prints each screen's
 * class name followed by the texts of its visible text views. It can first log in a user given by
 * a system property and store the guide flag as seen. After each screen it polls that screen's
 * shadow for the next started intent and builds the activity the intent names. The walk ends after
 * five screens, or when a screen starts nothing within ten seconds.
 */
package com.obbelor.central;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import com.obbelor.central.activity.WelcomeActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in its host, Robolectric, from the launcher against the server replacement, and prints each screen it
 * reaches with its visible texts. Not part of the test suite: run it with `mvn test -Dtest=Launch` (README).
 * -Dlaunch.user=PHONE:PASSWORD starts as that user, logged in before (the app then logs in again by itself).
 */
public class Launch extends AppTest {
    @Test
    public void run() {
        String user = System.getProperty("launch.user", "");
        // The empty default skips the login. The phone is the text before the first colon and the
        // password is the piece after it, so "a:b:c" logs in with password "b".
        if (user.contains(":")) {
            loggedIn(user.split(":")[0], user.split(":")[1]);
            // commit, not apply, so the preference is written before the welcome screen is
            // started.
            app().getSharedPreferences("my_pref", 0).edit().putString("guide_activity", "false").commit();
        }
        Activity screen = start(WelcomeActivity.class, null);
        for (int i = 0; i < 5 && screen != null; i++) {
            print(screen);
            Intent next = null;
            // Each screen gets a ten-second deadline, checked in rounds. A null intent at the end
            // stops the walk.
            long end = System.currentTimeMillis() + 10000;
            while (next == null && System.currentTimeMillis() < end) {
                waitFor("a round", () -> true);
                next = shadowOf(screen).getNextStartedActivity();
            }
            screen = next == null ? null : open(next);
        }
    }

    @SuppressWarnings("unchecked")
    private static Activity open(Intent intent) {
        try {
            // The intent must name an explicit component, because its class name is what gets
            // loaded. setup() runs the activity through create, start and resume.
            return Robolectric.buildActivity((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent)
                    .setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void print(Activity a) {
        StringBuilder texts = new StringBuilder();
        collect(a.getWindow().getDecorView(), texts);
        System.out.println("== " + a.getClass().getSimpleName() + ":" + texts);
    }

    private static void collect(View v, StringBuilder out) {
        // A hidden view is skipped together with all of its children.
        if (!v.isShown()) {
            return;
        }
        // Empty texts are left out, and each text is appended in brackets, so two labels print as
        // " [A] [B]".
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append(" [").append(((TextView) v).getText()).append(']');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
