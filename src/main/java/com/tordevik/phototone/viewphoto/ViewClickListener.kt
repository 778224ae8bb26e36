package com.tordevik.phototone.viewphoto

/**
 * Receives image taps: a grid row position, or -1 from a slide.
 */
interface ViewClickListener {
    fun onViewClick(position: Int)
}
