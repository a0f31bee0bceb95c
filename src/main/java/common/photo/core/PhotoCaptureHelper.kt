/*
 * Shows a retake confirmation dialog. defaultUri gives the external images collection, one uri a
 * caller can pass in as the uri the neutral button opens.
 */
package common.photo.core

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import androidx.appcompat.app.AlertDialog

/** Asks before retaking a photo; the neutral button opens the given photos. */
object PhotoCaptureHelper {
    fun defaultUri(): Uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI

    /**
     * Nothing runs until a button is tapped. The neutral button uses startActivityForResult, so
     * the viewer's result comes back to activity under requestCode. Cancel has no listener and
     * only dismisses.
     */
    fun showConfirm(activity: Activity, uri: Uri, requestCode: Int, onConfirm: () -> Unit) {
        AlertDialog.Builder(activity)
            .setMessage("确定重新拍摄吗？")
            .setPositiveButton("确定") { _, _ -> onConfirm() }
            .setNeutralButton("查看相册") { _, _ ->
                activity.startActivityForResult(Intent(Intent.ACTION_VIEW, uri), requestCode)
            }
            .setNegativeButton("取消", null)
            .show()
    }
}
