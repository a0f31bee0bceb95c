package com.gallery.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

/** A puzzle picker grid entry: an image at url; type 1 is a plain image cell. */
class ImageItem(var url: String, override val itemType: Int) : MultiItemEntity {
    var isChecked = false
}
