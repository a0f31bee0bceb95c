/*
 * Lets the user pick images from the device's MediaStore in a four-column grid. The chosen paths
 * are kept in click order in selectedUris and mirrored in a horizontal strip of checked
 * thumbnails. queryImages rebuilds imageItems from the media query, and reloadImages hands that
 * list to the grid adapter, so each reload marks items again from selectedUris. Grid clicks in
 * onItemClick and deletions from the strip both change selectedUris first, then refresh both
 * adapters and the count label. Pressing complete sends selectedUris to PreviewActivity after a
 * fixed delay, but only when there are at most 50 paths.
 */
package com.app.ui.picker

import android.annotation.SuppressLint
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.main.base.BaseActivity2
import com.app.main.camera.CameraActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dj.camera.qutu.R
import app.location.tracking.ClickDebouncer
import app.location.tracking.StatusBarHelper as LayoutHelper
import app.util.common.SpHelper as PrefsHelper
import app.widget.tracking.ToastUtils as ToastHelper
import app.location.tracking.checkPermissions
import app.location.tracking.requiredPermissions
import util.ad.helper.runAction
import util.ad.helper.showInContainer
import common.media.util.model.ImageItem
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.io.File

class ImagePickerActivity : BaseActivity2() {

    /**
     * Shows the selected paths in the strip; every refresh passes selectedUris itself to setList.
     */
    var checkedAdapter = CheckedImageAdapter()
    /**
     * Null until initAdapter assigns it; reloadImages tolerates null, while the delete listener
     * dereferences it with !!.
     */
    var imageAdapter: ImageGridAdapter? = null
    /**
     * Grid rows. Index 0 is always the ImageItem(4) entry that queryImages adds first, so grid
     * positions are one ahead of the image order.
     */
    val imageItems = mutableListOf<ImageItem>()
    /**
     * Selected paths in the order they were clicked. queryImages restores isChecked from this
     * list, and the strip and count label display it.
     */
    val selectedUris = arrayListOf<String>()

    /**
     * Clears imageItems, reads every row of the external images table, and keeps paths with a jpg,
     * png, jpeg or bmp extension (any case) whose file exists. Returns null when the cursor is
     * null or empty; imageItems then holds only the head item.
     */
    @SuppressLint("Recycle")
    fun queryImages(context: Context): MutableList<String>? {
        imageItems.clear()
        imageItems.add(ImageItem(4))
        val images = mutableListOf<String>()
        val externalUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val projection: Array<String?>? = null
        val resolver: ContentResolver = context.contentResolver
        val cursor: Cursor? = resolver.query(externalUri, projection, null, null, null)
        cursor?.use { it.run {
            if (count > 0) {
                while (moveToNext()) {
                    // 获取图片的路径
                    val path = getString(getColumnIndexOrThrow(MediaStore.Images.Media.DATA))
                    // For "/dcim/a.JPG" pos is the last dot, so type is "JPG" and lowercase()
                    // accepts it. A path with no dot gives pos -1, so type is the whole path and
                    // matches no case.
                    val pos = path.lastIndexOf(".")
                    val type = path.substring(pos + 1, path.length)
                    when (type.lowercase()) {
                        "jpg", "png", "jpeg", "bmp" -> {
                            val mFile = File(path)
                            if (mFile.exists()) {
                                images.add(path)
                            }
                        }
                        else -> {
                        }
                    }
                }
                // Rows A, B, C become [ImageItem(4), C, B, A]. Checking each path against
                // selectedUris keeps a selection across reloads.
                for (image in images.reversed()) {
                    imageItems.add(ImageItem(image, 1).apply { isChecked = image in selectedUris })
                }
                // The returned list keeps query order, unlike the reversed imageItems.
                return images
            } else {
                return null
            }
        } } ?: return null
    }

    override fun initAdapter() {
        imageAdapter = ImageGridAdapter(this, imageItems).apply {
            // Column width per item comes from getSpanSize, keyed on view type.
            setGridSpanSizeLookup { gridLayoutManager: GridLayoutManager, viewType: Int, position: Int ->
                return@setGridSpanSizeLookup getSpanSize(gridLayoutManager, viewType, position)
            }
            // Child-view clicks in the grid go to onItemClick together with this activity.
            setOnItemChildClickListener { baseQuickAdapter: BaseQuickAdapter<*, *>, view: View, position: Int ->
                onItemClick(this@ImagePickerActivity, baseQuickAdapter, view, position)
            }
        }
        findViewById<RecyclerView>(R.id.choose_picture_recycler_list).adapter = imageAdapter
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_choose_picture
    }

    /**
     * Reloads when the screen comes back, for example after CameraActivity closes. The new items
     * are checked again from the paths that selectedUris keeps.
     */
    override fun onRestart() {
        super.onRestart()
        reloadImages()
    }

    override fun initJkView(bundle: Bundle?) {
        // Writes true to the "isFirst" and "isFirst2" preference keys each time this screen is
        // created.
        PrefsHelper.put(
            "isFirst",
            true
        )
        PrefsHelper.put(
            "isFirst2",
            true
        )

        LayoutHelper.adjust(this, findViewById<RelativeLayout>(R.id.choose_picture_rl))
        LayoutHelper.setup(this)
        showInContainer(findViewById<FrameLayout>(R.id.fl_a_container))

        // Both lists need their layout managers set before reloadImages fills the data.
        val layoutManager = GridLayoutManager(this, 4).apply {
            orientation = RecyclerView.VERTICAL
        }
        findViewById<RecyclerView>(R.id.choose_picture_recycler_list).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.choose_picture_recycler_list).itemAnimator = null

