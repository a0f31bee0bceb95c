/*
 * Checks runtime permissions and holds work back until they are granted. request runs the block at
 * once when every permission is already held. Otherwise it parks the block in a process-wide map,
 * keyed by request code, and asks the system. The activity's permission callback must reach
 * onRequestPermissionsResult, which takes the parked block out and runs it.
 */
package app.location.tracking

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/** Checks and requests runtime permissions; a request's block runs once they are granted. */
class PermissionChecker(private val activity: Activity) {
    fun hasPermission(permission: String): Boolean =
        ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED

    fun checkPermission(permission: String): Boolean = hasPermission(permission)

    companion object {
        // The map is shared by all checkers and activities, so a second request with the same code
        // replaces the earlier block.
        private val pending = mutableMapOf<Int, () -> Unit>()

        fun request(activity: Activity, permissions: Array<String>, requestCode: Int, block: () -> Unit) {
            if (permissions.all { PermissionChecker(activity).hasPermission(it) }) {
                block()
            } else {
                pending[requestCode] = block
                ActivityCompat.requestPermissions(activity, permissions, requestCode)
            }
        }

        fun storagePermissions(): Array<String> =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) arrayOf(Manifest.permission.READ_MEDIA_IMAGES)
            else arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

        fun onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
            // The block is removed before the grant check, so it runs at most once. A denial or an
            // empty result drops it for good.
            val block = pending.remove(requestCode) ?: return
            if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) block()
        }
    }
}

fun checkPermissions(activity: Activity, permissions: Array<String>, requestCode: Int, block: () -> Unit) =
    PermissionChecker.request(activity, permissions, requestCode, block)

/**
 * Camera plus the storage set: on Android 13 or later that gives CAMERA and READ_MEDIA_IMAGES, and
 * three permissions below it.
 */
fun requiredPermissions(): Array<String> = arrayOf(Manifest.permission.CAMERA) + PermissionChecker.storagePermissions()
