/*
 * Declares a media player wrapper: loading a resource, playback control, seeking, progress
 * callbacks, release.
 */
package com.tordevik.phototone.media

interface PlayerAdapter {
    fun loadMedia(resourceId : Int)
    val isPlaying: Boolean
    fun play()
    fun reset()
    fun pause()
    fun initializeProgressCallback()
    fun seekTo(position: Int)
    fun release()
}
