/*
 * Captures the given view into a bitmap. When the mark overlay is visible, it draws that overlay
 * onto the same bitmap. Below Android Q the bitmap is saved through the activity, and from Q on it
 * goes through the activity's share path, in both cases with the app's label. The bitmap is then
 * recycled, a toast is shown and the camera takes a picture and is set up again. Any exception in
 * this chain ends the action quietly.
 */
package com.app.main.camera

import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Build
import android.view.View
import android.widget.FrameLayout
import app.widget.tracking.ToastUtils
import com.dj.camera.qutu.R

/**
 * A null view gives a 0×0 size; Bitmap.createBitmap rejects that with an exception, which the
 * outer catch takes, so nothing is saved or shown.
 */
class SaveViewAction(private val view: View?, private val activity: CameraActivity) : () -> Unit {
    override fun invoke() {
        try {
            // 根据要保存的view创建bitmap对象
            val bitmap1 = Bitmap.createBitmap(
                view?.getWidth() ?: 0,
                view?.getHeight() ?: 0,
                Bitmap.Config.ARGB_8888
            )
            // 创建Canvas，传入view的bitmap
            val canvas1 = Canvas(bitmap1)
            view?.draw(canvas1)
            val mark = activity.findViewById<View>(R.id.home_camera_mark)
            // The overlay is drawn into its own bitmap of the view's size, then placed at 0,0 over
            // the first one.
            if (mark.visibility == View.VISIBLE) {
                //截屏
                val bitmap = Bitmap.createBitmap(
                    view?.getWidth() ?: 0,
                    view?.getHeight() ?: 0,
                    Bitmap.Config.ARGB_8888
                )
                // 创建Canvas，传入view的bitmap
                val canvas = Canvas(bitmap)
                activity.findViewById<FrameLayout>(R.id.home_camera_mark)?.draw(canvas)

                //图像合成
                canvas1.drawBitmap(bitmap, 0f, 0f, null)
            }
            if (bitmap1 != null) {
                try {
                    val pm = activity.packageManager
                    val ai = pm.getApplicationInfo(activity.packageName, 0)
                    // The cast needs the label to be a String; if it isn't, the exception reaches
                    // the outer catch.
                    val appName = pm.getApplicationLabel(ai) as String

                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        activity.invokeSaveBitmap(appName, bitmap1);
                    } else {
                        activity.invokeShareBitmap(activity, appName, bitmap1);
                    }
                    // Recycling happens only after the save or share call returns.
                    if (!bitmap1.isRecycled) {
                        bitmap1.recycle()
                    }
                    System.gc()
                } catch (e: PackageManager.NameNotFoundException) {
                    e.printStackTrace()
                }
            }
            // If the package lookup failed, this toast still shows, even though nothing was saved.
            ToastUtils.show("已保存到相册")
            // The picture is taken before the camera is set up again.
            activity.invokeTakePicture()
            activity.invokeInitCamera()
        } catch (t: Exception) {
        }
    }
}
