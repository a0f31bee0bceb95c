/*
 * Drives the tax calculator opened from MainActivity's home_tax entry, with RxJava's computation
 * scheduler replaced by a TestScheduler for each test and restored after. Every tap goes through
 * click, which moves that scheduler's clock and then drains the main looper. The city and
 * deduction screens are built from the intent the calculator started, and their results are handed
 * back to it. The tests cover the salary tab's checks and worked result, the bonus tab's checks,
 * styling and result screen, a municipality pick, and TaxCalcHelper's rate table and bonus rule
 * called directly.
 */
package com.tools.app.ui.tax

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.app.main.MainActivity
import com.dj.camera.qutu.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import rx.plugins.RxJavaHooks
import rx.schedulers.TestScheduler
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class TaxCalcActivityTest {
    /**
     * A new instance per test, so no virtual time carries over between tests.
     */
    private val scheduler = TestScheduler()
    private lateinit var tax: TaxCalcActivity

    @Before
    fun setUp() {
        // Set before the activity is built, so whatever the screens put on the computation
        // scheduler runs on this clock.
        RxJavaHooks.setOnComputationScheduler { scheduler }
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.home_tax).performClick()
        tax = Robolectric.buildActivity(TaxCalcActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
    }

    /**
     * Without the reset, the hook would keep the TestScheduler in place for later tests in the
     * same process.
     */
    @After
    fun tearDown() = RxJavaHooks.reset()

    private fun click(id: Int) {
        // The TestScheduler's clock moves only when told to, so each tap comes 3 s after the
        // previous one on that clock.
        scheduler.advanceTimeBy(3, TimeUnit.SECONDS)
        tax.findViewById<View>(id).performClick()
        // Runs what the tap posted, such as a toast, a dialog or a started activity.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun type(id: Int, text: String) = tax.findViewById<EditText>(id).setText(text)

    private fun text(id: Int) = tax.findViewById<TextView>(id).text.toString()

    private fun toastAfter(id: Int): String {
        click(id)
        // Returns the latest toast shown so far, so a tap that shows none would leave an earlier
        // toast's text here.
        return ShadowToast.getTextOfLatestToast().toString()
    }

    /** Opens the screen behind [id], lets [act] finish it and hands its result back. */
    private fun <T : Activity> openAndReturn(id: Int, screen: Class<T>, act: (T) -> Unit): T {
        click(id)
        val started = shadowOf(tax).nextStartedActivity
        // Fails at once if the tap opened a different screen than expected.
        assertEquals(screen.name, started.component!!.className)
        val opened = Robolectric.buildActivity(screen, started).setup().get()
        act(opened)
        // resultCode and resultIntent are whatever the opened screen set in [act] before
        // finishing.
        shadowOf(tax).receiveResult(started, shadowOf(opened).resultCode, shadowOf(opened).resultIntent)
        return opened
    }

    /**
     * The city screen's first content child is a ListView; the tap passes a null view with the row
     * as position and id 0.
     */
    private fun pickCity(position: Int) = openAndReturn(R.id.tv_cityMainInfo, ItemEditActivity::class.java) {
        (it.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ListView).performItemClick(null, position, 0)
    }

    /**
     * Child 0 of this LinearLayout is the confirm control and child 1 is the ListView of
     * deductions.
     */
    private fun deductionList(a: ItemListActivity) =
        a.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as LinearLayout

    @Test
    fun monthlyTaxFromCityDeductionsAndSalary() {
        // An empty salary is rejected before any other check.
        assertEquals("请输入税前工资！", toastAfter(R.id.bt_start_1))
        // Both "0" and "." count as zero, so a lone dot gets the zero message rather than a number
        // error.
        for (zero in listOf("0", ".")) {
            type(R.id.et_preTaxIncome, zero)
            assertEquals("税前工资不能为0！", toastAfter(R.id.bt_start_1))
        }

        // Row 2 fills the base, rates and deduction fields from that city: base 5284, pension 8,
        // medical 2, unemployment 0.2, fund 5, the 5000 threshold and other 0.
        pickCity(2)
        assertEquals("广州", text(R.id.tv_cityMainInfo))
        assertEquals(listOf("5284", "8", "2", "0.2", "5", "5000", "0"), listOf(R.id.et_preTaxBase, R.id.et_pension,
            R.id.et_medical, R.id.et_unemployment, R.id.et_housingFund, R.id.et_deduction, R.id.et_other).map { text(it) })

        openAndReturn(R.id.tv_sumInfo, ItemListActivity::class.java) {
            val list = deductionList(it).getChildAt(1) as ListView
            list.performItemClick(null, 0, 0)
            list.performItemClick(null, 2, 0)
            // Confirming returns the count and the sum of items 0 and 2, shown as "2项(2200元)".
            deductionList(it).getChildAt(0).performClick()
        }
        assertEquals("2项(2200元)", text(R.id.tv_sumInfo))
        // The list opens again with the chosen items checked.
        click(R.id.tv_sumInfo)
        val again = Robolectric.buildActivity(ItemListActivity::class.java, shadowOf(tax).nextStartedActivity).setup().get()
        val list = deductionList(again).getChildAt(1) as ListView
        // The chosen items are sent back in when the list opens again, so item 1 stays unchecked.
        assertEquals(listOf(true, false, true), (0..2).map { list.isItemChecked(it) })

        // By hand: insurance 5284 * 10.2% = 538.968, fund 5284 * 5% = 264.2, taxable
        // 20000 - 538.968 - 264.2 - 5000 - 2200 = 11996.832, tax 10% - 210 = 989.68.
        type(R.id.et_preTaxIncome, "20000")
        // After tax: 20000 - 538.968 - 264.2 - 989.6832 = 18207.1488, shown as 18207.15 with two
        // decimals.
        click(R.id.bt_start_1)
        val shown = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString()
        // Checks only that these lines appear, so other lines of the message can change.
        assertTrue(shown, shown.contains("应纳税所得额：11996.83元\n个人所得税：989.68元\n税后工资：18207.15元"))
    }

    @Test
    fun bonusTabChecksEachFieldThenShowsTheBonusTax() {
        // Each tab shows the background and label the code sets, with no tint over it.
        fun tabs() = listOf(R.id.tax_btn_one, R.id.tax_btn_two).map { tax.findViewById<Button>(it) }
            .map { Triple(it.background?.let { d -> shadowOf(d).createdFromResId }, it.backgroundTintList, it.currentTextColor) }
        // ARGB label colours: blue for the chosen tab, grey for the other.
        val (blue, grey) = 0xFF3A83F3.toInt() to 0xFF818181.toInt()
        // At start, tab one is the white pill with a blue label and tab two has a transparent
        // background with a grey label.
        assertEquals(listOf(Triple(R.drawable.bg_round_white, null, blue), Triple(android.R.color.transparent, null, grey)), tabs())
        click(R.id.tax_btn_two)
        assertEquals(1, tax.findViewById<ViewPager>(R.id.viewPager).currentItem)
        // After the switch, tab one's background is null rather than the transparent colour tab
        // two had at start.
        assertEquals(listOf(Triple(null, null, grey), Triple(R.drawable.bg_round_white, null, blue)), tabs())
        // Each pair is typed into bonus and salary before one tap; bonus is checked first, empty
        // before zero, then salary the same way.
        val toasts = listOf("" to "", "0" to "", "." to "", "36000" to "", "36000" to "0", "36000" to ".").map { (bonus, salary) ->
            type(R.id.et_yearBonus, bonus)
            type(R.id.et_monthlySalary, salary)
            toastAfter(R.id.bt_start_2)
        }
        assertEquals(listOf("请输入年终奖！", "年终奖不能为0！", "年终奖不能为0！", "请输入当月工资！", "当月工资不能为0！", "当月工资不能为0！"), toasts)

        // By hand: 36000 / 12 = 3000 is the top of the 3% row, so the tax is 1080.
        type(R.id.et_monthlySalary, "8000")
        // The bonus field still holds 36000 from the last loop case; only the salary was retyped.
        click(R.id.bt_start_2)
        val started = shadowOf(tax).nextStartedActivity
        // The bonus result opens as its own activity from the started intent, not as a dialog like
        // the salary result.
        val bonus = Robolectric.buildActivity(BonusResultActivity::class.java, started).setup().get()
        // After-tax bonus is 36000 - 1080 = 34920.
        assertEquals("年终奖：36000.00元\n当月工资：8000.00元\n年终奖个税：1080.00元\n税后年终奖：34920.00元",
            bonus.findViewById<TextView>(R.id.calc_tv_bonus_result).text.toString())
    }

    @Test
    fun municipalityTitleIsShownWhole() {
        pickCity(0)
        assertEquals("北京", text(R.id.tv_cityMainInfo))
        assertEquals("6326", text(R.id.et_preTaxBase))
    }

    @Test
    fun rateTableBoundsAndBonusRateChoice() {
        // Each bound belongs to the lower row; just above it the next rate applies.
        val bounds = listOf(3000.0 to 90.0, 12000.0 to 990.0, 25000.0 to 3590.0, 35000.0 to 6090.0,
            55000.0 to 12090.0, 80000.0 to 20840.0)
        // The rate that applies just past each bound.
        val nextRates = listOf(0.10, 0.20, 0.25, 0.30, 0.35, 0.45)
        // 3000 gives 90 at 3 %, and each row adds its span at its rate: 12000 gives 90 + 9000 × 10
        // % = 990, 25000 gives 990 + 13000 × 20 % = 3590, and so on up to 80000 giving 20840.
        bounds.forEachIndexed { i, (bound, tax) ->
            assertEquals(tax, TaxCalcHelper.monthlyTax(bound), 1e-6)
            // 100 over a bound is taxed at the next row's rate: 3100 gives 90 + 10 = 100.
            assertEquals(tax + 100 * nextRates[i], TaxCalcHelper.monthlyTax(bound + 100), 1e-6)
        }
        // Income below zero gives no tax rather than a negative one.
        assertEquals(0.0, TaxCalcHelper.monthlyTax(-500.0), 0.0)

        // One yuan over 36000 moves the whole bonus to 10%.
        assertEquals(3600.1 - 210, TaxCalcHelper.bonusTax(36001.0, 8000.0), 1e-6)
        // A salary under 5000 takes the gap off the bonus before the rate is chosen.
        assertEquals(34000 * 0.03, TaxCalcHelper.bonusTax(36000.0, 3000.0), 1e-6)
        // The 2000 gap from a 3000 salary is larger than the 1000 bonus, so nothing is left to tax
        // and the result is 0, not negative.
        assertEquals(0.0, TaxCalcHelper.bonusTax(1000.0, 3000.0), 0.0)
    }
}
