// Stand-in for the ad service (com.google.android.gms.ads), which no registry serves: see README.
package com.google.android.gms.ads

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}
