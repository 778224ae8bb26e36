package com.tordevik.phototone.utils

import android.app.WallpaperManager
import android.graphics.Bitmap
import android.os.AsyncTask
import android.widget.Toast
import com.tordevik.phototone.viewphoto.ViewPhotoActivity
import java.lang.ref.WeakReference

class SetWallpaperTask(
    private val context: ViewPhotoActivity,
    private val image: String
) :
    AsyncTask<String?, Void, Bitmap>() {

    /**
     * Held weakly so the pending load does not keep a closed activity in memory; onPostExecute
     * checks it before touching the UI.
     */
    private val activityReference = WeakReference(context)

    override fun doInBackground(vararg params: String?): Bitmap? {

        // Load the asset image as a bitmap
        return Utils().generateBitmapFromImage(context, image)
    }

    /**
     * Runs on the main thread after doInBackground and does nothing once the activity is gone or
     * finishing.
     */
    override fun onPostExecute(result: Bitmap) {
        val activity = activityReference.get()
        // get a reference to the activity if it is still there
        if (activity == null || activity.isFinishing) return

        // change the wallpaper
        val wallpaperManager = WallpaperManager.getInstance(context)
        // Replaces the current system wallpaper with the loaded bitmap.
        wallpaperManager.setBitmap(result)
        Toast.makeText(context, "Image set to Wallpaper.", Toast.LENGTH_SHORT).show()
    }
}
