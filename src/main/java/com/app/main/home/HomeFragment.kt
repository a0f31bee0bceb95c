/*
 * Wires the home tab's five entries so that a click on each one opens its screen as a new
 * activity.
 */
package com.app.main.home

import android.content.Intent
import android.view.View
import com.app.main.camera.CameraActivity
import com.app.main.clean.SpeedUpActivity
import com.dj.camera.qutu.R
import com.seltatix.ui.base.BaseFragment
import com.tools.app.ui.tax.TaxCalcActivity
import com.zallania.pweyuxhakx.camera.ChoosePictureTTBaseActivity
import com.zallania.pweyuxhakx.ouieyxha.loan.MortgageCalcActivity

/** Home tab: the entries to the camera, puzzle, tax, mortgage and speed-up screens. */
class HomeFragment : BaseFragment() {

    override fun getLayoutId(): Int = R.layout.fragment_home

    /**
     * The fragment's view must already exist here, because requireView throws when it does not.
     */
    override fun initData() {
        open(R.id.home_camera, CameraActivity::class.java)
        open(R.id.home_puzzle, ChoosePictureTTBaseActivity::class.java)
        open(R.id.home_tax, TaxCalcActivity::class.java)
        open(R.id.home_mortgage, MortgageCalcActivity::class.java)
        open(R.id.home_speed_up, SpeedUpActivity::class.java)
    }

    /**
     * Sets one click listener per id. An id missing from the layout makes findViewById return
     * null, and the call then throws.
     */
    private fun open(id: Int, screen: Class<*>) {
        requireView().findViewById<View>(id).setOnClickListener {
            startActivity(Intent(requireActivity(), screen))
        }
    }
}
