package com.zallania.pweyuxhakx.ouieyxha.loan

/**
 * Sets the provident repayment mode to equal installments.
 */
class ProvidentEqualInterestAction(private val activity: MortgageCalcActivity) : () -> Unit {
    override fun invoke() {
        activity.providentRepayMode = "等额本息"
    }
}
