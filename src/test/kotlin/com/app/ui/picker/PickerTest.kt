/*
 * Tests the image picker and the puzzle chooser against a content provider registered for the
 * media authority, whose rows come from real temp files. The picker test covers selecting images,
 * removing one from the checked strip, taking a photo through the camera screen and opening the
 * preview. The puzzle test covers the two-image minimum, oversized images and saving.
 * selectionRules covers unreadable files, the six- and fifty-image limits and a file deleted while
 * the screen was away. RxJava's computation scheduler is replaced by a TestScheduler, so its
 * timers fire only when a test advances it.
 */
package com.app.ui.picker

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import app.location.tracking.PermissionChecker
import app.location.tracking.requiredPermissions
import com.app.main.MainActivity
import com.app.main.camera.CameraActivity
import com.dj.camera.qutu.R
import com.zallania.pweyuxhakx.camera.ChoosePictureTTBaseActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBitmapFactory
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import rx.plugins.RxJavaHooks
import rx.schedulers.TestScheduler
import java.awt.image.BufferedImage
import java.io.File
import java.time.Duration
import java.util.concurrent.TimeUnit
import javax.imageio.ImageIO

/** Gallery stand-in: rows of _id and _data; insert adds a row backed by a new file. */
class TestGallery : ContentProvider() {
    /**
     * Each file backs one row. A row's _id is its index plus one, so ids follow list order and
     * insert hands out the next id.
     */
    val files = mutableListOf<File>()
    /**
     * Every cursor handed out is kept so selectionRules can check that all of them were closed.
     */
    val cursors = mutableListOf<MatrixCursor>()
    override fun onCreate() = true
    override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) =
        MatrixCursor(arrayOf(MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA)).apply {
            // Rows are rebuilt from files on each query, so files added or deleted between queries
            // show up on the next load.
            files.forEachIndexed { i, f -> addRow(arrayOf<Any>(i + 1L, f.path)) }
        }.also { cursors += it }
    override fun insert(uri: Uri, values: ContentValues?): Uri {
        files += File.createTempFile("puzzle", ".jpg")
        // The returned id equals the new list size. For example, with 5 files the next insert
        // returns id 6, which is why tests register a stream for id 6 and files[5].
        return ContentUris.withAppendedId(uri, files.size.toLong())
    }
    override fun getType(uri: Uri): String? = null
    override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
    override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
}

@RunWith(RobolectricTestRunner::class)
class PickerTest {
    @get:Rule val dir = TemporaryFolder()
    private lateinit var gallery: TestGallery
    private val clock = TestScheduler()

