// Stand-in for CameraX's PreviewView (CameraX not served): draws the latest frame of the bound camera.
package androidx.camera.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import androidx.camera.core.Preview

class PreviewView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private var frame: Bitmap? = null

    val surfaceProvider = Preview.SurfaceProvider {
        frame = it
        postInvalidate()
    }

    /** A copy of the frame on screen, or null while no camera is bound. */
    val bitmap: Bitmap?
        get() = frame?.copy(Bitmap.Config.ARGB_8888, false)

    override fun onDraw(canvas: Canvas) {
        frame?.let { canvas.drawBitmap(it, null, Rect(0, 0, width, height), null) }
    }
}
