package com.zallania.pweyuxhakx.ouieyxha.loan

/**
 * Sets the provident repayment mode to equal principal.
 */
class ShowPrincipalSummaryAction(private val activity: MortgageCalcActivity) : () -> Unit {
    override fun invoke() {
        activity.providentRepayMode = "等额本金"
    }
}
