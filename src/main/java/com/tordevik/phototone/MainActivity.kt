/*
 * Shows the bundled asset images in a three-column grid and, on a tap, passes through the
 * interstitial ad before opening the full photo view. A tap stores its position and asks
 * BaseActivity to show the ad; onAdClosed, called after the ad closes or at once when none is
 * loaded, starts ViewPhotoActivity with that position and the full image list. The toolbar menu
 * offers sharing a store link for this package and opening its rating page, and a rating prompt is
 * set up at creation and checked on each resume.
 */
package com.tordevik.phototone

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.widget.ShareActionProvider
import androidx.core.view.MenuItemCompat
import androidx.recyclerview.widget.GridLayoutManager
import com.tordevik.phototone.viewphoto.ImageAdapter
import com.tordevik.phototone.viewphoto.ItemOffsetDecoration
import com.tordevik.phototone.viewphoto.ViewClickListener
import com.tordevik.phototone.viewphoto.ViewPhotoActivity
import com.tordevik.phototone.viewphoto.ViewPhotoAdListener
import com.vorlonsoft.android.rate.AppRate
import kotlinx.android.synthetic.main.activity_main.*
import java.io.IOException
import java.util.ArrayList

class MainActivity : BaseActivity(), ViewPhotoAdListener, ViewClickListener {

    /**
     * Asset file names, filled once in onCreate and passed both to the adapter and to the photo
     * view, so grid positions index the same list.
     */
    private var images: ArrayList<String>? = null

    private var mShareActionProvider: ShareActionProvider? = null

    /**
     * Last tapped grid index, kept between onViewClick and the ad callback that reads it.
     */
    private var position: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        setSupportActionBar(toolbar)

        toolbar.title = getString(R.string.app_name)

        images = getAllAssetsImages("images")

        recyclerView.isNestedScrollingEnabled = false
        val layoutManager = GridLayoutManager(applicationContext, 3)

        val itemDecoration = ItemOffsetDecoration(this, R.dimen.item_offset)
        recyclerView.addItemDecoration(itemDecoration)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = ImageAdapter(this, images!!, this)


        // Registers this activity as the ad listener before any tap can call showInterstitialAd.
        loadInterstitialAd(this)

        appRateInitialize()
    }

    override fun onResume() {
        super.onResume()

        // Runs after appRateInitialize, since onCreate always precedes onResume.
        AppRate.showRateDialogIfMeetsConditions(this)

        loadAd(adView)

    }

    private fun appRateInitialize() {
        AppRate.with(this)
            .setInstallDays(0.toByte())
            .setLaunchTimes(3.toByte())
            .setRemindInterval(1.toByte())
            .setShowLaterButton(true)
            .setShowNeverButton(true)
            .setVersionCodeCheck(true)
            .setRemindLaunchesNumber(1.toByte())
            .monitor()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate menu resource file.
        menuInflater.inflate(R.menu.menu_main, menu)

        // Locate MenuItem with ShareActionProvider
        val item = menu.findItem(R.id.menu_item_share)

        // Fetch and store ShareActionProvider
        val actionProvider = MenuItemCompat.getActionProvider(item)
        mShareActionProvider = actionProvider as ShareActionProvider

        // Return true to display menu
        setShareIntent(createShareIntent())
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_item_rate -> rateAppIntent()
        }
        // Every item, the rate item included, still goes on to the superclass handler.
        return super.onOptionsItemSelected(item)
    }

    private fun createShareIntent(): Intent {

        val appName = getString(R.string.app_name)

        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.type = "text/plain"
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Download $appName")
        shareIntent.putExtra(
            Intent.EXTRA_TEXT,
            "https://play.google.com/store/apps/details?id=$packageName"
        )

        return shareIntent
    }

    private fun setShareIntent(shareIntent: Intent) {
        mShareActionProvider!!.setShareIntent(shareIntent)
    }

    private fun rateAppIntent() {
        val rateIntent = Intent(
            Intent.ACTION_VIEW,
            Uri.parse("http://play.google.com/store/apps/details?id=$packageName")
        )
        rateIntent.putExtra(
            Intent.EXTRA_TEXT,
            "https://play.google.com/store/apps/details?id=$packageName"
        )

        // Only start when some installed app can handle the view intent; otherwise the menu tap
        // does nothing.
        if (rateIntent.resolveActivity(packageManager) != null) {
            startActivity(rateIntent)
        }
    }

    private fun getAllAssetsImages(path: String): ArrayList<String> {

        val images = ArrayList<String>()

        try {
            val list = assets.list(path)!!
            if (list.isNotEmpty()) {
                // A name passes if any of the extensions appears anywhere in it, so "cat.png" is
                // kept while "clock64.png" is dropped; order follows what assets.list returns.
                for (file in list) {

                    // Keep image files, skipping the bundled system assets
                    if ((file.contains(".jpeg") || file.contains(".png") || file.contains(".jpg"))
                        && file != "android-logo-mask.png"
                        && file != "android-logo-shine.png"
                        && file != "clock64.png"
                        && file != "clock_font.png"
                        && file != "progress_font.png"
                    ) {
                        images.add(file)
                    }
                }
            }
        } catch (e: IOException) {
            // On a listing error the names gathered so far are returned, which may be an empty
            // list and so an empty grid.
            return images
        }

        return images
    }

    override fun onAdShow() {

    }

    override fun onAdClosed() {

        // The extras go under the keys "position" and "images", which any reader of this intent
        // has to use.
        val intent = Intent(this, ViewPhotoActivity::class.java)
        intent.putExtra("position", position)
        intent.putStringArrayListExtra("images", images)
        startActivity(intent)

    }

    override fun onViewClick(position: Int) {
        this.position = position
        showInterstitialAd()
    }


}
