/*
 * Turns horizontal scroll gestures into camera positions sent to the MAIN object in Unity. The
 * position is clamped to 0 through 10 and is kept between gestures. A caller must switch the
 * listener on with setEnabled. Only onScroll consumes events, so taps, presses and flings go to
 * other listeners.
 */
package com.cyterex.dreamspro;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.unity3d.player.UnityPlayer;

/**
 * Simulates launcher page scrolling for devices whose launcher sends no page offsets: while enabled,
 * a horizontal scroll moves the camera position within the same 0 to 10 range as the offsets.
 */
public class GestureLstr implements GestureDetector.OnGestureListener
{
    /** Pixels scrolled for one step of the camera position. */
    private static final float PIXELS_PER_STEP = 100f;
    private boolean enabled = false;
    /**
     * Starts at 5, the middle of the range, so the first swipe can move either way. Disabling the
     * listener does not reset it.
     */
    private float position = 5;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Returning false while disabled reports the scroll as not consumed and sends nothing to
        // Unity.
        if (!enabled)
            return false;
        // distanceX is positive when the finger moves left, which turns the launcher pages right.
        position = Math.max(0, Math.min(10, position + distanceX / PIXELS_PER_STEP));
        UnityPlayer.UnitySendMessage("MAIN", "SetCameraPosition", String.valueOf(position));
        return true;
    }

    @Override public boolean onDown(MotionEvent e) {return false;}
    @Override public void onShowPress(MotionEvent e) {}
    @Override public boolean onSingleTapUp(MotionEvent e) {return false;}
    @Override public void onLongPress(MotionEvent e) {}
    @Override public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {return false;}
}
