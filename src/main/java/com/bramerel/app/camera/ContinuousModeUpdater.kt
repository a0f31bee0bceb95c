/*
 * Advances the activity's captureState one step and redraws the camera controls to match the new
 * state. Each branch first writes the new state and then swaps the top icon on the continuous
 * button. It also shows or hides the tip banner and its label, and toggles ll_shuiyin, ll_weizhi
 * and home_camera_mark as a group. Only the branches into 5 and 10 call invokeStartCountdown.
 */
package com.bramerel.app.camera

import com.app.main.camera.CameraActivity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.dj.camera.qutu.R

/**
 * 切换连拍模式状态。
 *
 * captureState=1 (不连拍) -> 5张连拍, captureState=5
 * captureState=5 (5张连拍) -> 10张连拍, captureState=10
 * captureState=10 (10张连拍) -> 不连拍, captureState=1
 * 其他状态不做处理
 */
internal class ContinuousModeUpdater(private val activity: CameraActivity) : () -> Unit {
    override fun invoke() {
        // This when has no else branch. A state other than 1, 5 or 10 matches no branch, so
        // nothing changes and repeated clicks never bring it back into the cycle.
        when (activity.captureState) {
            5 -> {
                activity.captureState = 10
                // The countdown starts only when a multi-shot state (5 or 10) is entered, and
                // never on the return to 1.
                activity.invokeStartCountdown()
                val drawable = activity.resources.getDrawable(R.mipmap.continuous_10, null)
                // setCompoundDrawables draws with the drawable's existing bounds, so they are set
                // to its minimum size first. Without this, the icon would have empty bounds and
                // would not appear.
                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                activity.findViewById<TextView>(R.id.home_camera_image_continuous).setCompoundDrawables(null, drawable, null, null)
                activity.findViewById<LinearLayout>(R.id.home_camera_tip_continuous).visibility = View.VISIBLE
                activity.findViewById<TextView>(R.id.home_camera_tip_continuous_model).text = "10张连拍模式"
                // In a multi-shot state these three views are hidden, and the branch back to 1
                // shows them again. Keep the three visibility lines in every branch in step with
                // each other.
                activity.findViewById<LinearLayout>(R.id.ll_shuiyin).visibility = View.GONE
                activity.findViewById<LinearLayout>(R.id.ll_weizhi).visibility = View.GONE
                activity.findViewById<FrameLayout>(R.id.home_camera_mark).visibility = View.GONE
            }
            10 -> {
                // Back to single-shot: the icon, banner, label and hidden views are all restored,
                // undoing what the 5 and 10 branches change.
                activity.captureState = 1
                val drawable = activity.resources.getDrawable(R.mipmap.continuous_1, null)
                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                activity.findViewById<TextView>(R.id.home_camera_image_continuous).setCompoundDrawables(null, drawable, null, null)
                activity.findViewById<LinearLayout>(R.id.home_camera_tip_continuous).visibility = View.GONE
                activity.findViewById<TextView>(R.id.home_camera_tip_continuous_model).text = ""
                activity.findViewById<LinearLayout>(R.id.ll_shuiyin).visibility = View.VISIBLE
                activity.findViewById<LinearLayout>(R.id.ll_weizhi).visibility = View.VISIBLE
                activity.findViewById<FrameLayout>(R.id.home_camera_mark).visibility = View.VISIBLE
            }
            1 -> {
                activity.captureState = 5
                activity.invokeStartCountdown()
                val drawable = activity.resources.getDrawable(R.mipmap.continuous_5, null)
                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                activity.findViewById<TextView>(R.id.home_camera_image_continuous).setCompoundDrawables(null, drawable, null, null)
                activity.findViewById<LinearLayout>(R.id.home_camera_tip_continuous).visibility = View.VISIBLE
                activity.findViewById<TextView>(R.id.home_camera_tip_continuous_model).text = "5张连拍模式"
                activity.findViewById<LinearLayout>(R.id.ll_shuiyin).visibility = View.GONE
                activity.findViewById<LinearLayout>(R.id.ll_weizhi).visibility = View.GONE
                activity.findViewById<FrameLayout>(R.id.home_camera_mark).visibility = View.GONE
            }
        }
    }
}
