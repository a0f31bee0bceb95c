package com.bramerel.app.camera

import com.app.main.camera.CameraActivity
import com.app.main.camera.SetModeAction as ModeChange
import android.widget.FrameLayout
import com.dj.camera.qutu.R
import com.app.main.camera.dialog.WatermarkPickerDialog
import com.model.bean.CameraConfig
import tools.media.helper.CameraHelper

/** 水印模式选择监听 */
internal class WatermarkSelectListener(private val activity: CameraActivity) :
    WatermarkPickerDialog.OnSelectListener {
    /**
     * The chosen mode is wrapped in ModeChange before CameraHelper applies it.
     */
    override fun onSelect(mode: CameraConfig) {
        CameraHelper.setCaptureMode(activity, ModeChange(activity, mode))
    }

    override fun onClear() {
        // Clear both the watermark and the overlay views so neither keeps the previously chosen
        // watermark.
        activity.watermark = null
        activity.findViewById<FrameLayout>(R.id.home_camera_mark).removeAllViews()
    }
}
