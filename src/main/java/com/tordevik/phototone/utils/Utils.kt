/*
 * Decodes a file from the app's assets/images folder into a Bitmap by blocking on a Glide request,
 * so it belongs on a background thread, as in the tasks' doInBackground.
 */
package com.tordevik.phototone.utils

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import com.bumptech.glide.Glide
import java.io.IOException

class Utils {
    fun generateBitmapFromImage(
        context: Context,
        image: String
    ): Bitmap? {
        var bitmap: Bitmap? = null
        try {
            bitmap = Glide.with(context).asBitmap()
                .load(Uri.parse("file:///android_asset/images/$image"))
                .submit()
                .get()
        } catch (e: IOException) {
            // An IOException leaves the result null for the caller.
            e.printStackTrace()
        }
        return bitmap
    }
}
