/*
 * Drives the jigsaw toggle on CameraActivity as a no-argument function. It flips the mode flag,
 * resets the shared controls, restyles the buttons for the new mode, and ends with
 * invokeUpdateTargetResolution. All state lives in the activity, and this class holds only the
 * activity reference, so repeated calls alternate between the two layouts.
 */
package com.dorroren.main.camera

import com.app.main.camera.CameraActivity
import android.Manifest
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.dj.camera.qutu.R
import app.location.tracking.PermissionChecker

/**
 * Each call with camera permission toggles jigsaw mode and swaps the bottom controls between
 * the two layouts. Without permission nothing toggles and only invokeRequestCamera(0, true)
 * runs.
 */
class CameraActivityJigsawAction(private val activity: CameraActivity) : () -> Unit {
    override fun invoke() {
        if (PermissionChecker(activity).checkPermission(Manifest.permission.CAMERA)) {
            // The flag is flipped before anything else, so the isJigsawMode() check below sees the
            // new value: if it was false before the call, the jigsaw branch runs.
            activity.setJigsawMode(!activity.isJigsawMode())
            // Capture state becomes 1 whichever way the mode goes.
            activity.setCaptureState(1)
            var drawable: Drawable = activity.resources.getDrawable(R.drawable.qr, null)
            // setCompoundDrawables uses the drawable's own bounds rather than its intrinsic size,
            // so every drawable here gets its minimum size before it is attached.
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            // The continuous button's icon, tip row and tip text are reset in both modes, before
            // the branch.
            activity.findViewById<TextView>(R.id.home_camera_image_continuous)
                .setCompoundDrawables(null, drawable, null, null)
            activity.findViewById<LinearLayout>(R.id.home_camera_tip_continuous)
                .setVisibility(View.GONE)
            activity.findViewById<TextView>(R.id.home_camera_tip_continuous_model).setText("")
            if (activity.isJigsawMode()) {
                // Jigsaw mode uses jigsaw index 1 and normal mode uses 0.
                activity.setJigsawIndex(1)
                // In jigsaw mode the jigsaw button shows the jigsaw icon, the continuous button is
                // hidden, and the palaces button is shown with the takepic icon.
                drawable = activity.resources.getDrawable(R.drawable.jigsaw, null)
                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                activity.findViewById<TextView>(R.id.home_camera_image_jigsaw).setCompoundDrawables(null, drawable, null, null)
                activity.findViewById<TextView>(R.id.home_camera_image_continuous).setVisibility(View.GONE)
                drawable = activity.resources.getDrawable(R.drawable.takepic, null)
                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                activity.findViewById<TextView>(R.id.home_camera_image_palaces)
                    .setCompoundDrawables(null, drawable, null, null)
                activity.findViewById<TextView>(R.id.home_camera_image_palaces).setVisibility(View.VISIBLE)
                activity.findViewById<AppCompatTextView>(R.id.home_camera_jigsaw_return)
                    .setVisibility(View.VISIBLE)
                // The watermark, location and mark frames are hidden in jigsaw mode.
                // CameraActivityMarkClickAction depends on the mark frame's visibility.
                activity.findViewById<LinearLayout>(R.id.ll_shuiyin).setVisibility(View.GONE)
                activity.findViewById<LinearLayout>(R.id.ll_weizhi).setVisibility(View.GONE)
                activity.findViewById<FrameLayout>(R.id.home_camera_mark).setVisibility(View.GONE)
            } else {
                activity.setJigsawIndex(0)
                // Back in normal mode the jigsaw button shows the takepic icon, and each
                // visibility set in the jigsaw branch is reversed.
                drawable = activity.resources.getDrawable(R.drawable.takepic, null)
                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                activity.findViewById<TextView>(R.id.home_camera_image_jigsaw).setCompoundDrawables(null, drawable, null, null)
                activity.findViewById<TextView>(R.id.home_camera_image_continuous).setVisibility(View.VISIBLE)
                activity.findViewById<TextView>(R.id.home_camera_image_palaces).setVisibility(View.GONE)
                activity.findViewById<AppCompatTextView>(R.id.home_camera_jigsaw_return).setVisibility(View.GONE)
                activity.findViewById<LinearLayout>(R.id.ll_shuiyin).setVisibility(View.VISIBLE)
                activity.findViewById<LinearLayout>(R.id.ll_weizhi).setVisibility(View.VISIBLE)
                activity.findViewById<FrameLayout>(R.id.home_camera_mark).setVisibility(View.VISIBLE)
            }
            // This runs after the jigsaw index has been set for the new mode.
            activity.invokeUpdateTargetResolution()
        } else {
            // No mode, index or view changes here, so a later call made after permission is
            // granted starts from the unchanged mode.
            activity.invokeRequestCamera(0, true)
        }
    }
}
