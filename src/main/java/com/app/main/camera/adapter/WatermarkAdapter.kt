/*
 * Binds each watermark style to a grid cell, showing its name and marking whether it is the chosen
 * one.
 */
package com.app.main.camera.adapter

import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dj.camera.qutu.R
import com.model.bean.CameraConfig

/** Grid of watermark styles; the selected one is drawn in the accent colour. */
class WatermarkAdapter(context: Context) :
    BaseQuickAdapter<CameraConfig, BaseViewHolder>(R.layout.camera_item_watermark) {
    /**
     * Colours are resolved once, at construction. A change to an item's select flag shows only
     * after the adapter is notified.
     */
    private val offColor = context.getColor(R.color.camera_item_off)
    private val onColor = context.getColor(R.color.camera_item_on)

    override fun convert(holder: BaseViewHolder, item: CameraConfig) {
        holder.setText(R.id.camera_item_name, item.name)
        holder.setBackgroundColor(R.id.camera_item_name, if (item.select) onColor else offColor)
        holder.itemView.isSelected = item.select
    }
}
