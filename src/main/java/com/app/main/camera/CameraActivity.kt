package com.app.main.camera

import android.Manifest
import android.app.Activity
import android.content.ContentValues
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.util.Size
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.camera.core.CameraSelector
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import app.location.tracking.LocationManager2
import app.location.tracking.PermissionChecker
import app.location.tracking.checkPermissions
import app.location.tracking.requiredPermissions
import com.app.main.base.BaseActivity2
import com.app.main.camera.dialog.WatermarkPickerDialog
import com.bramerel.app.camera.ContinuousModeClick
import com.bramerel.app.camera.WatermarkDialogShower
import com.dj.camera.qutu.R
import com.dorroren.main.camera.CameraActivityMarkClickAction
import com.dorroren.main.camera.CameraActivityOpenImageAction
import com.dorroren.main.camera.CameraActivityJigsawAction
import com.dorroren.main.camera.CameraActivitySaveCoroutine
import com.model.bean.CameraConfig
import com.sdk.model.LocationInfo
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.jvm.internal.Ref

/** Watermark camera: preview, lens, ratio, burst, watermark, jigsaw, and saving shots to the gallery. */
class CameraActivity : BaseActivity2() {
    private val scope = MainScope()
    private var countdownJob: Job? = null
    private lateinit var cameraProvider: ProcessCameraProvider
    private var lensFacing = CameraSelector.LENS_FACING_BACK
    private var jigsawMode = false
    private var jigsawIndex = 0
    private var photoUri: Uri? = null
    /** Set by a shutter press on the camera opened from the picker: invokeTakePicture also saves to the gallery. */
    private var takeToGallery = false
    private var locationText = ""

    /** Bounds of the preview, shared with the watermark's drag listener. */
    private val maxLeft = Ref.IntRef()
    private val maxTop = Ref.IntRef()

    /** Shots per press: 1, 5 or 10. */
    @set:JvmName("assignCaptureState")
    var captureState = 1

    @get:JvmName("watermarkValue")
    @set:JvmName("watermarkAssign")
    var watermark: CameraConfig? = null

    var watermarkDialog: WatermarkPickerDialog? = null
    lateinit var targetResolution: Size
        private set
    val ratio4to3 = 4f / 3
    val ratio16to9 = 16f / 9

    /** Width of every target resolution: the screen width. */
    val screenWidth: Int
        get() = resources.displayMetrics.widthPixels

    private val locationListener = object : LocationManager2.LocationListener {
        override fun onLocationResult(locationInfo: LocationInfo) {
            locationText = if (locationInfo.state == 1) {
                listOfNotNull(locationInfo.city, locationInfo.district, locationInfo.aoiName).joinToString("")
            } else "定位失败"
            findViewById<TextView>(R.id.camera_tv_location).text = locationText
            findViewById<TextView>(R.id.camera_wm_location)?.text = locationText
        }
    }

    override fun getLayoutId() = R.layout.camera_activity

    override fun initView(savedInstanceState: Bundle?) {
        cameraProvider = ProcessCameraProvider.getInstance(this)
        targetResolution = Size(screenWidth, (ratio4to3 * screenWidth).toInt())
        onClick(R.id.camera_switch, SwitchLensAction(this))
        onClick(R.id.home_camera_image_proportion, ProportionAction(this))
        onClick(R.id.home_camera_image_continuous, ContinuousModeClick(this))
        onClick(R.id.ll_shuiyin, WatermarkDialogShower(this))
        onClick(R.id.ll_weizhi) { locate() }
        onClick(R.id.home_camera_image_jigsaw, CameraActivityJigsawAction(this))
        onClick(R.id.home_camera_jigsaw_return, CameraActivityJigsawAction(this))
        // 宫格: the next jigsaw layout (1 to 6) takes the shots
        onClick(R.id.home_camera_image_palaces) {
            setJigsawIndex(jigsawIndex % 6 + 1)
            invokeUpdateTargetResolution()
        }
        onClick(R.id.home_camera_mark, CameraActivityMarkClickAction(this))
        onClick(R.id.camera_shutter) { shoot() }
        invokeUpdateTargetResolution()
    }

