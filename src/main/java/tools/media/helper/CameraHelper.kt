package tools.media.helper

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.os.Message

/** Runs camera-screen actions on the main thread. */
object CameraHelper {
    private val handler = Handler(Looper.getMainLooper())

    fun defaultDuration(): Long = 200

    /** Runs action after duration ms; a newer call with the same what replaces a pending one. */
    fun startDelayed(activity: Activity, duration: Long, what: Int, action: () -> Unit) {
        handler.removeMessages(what)
        val message = Message.obtain(handler) { if (!activity.isFinishing) action() }
        message.what = what
        handler.sendMessageDelayed(message, duration)
    }

    fun setCaptureMode(activity: Activity, action: () -> Unit) {
        activity.runOnUiThread(action)
    }
}
