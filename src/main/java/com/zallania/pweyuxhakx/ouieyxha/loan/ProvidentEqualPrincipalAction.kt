/*
 * When invoked, sets the activity's provident repay mode to a fixed label.
 */
package com.zallania.pweyuxhakx.ouieyxha.loan

class ProvidentEqualPrincipalAction(private val activity: MortgageCalcActivity) : () -> Unit {
    override fun invoke() {
        activity.providentRepayMode = "等额本金"
    }
}
