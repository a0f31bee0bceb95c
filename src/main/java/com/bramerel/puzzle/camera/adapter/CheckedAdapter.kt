package com.bramerel.puzzle.camera.adapter

import com.app.ui.picker.CheckedPathAdapter

/** The puzzle picker's strip of chosen image paths, with a delete control on each. */
class CheckedAdapter : CheckedPathAdapter() {
    fun setOnDeleteListener(listener: OnDeleteListener) {
        onDelete = listener::delete
    }

    interface OnDeleteListener {
        fun delete(position: Int)
    }
}
