package com.app.main.camera

import com.model.bean.CameraConfig

class SetModeAction(private val activity: CameraActivity, private val mode: CameraConfig) : () -> Unit {
    override fun invoke() {
        // The watermark for the new mode is set before the preview resets.
        activity.setWatermark(mode)
        activity.invokeResetPreview()
        activity.watermarkDialog?.dismiss()

    }
}
