package com.tools.app.ui.tax

import android.app.Activity
import android.app.AlertDialog
import com.dj.camera.qutu.R
import lib.data.core.model.tax.TaxInputBean

object TaxCalcHelper {
    // Monthly rate table: upper bound (included), rate, quick deduction.
    private val table = listOf(
        Triple(3000.0, 0.03, 0.0), Triple(12000.0, 0.10, 210.0), Triple(25000.0, 0.20, 1410.0),
        Triple(35000.0, 0.25, 2660.0), Triple(55000.0, 0.30, 4410.0), Triple(80000.0, 0.35, 7160.0),
        Triple(Double.MAX_VALUE, 0.45, 15160.0)
    )

    /** Tax on [taxable] at the rate that [rateBase] picks from the monthly table; none below zero. */
    private fun tax(taxable: Double, rateBase: Double = taxable): Double {
        if (taxable <= 0) return 0.0
        val row = table.first { rateBase <= it.first }
        return taxable * row.second - row.third
    }

    fun monthlyTax(taxable: Double): Double = tax(taxable)

    /** Year-end bonus: a salary under 5000 first takes the gap off the bonus, then bonus / 12 picks the rate. */
    fun bonusTax(bonus: Double, monthSalary: Double): Double {
        val taxable = bonus - maxOf(0.0, 5000 - monthSalary)
        return tax(taxable, taxable / 12)
    }

    /** Works out the month's tax and after-tax pay and shows them in a dialog. */
    fun calculate(activity: Activity, bean: TaxInputBean) {
        fun num(text: String) = text.toDoubleOrNull() ?: 0.0
        val salary = num(bean.preTaxIncome)
        // An empty insurance base means the salary is the base.
        val base = bean.preTaxBase.toDoubleOrNull() ?: salary
        val insurance = base * (num(bean.pension) + num(bean.medical) + num(bean.unemployment)) / 100
        val fund = base * num(bean.housingFund) / 100
        val special = bean.sum + listOf(bean.child, bean.elder, bean.education, bean.rent, bean.loan, bean.other).sumOf { num(it) }
        val taxable = maxOf(0.0, salary - insurance - fund - num(bean.deduction) - special)
        val tax = monthlyTax(taxable)
        AlertDialog.Builder(activity).setTitle(bean.city)
            .setMessage(activity.getString(R.string.calc_tax_result, salary, insurance, fund, special, taxable, tax, salary - insurance - fund - tax))
            .setPositiveButton(android.R.string.ok, null).show()
    }
}
