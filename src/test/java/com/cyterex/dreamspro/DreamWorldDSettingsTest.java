/*
 * Checks the rules of the settings screen. Each test opens the activity through WallpaperHost,
 * changes values as a user would with host.set, and reads back each preference's enabled, checked
 * and value state. Values stored with host.pref before openSettings are what the screen starts
 * from. Because host.set ignores a disabled preference, an assertion that an option stayed
 * unchecked also shows that the screen refused the change.
 */
package com.cyterex.dreamspro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The settings screen's behaviour, through the activity as Robolectric starts it. */
@RunWith(RobolectricTestRunner.class)
public class DreamWorldDSettingsTest {
    /**
     * JUnit makes a new instance for each test, so each test gets a fresh host whose constructor
     * clears DreamWorldDSettings.isViewChoosen.
     */
    private final WallpaperHost host = new WallpaperHost();

    private boolean enabled(String key) {
        return host.preference(key).isEnabled();
    }

    private boolean checked(String key) {
        // The cast throws ClassCastException if the key names a list preference.
        return ((CheckBoxPreference) host.preference(key)).isChecked();
    }

    @Test
    public void opensWithEveryPreferenceLabelledInEnglish() {
        host.openSettings(null);
        PreferenceScreen screen = host.settings.getPreferenceScreen();
        // Nineteen top-level entries, so adding or removing a preference on the screen breaks this
        // count.
        assertEquals(19, screen.getPreferenceCount());
        for (int i = 0; i < screen.getPreferenceCount(); i++)
            assertTrue(screen.getPreference(i).getKey(), screen.getPreference(i).getTitle().length() > 0);
        assertEquals("Double-tap the screen", host.preference("doubleTap").getTitle());
        assertEquals("Day", ((ListPreference) host.preference("time")).getEntries()[0]);
    }

    @Test
    public void opensWithOptionsEnabledFromStoredValues() {
        // Autotime on should lock the manual time and lighting options. Sepia and grayscale both
        // stored on is a clash that the screen settles by disabling and unchecking grayscale.
        host.pref("autotime", "true");
        host.pref("sepia", "true");
        host.pref("grayscale", "true");
        host.openSettings(null);
        for (String key : new String[] {"time", "sun", "light", "firefly", "particles", "grayscale"})
            assertFalse(key, enabled(key));
        assertFalse(checked("grayscale"));
        assertTrue(enabled("camera"));
    }

    @Test
    public void languageSwitchesEveryLabel() {
        host.openSettings(null);
        // Switching the language relabels the preferences already on screen without reopening the
        // activity, and switching back restores the English labels.
        host.set("language", "russian");
        assertEquals("Язык интерфейса", host.preference("language").getTitle());
        assertEquals("Ночь", ((ListPreference) host.preference("time")).getEntries()[1]);
        assertEquals("Посетить сайт разработчика", host.preference("visitlink").getTitle().toString());
        host.set("language", "english");
        assertEquals("Visit developer’s website", host.preference("visitlink").getTitle().toString());
    }

    @Test
    public void autotimeAndTimeOfDayRules() {
        host.openSettings(null);
        // Night enables fireflies and forces the lens light on, with sun and particles disabled;
        // day reverses all of this.
        host.set("time", "night");
        assertTrue(enabled("firefly") && checked("light"));
        assertFalse(enabled("sun") || enabled("particles"));
        host.set("time", "day");
        assertTrue(enabled("sun") && enabled("particles"));
        assertFalse(enabled("firefly") || checked("light"));
        // Once autotime is on, the time of day and every option tied to it stay disabled.
        host.set("autotime", "true");
        for (String key : new String[] {"time", "sun", "light", "firefly", "particles"})
            assertFalse(key, enabled(key));
    }

    @Test
    public void accelerometerTakesOverMovementAndSimulation() {
        // Shake is stored off first because shake on disables movecam, which this test has to
        // switch.
        host.pref("shake", "false");
        host.openSettings(null);
        host.set("movecam", "true");
        host.set("accelerometer", "true");
        // The accelerometer unchecks and disables movecam and disables simulation. Turning it off
        // enables both again, but movecam stays unchecked.
        assertFalse(checked("movecam") || enabled("movecam") || enabled("simulation"));
        host.set("accelerometer", "false");
        assertTrue(enabled("movecam") && enabled("simulation"));
    }

    @Test
    public void viewAndCameraExcludeEachOther() throws Exception {
        // The wallpaper is started so the view choice has an engine to reach. Recording starts
        // after start and openSettings, so only the calls caused by the choice are read.
        host.start();
        host.openSettings(null);
        host.record();
        host.set("view", "7");
        assertTrue(host.unity().contains("MAIN SwitchCamera 7"));
        // Choosing a view empties the camera list and locks the camera movement controls; choosing
        // a camera empties the view in turn.
        assertEquals("", ((ListPreference) host.preference("camera")).getValue());
        for (String key : new String[] {"movecam", "accelerometer", "shake"})
            assertFalse(key, enabled(key) || checked(key));
        host.set("camera", "2");
        assertEquals("", ((ListPreference) host.preference("view")).getValue());
        for (String key : new String[] {"movecam", "accelerometer", "shake"})
            assertTrue(key, enabled(key));
    }

    @Test
    public void sepiaAndGrayscaleAndMovecamAndShakeExcludeEachOther() {
        host.openSettings(null);
        host.set("sepia", "true");
        assertFalse(enabled("grayscale") || checked("grayscale"));
        host.set("sepia", "false");
        host.set("grayscale", "true");
        assertFalse(enabled("sepia"));
        host.set("shake", "true");
        assertFalse(enabled("movecam") || checked("movecam"));
        host.set("shake", "false");
        host.set("movecam", "true");
        assertFalse(enabled("shake") || checked("shake"));
    }

    @Test
    public void linksOpenTheirAddresses() {
        host.openSettings(null);
        String[][] links = {{"ratelink", "https://play.google.com/store/apps/details?id=com.cyterex.dreamspro"},
                {"otherlink", "https://play.google.com/store/apps/developer?id=ExampleStudio"},
                {"visitlink", "http://www.examplestudio.example"}};
        for (String[] link : links) {
            host.click(link[0]);
            // getNextStartedActivity removes one intent per call, so each click is matched with
            // its own intent.
            Intent started = shadowOf(host.app).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, started.getAction());
            assertEquals(link[1], started.getDataString());
        }
    }
}
