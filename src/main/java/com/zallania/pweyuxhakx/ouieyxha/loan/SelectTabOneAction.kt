package com.zallania.pweyuxhakx.ouieyxha.loan

import android.widget.Button
import android.widget.FrameLayout
import androidx.viewpager.widget.ViewPager
import com.dj.camera.qutu.R

import util.ad.helper.loadIntoContainer

/**
 * Shows the first page and styles mor_btn_business as the selected tab.
 */
class SelectTabOneAction(private val activity: MortgageCalcActivity) : () -> Unit {
    override fun invoke() {
        activity.findViewById<ViewPager>(R.id.viewPager).currentItem = 0
        activity.resetTabButtons()
        // Styled after resetTabButtons, so resetTabButtons cannot act on this button afterwards.
        activity.findViewById<Button>(R.id.mor_btn_business)
            .setBackgroundResource(R.drawable.bg_round_white)
        activity.findViewById<Button>(R.id.mor_btn_business).setTextColor(
            activity.resources.getColor(
                R.color.color_3A83F3
            )
        )
        // Loads into the container from tab1View's own layout.
        activity.loadIntoContainer(
            activity.tab1View.findViewById<FrameLayout>(R.id.fl_container_1)
        )
    }
}
