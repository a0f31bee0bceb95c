/*
 * Shows the watermark picker, building it and caching it on the activity the first time.
 */
package com.bramerel.app.camera

import com.app.main.camera.CameraActivity
import com.app.main.camera.dialog.WatermarkPickerDialog

/** 显示水印模式选择对话框 */
internal class WatermarkDialogShower(private val activity: CameraActivity) : () -> Unit {
    override fun invoke() {
        // The select listener is attached only when the dialog is created, and the cached dialog
        // keeps it.
        if (activity.watermarkDialog == null) {
            activity.watermarkDialog = WatermarkPickerDialog(activity).apply {
                setOnSelectListener(WatermarkSelectListener(activity))
            }
        }
        activity.watermarkDialog?.show()
    }
}
