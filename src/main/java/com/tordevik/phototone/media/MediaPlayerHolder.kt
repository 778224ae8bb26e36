package com.tordevik.phototone.media

import android.content.Context
import android.media.MediaPlayer

/**
 * The PlayerAdapter over android.media.MediaPlayer. The player is made by loadMedia and dropped by
 * release, so every other call is safe while none is loaded.
 */
class MediaPlayerHolder(private val context: Context) : PlayerAdapter {

    private var mMediaPlayer: MediaPlayer? = null
    private var mResourceId = 0

    override fun loadMedia(resourceId: Int) {
        // A player that already holds this song keeps it, so a reload does not stop it.
        if (mMediaPlayer != null && mResourceId == resourceId) return
        // Any old player is freed first, so this holder only ever keeps one.
        release()
        val player = MediaPlayer()
        // Stored before setDataSource and prepare, so if either throws, release can still free the
        // half-made player.
        mMediaPlayer = player
        context.resources.openRawResourceFd(resourceId).use {
            player.setDataSource(it.fileDescriptor, it.startOffset, it.length)
        }
        player.prepare()
        // Set only after prepare succeeds, so a failed load keeps 0 and the same id loads afresh
        // next time.
        mResourceId = resourceId
    }

    override val isPlaying: Boolean
        get() = mMediaPlayer?.isPlaying ?: false

    override fun play() {
        mMediaPlayer?.start()
    }

    override fun reset() {
        mMediaPlayer?.reset()
        mResourceId = 0
    }

    override fun pause() {
        if (isPlaying) mMediaPlayer?.pause()
    }

    override fun initializeProgressCallback() {}

    override fun seekTo(position: Int) {
        mMediaPlayer?.seekTo(position)
    }

    override fun release() {
        mMediaPlayer?.release()
        mMediaPlayer = null
        mResourceId = 0
    }
}