        val layoutManager2 = LinearLayoutManager(this).apply {
            orientation = RecyclerView.HORIZONTAL
        }
        findViewById<RecyclerView>(R.id.choose_picture_recycler_checked).layoutManager = layoutManager2
        findViewById<RecyclerView>(R.id.choose_picture_recycler_checked).itemAnimator = null
        findViewById<RecyclerView>(R.id.choose_picture_recycler_checked).adapter = checkedAdapter

        // Fills imageItems; the grid shows it only once imageAdapter exists.
        reloadImages()

        ClickDebouncer.setOnEventClickListener(findViewById<ImageView>(R.id.choose_picture_close),
            object : ClickDebouncer.OnEventClickListener {
                override fun onEventClick() {
                    finish()
                }
            })

        ClickDebouncer.setOnEventClickListener(findViewById<TextView>(R.id.choose_picture_complete),
            object : ClickDebouncer.OnEventClickListener {
                override fun onEventClick() {
                    // More than 50 paths only shows a toast. With 50 or fewer, the loading view
                    // shows for 1200 ms, then PreviewActivity starts with the paths under
                    // "imageUriList" and this screen closes.
                    if (selectedUris.size > 50) {
                        ToastHelper.show("图片不能超过50张")
                    } else {
                        runAction {
                            showLoading(R.string.btn_text_loading)
                            GlobalScope.launch {
                                delay(1200)
                                hideLoading()
                                val intent = Intent(this@ImagePickerActivity, PreviewActivity::class.java)
                                intent.putStringArrayListExtra("imageUriList", selectedUris)
                                startActivity(intent)
                                finish()
                            }
                        }
                    }
                }
            })

        checkedAdapter.setOnDeleteListener(object : CheckedImageAdapter.OnDeleteListener {
            override fun delete(position: Int) {
                runAction {
                    // The item must be looked up before removeAt, because position indexes
                    // selectedUris. A path whose file is gone after a reload has no item.
                    val item = imageItems.findLast { it.path == selectedUris[position] }
                    item?.isChecked = false
                    imageAdapter!!.notifyDataSetChanged()
                    // Strip [p1, p2, p3] with delete at 1 unchecks the grid item for p2, then
                    // leaves [p1, p3] and sets the count to 2.
                    selectedUris.removeAt(position)
                    checkedAdapter.setList(selectedUris)
                    findViewById<TextView>(R.id.choose_picture_selected_quantity).text = selectedUris.size.toString()
                }
            }
        })
    }

    @SuppressLint("CheckResult")
    fun takePhoto(){
        // Uses request code 1; openCamera runs in the callback.
        checkPermissions(this, requiredPermissions(), 1) {
            openCamera()
        }
    }

    fun openCamera(){
        val intent = Intent(this, CameraActivity::class.java)
        // Starts the camera with "isTake" set to true; this screen stays underneath, and onRestart
        // reloads it afterwards.
        intent.putExtra("isTake",true)
        startActivity(intent)
    }

    companion object {

        @JvmStatic
        private fun onItemClick(adapter: ImagePickerActivity, baseQuickAdapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
            // The parameter named adapter is the activity instance; position indexes the grid
            // data, including the head item.
            val imageItem = baseQuickAdapter.data[position] as ImageItem
            println("点击事件---")
            when (view.id){
                R.id.choose_picture_take_photo -> {   //选择拍照
                    println("点击拍照---")
                    adapter.takePhoto()
                }

                R.id.choose_picture_fl_content -> {   //选择图片
                    println("点击图片---")
                    // Checking appends the path at the end, unchecking removes it, so the strip
                    // order follows click order.
                    imageItem.isChecked=!imageItem.isChecked
                    if (imageItem.isChecked){
                        adapter.selectedUris += imageItem.path
                    }else{
                        adapter.selectedUris -= imageItem.path
                    }
                    adapter.imageAdapter?.notifyItemChanged(position)
                    adapter.checkedAdapter.setList(adapter.selectedUris)
                    // Complete is enabled only while at least one path is selected. The strip
                    // scrolls to its last, newest entry.
                    if (adapter.selectedUris.size>0){
                        adapter.findViewById<RecyclerView>(R.id.choose_picture_recycler_checked).smoothScrollToPosition(adapter.selectedUris.size - 1)
                        adapter.findViewById<TextView>(R.id.choose_picture_complete).isEnabled=true
                    }else{
                        adapter.findViewById<TextView>(R.id.choose_picture_complete).isEnabled=false
                    }
                    adapter.findViewById<TextView>(R.id.choose_picture_selected_quantity).text=adapter.selectedUris.size.toString()
                }
            }
        }

        // Items of view type 2 span the whole row of four columns
        @JvmStatic
        private fun getSpanSize(gridLayoutManager: GridLayoutManager, viewType: Int, position: Int): Int {
            // Type 1, the image items built by queryImages, and any type other than 2 take one of
            // the four columns.
            return when (viewType){
                1 -> {
                    1
                }
                2 -> {
                    4
                }
                else -> {
                    1
                }
            }
        }
    }
    @SuppressLint("CheckResult")
    fun reloadImages(){
        // The return value is ignored; imageItems is rebuilt in place and that same list is passed
        // to setList.
        queryImages(this)
        imageAdapter?.setList(imageItems)
    }
}
