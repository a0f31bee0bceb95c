package com.dorroren.main.camera

import com.app.main.camera.CameraActivity
import android.view.View
import android.widget.FrameLayout
import com.dj.camera.qutu.R
import common.photo.core.PhotoCaptureHelper
import common.widget.core.dialog.tip.CameraTipDialog

class CameraActivityMarkClickAction(private val activity: CameraActivity) : () -> Unit {
    override fun invoke() {
        // Confirm needs a watermark and a visible mark frame. Jigsaw mode hides the frame,
        // so jigsaw mode always gets the tip dialog instead.
        if (activity.getWatermark() != null && activity.findViewById<FrameLayout>(R.id.home_camera_mark).visibility == View.VISIBLE) {
            PhotoCaptureHelper.showConfirm(activity, PhotoCaptureHelper.defaultUri(), 3, CameraActivityRebindAction(activity))
        } else {
            CameraTipDialog(activity).show()
        }
    }
}
