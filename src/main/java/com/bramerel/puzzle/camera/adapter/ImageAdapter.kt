/*
 * Grid adapter for the puzzle picker. It shows each item's image and checked state, and sends
 * checkbox taps to the host's child-click listener.
 */
package com.bramerel.puzzle.camera.adapter

import android.widget.CheckBox
import android.widget.ImageView
import com.app.ui.picker.showImage
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dj.camera.qutu.R
import com.gallery.bean.ImageItem

/** The puzzle picker grid: image cells (type 1) whose item_image_checkbox shows and toggles the choice. */
class ImageAdapter(items: MutableList<ImageItem>, val type: Int) :
    BaseMultiItemQuickAdapter<ImageItem, BaseViewHolder>(items) {

    init {
        // Only item type 1 has a layout.
        addItemType(1, R.layout.puzzle_item_image)
        // Taps on the checkbox reach setOnItemChildClickListener with the item's position.
        addChildClickViewIds(R.id.item_image_checkbox)
    }

    override fun convert(holder: BaseViewHolder, item: ImageItem) {
        // The image at url is decoded at a target size of 200 pixels.
        holder.getView<ImageView>(R.id.picker_item_image).showImage(item.url, 200)
        holder.getView<CheckBox>(R.id.picker_item_check).isChecked = item.isChecked
    }
}
