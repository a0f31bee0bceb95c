package com.model.bean

/** One watermark style; left and top keep where it was dragged on the preview. */
class CameraConfig(val id: Int, var select: Boolean, val name: String) {
    var left = 0
    var top = 0
}
