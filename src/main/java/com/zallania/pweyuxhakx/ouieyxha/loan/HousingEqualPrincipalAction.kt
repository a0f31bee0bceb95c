/*
 * When invoked, sets the activity's housing repay mode to a fixed label.
 */
package com.zallania.pweyuxhakx.ouieyxha.loan

class HousingEqualPrincipalAction(private val activity: MortgageCalcActivity) : () -> Unit {
    override fun invoke() {
        activity.housingRepayMode = "等额本金"
    }
}
