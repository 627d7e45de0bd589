// Stand-in for the host, not app code: Robolectric 4.18.1's WallpaperManager shadow refers to this
// Android 16 class, which the SDK 35 runtime lacks. An empty class is all that it needs.
package android.app.wallpaper;

public class WallpaperDescription {
}
