/*
 * Builds one grid picture from the paths in the imageUriList extra as soon as the view is set up,
 * and shows it. The save button writes that same bitmap to the shared image store as a JPEG, then
 * returns RESULT_OK. The puzzle field is filled in initView, so save relies on initView having run
 * first.
 */
package com.app.ui.picker

import android.content.ContentValues
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import app.widget.tracking.ToastUtils
import com.app.main.base.BaseActivity2
import com.dj.camera.qutu.R

/**
 * Lays the images named by the imageUriList extra out in one picture; 保存 adds it to the gallery
 * and finishes with RESULT_OK.
 */
class PuzzleActivity : BaseActivity2() {
    /**
     * Set in initView and later compressed by save.
     */
    private lateinit var puzzle: Bitmap

    override fun getLayoutId(): Int = R.layout.activity_puzzle

    override fun initView(savedInstanceState: Bundle?) {
        puzzle = joinImages(intent.getStringArrayListExtra("imageUriList").orEmpty())
        findViewById<ImageView>(R.id.puzzle_image).setImageBitmap(puzzle)
        findViewById<View>(R.id.puzzle_save).setOnClickListener { save() }
    }

    // Three or six images go three to a row, the others two; each is cropped to a square cell.
    private fun joinImages(paths: List<String>): Bitmap {
        // Any count divisible by 3 gets three columns; for example, 4 images give 2 columns of 540
        // px.
        val cols = if (paths.size % 3 == 0) 3 else 2
        val cell = 1080 / cols
        // The row count is rounded up: 5 images in 2 columns make 3 rows, so the bitmap is 1080 by
        // 1620.
        val out = Bitmap.createBitmap(cols * cell, (paths.size + cols - 1) / cols * cell, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(out)
        // Cells whose image fails to decode stay white.
        canvas.drawColor(Color.WHITE)
        paths.forEachIndexed { i, path ->
            val image = decodeSampled(path, cell) ?: return@forEachIndexed
            // A centered square crop: a 4000 by 3000 image gives side 3000, left 500 and top 0.
            val side = minOf(image.width, image.height)
            val left = (image.width - side) / 2
            val top = (image.height - side) / 2
            // Cells fill left to right, then top to bottom; with 2 columns, index 3 lands at x
            // 540, y 540.
            val x = i % cols * cell
            val y = i / cols * cell
            canvas.drawBitmap(image, Rect(left, top, left + side, top + side), Rect(x, y, x + cell, y + cell), null)
        }
        return out
    }

    private fun save() {
        val values = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, "puzzle_${System.currentTimeMillis()}.jpg")
            put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
            // From Android Q on, the image is filed under Pictures; older versions take the
            // store's default place.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
        }
        val uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
            ?: return ToastUtils.show(getString(R.string.picker_save_failed))
        // JPEG quality is 90.
        contentResolver.openOutputStream(uri)?.use { puzzle.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        ToastUtils.show(getString(R.string.picker_saved))
        setResult(RESULT_OK)
        finish()
    }
}
