/*
 * Drives the photo viewer under Robolectric: paging, the song for each page, the interstitial,
 * lifecycle handling of the player, and sharing or setting a page as wallpaper. The @Before setup
 * makes the media player shadow accept the app's raw songs. It also records every player created
 * in players, so the newest one is always players.last(). open starts the viewer on a given page
 * of three photos. song builds the data source a player should hold for a named raw resource, and
 * assertPlaying compares that against the newest player.
 */
package com.tordevik.phototone.viewphoto

import android.app.WallpaperManager
import android.content.Intent
import android.content.res.Configuration
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Environment
import android.view.View
import android.widget.Button
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager
import com.tordevik.phototone.R
import com.tordevik.phototone.awaitMain
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo
import org.robolectric.shadows.ShadowMediaPlayer.State
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ViewPhotoActivityTest {

    /**
     * A new player is made on every load after a release, so the list order follows load order.
     */
    private val players = ArrayList<ShadowMediaPlayer>()

    /** The device's part: it can play any song, named by where it lies in the apk. */
    @Before
    fun device() {
        // Raw resources share the apk's file descriptor, so each song is identified by its start
        // offset inside the apk.
        DataSource.setFileDescriptorTransform { _, offset -> "raw@$offset" }
        // Each song is given a 60,000 ms duration and no preparation delay, so prepare completes
        // at once.
        ShadowMediaPlayer.setMediaInfoProvider { MediaInfo(60_000, 0) }
        ShadowMediaPlayer.setCreateListener { _, shadow -> players.add(shadow) }
    }

    private fun open(position: Int): ActivityController<ViewPhotoActivity> {
        val intent = Intent(RuntimeEnvironment.getApplication(), ViewPhotoActivity::class.java)
            .putExtra("position", position)
            .putStringArrayListExtra("images", arrayListOf("photo1.png", "photo2.png", "photo3.png"))
        // setup takes the viewer to RESUMED, so the song for the opening page is already loaded by
        // then.
        return Robolectric.buildActivity(ViewPhotoActivity::class.java, intent).setup()
    }

    private fun song(name: String): DataSource {
        val resources = RuntimeEnvironment.getApplication().resources
        // The data source is built from the same descriptor, offset and length that
        // MediaPlayerHolder passes to setDataSource, so equality identifies the song. A name with
        // no raw resource makes getIdentifier return 0, and opening that fails.
        return resources.openRawResourceFd(resources.getIdentifier(name, "raw", "com.tordevik.phototone"))
            .use { DataSource.toDataSource(it.fileDescriptor, it.startOffset, it.length) }
    }

    private fun assertPlaying(name: String) {
        assertEquals(song(name), players.last().dataSource)
        assertEquals(State.STARTED, players.last().state)
    }

    private fun click(activity: ViewPhotoActivity, id: Int) = activity.findViewById<Button>(id).performClick()

    @Test
    fun pagerOpensAtThePositionAndMovesOnePageAtATime() {
        val viewer = open(1)
        val pager = viewer.get().findViewById<ViewPager>(R.id.pager)
        assertEquals(3, pager.adapter!!.count)
        assertEquals(1, pager.currentItem)
        click(viewer.get(), R.id.next)
        assertEquals(2, pager.currentItem)
        click(viewer.get(), R.id.previous)
        click(viewer.get(), R.id.previous)
        assertEquals(0, pager.currentItem)
        shadowOf(viewer.get()).clickMenuItem(android.R.id.home)
        assertTrue(viewer.get().isFinishing)
    }

    @Test
    fun eachPagePlaysItsSong() {
        val viewer = open(1)
        assertPlaying("b")
        val first = players.last()
        click(viewer.get(), R.id.next)
        // Moving to a new page releases the old player (END) and loads the new song in a fresh
        // one.
        assertEquals(State.END, first.state)
        assertPlaying("c")
        click(viewer.get(), R.id.play)
        assertEquals(State.PAUSED, players.last().state)
        click(viewer.get(), R.id.play)
        assertPlaying("c")
        // The third tap pauses the song again, so the tap on the image below has to be what
        // resumes it.
        click(viewer.get(), R.id.play)
        viewer.get().findViewById<View>(R.id.imgScaleImage).performClick()
        assertPlaying("c")
    }

    @Test
    fun everySixthPageChangeShowsTheInterstitialThenPlaysTheSong() {
        val viewer = open(0)
        // These five changes go 0→1→2→1→0→1; the sixth change, to page 2, is the one that brings
        // up the interstitial.
        for (id in listOf(R.id.next, R.id.next, R.id.previous, R.id.previous, R.id.next)) click(viewer.get(), id)
        click(viewer.get(), R.id.next)
        // The interstitial opens and closes at once through its listener, so after the close the
        // song for page 2 must be playing.
        assertPlaying("c")
    }

    @Test
    fun stopReleasesThePlayerAndStartLoadsTheSongAgain() {
        val viewer = open(0)
        viewer.pause().stop()
        // Stopping the activity releases the player.
        assertEquals(State.END, players.last().state)
        viewer.start()
        assertEquals(song("a"), players.last().dataSource)
        // On start the song is loaded again but only prepared, not started.
        assertEquals(State.PREPARED, players.last().state)
        val playing = open(1)
        val before = players.last()
        // The configuration change recreates the activity: the old player must end and the new
        // instance must play page 1's song.
        playing.configurationChange(Configuration().apply { orientation = Configuration.ORIENTATION_LANDSCAPE })
        assertEquals(State.END, before.state)
        assertPlaying("b")
    }

    @Test
    fun shareImageSendsThePageAsAPngThroughTheFileProvider() {
        val viewer = open(2)
        viewer.get().findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.menu_item_share_image, 0)
        // The PNG is written in the background, so the chooser is polled for until it is started.
        val chooser = awaitMain { shadowOf(viewer.get()).nextStartedActivity }
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("image/*", send.type)
        // The read grant lets the receiving app open the content URI.
        assertTrue(send.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        val uri = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("com.animals.names.pictures.sounds.forkids.provider", uri.authority)
        // The file is looked up in the app's external Pictures directory by the URI's last path
        // segment; its pixel at (0, 0) must match the colour the test expects for the third photo.
        val png = File(viewer.get().getExternalFilesDir(Environment.DIRECTORY_PICTURES), uri.lastPathSegment!!)
        assertEquals(Color.rgb(40, 70, 200), BitmapFactory.decodeFile(png.path).getPixel(0, 0))
    }

    @Test
    fun setAsWallpaperHandsThePageToTheWallpaperManager() {
        val viewer = open(0)
        viewer.get().findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.menu_item_set_as_wallpaper, 0)
        // The toast arrives once the background work has finished, so it is polled for, and only
        // then is the wallpaper read.
        assertEquals("Image set to Wallpaper.", awaitMain { ShadowToast.getTextOfLatestToast() })
        val wallpaper = shadowOf(WallpaperManager.getInstance(viewer.get())).getBitmap(WallpaperManager.FLAG_SYSTEM)
        assertEquals(Color.rgb(200, 40, 40), wallpaper!!.getPixel(0, 0))
    }
}
