// Stand-in for the ad service (com.google.android.gms.ads), which no registry serves: see README.
package com.google.android.gms.ads

import android.content.Context

object MobileAds {
    /**
     * Does nothing here; the real MobileAds.initialize starts the ads SDK.
     */
    fun initialize(context: Context) {}
}
