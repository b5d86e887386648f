package android.app.wallpaper;

/**
 * Test shim: Robolectric 4.18.1's ShadowWallpaperManager names this SDK 36 class in its methods,
 * which SDK 35 lacks, so WallpaperManager can't even load in the tests without it. Never used.
 */
public final class WallpaperDescription {
}
