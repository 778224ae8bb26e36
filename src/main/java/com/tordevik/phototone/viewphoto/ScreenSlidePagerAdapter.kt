/*
 * Supplies a view pager with one ImageSliderFragment per image name, building each page through
 * newInstance so the name travels in the fragment arguments. BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
 * resumes only the visible page, and as a FragmentStatePagerAdapter it can destroy off-screen
 * pages and keep only their saved state. Each page gets its click listener in onAttach by casting
 * the hosting context, so the host must implement ViewClickListener.
 */
package com.tordevik.phototone.viewphoto

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.tordevik.phototone.R

class ScreenSlidePagerAdapter(fm: FragmentManager, private val images: ArrayList<String>) :
    FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    /**
     * A nested class with a no-argument constructor can be recreated by the fragment manager,
     * which is why the listener is not passed in.
     */
    class ImageSliderFragment : Fragment() {
        private var viewClickListener: ViewClickListener? = null
        private var image = ""
        var imageView: ImageView? = null

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            image = arguments!!.getString("image", "")
        }

        override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View? {
            val rootView = inflater.inflate(
                R.layout.fragment_image_slider, container, false
            )
            imageView = rootView.findViewById(R.id.imgScaleImage)
            imageView!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // If onAttach never set the listener, the !! throws here and the catch turns
                    // the tap into a no-op.
                    try {
                        viewClickListener!!.onViewClick(-1)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })
            Glide.with(this).load(Uri.parse("file:///android_asset/images/$image"))
                .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                .into(imageView!!)
            return rootView
        }

        override fun onAttach(context: Context) {
            super.onAttach(context)
            // A host that does not implement ViewClickListener makes this cast throw
            // ClassCastException.
            viewClickListener = context as ViewClickListener
        }

        companion object {
            fun newInstance(image: String): ImageSliderFragment {

                // Create fragment object
                val fragment = ImageSliderFragment()

                // Create and set the argument.
                val args = Bundle()
                args.putString("image", image)
                fragment.arguments = args
                return fragment
            }
        }
    }

    override fun getItem(position: Int): Fragment {
        // A new fragment is built each time the pager asks for a page at this position.
        return ImageSliderFragment.newInstance(images[position])
    }

    override fun getCount(): Int {
        return images.size
    }

}
