/*
 * Shows a four-column grid of device images from the media store, lets the user tick between two
 * and six of them, and sends their paths to the puzzle screen. The grid's ImageItem list and the
 * ordered path list selectedPaths are shared state: grid clicks add or remove paths, the
 * horizontal strip and counter are redrawn from selectedPaths, and deletes from the strip clear
 * the matching grid item. Each reload rebuilds the grid from storage but keeps ticks by checking
 * each path against selectedPaths. When the puzzle screen returns RESULT_OK, this screen closes
 * too.
 */
package com.zallania.pweyuxhakx.camera

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.provider.MediaStore
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dj.camera.qutu.R
import com.app.main.base.BaseActivity2
import com.bramerel.puzzle.camera.adapter.CheckedAdapter
import com.bramerel.puzzle.camera.adapter.ImageAdapter
import com.gallery.bean.ImageItem
import com.app.ui.picker.PuzzleActivity
import app.location.tracking.ClickDebouncer as ClickHelper
import app.location.tracking.StatusBarHelper as ScreenHelper
import app.widget.tracking.ToastUtils as ToastHelper
import app.location.tracking.PermissionChecker as PermissionHelper

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import java.io.File

class ChoosePictureTTBaseActivity : BaseActivity2(){
    var imageAdapter: ImageAdapter? = null
    var checkedAdapter = CheckedAdapter()
    /**
     * Request code for the puzzle screen; onActivityResult compares against it to decide whether
     * to finish.
     */
    val requestCode = 2
    /**
     * Taken from the "type" extra (default 1) and only passed on to ImageAdapter.
     */
    private var pictureType = 1
    /**
     * The same list object is handed to ImageAdapter and is cleared and refilled in place by
     * queryImages.
     */
    private val allImages = mutableListOf<ImageItem>()

