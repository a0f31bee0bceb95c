package com.app.main.camera

import androidx.camera.view.PreviewView
import com.dj.camera.qutu.R
import kotlinx.coroutines.delay

// Ticks once per second for the countdown length
suspend fun CameraActivity.runCountdown() {
    // This runs captureState times, one second apart. Zero or a negative value runs nothing.
    repeat(captureState) { countdown ->
        delay(1000)
        findViewById<PreviewView>(R.id.home_camera_previewView).visibility = android.view.View.VISIBLE
        invokeBurstShot(countdown)
    }
}
