package com.app.main.camera

import android.Manifest
import app.location.tracking.PermissionChecker

class SwitchLensAction(private val activity: CameraActivity) : () -> Unit {
    override fun invoke() {
        //如果有权限
        val hasCameraPermissions = PermissionChecker(activity).hasPermission(Manifest.permission.CAMERA)
        // Without camera permission, no toggle happens and invokeRequestCamera(0, true) runs
        // instead.
        if (hasCameraPermissions) {
            activity.toggleCamera()
        } else {
            activity.invokeRequestCamera(0, true)
        }
    }
}
