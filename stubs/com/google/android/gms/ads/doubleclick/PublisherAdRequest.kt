// Stand-in for the ad service (com.google.android.gms.ads), which no registry serves: see README.
package com.google.android.gms.ads.doubleclick

class PublisherAdRequest private constructor() {
    class Builder {
        fun build() = PublisherAdRequest()
    }
}
