/*
 * Drives the mortgage calculator opened from MainActivity's home_mortgage entry, with RxJava's
 * computation scheduler swapped for a TestScheduler in each test. The three tab pages (business,
 * fund, combination) each have their own fields and start button. submit types values and taps
 * through click, and result builds the MortgageResultActivity that the calculator started and
 * reads its plan list. The tests cover the plan for each loan kind, the out-of-range toasts in
 * check order, tab styling, and MortgageResultActivity.plan called directly.
 */
package com.zallania.pweyuxhakx.ouieyxha.loan

import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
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
import org.robolectric.shadows.ShadowToast
import rx.plugins.RxJavaHooks
import rx.schedulers.TestScheduler
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class MortgageCalcActivityTest {
    /**
     * A new instance per test, so no virtual time carries over.
     */
    private val scheduler = TestScheduler()
    private lateinit var calc: MortgageCalcActivity

    @Before
    fun setUp() {
        RxJavaHooks.setOnComputationScheduler { scheduler }
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.home_mortgage).performClick()
        calc = Robolectric.buildActivity(MortgageCalcActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
    }

    @After
    fun tearDown() = RxJavaHooks.reset()

    private fun click(page: View, id: Int) {
        // Moves the TestScheduler 3 s before each tap, so taps in a row are 3 s apart on the
        // computation scheduler's clock.
        scheduler.advanceTimeBy(3, TimeUnit.SECONDS)
        // [page] is a tab page or the decor view, so this finds both a page's own fields and the
        // tab buttons.
        page.findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Types [values] into the fields [ids] of [page] and presses its start button. */
    private fun submit(page: View, ids: List<Int>, values: List<String>, start: Int) {
        ids.zip(values).forEach { (id, value) -> page.findViewById<EditText>(id).setText(value) }
        click(page, start)
    }

    /** The result screen that opened last: its row count and the monthly repayments shown in rows 1 and 2. */
    private fun result(): Triple<Int, String, String> {
        // Uses the calculator's last started intent, so it must follow the tap that opened the
        // result.
        val screen = Robolectric.buildActivity(MortgageResultActivity::class.java, shadowOf(calc).nextStartedActivity).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.calc_rv_plan)
        // Lays the list out at 320 × 2000 px so rows 0 and 1 get view holders; unlaid,
        // findViewHolderForAdapterPosition finds none.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 320, 2000)
        fun repay(row: Int) = list.findViewHolderForAdapterPosition(row)!!.itemView
            .findViewById<TextView>(R.id.item_tv_monthly_repay).text.toString()
        return Triple(list.adapter!!.itemCount, repay(0), repay(1))
    }

    private val business = listOf(R.id.et_business_amount, R.id.et_business_rate, R.id.et_business_years)
    private val combination = listOf(R.id.et_combination_business_amount, R.id.et_combination_business_rate,
        R.id.et_combination_fund_amount, R.id.et_combination_fund_rate, R.id.et_combination_years)

    @Test
    fun eachLoanKindGivesItsMonthlyPlan() {
        // Amounts are in ten-thousands: 100 is 1 000 000, which at 4.9 %/12 over 360 months repays
        // 5307.27 every month.
        submit(calc.tab1View, business, listOf("100", "4.9", "30"), R.id.bt_start_1)
        assertEquals(Triple(360, "5307.27", "5307.27"), result())

        // The typed values stay in place, so after switching method only the start button is
        // pressed again.
        click(calc.tab1View, R.id.rb_equal_principal)
        click(calc.tab1View, R.id.bt_start_1)
        // 1 000 000 / 360 = 2777.78 principal plus 1 000 000 × 0.049 / 12 = 4083.33 interest gives
        // 6861.11; month two charges interest on 997 222.22, giving 6849.77.
        assertEquals(Triple(360, "6861.11", "6849.77"), result())

        // The tab buttons are not on a page, so they are found through the decor view.
        click(calc.window.decorView, R.id.mor_btn_provident_fund)
        assertEquals(1, calc.findViewById<ViewPager>(R.id.viewPager).currentItem)
        // The chosen tab is the untinted white pill with a blue label that the code sets; the others are grey.
        val tabs = listOf(R.id.mor_btn_business, R.id.mor_btn_provident_fund, R.id.mor_btn_combination).map { calc.findViewById<Button>(it) }
        // Only the chosen tab has the white pill; the others have no background at all, and none
        // has a tint.
        assertEquals(listOf(null, R.drawable.bg_round_white, null), tabs.map { it.background?.let { d -> shadowOf(d).createdFromResId } })
        assertEquals(listOf(null, null, null), tabs.map { it.backgroundTintList })
        assertEquals(listOf(0xFF818181, 0xFF3A83F3, 0xFF818181).map { it.toInt() }, tabs.map { it.currentTextColor })
        submit(calc.tab2View, listOf(R.id.et_fund_amount, R.id.et_fund_rate, R.id.et_fund_years),
            listOf("120", "3.25", "30"), R.id.bt_start_2)
        // The fund page caps the amount at 100, so 120 is refused.
        assertEquals("公积金贷款金额最高为100w元！", ShadowToast.getTextOfLatestToast())

        // Back on the business page: 31 years, then an empty rate, each get their own toast.
        submit(calc.tab1View, business, listOf("100", "4.9", "31"), R.id.bt_start_1)
        assertEquals("贷款期限最高为30年！", ShadowToast.getTextOfLatestToast())
        submit(calc.tab1View, business, listOf("100", "", "30"), R.id.bt_start_1)
        assertEquals("请输入利率！", ShadowToast.getTextOfLatestToast())

        // 50 at 4.9 % and 30 at 3.25 % over 240 months repay 3272.22 and 1701.59 in the first month.
        click(calc.window.decorView, R.id.mor_btn_combination)
        submit(calc.tab3View, combination, listOf("50", "4.9", "30", "3.25", "20"), R.id.bt_start_3)
        // Only the row count and the first month's repayment are compared.
        assertEquals(240 to "4973.81", result().let { it.first to it.second })
    }

    @Test
    fun combinedTabChecksRangesInOrder() {
        // Later cases also break checks that earlier cases pass, so the toasts show that the
        // business bounds are checked before the fund bounds, and both before the 30-year cap.
        val cases = listOf(
            listOf("abc", "4.9", "30", "3.25", "20") to "输入的数字不合法！",
            listOf("50", "4.9", "30", "3.25", "0") to "请输入贷款年限！",
            listOf("10000", "4.9", "120", "3.25", "31") to "商业贷款金额最高为9999w元！",
            listOf("0.5", "4.9", "120", "3.25", "31") to "商业贷款金额最低为1w元！",
            listOf("50", "4.9", "120", "3.25", "31") to "公积金贷款金额最高为100w元！",
            listOf("50", "4.9", "0.5", "3.25", "31") to "公积金贷款金额最低为1w元！",
            listOf("50", "4.9", "30", "3.25", "31") to "贷款期限最多30年！"
        )
        // Each case rewrites all five fields of the same page before tapping.
        cases.forEach { (values, toast) ->
            submit(calc.tab3View, combination, values, R.id.bt_start_3)
            assertEquals(values.toString(), toast, ShadowToast.getTextOfLatestToast())
        }
    }

    @Test
    fun repaymentFormulas() {
        // Equal payments: the same sum each month, the principal parts add up to the loan.
        val equal = MortgageResultActivity.plan("等额本息", 100.0, 4.9, 360)
        // Every month's repayment equals the first within 1e-9.
        assertTrue(equal.all { Math.abs(it.monthlyRepay() - equal[0].monthlyRepay()) < 1e-9 })
        // The principal parts add back up to the loan, and nothing is left after month 360.
        assertEquals(100.0, equal.sumOf { it.monthlyLoan() }, 1e-9)
        assertEquals(0.0, equal.last().remainingPrincipal(), 1e-9)
        // Equal principal: interest on what is left, 100 * r * (n + 1) / 2 in all.
        val principal = MortgageResultActivity.plan("等额本金", 100.0, 4.9, 360)
        // Month k pays interest on 100 × (361 − k) / 360, which sums to 100 × r × 361 / 2 with r =
        // 0.049 / 12.
        assertEquals(100 * 0.049 / 12 * 361 / 2, principal.sumOf { it.paidInterest() }, 1e-9)
        // After month one, 1/360 of the loan is paid off.
        assertEquals(100.0 / 360 * 359, principal[0].remainingPrincipal(), 1e-9)
        // At 0 % both pay the loan back in equal parts.
        assertEquals(List(12) { 1.0 }, MortgageResultActivity.plan("等额本息", 12.0, 0.0, 12).map { it.monthlyRepay() })
    }
}
