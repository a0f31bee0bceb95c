/*
 * Exercises the camera screen in Robolectric, reading the preview colour the camera provider
 * reports for each lens. The main test covers: lens switching, the ratio button's cycle, burst
 * modes hiding the watermark button, a chosen watermark placed below the top bar, the watermark
 * drawn into the saved gallery photo, and jigsaw mode swapping the controls. The other tests cover
 * a missing camera permission, watermark dragging clamped to the preview box, the dialog a mark
 * tap opens, and the device location shown on a watermark.
 */
package com.app.main.camera

import android.Manifest
import android.content.ContentUris
import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.location.Address
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.recyclerview.widget.RecyclerView
import app.location.tracking.LocationManager2
import com.dj.camera.qutu.R
import com.model.bean.CameraConfig
import common.widget.core.dialog.tip.CameraTipDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class CameraActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Permissions are granted before the activity is built, so its setup already sees them. The
     * trailing idle runs whatever setup posted to the main looper.
     */
    private fun open(vararg granted: String): CameraActivity {
        shadowOf(app).grantPermissions(*granted)
        return Robolectric.buildActivity(CameraActivity::class.java).setup().get().also { idle() }
    }

    /**
     * idleFor moves the main looper's clock forward by ms and runs tasks due by then. The default
     * of 0 runs only what is already due.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun CameraActivity.tap(id: Int) {
        findViewById<View>(id).performClick()
        // 300 ms lets delayed work posted by a click, up to that delay, run before any view is
        // read.
        idle(300)
    }

    private fun CameraActivity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun CameraActivity.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE
    /**
     * Reads the top-left preview pixel. null means the preview has no bitmap, which the
     * no-permission test expects.
     */
    private fun CameraActivity.frameColor() = findViewById<PreviewView>(R.id.home_camera_previewView).bitmap?.getPixel(0, 0)
    private fun CameraActivity.watermark() = findViewById<FrameLayout>(R.id.home_camera_mark).getChildAt(0)

    private val all = arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES)

    @Test
    fun previewLensRatioBurstWatermarkShutterAndJigsaw() {
        val a = open(*all)
        // The back lens is shown first, and one switch tap must move the preview to the front lens
        // colour.
        assertEquals(ProcessCameraProvider.BACK_COLOR, a.frameColor())
        a.tap(R.id.camera_switch)
        assertEquals(ProcessCameraProvider.FRONT_COLOR, a.frameColor())

        val ratios = (1..4).map { a.tap(R.id.home_camera_image_proportion); a.text(R.id.home_camera_image_proportion) }
        // Starting at 3:4, four taps run the whole cycle: 1:1, 9:16, full, then back to 3:4.
        assertEquals(listOf("1:1", "9:16", "full", "3:4"), ratios)

        val tips = (1..3).map {
            a.tap(R.id.home_camera_image_continuous)
            Triple(a.shown(R.id.home_camera_tip_continuous), a.text(R.id.home_camera_tip_continuous_model), a.shown(R.id.ll_shuiyin))
        }
        // Burst mode cycles through 5, 10 and off. While a burst mode is on, the tip shows and the
        // watermark button hides. Turning burst off clears the tip text and brings the button
        // back.
        assertEquals(listOf(Triple(true, "5张连拍模式", false), Triple(true, "10张连拍模式", false), Triple(false, "", true)), tips)

        a.tap(R.id.ll_shuiyin)
        val sheet = ShadowDialog.getLatestDialog()
        val grid = sheet.findViewById<RecyclerView>(R.id.recycler_view)
        // The watermark sheet lists 15 entries. Tapping position 1 must apply that watermark and
        // close the sheet.
        assertEquals(15, grid.adapter!!.itemCount)
        grid.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        idle()
        assertEquals("电子时钟", a.watermark().findViewById<TextView>(R.id.camera_wm_name).text)
        assertTrue(!sheet.isShowing)
        // It shows whole, below the top bar.
        val at = IntArray(2).also { a.watermark().getLocationInWindow(it) }
        // getLocationInWindow gives window coordinates. Comparing them with the ratio button's
        // bottom edge checks that the watermark starts no higher than the top bar.
        assertTrue(at[1] >= a.findViewById<View>(R.id.home_camera_image_proportion).bottom)

        val gallery = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val before = a.contentResolver.query(gallery, null, null, null, null)!!.use { it.count }
        // The watermark layer is drawn into the saved photo once.
        var markDraws = 0
        // A 1×1 counting view added to the mark layer shows whether the shutter draws that layer.
        // Idling first lets its layout pass draw, then the counter is reset so only draws caused
        // by the shutter click count.
        a.findViewById<FrameLayout>(R.id.home_camera_mark).addView(object : View(a) {
            override fun onDraw(canvas: Canvas) { markDraws++ }
        }, 1, 1)
        idle()
        markDraws = 0
        a.findViewById<View>(R.id.camera_shutter).performClick()
        // Checked straight after the click and before any idling, so the layer must be drawn
        // within the shutter click itself.
        assertEquals(1, markDraws)
        idle(300)
        // The newest gallery row must be the saved photo. It must sit under Pictures/ plus the app
        // label and decode at the activity's target width.
        a.contentResolver.query(gallery, arrayOf(MediaStore.Images.Media.RELATIVE_PATH, MediaStore.Images.Media._ID), null, null, null)!!.use {
            assertEquals(before + 1, it.count)
            it.moveToLast()
            assertEquals("Pictures/" + a.packageManager.getApplicationLabel(a.applicationInfo), it.getString(0))
            val jpeg = a.contentResolver.openInputStream(ContentUris.withAppendedId(gallery, it.getLong(1)))!!.use { s -> s.readBytes() }
            val shot = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.size)
            assertEquals(a.targetResolution.width, shot.width)
        }
        assertEquals("已保存到相册", ShadowToast.getTextOfLatestToast())

        // Jigsaw mode: the controls swap and a shot lands in the first jigsaw row
        a.tap(R.id.home_camera_image_jigsaw)
        // Jigsaw mode shows the grid picker and hides both the watermark button and the watermark
        // layer. Return restores all three.
        assertEquals(listOf(true, false, false), listOf(a.shown(R.id.home_camera_image_palaces), a.shown(R.id.ll_shuiyin), a.shown(R.id.home_camera_mark)))
        a.tap(R.id.camera_shutter)
        assertEquals(1, a.findViewById<ViewGroup>(R.id.jigsaw_two).childCount)
        a.tap(R.id.home_camera_jigsaw_return)
        assertEquals(listOf(false, true, true), listOf(a.shown(R.id.home_camera_image_palaces), a.shown(R.id.ll_shuiyin), a.shown(R.id.home_camera_mark)))
    }

    @Test
    fun withoutCameraPermissionLensAndRatioStay() {
        val a = open()
        a.tap(R.id.camera_switch)
        a.tap(R.id.home_camera_image_proportion)
        assertNull(a.frameColor())
        assertEquals("3:4", a.text(R.id.home_camera_image_proportion))
        // Without camera permission the ratio stays 3:4, so the target height is 4/3 of the screen
        // width; for example, a width of 1080 px gives 1440.
        assertEquals((4f / 3 * a.screenWidth).toInt(), a.targetResolution.height)
    }

    @Test
    fun dragIsClampedToThePreview() {
        val a = open(*all)
        val config = CameraConfig(2, true, "电子时钟")
        a.setWatermark(config)
        idle()
        val mark = a.watermark()
        // Builds an event at x, y and dispatches it to the mark view itself, so the mark's own
        // touch handling runs without hit testing.
        fun touch(action: Int, x: Float, y: Float) = mark.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0))
        touch(MotionEvent.ACTION_DOWN, 100f, 100f)
        touch(MotionEvent.ACTION_MOVE, 130f, 120f)
        // Moves are measured from the down point: 130−100 and 120−100 give a left of 30 and a top
        // of 20 in the config.
        assertEquals(30 to 20, config.left to config.top)
        touch(MotionEvent.ACTION_MOVE, -900f, -900f)
        // A move far up and to the left clamps to 0, 0 instead of going negative.
        assertEquals(0 to 0, config.left to config.top)
        touch(MotionEvent.ACTION_MOVE, 5000f, 5000f)
        val box = a.targetResolution
        // A move far down and to the right clamps so the mark's far edge meets the target box:
        // left = width − mark width and top = height − mark height. The layout margin must follow
        // the config value.
        assertEquals(box.width - mark.measuredWidth to box.height - mark.measuredHeight, config.left to config.top)
        assertEquals(config.left, (mark.layoutParams as ViewGroup.MarginLayoutParams).leftMargin)
    }

    @Test
    fun markClickConfirmsWithWatermarkElseTips() {
        val a = open(*all)
        // With no watermark chosen, tapping the mark area opens the tip dialog.
        a.tap(R.id.home_camera_mark)
        assertTrue(ShadowDialog.getLatestDialog() is CameraTipDialog)

        a.setWatermark(CameraConfig(6, true, "时间水印"))
        a.tap(R.id.home_camera_mark)
        val confirm = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(confirm !is CameraTipDialog)
        // prev is made visible by hand so that the check after confirming shows the confirm hides
        // it.
        a.findViewById<View>(R.id.prev).visibility = View.VISIBLE
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(!a.shown(R.id.prev))
        assertEquals("时间水印", a.watermark().findViewById<TextView>(R.id.camera_wm_name).text)
    }

    @Test
    fun deviceLocationReachesTheWatermark() {
        // The last known GPS fix is set before the activity opens, so a location lookup during
        // setup can find it.
        val lm = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 30.25
            longitude = 120.16
        })
        val a = open(*all, Manifest.permission.ACCESS_FINE_LOCATION)
        // The geocoder result is set before the watermark is applied and the looper idled. The
        // expected text keeps city plus district and drops province and postal code.
        shadowOf(LocationManager2.instance.locationClient.geocoder).setFromLocation(listOf(Address(Locale.CHINA).apply {
            adminArea = "浙江省"
            locality = "杭州市"
            subLocality = "西湖区"
            postalCode = "330106"
        }))
        a.setWatermark(CameraConfig(10, true, "地点水印"))
        idle()
        // The watermark's location field and the screen's location label must both show the same
        // joined place name.
        assertEquals("杭州市西湖区", a.watermark().findViewById<TextView>(R.id.camera_wm_location).text)
        assertEquals("杭州市西湖区", a.text(R.id.camera_tv_location))
    }
}
