/*
 * Drives the wallpaper service through WallpaperHost and checks what reaches the printing
 * UnityPlayer, read back by host.unity() as "object method argument" lines. Recording starts
 * before each test. Each unity() call drains the captured output, so a test calls it once to
 * discard start-up messages before asserting on the next action. Settings are written with
 * host.pref either before start, to be read at start, or after it, so the running engine sees them
 * as a change.
 */
package com.cyterex.dreamspro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The wallpaper service's behaviour, through an engine attached as Android attaches it. */
@RunWith(RobolectricTestRunner.class)
public class DreamWorldDTest {
    private final WallpaperHost host = new WallpaperHost();

    /**
     * Runs before every test, so the calls made during start() are captured too.
     */
    @Before
    public void record() {
        host.record();
    }

    private List<String> positions() {
        // Keeps only camera position calls and drops the settings that a change resends. Because
        // it goes through unity(), it also drains everything captured.
        return host.unity().stream().filter(call -> call.startsWith("MAIN SetCameraPosition ")).toList();
    }

    private double lastPosition() {
        List<String> positions = positions();
        // Parses the argument after the fixed prefix of the most recent position call; it throws
        // if no position was sent.
        return Double.parseDouble(positions.get(positions.size() - 1).substring("MAIN SetCameraPosition ".length()));
    }

    @Test
    public void engineSendsStoredSettingsToUnity() throws Exception {
        host.pref("camera", "3");
        host.pref("sepia", "true");
        host.pref("time", "night");
        host.pref("autotime", "false");
        host.start();
        // The order is checked as well as the contents. Values not stored above, such as sun,
        // particles, firefly, lens light, grayscale and shake, show the defaults the engine falls
        // back on.
        assertEquals(Arrays.asList("MAIN SetAutoMovement false", "MAIN SwitchCamera 3", "MAIN SetSunVisible true",
                "MAIN SetParticlesVisible true", "MAIN SetFireflyVisible true", "MAIN SetLensLightVisible false",
                "MAIN ChangeAutoTime false", "MAIN ChangeTimeOfDay night", "MAIN SetSepiaEnabled true",
                "MAIN SetGrayscaleEnabled false", "MAIN SetShakeEnabled true"), host.unity().subList(0, 11));
    }

    @Test
    public void storedViewWinsOverCameraAndAutotimeSendsNoTimeOfDay() throws Exception {
        // A stored view is sent through SwitchCamera in place of the camera. With autotime on, no
        // time of day is sent at all.
        host.pref("view", "7");
        host.pref("autotime", "true");
        host.start();
        List<String> calls = host.unity();
        assertTrue(calls.contains("MAIN SwitchCamera 7"));
        assertTrue(calls.contains("MAIN ChangeAutoTime true"));
        assertFalse(calls.stream().anyMatch(call -> call.contains("ChangeTimeOfDay")));
    }

    @Test
    public void changedSettingResendsAll() throws Exception {
        host.start();
        // Drains the start-up output so that only the resend is counted.
        host.unity();
        host.pref("grayscale", "true");
        List<String> calls = host.unity();
        // A single change resends the whole set of eleven settings, not just grayscale.
        assertEquals(11, calls.size());
        assertTrue(calls.contains("MAIN SetGrayscaleEnabled true"));
    }

    @Test
    public void pageOffsetMovesCamera() throws Exception {
        host.start();
        host.unity();
        // Offset 0.5, the middle page, gives 5.0, the middle of the 0 to 10 range.
        host.offset(0.5f);
        assertEquals(Arrays.asList("MAIN SetCameraPosition 5.0"), host.unity());
    }

    @Test
    public void offsetsMoveNothingWhileAnotherControlHoldsTheCamera() throws Exception {
        host.start();
        // Each control is turned on, tested and turned off again before the next, so only one
        // holds the camera at a time. unity() drains the resend caused by each pref change.
        for (String key : new String[] {"movecam", "accelerometer", "simulation"}) {
            host.pref(key, "true");
            host.unity();
            host.offset(0.5f);
            assertEquals(key, Arrays.asList(), positions());
            host.pref(key, "false");
        }
        // A chosen view also blocks offsets. Choosing a camera lifts that block, yet the preview
        // engine attached next still ignores offsets.
        host.openSettings(null);
        host.set("view", "7");
        host.offset(0.5f);
        assertEquals(Arrays.asList(), positions());
        host.set("camera", "2");
        // attach(true) replaces host.engine with a preview engine, so the following offset goes to
        // it.
        host.attach(true);
        host.offset(0.5f);
        assertEquals("preview", Arrays.asList(), positions());
    }

