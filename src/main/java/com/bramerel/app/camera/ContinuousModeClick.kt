/*
 * Click handler that passes a ContinuousModeUpdater to CameraHelper.startDelayed with the default
 * duration, rather than changing the capture mode directly.
 */
package com.bramerel.app.camera

import com.app.main.camera.CameraActivity
import tools.media.helper.CameraHelper

/** 通过 CameraHelper.startDelayed 切换连拍模式 */
internal class ContinuousModeClick(private val activity: CameraActivity) : () -> Unit {
    override fun invoke() {
        CameraHelper.startDelayed(
            activity, CameraHelper.defaultDuration(), 2, ContinuousModeUpdater(activity),
        )
    }
}
