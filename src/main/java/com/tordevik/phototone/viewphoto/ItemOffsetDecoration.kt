package com.tordevik.phototone.viewphoto

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.annotation.DimenRes
import androidx.recyclerview.widget.RecyclerView

/**
 * Gives every grid cell the same offset, read from a dimension resource, on each of its sides.
 */
class ItemOffsetDecoration(context: Context, @DimenRes itemOffsetId: Int) :
    RecyclerView.ItemDecoration() {

    private val itemOffset = context.resources.getDimensionPixelSize(itemOffsetId)

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        // Each cell gets itemOffset on all four sides, so neighbours sit 2 × itemOffset apart and
        // the outer edges only itemOffset.
        outRect.set(itemOffset, itemOffset, itemOffset, itemOffset)
    }
}
