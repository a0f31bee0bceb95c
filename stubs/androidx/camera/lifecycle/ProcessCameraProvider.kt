// Stand-in for CameraX's ProcessCameraProvider (CameraX not served): a camera whose frames are one solid colour per lens.
package androidx.camera.lifecycle

import android.content.Context
import android.graphics.Bitmap
import android.util.Size
import androidx.camera.core.CameraSelector
import androidx.camera.core.Preview
import androidx.lifecycle.LifecycleOwner

class ProcessCameraProvider private constructor() {
    private var bound: Preview? = null

    /** Binds the preview and hands it a frame of its target size (640x480 when none is set). */
    fun bindToLifecycle(owner: LifecycleOwner, selector: CameraSelector, preview: Preview) {
        unbindAll()
        bound = preview
        val size = preview.targetResolution ?: Size(640, 480)
        val frame = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888)
        frame.eraseColor(if (selector.lensFacing == CameraSelector.LENS_FACING_BACK) BACK_COLOR else FRONT_COLOR)
        preview.surfaceProvider?.onSurfaceRequested(frame)
    }

    fun unbindAll() {
        bound?.surfaceProvider?.onSurfaceRequested(null)
        bound = null
    }

    companion object {
        const val BACK_COLOR = 0xFF607D8B.toInt()
        const val FRONT_COLOR = 0xFF8D6E63.toInt()

        /** CameraX hands this through a ListenableFuture; the stand-in returns it at once. */
        @JvmStatic
        fun getInstance(context: Context) = ProcessCameraProvider()
    }
}
