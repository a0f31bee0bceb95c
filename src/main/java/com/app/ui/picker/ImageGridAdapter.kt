package com.app.ui.picker

import android.content.Context
import android.widget.CheckBox
import android.widget.ImageView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dj.camera.qutu.R
import common.media.util.model.ImageItem

/** The picker grid: a take-photo cell (type 4) and image cells (type 1) showing their checked state. */
class ImageGridAdapter(context: Context, items: MutableList<ImageItem>) :
    BaseMultiItemQuickAdapter<ImageItem, BaseViewHolder>(items) {
    // Thumbnails are decoded at about the width of one of the grid's four columns.
    private val cellSize = context.resources.displayMetrics.widthPixels / 4

    init {
        addItemType(4, R.layout.picker_item_take_photo)
        addItemType(1, R.layout.picker_item_image)
        addChildClickViewIds(R.id.choose_picture_take_photo, R.id.choose_picture_fl_content)
    }

    override fun convert(holder: BaseViewHolder, item: ImageItem) {
        if (item.itemType != 1) return
        holder.getView<ImageView>(R.id.picker_item_image).showImage(item.path, cellSize)
        holder.getView<CheckBox>(R.id.picker_item_check).isChecked = item.isChecked
    }
}
