package common.media.util.model

import com.chad.library.adapter.base.entity.MultiItemEntity

/** A picker grid entry: type 4 is the take-photo cell, type 1 an image at path. */
class ImageItem(var path: String, override val itemType: Int) : MultiItemEntity {
    var isChecked = false

    constructor(itemType: Int) : this("", itemType)
}