    @Before fun setUp() {
        // Registered under the media authority, so MediaStore image queries and inserts reach this
        // provider.
        gallery = Robolectric.setupContentProvider(TestGallery::class.java, "media")
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*requiredPermissions())
        // Makes BitmapFactory fail on bytes that are not a real image, so broken.jpg cannot
        // decode.
        ShadowBitmapFactory.setAllowInvalidImageData(false)
        // From here on, computation-scheduler timers wait until clock is advanced, as the puzzle
        // test does with advanceTimeBy.
        RxJavaHooks.setOnComputationScheduler { clock }
    }

    @After fun tearDown() = RxJavaHooks.reset()

    /**
     * Writes a real PNG 30 px wide. The height can be raised, as with the 3001 px image in the
     * puzzle test.
     */
    private fun image(name: String, height: Int = 40) = dir.newFile(name).also {
        ImageIO.write(BufferedImage(30, height, BufferedImage.TYPE_INT_RGB), "png", it)
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun <T : Activity> open(from: Int, entry: Int, screen: Class<T>): T {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // A from of 0 means the entry button is on the first screen; otherwise that tab is clicked
        // first.
        if (from != 0) main.findViewById<View>(from).performClick().also { idle() }
        main.findViewById<View>(entry).performClick()
        // The screen is built from the intent MainActivity started, so it receives the same
        // extras.
        return Robolectric.buildActivity(screen, shadowOf(main).nextStartedActivity).setup().get().also { idle() }
    }

    private fun cell(list: RecyclerView, position: Int): View {
        // Scrolling first makes the RecyclerView bind a holder for an off-screen position. Without
        // it, findViewHolderForAdapterPosition would return null and the !! would throw.
        list.scrollToPosition(position)
        idle()
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun click(view: View, id: Int) = view.findViewById<View>(id).performClick().also { idle() }

    // Waits for the 1.2 s GlobalScope delay, idling the main looper meanwhile.
    private fun awaitStarted(activity: Activity): Intent {
        // Up to 100 rounds of 50 ms, about 5 s of wall time, before giving up.
        for (i in 0 until 100) {
            shadowOf(activity).nextStartedActivity?.let { return it }
            Thread.sleep(50)
            idle()
        }
        throw AssertionError("nothing started")
    }

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    @Test fun pickerSelectsDeletesPreviewsAndTakesPhotos() {
        for (n in listOf("a.jpg", "b.png", "c.jpeg", "d.png")) gallery.files += image(n)
        gallery.files += dir.newFile("notes.txt")
        val picker = open(R.id.ll_three, R.id.third_tab_picker, ImagePickerActivity::class.java)
        val grid = picker.findViewById<RecyclerView>(R.id.choose_picture_recycler_list)
        // Type 4, the take-photo cell, comes first, then one type-1 entry per image. notes.txt
        // gets no entry, so only four images appear.
        assertEquals(listOf(4, 1, 1, 1, 1), (0 until grid.adapter!!.itemCount).map { grid.adapter!!.getItemViewType(it) })

        click(cell(grid, 1), R.id.choose_picture_fl_content)
        click(cell(grid, 2), R.id.choose_picture_fl_content)
        val strip = picker.findViewById<RecyclerView>(R.id.choose_picture_recycler_checked)
        assertEquals(2, strip.adapter!!.itemCount)
        assertEquals("2", text(picker, R.id.choose_picture_selected_quantity))
        assertTrue(picker.findViewById<View>(R.id.choose_picture_complete).isEnabled)

        // Removing the first strip entry unchecks its grid cell and drops the count to 1, while
        // the other image stays checked.
        click(cell(strip, 0), R.id.picker_checked_delete)
        assertEquals("1", text(picker, R.id.choose_picture_selected_quantity))
        assertFalse(cell(grid, 1).findViewById<CheckBox>(R.id.picker_item_check).isChecked)
        assertTrue(cell(grid, 2).findViewById<CheckBox>(R.id.picker_item_check).isChecked)

        click(cell(grid, 0), R.id.choose_picture_take_photo)
        val camera = shadowOf(picker).nextStartedActivity
        assertEquals(CameraActivity::class.java.name, camera.component!!.className)
        assertTrue(camera.getBooleanExtra("isTake", false))
        // One shot there: one new gallery image, one toast, then back to the picker with the image first.
        val shooter = Robolectric.buildActivity(CameraActivity::class.java, camera).setup().get()
        // Insert gives the new row id 6, which matches files[5]. The supplier makes writes to that
        // uri land in that file.
        shadowOf(shooter.contentResolver).registerOutputStreamSupplier(
            ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 6)) { gallery.files[5].outputStream() }
        val toasts = ShadowToast.shownToastCount()
        click(shooter.window.decorView, R.id.camera_shutter)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertEquals(listOf(6, toasts + 1, true), listOf(gallery.files.size, ShadowToast.shownToastCount(), shooter.isFinishing))
        // The gallery image is the picture the camera took (its frame), not the view save.
        val shot = ImageIO.read(gallery.files[5])
        // The mask keeps only the high four bits of each channel, so small colour shifts from JPEG
        // compression do not fail the check.
        assertEquals(ProcessCameraProvider.BACK_COLOR and 0xF0F0F0, shot.getRGB(shot.width / 2, shot.height / 2) and 0xF0F0F0)
        // Restarting the picker makes it reload the gallery. The new photo is then expected right
        // after the take-photo cell.
        InstrumentationRegistry.getInstrumentation().callActivityOnRestart(picker)
        assertEquals(gallery.files[5].path, (grid.adapter as ImageGridAdapter).data[1].path)
        // The chosen image is still checked, so a tap now clears it instead of adding it twice.
        assertTrue((grid.adapter as ImageGridAdapter).data.single { it.path == gallery.files[2].path }.isChecked)

        click(picker.window.decorView, R.id.choose_picture_complete)
        // A loading dialog must show before the preview screen starts.
        assertEquals("加载中…", ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text)
        val preview = awaitStarted(picker)
        // Only the image still checked, files[2], is passed on under imageUriList.
        assertEquals(listOf(gallery.files[2].path), preview.getStringArrayListExtra("imageUriList"))
        val shown = Robolectric.buildActivity(PreviewActivity::class.java, preview).setup().get()
        val images = shown.findViewById<LinearLayout>(R.id.preview_container)
        assertEquals(1, images.childCount)
        assertTrue((images.getChildAt(0) as ImageView).drawable != null)
    }

    @Test fun puzzleNeedsTwoThenSavesAndClosesThePicker() {
        gallery.files += image("tall.png", 3001)
        for (n in 1..3) gallery.files += image("p$n.jpg")
        val chooser = open(0, R.id.home_puzzle, ChoosePictureTTBaseActivity::class.java)
        val grid = chooser.findViewById<RecyclerView>(R.id.choose_picture_recycler_list)
        // With rows listed last-added first, positions 0 to 2 are p3 to p1 and position 3 is
        // tall.png. One checked image is refused on start with the two-image minimum toast.
        click(cell(grid, 0), R.id.item_image_checkbox)
        click(chooser.window.decorView, R.id.choose_picture_start_puzzle)
        assertEquals("请选择至少2张图片", ShadowToast.getTextOfLatestToast())

        click(cell(grid, 1), R.id.item_image_checkbox)
        click(cell(grid, 2), R.id.item_image_checkbox)
        click(cell(grid, 3), R.id.item_image_checkbox)
        // Checking position 3, the 3001 px image, is refused with the too-large toast, so the
        // count stays at 3.
        assertEquals("该图片过大，请选择其他图片", ShadowToast.getTextOfLatestToast())
        assertEquals("3", text(chooser, R.id.choose_picture_selected_quantity))
        // Advances the swapped-in scheduler 3 s so its pending timed work has run before the start
        // tap.
        clock.advanceTimeBy(3, TimeUnit.SECONDS)
        click(chooser.window.decorView, R.id.choose_picture_start_puzzle)
        val intent = awaitStarted(chooser)
        assertEquals(3, intent.getStringArrayListExtra("imageUriList")!!.size)

        val puzzle = Robolectric.buildActivity(PuzzleActivity::class.java, intent).setup().get()
        // The new row's stream is the file insert made (the row id is its place in the list).
        shadowOf(puzzle.contentResolver).registerOutputStreamSupplier(
            ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 5)) { gallery.files[4].outputStream() }
        // Saving must insert one row and write the puzzle into the registered file, then return
        // RESULT_OK and finish.
        click(puzzle.window.decorView, R.id.puzzle_save)
        assertEquals(5, gallery.files.size)
        assertTrue(gallery.files[4].length() > 0)
        assertEquals(Activity.RESULT_OK, shadowOf(puzzle).resultCode)
        assertTrue(puzzle.isFinishing)
        // Feeding the puzzle's result back to the chooser must finish the chooser too.
        shadowOf(chooser).receiveResult(intent, shadowOf(puzzle).resultCode, null)
        assertTrue(chooser.isFinishing)
    }

    @Test fun selectionRules() {
        // Unreadable file and a seventh image in the puzzle picker.
        gallery.files += dir.newFile("broken.jpg").also { it.writeText("no image") }
        for (n in 1..7) gallery.files += image("q$n.png")
        val chooser = open(0, R.id.home_puzzle, ChoosePictureTTBaseActivity::class.java)
        val grid = chooser.findViewById<RecyclerView>(R.id.choose_picture_recycler_list)
        // Positions 0 to 6 are q7 down to q1 and position 7 is broken.jpg. broken.jpg fails to
        // decode and stays unchecked, leaving seven images checked.
        for (p in 0..7) click(cell(grid, p), R.id.item_image_checkbox)
        assertEquals("该图片显示错误，请选择其他图片", ShadowToast.getTextOfLatestToast())
        assertFalse(cell(grid, 7).findViewById<CheckBox>(R.id.picker_item_check).isChecked)
        assertEquals("7", text(chooser, R.id.choose_picture_selected_quantity))
        click(chooser.window.decorView, R.id.choose_picture_start_puzzle)
        assertEquals("图片不能超过6张", ShadowToast.getTextOfLatestToast())
        // Back with the first chosen file gone: the others stay checked and the gone one can be removed.
        gallery.files[7].delete()
        // Restart reloads the rows with q7, the first image chosen, gone from disk. The remaining
        // checks must survive the reload.
        InstrumentationRegistry.getInstrumentation().callActivityOnRestart(chooser)
        assertTrue(cell(grid, 0).findViewById<CheckBox>(R.id.picker_item_check).isChecked)
        // The missing file still heads the checked strip. Removing it there drops the count from 7
        // to 6.
        click(cell(chooser.findViewById(R.id.choose_picture_recycler_checked), 0), R.id.picker_checked_delete)
        assertEquals("6", text(chooser, R.id.choose_picture_selected_quantity))
        // Every cursor the provider returned, across all loads, must be closed by now.
        assertTrue(gallery.cursors.all { it.isClosed })

        // 51 images in the image picker.
        gallery.files.clear()
        // Cell 0 is the take-photo cell, so positions 1 to 51 select every one of the 51 images.
        for (n in 1..51) gallery.files += image("r$n.png")
        val picker = Robolectric.buildActivity(ImagePickerActivity::class.java).setup().get()
        val list = picker.findViewById<RecyclerView>(R.id.choose_picture_recycler_list)
        for (p in 1..51) click(cell(list, p), R.id.choose_picture_fl_content)
        click(picker.window.decorView, R.id.choose_picture_complete)
        assertEquals("图片不能超过50张", ShadowToast.getTextOfLatestToast())
        // Completing with more than 50 images selected must only show the limit toast and start no
        // screen.
        assertTrue(shadowOf(picker).nextStartedActivity == null)
    }
}
