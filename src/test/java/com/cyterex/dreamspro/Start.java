/*
 * Reads an action script with one whitespace-separated command per line and replays each command
 * on a WallpaperHost. It echoes each line after "> " and then lists every activity the action
 * started. Blank lines and lines starting with # are skipped, and an unknown word is reported
 * instead of failing the run. record() is never called, so Unity calls print straight to standard
 * output between the echoed lines.
 */
package com.cyterex.dreamspro;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command, not a test: runs the actions of the file named by -Dactions, one a line, and
 * prints what the app does. The README lists the actions.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    private final WallpaperHost host = new WallpaperHost();
    /**
     * The last started intent that named a component, kept so that "settings" opens the screen the
     * wallpaper launched. It stays null until then, and openSettings then builds its own intent.
     */
    private Intent lastStarted;

    @Test
    public void run() throws Exception {
        // The -Dactions property is required, since Paths.get cannot take a null path.
        for (String line : Files.readAllLines(Paths.get(System.getProperty("actions")))) {
            // The line is trimmed first so leading spaces don't give an empty first word. An empty
            // line still splits into one empty word, which the next check skips.
            String[] words = line.trim().split("\\s+");
            if (words[0].isEmpty() || words[0].startsWith("#"))
                continue;
            System.out.println("> " + line.trim());
            switch (words[0]) {
                // A pref with no value stores the empty string; host.pref stores true and false as
                // booleans.
                case "pref": host.pref(words[1], words.length > 2 ? words[2] : ""); break;
                case "start": host.start(); break;
                case "offset": host.offset(Float.parseFloat(words[1])); break;
                case "tilt": host.tilt(Float.parseFloat(words[1])); break;
                case "swipe": host.swipe(Float.parseFloat(words[1])); break;
                case "doubletap": host.doubleTap(); break;
                case "visible": host.visible(Boolean.parseBoolean(words[1])); break;
                case "settings": host.openSettings(lastStarted); printSettings(); break;
                case "set": host.set(words[1], words[2]); printSettings(); break;
                case "click": host.click(words[1]); break;
                case "destroy": host.destroy(); break;
                default: System.out.println("unknown action: " + words[0]);
            }
            // Runs after every action, unknown ones included, and drains the queue of started
            // activities so each intent is printed once.
            printStartedActivities();
        }
    }

    private void printStartedActivities() {
        Intent intent;
        while ((intent = shadowOf(host.app).getNextStartedActivity()) != null) {
            System.out.println("started activity: action=" + intent.getAction() + " data=" + intent.getData()
                    + " component=" + intent.getComponent() + " flags=0x" + Integer.toHexString(intent.getFlags()));
            // Only intents naming a component are kept; link clicks carry just an action and data.
            if (intent.getComponent() != null)
                lastStarted = intent;
        }
    }

    private void printSettings() {
        PreferenceScreen screen = host.settings.getPreferenceScreen();
        for (int i = 0; i < screen.getPreferenceCount(); i++) {
            Preference preference = screen.getPreference(i);
            // Checkboxes show their checked state and lists their value; any other preference
            // shows nothing here.
            String value = preference instanceof CheckBoxPreference
                    ? "checked=" + ((CheckBoxPreference) preference).isChecked()
                    : preference instanceof ListPreference ? "value=" + ((ListPreference) preference).getValue() : "";
            System.out.println("  " + preference.getKey() + " | " + preference.getTitle() + " | "
                    + preference.getSummary() + " | " + (preference.isEnabled() ? "enabled" : "disabled") + " | " + value);
        }
    }
}
