// Stand-in for the ad service (com.google.android.gms.ads), which no registry serves: see README.
package com.google.android.gms.ads

import android.content.Context
import android.util.AttributeSet
import android.view.View

/** A banner that the layouts inflate; a load is done at once and told to adListener. */
class AdView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    var adListener: AdListener? = null

    var isLoading = false
        private set

    fun loadAd(request: AdRequest) {
        // Reports success at once; the real AdView loads asynchronously and may fail.
        adListener?.onAdLoaded()
    }
}
