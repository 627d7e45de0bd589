/*
 * Runs a live wallpaper that renders an embedded Unity player through GLES and feeds it settings,
 * touches, home-screen offsets and accelerometer tilt as UnitySendMessage calls to the "MAIN"
 * object. Android calls onCreate before onCreateEngine, so the player, renderer and preferences
 * exist by the time each WallpaperEngine hands the shared renderer to its GL surface and pushes
 * the current settings. Any preference change reruns getInitPref, which rereads and resends every
 * setting. The camera position comes from tilt when the "accelerometer" preference is on and from
 * page offsets otherwise, and neither is sent while DreamWorldDSettings.isViewChoosen is set.
 */
package com.cyterex.dreamspro;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.mirage.livewallpaper.glLibrary.ConfigChooser;
import com.mirage.livewallpaper.glLibrary.ContextFactory;
import com.mirage.livewallpaper.glLibrary.GLES20Unity;
import com.mirage.livewallpaper.glLibrary.GLWallpaperService;
import com.unity3d.player.UnityPlayer;

public class DreamWorldD extends GLWallpaperService implements SharedPreferences.OnSharedPreferenceChangeListener, SensorEventListener
{
    private UnityPlayer player;
    private GLES20Unity renderer;
    private GestureDetector gd;
    private GestureLstr simulateSwipe;
    private boolean enableDoubleTap = true;
    private boolean swipeEmul = false;
    /**
     * Static, so these flags are shared by every engine and read by both the sensor and offset
     * paths to decide which one may move the camera.
     */
    public static boolean movecam = false;
    public static boolean accelerometer = false;
    private String camera = "1";
    private String view = "";
    private String time = "day";
    private boolean shake = false;
    private boolean sepia = false;
    private boolean grayscale = false;
    private boolean sun = true;
    private boolean light = true;
    private boolean particles = true;
    private boolean firefly = false;
    private boolean autotime = false;
    private SharedPreferences pPrefs;
    public static final String SHARED_PREFS_NAME = "MyLWSettings";
    private SensorManager sensorManager;
    /**
     * prevx keeps the last x reading so an unchanged reading does not move the camera again.
     */
    double prevx = 0,ax,ay,az;
    /**
     * Accumulated camera position, starting midway in the 0 to 10 range that both the tilt and
     * offset paths send.
     */
    double sum = 5;

    @Override
    public void onCreate() {
        super.onCreate();
        player = new UnityPlayer(this);
        // The renderer is built with the GLES mode from the player's own settings, defaulting to 2
        // when none is stored.
        int glesMode = player.getSettings().getInt("gles_mode", 2);
        renderer = new GLES20Unity(player, glesMode);
        simulateSwipe = new GestureLstr();
        pPrefs = getSharedPreferences(SHARED_PREFS_NAME, MODE_PRIVATE);
        pPrefs.registerOnSharedPreferenceChangeListener(this);
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // The accelerometer stays registered until onDestroy; onSensorChanged ignores readings
        // unless the "accelerometer" preference is on.
        sensorManager.registerListener(this,sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    public void onDestroy() {
        // Neither a reading nor a changed setting may reach the player once it has quit.
        sensorManager.unregisterListener(this);
        pPrefs.unregisterOnSharedPreferenceChangeListener(this);
        player.quit();
        player = null;
        super.onDestroy();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER && accelerometer && !DreamWorldDSettings.isViewChoosen) {
            ax = event.values[0];
            // A step is applied only if it keeps sum within 0 to 10. From sum 5 with ax 4, sum
            // becomes 5.4 and "5.6" is sent, since half a step more is added. From sum 9.8 with ax
            // 4, 10.2 is out of range, so nothing is sent and sum stays 9.8.
            if(ax != prevx && sum + ax/10 <= 10 && sum + ax/10 >= 0) {
                sum = sum + ax / 10;
                UnityPlayer.UnitySendMessage("MAIN", "SetCameraPosition", String.valueOf(sum + ax / 20));
            }
            // Updated even when the step was rejected, so the next reading is compared with this
            // one.
            prevx = ax;
            System.out.println(ax);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy)
    {
    }

    class WallpaperEngine extends GLEngine {
        public WallpaperEngine(GLWallpaperService wallpaperService) {
            super(wallpaperService);
            setEGLContextFactory(new ContextFactory(2));
            setEGLConfigChooser(new ConfigChooser(5,6,5,0,16,0));
            setRenderer(renderer);
            setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
            // Without this the wallpaper window takes no touches, and onTouchEvent is never called.
            setTouchEventsEnabled(true);

            // The detector is stored in a service field, so each new engine replaces the one that
            // earlier engines use in onTouchEvent, while all engines share the one swipe listener.
            gd = new GestureDetector(wallpaperService, simulateSwipe);
            gd.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
                @Override public boolean onSingleTapConfirmed(MotionEvent motionEvent) {return false;}
                @Override
                public boolean onDoubleTap(MotionEvent motionEvent) {
                    // Opens the settings screen only when the "doubleTap" preference is on;
                    // returning false leaves the event unconsumed.
                    if(enableDoubleTap)
                        StartActivity();
                    return false;
                }
                @Override public boolean onDoubleTapEvent(MotionEvent motionEvent) {return false;}
            });

            // Pushes the saved settings to the player as soon as the engine exists, before any
            // preference changes.
            getInitPref();
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            // Android detaches the engines, and so hides them, after onDestroy has quit the player.
            if (player != null) {
                if (visible)
                    player.resume();
                else {
                    player.pause();
                }
            }
            super.onVisibilityChanged(visible);
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            // A new surface can appear while the engine is hidden, so the player's running state
            // is matched to visibility here as well.
            if (isVisible())
                player.resume();
            else
                player.pause();
            super.onSurfaceCreated(holder);
        }

        @Override
        public void onOffsetsChanged(float xOffset, float yOffset, float xStep, float yStep, int xPixels, int yPixels) {
            super.onOffsetsChanged(xOffset, yOffset, xStep, yStep, xPixels, yPixels);
            System.out.println(view);
            // Page offsets move the camera only on the home screen and only when swipe emulation,
            // auto movement, tilt control and a chosen view are all off.
            if(player != null && !isPreview() && !swipeEmul && !movecam && !accelerometer && !DreamWorldDSettings.isViewChoosen){
                // xOffset runs from 0 to 1 across the pages, so scaling by 10 matches the tilt
                // range; the middle of three pages, 0.5, sends "5.0".
                UnityPlayer.UnitySendMessage("MAIN","SetCameraPosition",String.valueOf(xOffset*10));
            }

        }

        /**
         * Each touch goes first to the player and then to the gesture detector that handles double
         * taps and swipe emulation.
         */
        public void onTouchEvent(final MotionEvent motionEvent) {
            if(player != null)
                player.onTouchEvent(motionEvent);
            gd.onTouchEvent(motionEvent);
        }
    }

