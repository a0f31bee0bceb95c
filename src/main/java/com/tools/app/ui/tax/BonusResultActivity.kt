/*
 * Parses the two string extras, computes the tax with TaxCalcHelper.bonusTax and shows the inputs,
 * the tax and the after-tax bonus in one TextView.
 */
package com.tools.app.ui.tax

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.dj.camera.qutu.R

/** The year-end bonus tax for the bonus (`preTaxIncome`) and the month's salary (`monthSalary`). */
class BonusResultActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra or non-numeric text throws here.
        val bonus = intent.getStringExtra("preTaxIncome")!!.toDouble()
        val salary = intent.getStringExtra("monthSalary")!!.toDouble()
        // For example, bonus 36000 with salary 6000 leaves 36000 taxable; 36000 / 12 = 3000 picks
        // the 3 % row, so the tax is 1080.
        val tax = TaxCalcHelper.bonusTax(bonus, salary)
        val result = TextView(this)
        result.id = R.id.calc_tv_bonus_result
        result.setPadding(48, 48, 48, 48)
        result.text = getString(R.string.calc_bonus_result, bonus, salary, tax, bonus - tax)
        setContentView(result)
    }
}
