// Ad stand-in: no ad SDK is in the tree. Every placement shows no ad and runs its block at once;
// randomInt is real.
package util.ad.helper

import android.app.Activity
import android.view.ViewGroup
import kotlin.random.Random

object AdUtils {
    /** A random whole number from min to max, both included. */
    fun randomInt(min: Int, max: Int): Int = Random.nextInt(min, max + 1)

    fun showBanner(activity: Activity, container: ViewGroup) = showInContainer(container)

    fun showTab(activity: Activity, container: ViewGroup) = showInContainer(container)

    fun attachTab(activity: Activity, container: ViewGroup) = showInContainer(container)

    fun loadAdThen(activity: Activity, block: () -> Unit) = block()

    fun showAdThen(activity: Activity, block: () -> Unit) = block()

    fun showAd(activity: Activity, block: () -> Unit) = block()

    fun runGuarded(activity: Activity, block: () -> Unit) = block()

    fun runChecked(activity: Activity, block: () -> Unit) = block()

    fun runAction(activity: Activity, block: () -> Unit) = block()

    fun showWithCallback(activity: Activity, block: () -> Unit) = block()
}

/** The ad container stays empty. */
fun showInContainer(container: ViewGroup) = container.removeAllViews()

fun runAction(block: () -> Unit) = block()

fun Activity.loadIntoContainer(container: ViewGroup) = AdUtils.attachTab(this, container)
