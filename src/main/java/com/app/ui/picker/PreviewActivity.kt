/*
 * Stacks one ImageView per path from the imageUriList extra in a vertical container. Each image is
 * decoded at about the screen's width.
 */
package com.app.ui.picker

import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import com.app.main.base.BaseActivity2
import com.dj.camera.qutu.R

/** Shows the images named by the imageUriList extra, one under another. */
class PreviewActivity : BaseActivity2() {

    override fun getLayoutId(): Int = R.layout.activity_picker_preview

    override fun initView(savedInstanceState: Bundle?) {
        val container = findViewById<LinearLayout>(R.id.preview_container)
        val width = resources.displayMetrics.widthPixels
        // A missing extra gives an empty list, so nothing is shown.
        for (path in intent.getStringArrayListExtra("imageUriList").orEmpty()) {
            container.addView(ImageView(this).apply {
                // This lets each view's height follow the image's aspect ratio at full width.
                adjustViewBounds = true
                showImage(path, width)
            })
        }
    }
}
