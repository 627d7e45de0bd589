/*
 * Plays the system and the user around the DreamWorldD wallpaper. start turns on a display, sets
 * DreamWorldD as the wallpaper component, creates the service and attaches a visible engine
 * through the IWallpaperService binder, which hands the engine back through Connection. Each later
 * action goes to that engine or to the settings activity and is followed by idling the main
 * looper, so work the app posts is done before the caller checks. Unity calls are seen only as
 * printed lines: record redirects standard output and unity drains it. start must come before
 * engine actions, and openSettings before preference, set and click.
 */
package com.cyterex.dreamspro;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.WallpaperColors;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.hardware.display.DisplayManagerGlobal;
import android.os.Binder;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.service.wallpaper.IWallpaperConnection;
import android.service.wallpaper.IWallpaperEngine;
import android.service.wallpaper.IWallpaperService;
import android.service.wallpaper.WallpaperService;
import android.view.Display;
import android.view.DisplayInfo;
import android.view.MotionEvent;
import android.view.WindowManager;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.robolectric.util.ReflectionHelpers;

/**
 * Plays the Android system's and the user's part around the wallpaper and its settings screen, for
 * the start command and the tests: each method is one action of the start command.
 */
class WallpaperHost {
    /**
     * One Robolectric application per test run; stored preferences and started activities build up
     * on it.
     */
    final Application app = RuntimeEnvironment.getApplication();
    ServiceController<DreamWorldD> service;
    WallpaperService.Engine engine;
    /**
     * The binder engine from Connection.attachEngine. engine is the WallpaperService.Engine inside
     * it, read from its mEngine field.
     */
    IWallpaperEngine wallpaperEngine;
    DreamWorldDSettings settings;
    /**
     * The same intent serves both buildService and onBind.
     */
    private final Intent intent = new Intent(WallpaperService.SERVICE_INTERFACE).setClass(app, DreamWorldD.class);
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    WallpaperHost() {
        // A new process: nothing chosen on a settings screen yet.
        DreamWorldDSettings.isViewChoosen = false;
    }

    /** From now on keeps what is printed, for unity() to read. */
    void record() {
        // With autoflush on, each println lands in printed at once. System.out stays redirected
        // after this host is gone.
        System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
    }

    /** The calls that reached the Unity stand-in since the last look. */
    List<String> unity() {
        List<String> calls = new ArrayList<>();
        // Splits on newline and keeps only UnityPlayer lines. An argument containing a line break
        // would lose its second line.
        for (String line : printed.toString(StandardCharsets.UTF_8).split("\n"))
            if (line.startsWith("UnityPlayer: "))
                calls.add(line.substring("UnityPlayer: ".length()));
        // Reset after reading, so each call returns only what was printed since the previous call.
        printed.reset();
        return calls;
    }

    void pref(String key, String value) {
        SharedPreferences.Editor editor = app.getSharedPreferences(DreamWorldD.SHARED_PREFS_NAME, Context.MODE_PRIVATE).edit();
        // Only exactly true or false are stored as booleans; anything else, numbers included, is
        // stored as a string, so camera 3 is the string "3".
        if (value.equals("true") || value.equals("false"))
            editor.putBoolean(key, Boolean.parseBoolean(value));
        else
            editor.putString(key, value);
        // commit writes at once, before the next action runs.
        editor.commit();
    }

    void start() throws Exception {
        // Registers an accelerometer so the engine finds one when it asks the sensor manager.
        shadowOf(sensorManager()).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        // The screen is on: an engine is shown only on a display whose committed state is on, which
        // Robolectric's display never sets.
        DisplayInfo screen = DisplayManagerGlobal.getInstance().getDisplayInfo(Display.DEFAULT_DISPLAY);
        screen.state = screen.committedState = Display.STATE_ON;
        // Hands the edited info to the display shadow through its changeDisplay method, reached by
        // reflection.
        ReflectionHelpers.callInstanceMethod(Shadow.extract(DisplayManagerGlobal.getInstance()), "changeDisplay",
                ClassParameter.from(int.class, Display.DEFAULT_DISPLAY), ClassParameter.from(DisplayInfo.class, screen));
        // Granted first because setWallpaperComponent requires this permission.
        shadowOf(app).grantPermissions(Manifest.permission.SET_WALLPAPER_COMPONENT);
        WallpaperManager.getInstance(app).setWallpaperComponent(new ComponentName(app, DreamWorldD.class));
        // create only runs onCreate; the engine comes from the binder attach below.
        service = Robolectric.buildService(DreamWorldD.class, intent).create();
        attach(false);
        // Shown last, once the engine exists.
        visible(true);
    }

    /** Binds the service and attaches a new engine to it, as Android does for each wallpaper window. */
    void attach(boolean preview) throws Exception {
        // Requests 1080 by 1920, the width offset uses for pixels and the height whose middle,
        // 960, touches use. Each call attaches another engine and replaces engine and
        // wallpaperEngine, and nothing detaches the earlier one.
        IWallpaperService.Stub.asInterface(service.get().onBind(intent)).attach(new Connection(),
                new Binder(), WindowManager.LayoutParams.TYPE_WALLPAPER, preview, 1080, 1920, new Rect(),
                Display.DEFAULT_DISPLAY, WallpaperManager.FLAG_SYSTEM, null);
        // Idling runs the posted attach; only after that has Connection stored wallpaperEngine and
        // has its engine been created.
        idle();
        engine = ReflectionHelpers.getField(wallpaperEngine, "mEngine");
    }

