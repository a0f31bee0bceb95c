package com.app.ui.picker

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.widget.ImageView

/** Decodes the image at path, halving it while both sides stay at least size pixels. */
fun decodeSampled(path: String, size: Int): Bitmap? {
    val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
    BitmapFactory.decodeFile(path, bounds)
    var sample = 1
    while (bounds.outWidth / (sample * 2) >= size && bounds.outHeight / (sample * 2) >= size) sample *= 2
    return BitmapFactory.decodeFile(path, BitmapFactory.Options().apply { inSampleSize = sample })
}

fun ImageView.showImage(path: String, size: Int) = setImageBitmap(decodeSampled(path, size))
