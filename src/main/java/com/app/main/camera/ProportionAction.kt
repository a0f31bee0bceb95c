/*
 * Switches the camera's aspect ratio when the user taps the proportion control. The next target
 * size is picked from the current target height, which is compared against heights computed from
 * the screen width. It then updates the label text and rebinds the camera. Without camera
 * permission, no ratio changes and the activity asks for the permission instead.
 */
package com.app.main.camera

import android.Manifest
import android.util.Size
import android.widget.TextView
import app.location.tracking.PermissionChecker
import com.dj.camera.qutu.R

class ProportionAction(private val activity: CameraActivity) : () -> Unit {
    override fun invoke() {
        //如果有相机权限进行比例切换

        //检测权限
        if (PermissionChecker(activity).hasPermission(Manifest.permission.CAMERA)) {
            // 更新比例
            val currentHeight = activity.targetResolution.getHeight()

            // The height cycles 3:4 → 1:1 → 9:16 → full → 3:4, keyed on the current height, and
            // any height that doesn't match falls back to 3:4. The width always stays
            // screenWidth.
            if (currentHeight == (activity.ratio4to3 * activity.screenWidth).toInt()) {
                // Each comparison uses the same product and truncation as the value set for that
                // branch. If ratio4to3 × screenWidth comes to 1440.7, then 1440 is stored and 1440
                // later matches.
                activity.setTargetResolution(
                    Size(
                        activity.screenWidth,
                        activity.screenWidth
                    )
                )
                // The label is set on every path, so it follows the chosen size.
                activity.findViewById<TextView>(R.id.home_camera_image_proportion).text = "1:1"
            } else if (currentHeight == activity.screenWidth) {
                activity.setTargetResolution(
                    Size(
                        activity.screenWidth,
                        (activity.ratio16to9 * activity.screenWidth).toInt()
                    )
                )
                activity.findViewById<TextView>(R.id.home_camera_image_proportion).text = "9:16"
            } else if (currentHeight == (activity.ratio16to9 * activity.screenWidth).toInt()) {
                activity.setTargetResolution(
                    Size(
                        activity.screenWidth,
                        activity.invokeGetScreenHeight()
                    )
                )
                activity.findViewById<TextView>(R.id.home_camera_image_proportion).text = "full"
            } else {
                activity.setTargetResolution(
                    Size(
                        activity.screenWidth,
                        (activity.ratio4to3 * activity.screenWidth).toInt()
                    )
                )
                activity.findViewById<TextView>(R.id.home_camera_image_proportion).text = "3:4"
            }
            // The camera is rebound right after the new target resolution is stored, and the
            // target resolution update runs after that.
            activity.invokeRebindCamera()
            activity.invokeUpdateTargetResolution()
        } else {
            // No size or label changes happen here; the call goes to the activity's camera request
            // with 0 and true.
            activity.invokeRequestCamera(0, true)
        }
    }
}
