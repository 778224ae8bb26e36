/*
 * Feeds a RecyclerView with one row per asset image name, inflating row_image_grid for each holder
 * and loading the named image into it with Glide. Tapping a row reports that row's adapter
 * position to the ViewClickListener passed to the constructor.
 */
package com.tordevik.phototone.viewphoto

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.tordevik.phototone.R

class ImageAdapter(
    context: Context,
    images: ArrayList<String>,
    viewClickListener: ViewClickListener
) :
    RecyclerView.Adapter<ImageAdapter.MyViewHolder>() {
    private val viewClickListener = viewClickListener
    private var context = context
    private var images = images

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The ImageView is looked up once per holder, so rebinding a recycled row does not repeat
         * findViewById.
         */
        internal var imageView: ImageView = itemView.findViewById(R.id.imageView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.row_image_grid, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        Glide.with(context).load(Uri.parse("file:///android_asset/images/" + images[position]))
            .into(holder.imageView)
        // The listener is replaced on every bind, so a recycled row reports the position it was
        // last bound to rather than an older one.
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                viewClickListener.onViewClick(position)
            }

        })
    }

    override fun getItemCount(): Int {
        return images.size
    }
}
