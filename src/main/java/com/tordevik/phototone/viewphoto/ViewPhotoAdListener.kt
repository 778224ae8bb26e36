/*
 * Callbacks for when an interstitial ad is shown and closed.
 */
package com.tordevik.phototone.viewphoto

interface ViewPhotoAdListener {
    fun onAdShow()
    fun onAdClosed()
}
