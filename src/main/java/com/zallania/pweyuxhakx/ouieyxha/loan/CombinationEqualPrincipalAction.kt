/*
 * When invoked, sets the activity's combination repay mode to a fixed label.
 */
package com.zallania.pweyuxhakx.ouieyxha.loan

class CombinationEqualPrincipalAction(private val activity: MortgageCalcActivity) : () -> Unit {
    override fun invoke() {
        activity.combinationRepayMode = "等额本金"
    }
}
