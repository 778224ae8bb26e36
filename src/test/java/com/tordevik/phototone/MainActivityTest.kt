package com.tordevik.phototone

import android.app.Activity
import android.os.Looper
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** Starts the app as a launcher does: the manifest's launcher activity, to RESUMED. */
fun launchApp(): ActivityController<MainActivity> {
    val context = RuntimeEnvironment.getApplication()
    val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
    @Suppress("UNCHECKED_CAST")
    val launcher = Class.forName(launch.component!!.className) as Class<MainActivity>
    return Robolectric.buildActivity(launcher, launch).setup()
}

/** Lets background work (Glide's loads, tasks) finish and its results reach the main thread. */
fun <T> awaitMain(what: () -> T?): T {
    repeat(500) {
        shadowOf(Looper.getMainLooper()).idle()
        what()?.let { return it }
        Thread.sleep(10)
    }
    throw AssertionError("timed out")
}

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun gridShowsThePlaceholderPhotosInThreeColumns() {
        val activity: Activity = launchApp().get()
        val grid = activity.findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals("PhotoTone", activity.findViewById<Toolbar>(R.id.toolbar).title)
        assertEquals(3, (grid.layoutManager as GridLayoutManager).spanCount)
        assertEquals(3, grid.adapter!!.itemCount)
        assertEquals(3, grid.childCount)
        assertNotNull(awaitMain { (grid.getChildAt(2) as ImageView).drawable })
    }
}
