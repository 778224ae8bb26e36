// Robolectric 4.18.1's ShadowWallpaperManager names this API 36 class, which SDK 35's android-all
// lacks, so the shadow fails to load; this empty class of that name lets it load. Nothing uses it.
package android.app.wallpaper

/**
 * Must keep this exact name in package android.app.wallpaper.
 */
class WallpaperDescription