    void offset(float x) {
        // x is the offset from 0 to 1 with steps of 0.25, and the pixel offset is -x times 1080,
        // so 0.5 gives -540.
        engine.onOffsetsChanged(x, 0, 0.25f, 0, Math.round(-x * 1080), 0);
        idle();
    }

    void tilt(float ax) {
        Sensor accelerometer = sensorManager().getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Only the x axis varies; 9.8 on z is gravity for a phone lying flat. The event goes
        // straight to the registered listeners with no looper idle.
        SensorEvent event = SensorEventBuilder.newBuilder(accelerometer, new float[] {ax, 0, 9.8f}).build();
        shadowOf(sensorManager()).sendSensorEventToListeners(event, accelerometer);
    }

    void swipe(float dx) throws Exception {
        long down = SystemClock.uptimeMillis();
        // Down at x 540, then five moves of dx/5 each 20 ms apart, then up at 120 ms. For example,
        // dx -300 moves in 60-pixel steps to 240.
        touch(down, 0, MotionEvent.ACTION_DOWN, 540);
        for (int step = 1; step <= 5; step++)
            touch(down, step * 20, MotionEvent.ACTION_MOVE, 540 + dx * step / 5);
        touch(down, 120, MotionEvent.ACTION_UP, 540 + dx);
    }

    void doubleTap() throws Exception {
        // The second tap comes 100 ms after the first lifts, within the platform's 300 ms
        // double-tap timeout.
        long first = SystemClock.uptimeMillis();
        touch(first, 0, MotionEvent.ACTION_DOWN, 540);
        touch(first, 50, MotionEvent.ACTION_UP, 540);
        touch(first + 150, 0, MotionEvent.ACTION_DOWN, 540);
        touch(first + 150, 50, MotionEvent.ACTION_UP, 540);
    }

    /** A touch reaches the engine only while its window takes touches, as on a device. */
    private void touch(long downTime, long after, int action, float x) throws Exception {
        // mWindowFlags is read by reflection; while FLAG_NOT_TOUCHABLE is set the whole touch is
        // dropped.
        int flags = ReflectionHelpers.getField(engine, "mWindowFlags");
        if ((flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0)
            return;
        // Every event of a gesture shares downTime, and downTime plus after is its event time.
        wallpaperEngine.dispatchPointer(MotionEvent.obtain(downTime, downTime + after, action, x, 960, 0));
        idle();
    }

    void visible(boolean visible) throws Exception {
        // Goes through the binder engine, which posts the change; idling runs it.
        wallpaperEngine.setVisibility(visible);
        idle();
    }

    void destroy() {
        // ServiceController.destroy runs onDestroy; idling runs anything it posts.
        service.destroy();
        idle();
    }

    /** Opens the settings activity that the wallpaper started, if any, else a new one. */
    void openSettings(Intent started) {
        // A null intent builds a plain one for the settings class.
        Intent open = started != null ? started : new Intent(app, DreamWorldDSettings.class);
        // setup runs create, start, postCreate, resume and visible, so the preferences exist when
        // this returns.
        settings = Robolectric.buildActivity(DreamWorldDSettings.class, open).setup().get();
    }

    Preference preference(String key) {
        return settings.findPreference(key);
    }

    /** Checks, unchecks or chooses a value as a user would; a disabled preference takes nothing. */
    void set(String key, String value) {
        Preference preference = preference(key);
        // Ignoring a disabled preference matches a device, where a greyed-out entry takes no
        // input.
        if (!preference.isEnabled())
            return;
        if (preference instanceof CheckBoxPreference) {
            // A checkbox is changed only by a real click, so its own change handling runs.
            // Clicking only when the state differs means setting the same value twice has no
            // effect.
            if (((CheckBoxPreference) preference).isChecked() != Boolean.parseBoolean(value))
                click(key);
        } else {
            ((ListPreference) preference).setValue(value);
        }
        idle();
    }

    void click(String key) {
        // performClick runs the preference's own click handling, toggling a checkbox or firing a
        // link's intent.
        preference(key).performClick(settings.getPreferenceScreen());
        idle();
    }

    private SensorManager sensorManager() {
        return (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
    }

    private static void idle() {
        // Runs every task already due on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The system's side of the binding: it keeps the engine that the service hands it. */
    private class Connection extends IWallpaperConnection.Stub {
        /**
         * Called during attach and keeps the binder engine so later actions can reach it. The
         * other callbacks do nothing, and setWallpaper returns no file.
         */
        @Override public void attachEngine(IWallpaperEngine engine, int displayId) {wallpaperEngine = engine;}
        @Override public void engineShown(IWallpaperEngine engine) {}
        @Override public ParcelFileDescriptor setWallpaper(String name) {return null;}
        @Override public void onWallpaperColorsChanged(WallpaperColors colors, int displayId) {}
        @Override public void onLocalWallpaperColorsChanged(RectF area, WallpaperColors colors, int displayId) {}
    }
}
