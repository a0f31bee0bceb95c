/*
 * Wraps the activity's invokeRebindPreview as a no-argument callback for showConfirm.
 */
package com.dorroren.main.camera

import com.app.main.camera.CameraActivity

class CameraActivityRebindAction(private val activity: CameraActivity) : () -> Unit {
    override fun invoke() {
        activity.invokeRebindPreview()
    }
}
