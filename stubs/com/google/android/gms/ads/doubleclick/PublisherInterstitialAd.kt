// Stand-in for the ad service (com.google.android.gms.ads), which no registry serves: see README.
package com.google.android.gms.ads.doubleclick

import android.content.Context
import com.google.android.gms.ads.AdListener

/** An interstitial whose load makes it ready at once; show() opens and closes it through adListener. */
class PublisherInterstitialAd(context: Context) {
    var adUnitId: String? = null
    var adListener: AdListener? = null

    var isLoaded = false
        private set

    fun loadAd(request: PublisherAdRequest) {
        // Ready at once, with no onAdLoaded; the real ad loads asynchronously.
        isLoaded = true
    }

    fun show() {
        isLoaded = false
        adListener?.onAdOpened()
        // Closes at once; the real ad waits for dismissal.
        adListener?.onAdClosed()
    }
}
