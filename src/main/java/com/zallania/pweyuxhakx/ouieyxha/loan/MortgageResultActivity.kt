/*
 * Builds a repayment plan for the commercial part and the fund part of a loan. It adds the two
 * plans month by month with RepayPlanItem's plus, then shows totals and lists the months. Both
 * plans run over the same number of months, so zip pairs every month; a part with amount 0 plans
 * all zeros and leaves the other part unchanged.
 */
package com.zallania.pweyuxhakx.ouieyxha.loan

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.data.core.model.core.RepayPlanItem
import com.dj.camera.qutu.R
import common.data.loan.mortgage.model.MortgageParams

/** Totals and the month-by-month plan of a loan; a combined loan adds its two parts month by month. */
class MortgageResultActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.calc_activity_mortgage_result)
        val params = intent.getSerializableExtra("params") as MortgageParams
        // Whole years only; 30 years gives 360 months.
        val months = params.loanYears.toInt() * 12
        val business = plan(params.mortgageType, params.businessAmount.toDouble(), params.businessRate.toDouble(), months)
        val fund = plan(params.mortgageType, params.fundAmount.toDouble(), params.fundRate.toDouble(), months)
        val items = business.zip(fund) { b, f -> b + f }
        val loan = params.businessAmount.toDouble() + params.fundAmount.toDouble()
        // The total repaid is the sum of every month's repayment; the interest is that total minus
        // the loan.
        val total = items.sumOf { it.monthlyRepay() }
        // The amounts are multiplied by 10000 for display.
        findViewById<TextView>(R.id.calc_tv_summary).text = getString(R.string.calc_mortgage_summary,
            params.mortgageType, months, loan * 10000, total * 10000, (total - loan) * 10000)
        val list = findViewById<RecyclerView>(R.id.calc_rv_plan)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = LoanItemAdapter().apply { setList(items) }
    }

    companion object {
        /**
         * Passes the params as a Serializable extra, which onCreate reads back under the same key.
         */
        fun start(activity: Activity, params: MortgageParams) {
            activity.startActivity(Intent(activity, MortgageResultActivity::class.java).putExtra("params", params))
        }

        /**
         * The plan for [amount] at [rate] % a year: 等额本息 pays the same each month, 等额本金 pays
         * the same principal plus the month's interest on what is left.
         */
        fun plan(type: String, amount: Double, rate: Double, months: Int): List<RepayPlanItem> {
            // Converts the yearly percentage to a monthly fraction: 4.8 gives 0.004.
            val r = rate / 100 / 12
            val growth = Math.pow(1 + r, months.toDouble())
            // At a zero rate the annuity formula would divide by zero, so the amount is split
            // evenly across the months.
            val payment = if (r == 0.0) amount / months else amount * r * growth / (growth - 1)
            var left = amount
            return List(months) {
                val interest = left * r
                // Example: amount 12 over 12 months at 12 % gives r = 0.01; 等额本金 repays 1 each
                // month, and the first month's interest is 0.12.
                val principal = if (type == "等额本金") amount / months else payment - interest
                // Clamped so rounding never leaves a negative balance.
                left = maxOf(0.0, left - principal)
                RepayPlanItem(left, interest, principal, principal + interest)
            }
        }
    }
}
