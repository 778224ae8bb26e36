/*
 * Wraps ad loading for activities that extend it: onCreate initializes the mobile ads SDK, loadAd
 * fills a banner, and the interstitial pair loads and shows a full-screen ad. loadInterstitialAd
 * must run before showInterstitialAd, since it creates the interstitial and stores the listener
 * that both the close callback and the not-loaded path report to, so callers go on the same way
 * whether or not an ad appeared.
 */
package com.tordevik.phototone

import android.annotation.SuppressLint
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.doubleclick.PublisherAdRequest
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd
import com.tordevik.phototone.viewphoto.ViewPhotoAdListener

@SuppressLint("Registered")
open class BaseActivity : AppCompatActivity() {

    /**
     * Created in loadInterstitialAd; being lateinit, it has no value until that call has run.
     */
    private lateinit var mPublisherInterstitialAd: PublisherInterstitialAd

    private var adListener: ViewPhotoAdListener? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        MobileAds.initialize(this@BaseActivity)
    }

    /**
     * Skips the request while the banner is already loading, so repeated onResume calls don't
     * stack requests.
     */
    fun loadAd(adView: AdView) {
        if (!adView.isLoading) {
            adView.loadAd(AdRequest.Builder().build())
        }
    }

    fun loadInterstitialAd(adListener: ViewPhotoAdListener) {


        this.adListener = adListener

        mPublisherInterstitialAd = PublisherInterstitialAd(this)

        mPublisherInterstitialAd.adUnitId = getString(R.string.interstitial_ad_unit_id)
        mPublisherInterstitialAd.loadAd(PublisherAdRequest.Builder().build())

        mPublisherInterstitialAd.adListener = object : AdListener() {

            override fun onAdLoaded() {
            }

            override fun onAdFailedToLoad(errorCode: Int) {

            }

            override fun onAdOpened() {}

            override fun onAdLeftApplication() {}

            override fun onAdClosed() {
                // Preload the next interstitial before handing control back
                mPublisherInterstitialAd.loadAd(PublisherAdRequest.Builder().build())
                // The listener is set above before this callback is attached, so it is non-null
                // here. The next load starts first, so a later tap may find an ad ready.
                this@BaseActivity.adListener!!.onAdClosed()
            }
        }
    }

    fun showInterstitialAd() {
        if (mPublisherInterstitialAd.isLoaded) {
            mPublisherInterstitialAd.show()
        } else {
            // No ad is ready, so report closed at once and the caller goes on without waiting.
            adListener!!.onAdClosed()
        }
    }
}
