package com.zallania.pweyuxhakx.ouieyxha.loan

/**
 * Sets the provident repayment mode, despite the class name.
 */
class ShowInterestModeAction(private val activity: MortgageCalcActivity) : () -> Unit {
    override fun invoke() {
        activity.providentRepayMode = "等额本息"
    }
}
