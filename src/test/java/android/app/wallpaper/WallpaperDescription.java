// Host-side shim, not app code: Robolectric 4.18.1's ShadowWallpaperManager refers to this API 36
// class, which android-all 35 lacks; without it every WallpaperManager use fails in tests.
package android.app.wallpaper;

public class WallpaperDescription {
}