    /**
     * Paths in the order they were ticked, which is the order the strip shows and the puzzle
     * screen receives.
     */
    val selectedPaths = ArrayList<String>()

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK && requestCode == this.requestCode) {
            finish()
        }
    }

    /**
     * Reloads on return so images added or deleted meanwhile show up; ticks survive because
     * queryImages restores isChecked from selectedPaths.
     */
    override fun onRestart() {
        super.onRestart()
        reloadImages()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_puzzle_choose
    }

    override fun initJkView(savedInstanceState: Bundle?) {
        ScreenHelper.adjustLayout(this, findViewById<RelativeLayout>(R.id.choose_picture_rl))
        ScreenHelper.setupWindow(this)
        pictureType = intent.getIntExtra("type", 1)
        setCameraToGallery(intent.getBooleanExtra("isCameraToGallery", false))

        // Four columns; the span lookup in setupImageList lets some item types fill three of them.
        val gridLayoutManager = GridLayoutManager(this, 4)
        gridLayoutManager.orientation = RecyclerView.VERTICAL
        findViewById<RecyclerView>(R.id.choose_picture_recycler_list).layoutManager = gridLayoutManager
        findViewById<RecyclerView>(R.id.choose_picture_recycler_list).itemAnimator = null

        val checkedLayoutManager = LinearLayoutManager(this)
        checkedLayoutManager.orientation = RecyclerView.HORIZONTAL
        findViewById<RecyclerView>(R.id.choose_picture_recycler_checked).layoutManager = checkedLayoutManager
        findViewById<RecyclerView>(R.id.choose_picture_recycler_checked).itemAnimator = null
        findViewById<RecyclerView>(R.id.choose_picture_recycler_checked).adapter = checkedAdapter

        reloadImages()

        ClickHelper.setOnClick(
            findViewById<ImageView>(R.id.choose_picture_close),
            object : ClickHelper.EventClickListener {
                override fun onEventClick() {
                    finish()
                }
            })
        ClickHelper.setOnClick(
            findViewById<TextView>(R.id.choose_picture_start_puzzle),
            object : ClickHelper.EventClickListener {
                override fun onEventClick() {
                    // The puzzle is started only for 2 to 6 selected images; outside that range a
                    // toast is shown and nothing else happens.
                    if (selectedPaths.size < 2) {
                        ToastHelper.show("请选择至少2张图片")
                    } else if (selectedPaths.size > 6) {
                        ToastHelper.show("图片不能超过6张")
                    } else {
                        showLoading(R.string.btn_text_loading)
                        // 短暂显示加载后进入拼图页面
                        GlobalScope.launch {
                            // The loading view stays up for 1200 ms before the puzzle screen opens
                            // with selectedPaths under "imageUriList".
                            delay(1200L)
                            hideLoading()
                            val puzzleIntent =
                                Intent(this@ChoosePictureTTBaseActivity, PuzzleActivity::class.java)
                            puzzleIntent.putStringArrayListExtra("imageUriList", selectedPaths)
                            startActivityForResult(puzzleIntent, requestCode)
                        }
                    }
                }
            })

        checkedAdapter.setOnDeleteListener(object : CheckedAdapter.OnDeleteListener {
            override fun delete(position: Int) {
                // Read the path at position before the removeAt below, because the lookup needs it
                // still in selectedPaths. A path whose file is gone after a reload has no item.
                val item = allImages.find { it.url == selectedPaths[position] }
                item?.isChecked = false
                // The whole grid is refreshed because only the item, not its grid position, is
                // known here.
                imageAdapter!!.notifyDataSetChanged()
                selectedPaths.removeAt(position)
                checkedAdapter.setList(selectedPaths)
                findViewById<TextView>(R.id.choose_picture_selected_quantity).text =
                    selectedPaths.size.toString()
            }
        })
    }

    @SuppressLint("CheckResult")
    // 提取图片路径数据
    fun reloadImages() {
        // Queries and refreshes only after the storage permission callback runs; if imageAdapter
        // is still null, the query fills allImages and the adapter later gets that same list.
        PermissionHelper.request(this, PermissionHelper.storagePermissions(), 2) {
            queryImages(this)
            imageAdapter?.setList(allImages)
        }
    }


    @SuppressLint("Recycle")
    private fun queryImages(context: Context): MutableList<String>? {
        allImages.clear()
        val imagePathList: MutableList<String> = mutableListOf()

        val imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI

        val contentResolver = context.contentResolver

        val cursor = contentResolver.query(
            imageUri,
            null,
            null,
            null,
            null
        )

        // An empty or null cursor leaves allImages empty and returns null.
        if (cursor != null && cursor.count > 0) {
            val dataIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
            var imagePath: String
            while (cursor.moveToNext()) {
                imagePath = cursor.getString(dataIndex)
                // Takes the text after the last dot, for example "IMG_1.JPG" gives "JPG", which
                // matches after lowercase; a path with no dot yields the whole path, which does
                // not match.
                val extStr =
                    imagePath.substring(imagePath.lastIndexOf(".") + 1, imagePath.length)
                when (extStr.lowercase()) {
                    "bmp", "jpg", "png", "jpeg" -> {
                        val file = File(imagePath)
                        // Media store rows can point to files that are gone, so only existing
                        // files are kept.
                        if (file.exists()) imagePathList.add(imagePath)
                    }

                    else -> {}
                }
            }
            // The list is reversed, so the last row the cursor returned comes first in the grid.
            imagePathList.reversed().forEach { path ->
                allImages.add(ImageItem(path, 1).apply { isChecked = path in selectedPaths })
            }
            cursor.close()
            return imagePathList
        }

        cursor?.close()
        return null
    }

    override fun setupImageList() {
        imageAdapter = ImageAdapter(allImages, pictureType)
        // Of the four columns, view type 2 takes three spans; type 1 and any other type take one.
        imageAdapter!!.setGridSpanSizeLookup { _: GridLayoutManager, viewType: Int, position: Int ->
            when (viewType) {
                1 -> {
                    1
                }

                2 -> {
                    3
                }

                else -> {
                    1
                }
            }

        }
        imageAdapter!!.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.data[position] as ImageItem
            // The full file is decoded just to check that it is readable and not taller than 3000
            // pixels; either failure shows a toast and leaves the selection unchanged.
            val imageBitmap = BitmapFactory.decodeFile(item.url)
            if (imageBitmap == null) {
                ToastHelper.show("该图片显示错误，请选择其他图片")
                return@setOnItemChildClickListener
            }
            if (imageBitmap.height > 3000) {
                ToastHelper.show("该图片过大，请选择其他图片")
                return@setOnItemChildClickListener
            }
            // Only clicks on the checkbox child change the selection; other child views pass the
            // checks above but do nothing.
            when (view.id) {
                R.id.item_image_checkbox -> {
                    item.isChecked = !item.isChecked
                    // Ticking A then B gives selectedPaths [A, B], the counter shows 2 and the
                    // strip scrolls to index 1; unticking A leaves [B].
                    if (item.isChecked) selectedPaths.add(item.url) else selectedPaths.remove(item.url)
                    imageAdapter!!.notifyItemChanged(position)
                    checkedAdapter.setList(selectedPaths)
                    if (selectedPaths.size > 0) {
                        findViewById<RecyclerView>(R.id.choose_picture_recycler_checked).smoothScrollToPosition(
                            selectedPaths.size - 1
                        )
                    }
                    findViewById<TextView>(R.id.choose_picture_selected_quantity).text =
                        selectedPaths.size.toString()
                }
            }
        }
        findViewById<RecyclerView>(R.id.choose_picture_recycler_list).adapter = imageAdapter
    }

    fun setCameraToGallery(isCameraToGallery: Boolean) {
    }

}
