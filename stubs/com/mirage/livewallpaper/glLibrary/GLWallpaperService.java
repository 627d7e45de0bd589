// Stand-in for the GL live wallpaper library, which is not rebuilt here: the engine keeps what it
// is given and draws nothing.
package com.mirage.livewallpaper.glLibrary;

import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;

public abstract class GLWallpaperService extends WallpaperService {

    public class GLEngine extends Engine {
        protected GLSurfaceView.EGLContextFactory contextFactory;
        protected GLSurfaceView.EGLConfigChooser configChooser;
        protected GLSurfaceView.Renderer renderer;
        protected int renderMode;

        public GLEngine(GLWallpaperService service) {
        }

        public void setEGLContextFactory(GLSurfaceView.EGLContextFactory factory) {
            contextFactory = factory;
        }

        public void setEGLConfigChooser(GLSurfaceView.EGLConfigChooser chooser) {
            configChooser = chooser;
        }

        public void setRenderer(GLSurfaceView.Renderer renderer) {
            this.renderer = renderer;
        }

        public void setRenderMode(int renderMode) {
            this.renderMode = renderMode;
        }
    }
}
