/*
 * Shows each ListItem's text in a row inflated from item_list_text, with the base adapter calling
 * convert once for each row it binds.
 */
package com.zallania.pweyuxhakx.list

import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.app.main.R
import data.model.list.entity.ListItem

class TextItemAdapter(context: Context) : BaseQuickAdapter<ListItem, BaseViewHolder>(R.layout.item_list_text) {

    override fun convert(holder: BaseViewHolder, item: ListItem) {
        holder.setText(R.id.item_list_text, item.getText())
        // Only the first row shows the divider
        if (holder.adapterPosition == 0) {
            holder.setGone(R.id.item_list_text_divider, false)
        } else {
            // Hiding the divider on every other row also resets recycled holders that showed it
            // while at position 0.
            holder.setGone(R.id.item_list_text_divider, true)
        }
    }
}
