/*
 * Shows a swipeable pager of the image paths passed in the intent and plays a raw sound named by
 * the song_mp3 entry at the same index. Page changes, the play/next/previous buttons, view clicks
 * and a closed interstitial all lead to playSong, which loads and plays through the shared
 * PlayerAdapter. Every sixth page change pauses playback and shows an interstitial instead, and
 * onAdClosed resumes the song. onCreate must build the player before its first playSong, since
 * every player call dereferences mPlayerAdapter with !!.
 */
package com.tordevik.phototone.viewphoto

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.Button
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager
import com.google.android.gms.ads.AdView
import com.tordevik.phototone.BaseActivity
import com.tordevik.phototone.R
import com.tordevik.phototone.media.MediaPlayerHolder
import com.tordevik.phototone.media.PlayerAdapter
import com.tordevik.phototone.utils.SetWallpaperTask
import com.tordevik.phototone.utils.ShareImageTask

class ViewPhotoActivity : BaseActivity(), ViewClickListener,
    ViewPhotoAdListener {
    /**
     * The pager widget, which handles animation and allows swiping horizontally to access previous
     * and next photos.
     */
    private var mPager: ViewPager? = null
    /**
     * The pager adapter, which provides the pages to the view pager widget.
     */
    private lateinit var mPagerAdapter: ScreenSlidePagerAdapter
    private var mPlayerAdapter: PlayerAdapter? = null
    /**
     * Index of the current page, used both into images and into songs.
     */
    private var selectedPosition = 0
    private var songs: Array<String>? = null
    /**
     * Holds R.raw.a until playSong first resolves a song by name; onStart reloads whichever value
     * it holds.
     */
    var mediaResId = R.raw.a
    var images = ArrayList<String>()

    /**
     * Starts at 1 and is checked before it is incremented, so the 6th, 12th, 18th page change
     * shows an ad.
     */
    private var counter = 1
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_view_photo)
        initializeComponents()
        initializeSong()
        initializePlaybackController()
        playSong()
    }

    override fun onStart() {
        super.onStart()
        mPlayerAdapter!!.loadMedia(mediaResId)
    }

    override fun onStop() {
        super.onStop()
        // While the activity is recreated for a configuration change and music is playing, the
        // player is kept until onDestroy; in every other stop it is released.
        if (isChangingConfigurations && mPlayerAdapter!!.isPlaying) {
        } else {
            mPlayerAdapter!!.release()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the player kept through a configuration change; the new activity makes its own.
        mPlayerAdapter!!.release()
    }

    private fun initializeComponents() {
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        // The "images" extra must be present, since the cast to a non-null list throws on null.
        images = intent.getStringArrayListExtra("images") as ArrayList<String>
        selectedPosition = intent.getIntExtra("position", 0)
        songs = resources.getStringArray(R.array.song_mp3)
        // Instantiate a ViewPager and a PagerAdapter.
        mPager = findViewById(R.id.pager)
        mPagerAdapter = ScreenSlidePagerAdapter(supportFragmentManager, images)
        mPager!!.adapter = mPagerAdapter
        mPager!!.currentItem = selectedPosition
        mPager!!.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                // Stops the current sound before the new page's song is chosen.
                reset()
                selectedPosition = position
                if (counter % 6 == 0) {
                    mPlayerAdapter!!.pause()
                    showInterstitialAd()
                } else {
                    playSong()
                }
                counter++
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
        loadInterstitialAd(this)
    }

    private fun initializePlaybackController() {
        mPlayerAdapter = MediaPlayerHolder(this)
    }

    private fun initializeSong() {
        findViewById<Button>(R.id.play).setOnClickListener {
            onPlay()
        }
        findViewById<Button>(R.id.next).setOnClickListener {
            // ViewPager clamps the index, so next on the last page or previous on the first does
            // nothing.
            mPager!!.setCurrentItem(mPager!!.currentItem + 1)
        }
        findViewById<Button>(R.id.previous).setOnClickListener {
            mPager!!.setCurrentItem(
                mPager!!.currentItem - 1
            )
        }
    }

    override fun onResume() {
        super.onResume()
        val adView = findViewById<AdView>(R.id.adView)
        loadAd(adView)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_view_photo, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                finish()
                true
            }
            R.id.menu_item_share_image -> {
                shareImage()
                true
            }
            R.id.menu_item_set_as_wallpaper -> {
                setImageAsWallpaper()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun setImageAsWallpaper() {
        // Uses the pager's current item, not selectedPosition, to pick the image path.
        SetWallpaperTask(this, images[mPager!!.currentItem]).execute()
    }

    private fun shareImage() {
        ShareImageTask(this, images[mPager!!.currentItem]).execute()
    }

    private fun onPlay() {
        if (mPlayerAdapter!!.isPlaying) {
            mPlayerAdapter!!.pause()
        } else {
            mPlayerAdapter!!.play()
        }
    }

    /**
     * Resets only while playing, so a paused or stopped player is left as it is.
     */
    private fun checkIsPlaying() {
        if (mPlayerAdapter!!.isPlaying) {
            reset()
        }
    }

    /**
     * Runs pause, reset and release in that order on the same adapter that playSong later loads
     * again.
     */
    private fun reset() {
        mPlayerAdapter!!.pause()
        mPlayerAdapter!!.reset()
        mPlayerAdapter!!.release()
    }

    private fun playSong() {
        try {
            checkIsPlaying()
            // Looks up a raw resource by the song name at selectedPosition; getIdentifier returns
            // 0 for an unknown name, and a position past the end of songs throws and is caught
            // below, so no song plays.
            mediaResId = resources.getIdentifier(
                songs!![selectedPosition],
                "raw", packageName
            )
            mPlayerAdapter!!.loadMedia(mediaResId)
            mPlayerAdapter!!.play()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Ignores the clicked position and replays the song for selectedPosition.
     */
    override fun onViewClick(position: Int) {
        playSong()
    }

    /**
     * Needs no action, since onPageSelected already paused playback before showing the ad.
     */
    override fun onAdShow() {}

    override fun onAdClosed() {
        playSong()
    }
}
