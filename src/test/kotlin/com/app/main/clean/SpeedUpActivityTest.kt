/*
 * Robolectric tests that drive the speed-up screens on the main looper's virtual clock, where each
 * idleFor moves time forward so delayed posts and the count-up animation run without real waiting.
 * The first test follows the home click to SpeedUpActivity and then CleanDoneActivity. The second
 * checks that leaving early starts nothing. The third checks CountUpTextView on its own.
 */
package com.app.main.clean

import android.os.Looper
import android.widget.TextView
import com.app.main.MainActivity
import com.dj.camera.qutu.R
import com.widget.counter.CountUpTextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SpeedUpActivityTest {

    @Test
    fun countsUpThenShowsCleanDoneWhoseBackCloses() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<android.view.View>(R.id.home_speed_up).performClick()
        val started = shadowOf(main).nextStartedActivity
        assertEquals(SpeedUpActivity::class.java.name, started.component!!.className)

        val speedUp = Robolectric.buildActivity(SpeedUpActivity::class.java, started).setup().get()
        // Nothing has started by 3400 ms, but the next 200 ms must start CleanDoneActivity, so the
        // hand-off falls between 3400 and 3600 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3400))
        assertNull(shadowOf(speedUp).nextStartedActivity)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        val shown = speedUp.findViewById<TextView>(R.id.tv_speedup).text.toString()
        // dropLast(2) strips "MB", so "512MB" gives 512, which must lie in 400..600.
        assertTrue(shown, Regex("\\d+MB").matches(shown) && shown.dropLast(2).toInt() in 400..600)
        val next = shadowOf(speedUp).nextStartedActivity
        assertEquals(CleanDoneActivity::class.java.name, next.component!!.className)
        assertTrue(speedUp.isFinishing)

        val done = Robolectric.buildActivity(CleanDoneActivity::class.java, next).setup().get()
        assertEquals("清理垃圾完成", done.findViewById<TextView>(R.id.tv_common_title).text)
        assertEquals("清理完成", done.findViewById<TextView>(R.id.tv_text).text)
        assertEquals("养成清理习惯，可以让手机使用更久！", done.findViewById<TextView>(R.id.tv_text1).text)
        done.findViewById<android.view.View>(R.id.iv_com_back).performClick()
        assertTrue(done.isFinishing)
    }

    @Test
    fun leavingBeforeTheCountEndsOpensNothing() {
        val controller = Robolectric.buildActivity(SpeedUpActivity::class.java).setup()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
        controller.get().onBackPressed()
        controller.pause().stop().destroy()
        // The 1000 ms plus these 3000 ms run past the 3600 ms hand-off window, so any pending
        // hand-off would have fired by now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000))
        assertNull(shadowOf(controller.get()).nextStartedActivity)
    }

    @Test
    fun countUpReachesItsTargetWithThePostfix() {
        val view = CountUpTextView(RuntimeEnvironment.getApplication())
        view.setDuration(1000)
        view.animateTo("42", "10")
        // The postfix is set after animateTo and must still show on every later frame.
        view.setPostfixString("MB")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        val halfway = view.text.toString().removeSuffix("MB").toInt()
        // Halfway through, the number must lie strictly between the two animateTo arguments, 10
        // and 42.
        assertTrue(halfway in 11..41)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        // The 1100 ms in all pass the 1000 ms duration, so the text ends at exactly 42 with its
        // postfix.
        assertEquals("42MB", view.text.toString())
    }
}
