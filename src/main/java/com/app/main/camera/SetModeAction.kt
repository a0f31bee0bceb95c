package com.app.main.camera

import com.model.bean.CameraConfig

class SetModeAction(private val activity: CameraActivity, private val mode: CameraConfig) : () -> Unit {
    override fun invoke() {
        // The callback for the new mode is set before the preview resets.
        activity.setPhotoCallback(mode)
        activity.invokeResetPreview()
        activity.pickerListener?.dismiss()

    }
}