    @Test
    public void tiltStepsCamera() throws Exception {
        host.pref("accelerometer", "true");
        host.start();
        host.unity();
        host.tilt(3);
        assertEquals(Arrays.asList("MAIN SetCameraPosition 5.45"), host.unity());
    }

    @Test
    public void tiltDropsRepeatsStepsOutOfRangeAndReadingsWhenOff() throws Exception {
        host.pref("accelerometer", "true");
        host.start();
        // The first reading sets a baseline, which is then drained. A repeat sends nothing, and 48
        // and -54 fall outside the accepted range while 47 is inside it. The 12.35 that follows
        // shows that tilt positions are not clamped to 10 the way swipes are.
        host.tilt(3);
        host.unity();
        host.tilt(3);
        host.tilt(48);
        host.tilt(-54);
        assertEquals(Arrays.asList(), host.unity());
        host.tilt(47);
        assertEquals(Arrays.asList("MAIN SetCameraPosition 12.35"), host.unity());
        // The drain discards the resend caused by switching off, so an empty list proves the later
        // reading was ignored.
        host.pref("accelerometer", "false");
        host.unity();
        host.tilt(-5);
        assertEquals(Arrays.asList(), host.unity());
    }

    @Test
    public void swipeEmulationMovesCameraBothWays() throws Exception {
        host.pref("simulation", "true");
        host.start();
        host.unity();
        // A 300-pixel leftward drag adds 3 at 100 pixels a step, giving 8; the same drag back
        // returns to 5.
        host.swipe(-300);
        assertEquals(8.0, lastPosition(), 0.001);
        host.swipe(300);
        assertEquals(5.0, lastPosition(), 0.001);
    }

    @Test
    public void swipeStaysWithinRangeAndSendsNothingWhenDisabled() throws Exception {
        host.pref("simulation", "true");
        host.start();
        // A 2000-pixel leftward drag would add 20 but stops at 10; a 4000-pixel rightward drag
        // stops at 0.
        host.swipe(-2000);
        assertEquals(10.0, lastPosition(), 0);
        host.swipe(4000);
        assertEquals(0.0, lastPosition(), 0);
        host.pref("simulation", "false");
        host.unity();
        host.swipe(-300);
        assertEquals(Arrays.asList(), positions());
    }

    @Test
    public void doubleTapOpensDeclaredSettingsAndTouchesReachPlayer() throws Exception {
        host.start();
        host.unity();
        host.doubleTap();
        assertTrue(host.unity().contains("onTouchEvent ACTION_DOWN"));
        Intent started = shadowOf(host.app).getNextStartedActivity();
        assertEquals(DreamWorldDSettings.class.getName(), started.getComponent().getClassName());
        // The activity is started from a service context, which Android allows only with
        // FLAG_ACTIVITY_NEW_TASK.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        // Opens the started intent as the system would, before doubleTap is switched off and a
        // second double tap is shown to start nothing.
        host.openSettings(started);
        host.pref("doubleTap", "false");
        host.doubleTap();
        assertNull(shadowOf(host.app).getNextStartedActivity());
    }

    @Test
    public void hiddenPausesAndShownResumesPlayer() throws Exception {
        host.start();
        host.unity();
        host.visible(false);
        // Hiding and showing reach the player only as pause and resume; no settings are resent.
        assertEquals(Arrays.asList("pause"), host.unity());
        host.visible(true);
        assertEquals(Arrays.asList("resume"), host.unity());
    }

    @Test
    public void destroyQuitsPlayerAndStopsListening() throws Exception {
        host.pref("accelerometer", "true");
        host.start();
        host.unity();
        // After destroy, neither an accelerometer reading nor a pref change reaches Unity, so both
        // listeners are gone.
        host.destroy();
        assertEquals(Arrays.asList("quit"), host.unity());
        host.tilt(3);
        host.pref("sepia", "true");
        assertEquals(Arrays.asList(), host.unity());
    }
}
