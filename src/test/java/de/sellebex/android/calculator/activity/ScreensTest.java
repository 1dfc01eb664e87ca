/*
 * Each test builds a new CalculatorActivity and reads the next activity it started. It then builds
 * that screen from the intent and clicks its button, which must finish the screen and store a flag
 * in the default shared preferences. A second start of the main screen must then start nothing.
 * The preferences stay in place between the builds within one test.
 */
package de.sellebex.android.calculator.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.TextView;

import de.sellebex.android.calculator.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The welcome and what's-new screens, opened from the main screen as the app opens them.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    public void firstStartShowsWelcomeOnce() {
        Intent next = startMain();
        // With no stored preferences, the first start opens the welcome screen.
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class, next).setup().get();
        welcome.findViewById(R.id.gotItButton).performClick();
        assertTrue(welcome.isFinishing());
        // After the welcome button is clicked, null here means the main screen starts no activity
        // on its next start.
        assertNull(startMain());
    }

    @Test
    public void newVersionShowsWhatsNewOnce() {
        // Storing false under keyShowWelcome skips the welcome screen, so what's new comes next;
        // the 0.9 key is stored as it stands.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putBoolean("keyShowWelcome", false).putBoolean("0.9", false).commit();
        Intent next = startMain();
        assertEquals(WhatsnewActivity.class.getName(), next.getComponent().getClassName());
        Activity whatsnew = Robolectric.buildActivity(WhatsnewActivity.class, next).setup().get();
        // The heading joins the word Version with the package's version name.
        assertEquals("Version 1.0", text(whatsnew, R.id.whatsnewVersionName));
        whatsnew.findViewById(R.id.continueButton).performClick();
        assertTrue(whatsnew.isFinishing());
        assertNull(startMain());
    }

    private static Intent startMain() {
        CalculatorActivity main = Robolectric.buildActivity(CalculatorActivity.class).setup().get();
        // setup runs the whole start-up sequence, so any activity the main screen launches while
        // starting is already recorded.
        return shadowOf(main).getNextStartedActivity();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
