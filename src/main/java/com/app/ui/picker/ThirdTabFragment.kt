/*
 * Tab whose single button opens the image picker.
 */
package com.app.ui.picker

import android.content.Intent
import android.view.View
import com.dj.camera.qutu.R
import com.seltatix.ui.base.BaseFragment

/** Third tab: the entry to the image picker. */
class ThirdTabFragment : BaseFragment() {

    override fun getLayoutId(): Int = R.layout.fragment_third_tab

    override fun initData() {
        // Wired in initData, which BaseFragment calls once the view exists.
        requireView().findViewById<View>(R.id.third_tab_picker).setOnClickListener {
            startActivity(Intent(requireActivity(), ImagePickerActivity::class.java))
        }
    }
}
