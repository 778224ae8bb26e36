/*
 * Shows one full-size asset image as a slide page. The image name arrives in the fragment
 * arguments under "image", and a tap on the image reports -1 to the listener handed to the
 * constructor.
 */
package com.tordevik.phototone.viewphoto

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.tordevik.phototone.R

class ImageSlideFragment(private val viewClickListener: ViewClickListener) : Fragment() {
    private var image = ""
    var imageView: ImageView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments must be set before the fragment is created, or the !! throws; a missing key
        // yields an empty name, so the load path ends at images/.
        image = arguments!!.getString("image", "")
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the slide layout holding the image.
        val rootView = inflater.inflate(
            R.layout.fragment_image_slider, container, false
        )
        imageView = rootView.findViewById(R.id.imgScaleImage)
        imageView!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // -1 is passed where ImageAdapter passes a row position, so the listener can tell
                // slide taps from grid taps.
                viewClickListener.onViewClick(-1)
            }

        })
        // DiskCacheStrategy.ALL keeps both the original and the decoded image on disk for later
        // loads.
        Glide.with(this).load(Uri.parse("file:///android_asset/images/$image"))
            .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
            .into(imageView!!)
        return rootView
    }
}
