/*
 * Drives the launcher activity end to end under Robolectric: the grid of photos, the tap into the
 * viewer, the share and rate menu items, the rate dialog and the banner. The top-level helpers are
 * shared with the viewer's tests. launchApp starts the app through the package manager's launch
 * intent. installHandler adds another app that can take an implicit intent. awaitMain keeps
 * draining the main looper until an asynchronous result shows up. Before each test, @Before clears
 * AppRate's process-wide instance, so launch counts never carry over from one test to the next.
 */
package com.tordevik.phototone

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdView
import com.tordevik.phototone.viewphoto.ViewPhotoActivity
import com.vorlonsoft.android.rate.AppRate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/** Starts the app as a launcher does: the manifest's launcher activity, to RESUMED. */
fun launchApp(): ActivityController<MainActivity> {
    val context = RuntimeEnvironment.getApplication()
    // Resolving the class from the launch intent means the test also checks that the manifest
    // declares MainActivity as the launcher.
    val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
    @Suppress("UNCHECKED_CAST")
    val launcher = Class.forName(launch.component!!.className) as Class<MainActivity>
    return Robolectric.buildActivity(launcher, launch).setup()
}

/** The device's part: an app of another package that handles what the filter matches. */
fun installHandler(className: String, filter: IntentFilter) {
    // The package is everything before the last dot, so "org.example.sharer.Share" is installed in
    // package "org.example.sharer".
    val component = ComponentName(className.substringBeforeLast('.'), className)
    val packages = shadowOf(RuntimeEnvironment.getApplication().packageManager)
    packages.addActivityIfNotPresent(component)
    packages.addIntentFilterForActivity(component, filter)
}

/** Lets background work (Glide's loads, tasks) finish and its results reach the main thread. */
fun <T> awaitMain(what: () -> T?): T {
    // This makes at most 500 rounds of idling plus a 10 ms sleep, so a result that never arrives
    // fails after roughly five seconds instead of hanging. The first non-null value returned by
    // what ends the wait.
    repeat(500) {
        shadowOf(Looper.getMainLooper()).idle()
        what()?.let { return it }
        Thread.sleep(10)
    }
    throw AssertionError("timed out")
}

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    /** AppRate keeps one instance a process; each test is a new install on a new device. */
    @Before
    fun newInstall() {
        // The field is static, so both the target and the new value are null; without this reset,
        // the launches in rateDialogShowsFromTheThirdLaunch would count on top of those from
        // earlier tests.
        AppRate::class.java.getDeclaredField("singleton").apply { isAccessible = true }.set(null, null)
    }

    @Test
    fun gridShowsThePlaceholderPhotosInThreeColumns() {
        val activity: Activity = launchApp().get()
        val grid = activity.findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals("PhotoTone", activity.findViewById<Toolbar>(R.id.toolbar).title)
        assertEquals(3, (grid.layoutManager as GridLayoutManager).spanCount)
        assertEquals(3, grid.adapter!!.itemCount)
        // Three children means every cell is laid out, not just counted by the adapter.
        assertEquals(3, grid.childCount)
        // Images are loaded off the main thread, so the drawable is polled instead of read at
        // once.
        assertNotNull(awaitMain { (grid.getChildAt(2) as ImageView).drawable })
    }

    @Test
    fun tapOnAPhotoOpensTheViewerAtItsPosition() {
        val activity = launchApp().get()
        activity.findViewById<RecyclerView>(R.id.recyclerView).getChildAt(1).performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(ViewPhotoActivity::class.java.name, started.component!!.className)
        assertEquals(1, started.getIntExtra("position", -1))
        assertEquals(listOf("photo1.png", "photo2.png", "photo3.png"), started.getStringArrayListExtra("images"))
    }

    @Test
    fun shareItemSendsTheStoreLink() {
        // The handler has to exist before launch and before the tap, so that the share item has an
        // app to list.
        installHandler("org.example.sharer.Share", IntentFilter(Intent.ACTION_SEND).apply { addDataType("text/plain") })
        val activity = launchApp().get()
        val menu = activity.findViewById<Toolbar>(R.id.toolbar).menu
        menu.performIdentifierAction(R.id.menu_item_share, 0)
        val apps = menu.findItem(R.id.menu_item_share).subMenu!!
        // The first entry of the share submenu is the only app installed here.
        apps.performIdentifierAction(apps.getItem(0).itemId, 0)
        val sent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, sent.action)
        assertEquals("text/plain", sent.type)
        assertEquals("Download PhotoTone", sent.getStringExtra(Intent.EXTRA_SUBJECT))
        assertEquals("https://play.google.com/store/apps/details?id=com.tordevik.phototone", sent.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun rateItemOpensTheStorePageOnlyWhenAnAppResolvesIt() {
        val activity = launchApp().get()
        val menu = activity.findViewById<Toolbar>(R.id.toolbar).menu
        // No app handles the store link yet, so this tap must start nothing.
        menu.performIdentifierAction(R.id.menu_item_rate, 0)
        assertNull(shadowOf(activity).nextStartedActivity)
        installHandler("org.example.store.Details", IntentFilter(Intent.ACTION_VIEW).apply {
            // CATEGORY_DEFAULT is required for an implicit activity intent to resolve to this
            // filter.
            addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("http")
        })
        menu.performIdentifierAction(R.id.menu_item_rate, 0)
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("http://play.google.com/store/apps/details?id=com.tordevik.phototone", opened.dataString)
    }

    @Test
    fun rateDialogShowsFromTheThirdLaunch() {
        repeat(2) {
            launchApp()
            // The first two launches must show no dialog; only the third one does.
            assertNull(ShadowDialog.getLatestDialog())
        }
        launchApp()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun everyResumeLoadsTheBanner() {
        val app = launchApp()
        var loads = 0
        // The listener is attached after launch, so the load during setup is not counted.
        // AdView.loadAd reports onAdLoaded at once, so loads counts calls to loadAd.
        app.get().findViewById<AdView>(R.id.adView).adListener = object : AdListener() {
            override fun onAdLoaded() { loads++ }
        }
        app.pause().resume()
        // One pause and resume must produce exactly one new load.
        assertEquals(1, loads)
    }
}