    override fun initData() {
        LocationManager2.instance.startLocation()
        checkPermissions(this, requiredPermissions(), 1) { invokeInitCamera() }
    }

    override fun onDestroy() {
        scope.cancel()
        cameraProvider.unbindAll()
        super.onDestroy()
    }

    private fun onClick(id: Int, action: () -> Unit) {
        findViewById<View>(id).setOnClickListener { action() }
    }

    private fun shoot() {
        when {
            isJigsawMode() -> {
                invokeTakePicture()
                CameraActivityOpenImageAction(this)()
            }
            captureState > 1 -> invokeStartCountdown()
            // Opened from the image picker: the shot itself goes to the gallery, then back to the picker
            intent.getBooleanExtra("isTake", false) -> {
                takeToGallery = true
                scope.launch { CameraActivitySaveCoroutine(this@CameraActivity).run() }
            }
            else -> SaveViewAction(findViewById(R.id.camera_box), this)()
        }
    }

    private fun locate() {
        PermissionChecker.request(this, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), 2) {
            LocationManager2.instance.setListener(locationListener)
        }
    }

    fun setCaptureState(state: Int) {
        captureState = state
    }

    fun getWatermark() = watermark

    /** Shows the watermark of config over the preview, with the current time and location. */
    fun setWatermark(config: CameraConfig) {
        watermark = config
        val mark = findViewById<FrameLayout>(R.id.home_camera_mark)
        mark.removeAllViews()
        val view = layoutInflater.inflate(R.layout.camera_watermark, mark, false)
        view.findViewById<TextView>(R.id.camera_wm_name).text = config.name
        view.findViewById<TextView>(R.id.camera_wm_time).text =
            SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(Date())
        view.findViewById<TextView>(R.id.camera_wm_location).text = locationText
        (view.layoutParams as ViewGroup.MarginLayoutParams).setMargins(config.left, config.top, 0, 0)
        view.setOnTouchListener(DragTouchListener(maxLeft, maxTop, this))
        mark.addView(view)
        locate()
    }

    fun isJigsawMode() = jigsawMode

    fun setJigsawMode(jigsawMode: Boolean) {
        this.jigsawMode = jigsawMode
    }

    /** Jigsaw layout for the shots: 0 = none (prev), 1 to 6 = a row of the overlay. */
    fun setJigsawIndex(index: Int) {
        jigsawIndex = index
    }

    fun getJigsawIndex() = jigsawIndex

    fun getPhotoUri() = photoUri

    fun getOverlayView(): View? = findViewById(R.id.camera_overlay)

    fun setTargetResolution(size: Size) {
        targetResolution = size
    }

    /** Full-screen height. */
    fun invokeGetScreenHeight() = resources.displayMetrics.heightPixels

    fun toggleCamera() {
        lensFacing = if (lensFacing == CameraSelector.LENS_FACING_BACK) {
            CameraSelector.LENS_FACING_FRONT
        } else CameraSelector.LENS_FACING_BACK
        invokeInitCamera()
    }

    /** Asks for the camera again; the camera starts once it is granted. */
    fun invokeRequestCamera(requestCode: Int, startCamera: Boolean) {
        PermissionChecker.request(this, arrayOf(Manifest.permission.CAMERA), requestCode) {
            if (startCamera) invokeInitCamera()
        }
    }

    fun invokeInitCamera() {
        val preview = Preview.Builder().setTargetResolution(targetResolution).build()
        preview.setSurfaceProvider(findViewById<PreviewView>(R.id.home_camera_previewView).surfaceProvider)
        val selector = if (lensFacing == CameraSelector.LENS_FACING_BACK) {
            CameraSelector.DEFAULT_BACK_CAMERA
        } else CameraSelector.DEFAULT_FRONT_CAMERA
        cameraProvider.bindToLifecycle(this, selector, preview)
    }

    /** Rebinds the camera so frames come at the new target resolution. */
    fun invokeRebindCamera() {
        invokeInitCamera()
    }

    /** Sizes the preview and the watermark layer over it to the target resolution and shows the jigsaw overlay in jigsaw mode. */
    fun invokeUpdateTargetResolution() {
        for (view in listOf(findViewById<View>(R.id.camera_box), findViewById<View>(R.id.home_camera_mark))) {
            view.layoutParams = view.layoutParams.apply {
                width = targetResolution.width
                height = targetResolution.height
            }
        }
        maxLeft.element = targetResolution.width
        maxTop.element = targetResolution.height
        getOverlayView()?.visibility = if (jigsawIndex > 0) View.VISIBLE else View.GONE
    }

    /** Back to the live preview from a still shown in prev. */
    fun invokeResetPreview() {
        findViewById<View>(R.id.prev).visibility = View.GONE
        findViewById<View>(R.id.home_camera_previewView).visibility = View.VISIBLE
    }

    /** Retake: live preview again, with the watermark's time and location refreshed. */
    fun invokeRebindPreview() {
        invokeResetPreview()
        invokeInitCamera()
        watermark?.let { setWatermark(it) }
    }

    fun invokeReleaseCamera() {
        cameraProvider.unbindAll()
        finish()
    }

    /** Keeps the frame on screen as the latest shot (photoUri), in the gallery too when takeToGallery. */
    fun invokeTakePicture() {
        val still = findViewById<PreviewView>(R.id.home_camera_previewView).bitmap ?: return
        val file = File(cacheDir, "shot_${System.currentTimeMillis()}.jpg")
        file.outputStream().use { still.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        photoUri = Uri.fromFile(file)
        if (takeToGallery) {
            val appName = packageManager.getApplicationLabel(applicationInfo).toString()
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) invokeSaveBitmap(appName, still)
            else invokeShareBitmap(this, appName, still)
        }
    }

    /** Shows the shot in an image view, or adds it to a jigsaw row. */
    fun invokeOpenImage(uri: Uri?, view: View) {
        val image = uri?.path?.let { BitmapFactory.decodeFile(it) } ?: return
        if (view is ImageView) {
            view.setImageBitmap(image)
            view.visibility = View.VISIBLE
        } else {
            val cell = ImageView(this)
            cell.scaleType = ImageView.ScaleType.CENTER_CROP
            cell.setImageBitmap(image)
            (view as ViewGroup).addView(cell, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f))
        }
    }

    /** Burst: captureState shots, one a second (runCountdown). */
    fun invokeStartCountdown() {
        countdownJob?.cancel()
        countdownJob = scope.launch { runCountdown() }
    }

    /** One burst shot, while the burst mode is still on. */
    fun invokeBurstShot(shot: Int) {
        if (captureState > 1) SaveViewAction(findViewById(R.id.camera_box), this)()
    }

    /** Below Android 10: a file in Pictures/<app name>, listed in the gallery. */
    fun invokeSaveBitmap(appName: String, bitmap: Bitmap) {
        @Suppress("DEPRECATION")
        val dir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), appName)
        dir.mkdirs()
        val file = File(dir, "${System.currentTimeMillis()}.jpg")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        val values = imageValues(file.name)
        @Suppress("DEPRECATION")
        values.put(MediaStore.Images.Media.DATA, file.absolutePath)
        contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
    }

    /** Android 10 on: a gallery row in Pictures/<app name>, written through MediaStore. */
    fun invokeShareBitmap(activity: Activity, appName: String, bitmap: Bitmap) {
        val values = imageValues("${System.currentTimeMillis()}.jpg")
        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/" + appName)
        val uri = activity.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: return
        activity.contentResolver.openOutputStream(uri)?.use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
    }

    private fun imageValues(name: String) = ContentValues().apply {
        put(MediaStore.Images.Media.DISPLAY_NAME, name)
        put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
    }
}
