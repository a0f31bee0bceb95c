/*
 * A bottom-sheet dialog that lists fixed watermark styles in a three-column grid, lets the user
 * select one at a time and reports each pick or clearing to an OnSelectListener. Selection lives
 * in the select flag of the CameraConfig objects the adapter gets as data in onCreate; each click
 * changes those flags, then calls notifyDataSetChanged to redraw the grid. Callbacks are dropped
 * while no listener is set, so setOnSelectListener belongs before the user interacts.
 */
package com.app.main.camera.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dj.camera.qutu.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.app.main.camera.adapter.WatermarkAdapter
import com.model.bean.CameraConfig

class WatermarkPickerDialog(context: Context) : BottomSheetDialog(context, R.style.BottomSheetDialogStyle) {

    private var adapter: WatermarkAdapter? = null
    private var listener: OnSelectListener? = null

    /**
     * Fifteen entries, ids 1 to 15, all start unselected; the dialog holds this list for its
     * lifetime, so flags persist while the same dialog instance is reused.
     */
    private val configs = mutableListOf<CameraConfig>().apply {
        add(CameraConfig(1, false, "经典时间地点"))
        add(CameraConfig(2, false, "电子时钟"))
        add(CameraConfig(3, false, "考勤打卡"))
        add(CameraConfig(4, false, "会议记录"))
        add(CameraConfig(5, false, "假日生活"))
        add(CameraConfig(6, false, "时间水印"))
        add(CameraConfig(7, false, "专属日历"))
        add(CameraConfig(8, false, "爱心地点"))
        add(CameraConfig(9, false, "新闻风"))
        add(CameraConfig(10, false, "地点水印"))
        add(CameraConfig(11, false, "经纬度水印"))
        add(CameraConfig(12, false, "平安喜乐"))
        add(CameraConfig(13, false, "杂志风"))
        add(CameraConfig(14, false, "日记本"))
        add(CameraConfig(15, false, "会议时钟"))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setContentView(R.layout.dialog_watermark)
        super.onCreate(savedInstanceState)
        // Back and outside taps do not close the sheet, leaving the close icon's dismiss as the
        // in-dialog way out.
        setCancelable(false)
        setCanceledOnTouchOutside(false)

        findViewById<ImageView>(R.id.iv_off)!!.setOnClickListener { onClearClick(it) }
        findViewById<ImageView>(R.id.iv_off_down)!!.setOnClickListener { onCloseClick(it) }

        findViewById<RecyclerView>(R.id.recycler_view)!!.layoutManager = GridLayoutManager(context, 3)
        adapter = WatermarkAdapter(context)
        findViewById<RecyclerView>(R.id.recycler_view)!!.adapter = adapter
        // The lambda's adapter parameter shadows the field; it is forwarded as-is to onItemClick.
        adapter!!.setOnItemClickListener { adapter, view, position -> onItemClick(adapter, view, position) }
        adapter!!.setNewData(configs)
    }

    fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Single selection: clear every item, then mark the clicked one
        adapter.data.forEach {
            (it as CameraConfig).select = false
        }
        // For example, a click at position 2 leaves only the entry with id 3 selected, and the
        // listener gets it before the grid redraws.
        val d = adapter.data[position] as CameraConfig
        d.select = true
        listener?.onSelect(d)
        adapter.notifyDataSetChanged()
    }

    fun setOnSelectListener(listener: OnSelectListener) {
        this.listener = listener
    }

    /**
     * For callers that change select flags on the shared entries themselves; before onCreate the
     * adapter is null and this does nothing.
     */
    fun refresh() {
        adapter?.notifyDataSetChanged()
    }

    fun onCloseClick(view: View) {
        dismiss()
    }

    /**
     * The listener is told first, then every flag is reset; the dialog stays open, and before
     * onCreate only the listener call runs.
     */
    fun onClearClick(view: View) {
        listener?.onClear()
        adapter?.data?.forEach {
            it.select = false
        }
        adapter?.notifyDataSetChanged()
    }

    interface OnSelectListener {
        fun onSelect(config: CameraConfig)
        fun onClear()
    }
}
