package android.app.wallpaper;

/**
 * Stands in for the SDK 36 class that Robolectric's ShadowWallpaperManager names in its method
 * signatures; android-all 35 lacks it, so WallpaperManager could not be set up in the tests.
 */
public class WallpaperDescription {
}
