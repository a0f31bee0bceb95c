package com.zallania.pweyuxhakx.ouieyxha.loan

/**
 * Sets the housing repayment mode to equal installments.
 */
class ShowInterestSummaryAction(private val activity: MortgageCalcActivity) : () -> Unit {
    override fun invoke() {
        activity.housingRepayMode = "等额本息"
    }
}