    public void onSharedPreferenceChanged(SharedPreferences prefs, String key)
    {getInitPref();}

    /**
     * Reads every setting, each with its default, into fields and sends them all, so calling it
     * for any single change keeps the player fully in step. swipeEmul ends up holding the
     * "simulation" value because that key is read last.
     */
    public void getInitPref()
    {
        enableDoubleTap = pPrefs.getBoolean("doubleTap", true);
        swipeEmul = pPrefs.getBoolean("simswipe", false);
        camera = pPrefs.getString("camera", "1");
        view = pPrefs.getString("view", "");
        time = pPrefs.getString("time", "day");
        autotime = pPrefs.getBoolean("autotime", false);
        movecam = pPrefs.getBoolean("movecam", false);
        sepia = pPrefs.getBoolean("sepia", false);
        grayscale = pPrefs.getBoolean("grayscale", false);
        sun = pPrefs.getBoolean("sun", true);
        light = pPrefs.getBoolean("light", false);
        particles = pPrefs.getBoolean("particles", true);
        shake = pPrefs.getBoolean("shake", true);
        firefly = pPrefs.getBoolean("firefly",true);
        accelerometer = pPrefs.getBoolean("accelerometer", false);
        swipeEmul = pPrefs.getBoolean("simulation", false);

        //Set all data at the begining
        UnityPlayer.UnitySendMessage("MAIN","SetAutoMovement", Boolean.toString(movecam));
        // An empty "view" means no specific view is chosen, so the numbered camera preference is
        // used.
        if(view.equals(""))
            UnityPlayer.UnitySendMessage("MAIN", "SwitchCamera", camera);
        else
            UnityPlayer.UnitySendMessage("MAIN", "SwitchCamera", view);
        UnityPlayer.UnitySendMessage("MAIN", "SetSunVisible", Boolean.toString(sun));
        UnityPlayer.UnitySendMessage("MAIN", "SetParticlesVisible", Boolean.toString(particles));
        UnityPlayer.UnitySendMessage("MAIN", "SetFireflyVisible", Boolean.toString(firefly));
        UnityPlayer.UnitySendMessage("MAIN", "SetLensLightVisible", Boolean.toString(light));
        UnityPlayer.UnitySendMessage("MAIN", "ChangeAutoTime", Boolean.toString(autotime));
        // A fixed time of day is sent only when automatic time is off.
        if(!autotime)
            UnityPlayer.UnitySendMessage("MAIN", "ChangeTimeOfDay", time);
        UnityPlayer.UnitySendMessage("MAIN", "SetSepiaEnabled",Boolean.toString(sepia));
        UnityPlayer.UnitySendMessage("MAIN", "SetGrayscaleEnabled",Boolean.toString(grayscale));
        UnityPlayer.UnitySendMessage("MAIN","SetShakeEnabled", Boolean.toString(shake));
        simulateSwipe.setEnabled(swipeEmul);
    }

    /**
     * Opens the settings activity declared by whichever live wallpaper is current, and does
     * nothing if there is none or it declares no settings activity.
     */
    public void StartActivity()
    {
        WallpaperManager manager = (WallpaperManager)getSystemService(Context.WALLPAPER_SERVICE);
        WallpaperInfo info = manager.getWallpaperInfo();
        if(info != null)
        {
            String settings = info.getSettingsActivity();
            if(settings!= null)
            {
                String pkg = info.getPackageName();
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(pkg, settings));
                // Starting an activity from a service context needs a new task, or Android refuses
                // the launch.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }
    }

    /**
     * Every engine, including the preview, shares the one player and renderer created in onCreate.
     */
    @Override
    public WallpaperService.Engine onCreateEngine() {return new WallpaperEngine(this);}


}
