/*
 * Drives the star-sign tab of MainActivity under Robolectric against a local HoroscopeServer,
 * whose URL is put in a system property before each test and cleared after it. Helpers open the
 * tab, pick a sign through StarSettingActivity and hand its result back, and read ratings and
 * texts off the views. waitFor links the request thread to the main looper. The tests cover the
 * first fetch, the five period tabs, a sign change, a refused key, and the astroid asked for at
 * both ends of the sign list, which the server records in order.
 */
package com.seltatix.ui.fragment

import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RatingBar
import android.widget.TextView
import app.util.common.SpHelper
import com.app.main.MainActivity
import com.dj.camera.qutu.R
import com.ny.key.KeyInfro
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import server.HoroscopeServer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StarSignFragmentTest {
    private lateinit var server: HoroscopeServer

    @Before
    fun startServer() {
        server = HoroscopeServer()
        // Set before any activity is built, so the tab's first request already goes to this
        // server.
        System.setProperty("horoscope.base.url", server.url)
    }

    @After
    fun stopServer() {
        System.clearProperty("horoscope.base.url")
        server.stop()
    }

    /** Runs the main looper through one frame, so a later view change from another thread would fail. */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))

    /** Polls for up to 5 s, running the main looper between tries. */
    private fun waitFor(what: String, done: () -> Boolean) {
        // Each try moves the looper 20 ms of virtual time and sleeps 20 ms of real time. The
        // answer comes in on another thread, so it needs both real time to arrive and a looper
        // pass to post its view changes.
        repeat(250) {
            idle()
            if (done()) return
            Thread.sleep(20)
        }
        // Reached only when none of the 250 tries saw [done] true.
        fail("timed out waiting for $what")
    }

    private fun openStarTab(): MainActivity {
        // setup() runs create, start and resume, so the tab views exist before ll_two is clicked.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.ll_two).performClick()
        // Runs the tab switch that the click posted; the horoscope request it starts may still be
        // in flight on return.
        idle()
        return main
    }

    private fun MainActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Compares by the drawable's resource id, so no bitmaps are loaded or compared.
     */
    private fun MainActivity.icon() = shadowOf(findViewById<ImageView>(R.id.star_sign_icon).drawable).createdFromResId

    /** Ratings (summary, love, money, career), health progress and percentage, love text. */
    private fun MainActivity.assertPeriod(ratings: String, health: Int, love: String) {
        val ids = listOf(R.id.star_sign_rating_1, R.id.star_sign_rating_2, R.id.star_sign_rating_3, R.id.star_sign_rating_4)
        // Joins the four ratings as whole numbers, so summary 4, love 3, money 4 and career 5 read
        // "4345".
        assertEquals(ratings, ids.joinToString("") { findViewById<RatingBar>(it).rating.toInt().toString() })
        assertEquals(health, findViewById<android.widget.ProgressBar>(R.id.star_sign_progress).progress)
        // The text is health over 5 as a percentage of a Double: health 3 gives "60.0%", 4 gives
        // "80.0%".
        assertEquals("${health / 5.0 * 100}%", text(R.id.star_sign_progress_num))
        assertEquals(love, text(R.id.tv_love_luck))
    }

    /** Picks the sign at list index [index] in StarSettingActivity and hands its result back. */
    private fun chooseSign(main: MainActivity, index: Int) {
        main.findViewById<View>(R.id.tv_star_setting).performClick()
        idle()
        // The click starts StarSettingActivity for a result; the started intent is reused both to
        // build that screen and to route its result back.
        val intent = shadowOf(main).nextStartedActivity
        val setting = Robolectric.buildActivity(StarSettingActivity::class.java, intent).setup().get()
        val list = setting.findViewById<LinearLayout>(R.id.star_setting_list)
        // One row per sign, so valid indexes are 0 to 11.
        assertEquals(12, list.childCount)
        list.getChildAt(index).performClick()
        assertTrue(setting.isFinishing)
        // Delivers the setting screen's result to MainActivity as the system would.
        shadowOf(main).receiveResult(intent, shadowOf(setting).resultCode, shadowOf(setting).resultIntent)
        idle()
    }

    @Test
    fun showsSignHoroscopeEachPeriodAndChosenSign() {
        val main = openStarTab()
        // Fresh install: position 3, Aries, astroid 1.
        assertEquals(R.drawable.star_sign_aries, main.icon())
        assertEquals("白羊座", main.text(R.id.star_sign_name))
        assertEquals("3.21-4.19", main.text(R.id.star_sign_time))
        // Name and dates are set at once, but the content waits for the server's answer.
        waitFor("today's horoscope") { main.text(R.id.star_sign_content).isNotEmpty() }
        // After the first fetch, SpHelper holds KeyInfro.APP_KEY under "appkey"; the refused-key
        // test overwrites this entry.
        assertEquals(KeyInfro.APP_KEY, SpHelper.getString("appkey"))
        // The tab switches below add no request: after the sign change the list is only "1", "5",
        // so every period comes from this one answer.
        assertEquals(listOf("1"), server.astroids)
        main.assertPeriod("4345", 3, "直率表白更打动人")
        assertEquals("干劲十足，适合开启拖延已久的计划。", main.text(R.id.star_sign_content))
        assertEquals("贵人星座\t\t狮子座", main.text(R.id.ll_star_sign_5))
        assertEquals("幸运颜色\t\t红色", main.text(R.id.ll_star_sign_6))
        assertEquals("幸运数字\t\t9", main.text(R.id.ll_star_sign_7))
        assertEquals("注意运动扭伤", main.text(R.id.tv_healthy_fortune))

        fun tab(id: Int) {
            main.findViewById<RadioButton>(id).performClick()
            idle()
        }
        // Each tab shows its period's ratings and texts; where a period shares a value with today,
        // as tab two's love text does, the assertion repeats it.
        tab(R.id.constellation_radio_two)
        main.assertPeriod("3433", 4, "直率表白更打动人")
        assertEquals("节奏放慢一些，倾听身边人的意见。", main.text(R.id.star_sign_content))
        assertEquals("贵人星座\t\t射手座", main.text(R.id.ll_star_sign_5))
        tab(R.id.constellation_radio_four)
        main.assertPeriod("4345", 3, "热恋期甜蜜")
        assertEquals("奖金可期", main.text(R.id.tv_fortune_luck))
        assertEquals("领导赏识你的冲劲", main.text(R.id.tv_work_fortune))
        tab(R.id.constellation_radio_three)
        main.assertPeriod("4345", 3, "直率表白更打动人")
        assertEquals("新项目推进顺利", main.text(R.id.tv_work_fortune))
        tab(R.id.constellation_radio_five)
        main.assertPeriod("4345", 3, "桃花旺盛")
        assertEquals("控制急躁情绪", main.text(R.id.tv_healthy_fortune))
        // Back on tab one, today's values return unchanged, so showing other periods did not
        // overwrite them.
        tab(R.id.constellation_radio_one)
        main.assertPeriod("4345", 3, "直率表白更打动人")
        assertEquals("干劲十足，适合开启拖延已久的计划。", main.text(R.id.star_sign_content))

        // List index 6 is stored as star_position 7: the position is the index plus one.
        chooseSign(main, 6)
        assertEquals(7, SpHelper.getInt("star_position"))
        assertEquals("狮子座", main.text(R.id.star_sign_name))
        assertEquals("7.23-8.22", main.text(R.id.star_sign_time))
        assertEquals(R.drawable.star_sign_leo, main.icon())
        // Waits for Leo's own content, because the Aries text stays on screen until the new answer
        // lands.
        waitFor("Leo's horoscope") { main.text(R.id.star_sign_content) == "光芒四射，今天适合站上舞台。" }
        // Position 7 asks for astroid 5: the astroid is the position minus 2, wrapped into 1 to
        // 12.
        assertEquals(listOf("1", "5"), server.astroids)
        main.assertPeriod("5445", 4, "魅力爆棚")
        assertTrue(main.findViewById<RadioButton>(R.id.constellation_radio_one).isChecked)
    }

    @Test
    fun refusedKeyKeepsThePreviousHoroscope() {
        val main = openStarTab()
        waitFor("today's horoscope") { main.text(R.id.star_sign_content).isNotEmpty() }
        // Replaces the stored key so that the next request, for Leo, is refused.
        SpHelper.putValue("appkey", "stale-key")
        chooseSign(main, 6)
        // The refusal changes no view, so the test waits for its log line under the "AutoSize" tag
        // instead.
        waitFor("the refusal") { ShadowLog.getLogsForTag("AutoSize").any { it.msg == "appkey不存在" } }
        idle()
        // The name follows the chosen sign at once, while content and ratings keep Aries' values.
        assertEquals("狮子座", main.text(R.id.star_sign_name))
        assertEquals("干劲十足，适合开启拖延已久的计划。", main.text(R.id.star_sign_content))
        main.assertPeriod("4345", 3, "直率表白更打动人")
    }

    @Test
    fun positionsAtBothWrapEndsAskForTheirAstroid() {
        // The wrap cases: position 1 gives astroid 11, 2 gives 12, and 12 gives 10.
        val cases = listOf(Triple(1, "11", "水瓶座"), Triple(2, "12", "双鱼座"), Triple(12, "10", "摩羯座"))
        for ((position, astroid, name) in cases) {
            // Set before the activity is built, so the tab reads it on first show.
            SpHelper.putValue("star_position", position)
            val main = openStarTab()
            assertEquals(name, main.text(R.id.star_sign_name))
            waitFor("astroid $astroid") { main.text(R.id.star_sign_content).isNotEmpty() }
            // astroids keeps growing across the loop, so only its last entry belongs to this case.
            assertEquals(astroid, server.astroids.last())
        }
    }
}
