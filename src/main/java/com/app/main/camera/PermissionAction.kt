package com.app.main.camera

import android.Manifest
import app.location.tracking.PermissionChecker

class PermissionAction(private val activity: CameraActivity) : () -> Unit {
    override fun invoke() {
        //如果有权限
        val hasCameraPermissions = PermissionChecker(activity).hasPermission(Manifest.permission.CAMERA)
        // Without camera permission, no toggle happens and invokeSetCaptureFlash(0, true) runs
        // instead.
        if (hasCameraPermissions) {
            activity.toggleCamera()
        } else {
            activity.invokeSetCaptureFlash(0, true)
        }
    }
}
