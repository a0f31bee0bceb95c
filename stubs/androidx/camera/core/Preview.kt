// Stand-in for CameraX's Preview and CameraSelector (CameraX not served): the use case a camera feeds frames to.
package androidx.camera.core

import android.graphics.Bitmap
import android.util.Size

class Preview private constructor(val targetResolution: Size?) {
    var surfaceProvider: SurfaceProvider? = null
        private set

    fun setSurfaceProvider(provider: SurfaceProvider?) {
        surfaceProvider = provider
    }

    class Builder {
        private var resolution: Size? = null

        fun setTargetResolution(resolution: Size) = apply { this.resolution = resolution }

        fun build() = Preview(resolution)
    }

    /** Receives each frame, or null when the camera is unbound. */
    fun interface SurfaceProvider {
        fun onSurfaceRequested(frame: Bitmap?)
    }
}

class CameraSelector private constructor(val lensFacing: Int) {
    companion object {
        const val LENS_FACING_FRONT = 0
        const val LENS_FACING_BACK = 1

        @JvmField
        val DEFAULT_FRONT_CAMERA = CameraSelector(LENS_FACING_FRONT)

        @JvmField
        val DEFAULT_BACK_CAMERA = CameraSelector(LENS_FACING_BACK)
    }
}
