// Stand-in for the GL live wallpaper library's renderer of a Unity player: it holds the player and
// the GLES mode and draws nothing.
package com.mirage.livewallpaper.glLibrary;

import android.opengl.GLSurfaceView;

import com.unity3d.player.UnityPlayer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GLES20Unity implements GLSurfaceView.Renderer {
    protected final UnityPlayer player;
    protected final int glesMode;

    public GLES20Unity(UnityPlayer player, int glesMode) {
        this.player = player;
        this.glesMode = glesMode;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
    }

    @Override
    public void onDrawFrame(GL10 gl) {
    }
}
