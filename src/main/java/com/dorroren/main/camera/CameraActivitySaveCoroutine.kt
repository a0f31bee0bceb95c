/*
 * Saves a photo: takes the picture, shows a saved-to-album toast, waits 500 ms, then releases the
 * camera.
 */
package com.dorroren.main.camera

import com.app.main.camera.CameraActivity
import app.widget.tracking.ToastUtils as ToastUtil
import kotlinx.coroutines.delay

class CameraActivitySaveCoroutine(private val activity: CameraActivity) {
    suspend fun run() {
        activity.invokeTakePicture()
        ToastUtil.show("已保存到相册")
        delay(500)
        activity.invokeReleaseCamera()
    }
}
