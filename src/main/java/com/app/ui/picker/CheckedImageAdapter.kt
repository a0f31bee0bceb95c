/*
 * Shows the chosen image paths as thumbnail cells and passes a tapped delete control's position to
 * the onDelete callback. CheckedImageAdapter fills that callback from an OnDeleteListener.
 */
package com.app.ui.picker

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dj.camera.qutu.R

/** The strip of chosen image paths; each cell's delete control hands its position to onDelete. */
open class CheckedPathAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.picker_item_checked) {
    /**
     * Set by subclasses; while it is null, delete taps do nothing.
     */
    protected var onDelete: ((Int) -> Unit)? = null

    init {
        // Registering the id is what lets taps on it reach the child-click listener below.
        addChildClickViewIds(R.id.picker_checked_delete)
        setOnItemChildClickListener { _, _, position -> onDelete?.invoke(position) }
    }

    override fun convert(holder: BaseViewHolder, item: String) {
        holder.getView<ImageView>(R.id.picker_checked_image).showImage(item, 160)
    }
}

class CheckedImageAdapter : CheckedPathAdapter() {
    fun setOnDeleteListener(listener: OnDeleteListener) {
        // The listener's delete receives the adapter position of the tapped cell.
        onDelete = listener::delete
    }

    interface OnDeleteListener {
        fun delete(position: Int)
    }
}
