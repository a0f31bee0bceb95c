/*
 * Drives the main screen in Robolectric. Clicking a bottom tab must show only that tab's fragment
 * and colour only its label and icon. Two back presses inside the exit window must finish the
 * activity, while a press after the window has passed only shows the hint again. A second test
 * checks that version comparison reads each segment as a number.
 */
package com.app.main

import android.content.Intent
import android.os.Looper
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.location.tracking.VersionUtils
import com.app.main.home.HomeFragment
import com.app.ui.picker.ThirdTabFragment
import com.dj.camera.qutu.R
import com.seltatix.ui.fragment.StarSignFragment
import com.zallania.pweyuxhakx.list.MineFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun tabsSwitchFragmentsAndColoursAndTwoBackPressesExit() {
        val context = RuntimeEnvironment.getApplication()
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        // Built from the package's launch intent, so the activity receives the same intent a
        // launcher would send.
        val activity = Robolectric.buildActivity(MainActivity::class.java, launch).setup().get()
        val tabs = listOf(
            Triple(R.id.ll_one, R.id.tv_one, R.id.iv_one) to HomeFragment::class.java,
            Triple(R.id.ll_two, R.id.tv_two, R.id.iv_two) to StarSignFragment::class.java,
            Triple(R.id.ll_three, R.id.tv_three, R.id.iv_three) to ThirdTabFragment::class.java,
            Triple(R.id.ll_four, R.id.tv_four, R.id.iv_four) to MineFragment::class.java
        )
        val checkedIcons = listOf(R.drawable.first_tab_check, R.drawable.second_tab_check, R.drawable.third_tab_check, R.drawable.four_tab_check)
        val selected = activity.getColor(R.color.tab_selected)
        // Starting from the first tab, this visits every other tab, goes back to the first, then
        // to the last again. Each tab is therefore also reached after its fragment already exists.
        for (current in listOf(1, 2, 3, 0, 3)) {
            activity.findViewById<android.view.View>(tabs[current].first.first).performClick()
            // Idling the main looper lets posted fragment transactions commit before the fragments
            // are read.
            shadowOf(Looper.getMainLooper()).idle()
            // Only the four tab fragment types are counted, so other fragments the screen may hold
            // do not affect the check. Switched-away tabs stay in the manager as hidden fragments.
            val shown = tabFragments(activity).filter { !it.isHidden }
            assertEquals(listOf<Class<out Fragment>>(tabs[current].second), shown.map { it.javaClass })
            tabs.forEachIndexed { i, (ids, _) ->
                val text = activity.findViewById<TextView>(ids.second)
                // Checks both ways: the current tab must have the selected colour, and every other
                // tab must not.
                assertEquals(i == current, text.currentTextColor == selected)
                // createdFromResId is Robolectric's record of the resource a drawable came from,
                // so icons are compared by resource id rather than by pixels.
                val icon = shadowOf(activity.findViewById<ImageView>(ids.third).drawable).createdFromResId
                assertEquals(i == current, icon == checkedIcons[i])
            }
        }
        // Each tab was created once; clicking the current tab again added nothing.
        assertEquals(4, tabFragments(activity).size)

        // The back-press window runs on the wall clock.
        activity.onBackPressed()
        assertEquals("请再按一次退出程序", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
        // Sleeping 2100 ms must outlast the exit window. The next press then shows the hint again
        // instead of exiting, and only the immediate press after it finishes.
        Thread.sleep(2100)
        // Clearing the toast record makes the next assertion prove that a new toast was shown, not
        // the earlier one.
        ShadowToast.reset()
        activity.onBackPressed()
        assertEquals("请再按一次退出程序", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    private fun tabFragments(activity: MainActivity) = activity.supportFragmentManager.fragments
        .filter { it is HomeFragment || it is StarSignFragment || it is ThirdTabFragment || it is MineFragment }

    @Test
    fun newerVersionComparesNumericSegmentsOfTheSecondVersion() {
        // 1.9 against 1.10 is newer because segments compare as numbers (9 < 10), not as text. A
        // shorter version loses to one that extends it, as 1.0 against 1.0.1 shows. Equal versions
        // and a null first version give false.
        assertTrue(VersionUtils.isNewerVersion("1.9", "1.10"))
        assertFalse(VersionUtils.isNewerVersion("1.10", "1.9"))
        assertTrue(VersionUtils.isNewerVersion("1.0", "1.0.1"))
        assertFalse(VersionUtils.isNewerVersion("1.0.1", "1.0"))
        assertFalse(VersionUtils.isNewerVersion("2.0", "2.0"))
        assertFalse(VersionUtils.isNewerVersion(null, "2.0"))
    }
}
