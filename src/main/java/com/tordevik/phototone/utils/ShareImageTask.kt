/*
 * Loads a bundled asset image through Utils on a background thread, writes it as a PNG into the
 * app's external pictures directory and wraps that file in a FileProvider content URI. Back on the
 * main thread, onPostExecute opens a share chooser for that URI, but only if a URI was produced
 * and the activity is still alive and not finishing.
 */
package com.tordevik.phototone.utils

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.AsyncTask
import android.os.Environment
import androidx.core.content.FileProvider
import com.tordevik.phototone.viewphoto.ViewPhotoActivity
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.lang.ref.WeakReference

class ShareImageTask(
    private val context: ViewPhotoActivity,
    private val image: String
) :
    AsyncTask<String?, Void, Uri>() {

    private val activityReference = WeakReference(context)

    override fun doInBackground(vararg params: String?): Uri? {
        val myImageBitmap = Utils().generateBitmapFromImage(context, image)
        var bmpUri: Uri? = null
        try {
            // The millisecond timestamp gives each share its own file, such as
            // share_image_<millis>.png, rather than overwriting an earlier one.
            val file = File(
                context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "share_image_" +
                        System.currentTimeMillis() + ".png"
            )
            val out = FileOutputStream(file)
            // If the bitmap came back null, compress is skipped and an empty file is still written
            // and shared.
            myImageBitmap?.compress(Bitmap.CompressFormat.PNG, 90, out)
            out.close()
            bmpUri = FileProvider.getUriForFile(
                context,
                "com.animals.names.pictures.sounds.forkids.provider", file
            )
        } catch (e: IOException) {
            // An IOException leaves bmpUri null, so onPostExecute returns without opening the
            // chooser.
            e.printStackTrace()
        }
        return bmpUri
    }

    override fun onPostExecute(result: Uri?) {
        // nothing to share if writing the image failed
        if (result == null) return
        val activity = activityReference.get()
        // get a reference to the activity if it is still there
        if (activity == null || activity.isFinishing) return
        val shareIntent = Intent()
        shareIntent.action = Intent.ACTION_SEND
        shareIntent.putExtra(Intent.EXTRA_STREAM, result)
        // The read grant lets the app chosen in the chooser open the content URI.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        shareIntent.type = "image/*"
        context.startActivity(Intent.createChooser(shareIntent, "Share Image"))
    }
}
