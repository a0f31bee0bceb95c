package app.location.tracking

import android.app.Activity
import android.view.View
import com.gyf.immersionbar.ImmersionBar

/**
 * Status and title bar set-up, handed on to ImmersionBar, under every name the screens use:
 * a view call pads that title bar below the status bar, a boolean call picks dark status-bar text.
 */
object StatusBarHelper {
    fun adjustLayout(activity: Activity, view: View) = ImmersionBar.setTitleBar(activity, view)

    fun setupTopBar(activity: Activity, view: View) = adjustLayout(activity, view)

    fun bind(activity: Activity, view: View) = adjustLayout(activity, view)

    fun adjust(activity: Activity, view: View) = adjustLayout(activity, view)

    fun setup(activity: Activity, view: View) = adjustLayout(activity, view)

    fun setLightMode(activity: Activity, dark: Boolean) = ImmersionBar.with(activity).statusBarDarkFont(dark).init()

    fun setLightStatusBar(activity: Activity, dark: Boolean) = setLightMode(activity, dark)

    fun setStatus(activity: Activity, dark: Boolean) = setLightMode(activity, dark)

    fun setActive(activity: Activity, dark: Boolean) = setLightMode(activity, dark)

    fun setup(activity: Activity) = setLightMode(activity, true)

    fun setupWindow(activity: Activity) = setLightMode(activity, true)
}
