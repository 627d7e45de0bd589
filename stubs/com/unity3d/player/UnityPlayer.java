// Stand-in for the Unity engine's player, which is not rebuilt here: it holds no scene and prints
// each call that reaches it, one line each.
package com.unity3d.player;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;

public class UnityPlayer {
    private final Bundle settings = new Bundle();

    public UnityPlayer(Context context) {
    }

    /** Empty: callers fall back to their own defaults. */
    public Bundle getSettings() {
        return settings;
    }

    /**
     * Unity delivers this message to a method on the named GameObject; here it is only printed, so
     * no scene changes.
     */
    public static void UnitySendMessage(String gameObject, String method, String argument) {
        System.out.println("UnityPlayer: " + gameObject + " " + method + " " + argument);
    }

    public void resume() {
        System.out.println("UnityPlayer: resume");
    }

    public void pause() {
        System.out.println("UnityPlayer: pause");
    }

    public void quit() {
        System.out.println("UnityPlayer: quit");
    }

    public boolean onTouchEvent(MotionEvent event) {
        System.out.println("UnityPlayer: onTouchEvent " + MotionEvent.actionToString(event.getAction()));
        return true;
    }
}
