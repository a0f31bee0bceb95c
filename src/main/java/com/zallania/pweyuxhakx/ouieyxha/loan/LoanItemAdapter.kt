/*
 * Fills one item_loan row for each repayment plan item: an instalment number taken from the row
 * position, then four amounts, each multiplied by 10000 and shown with two decimals.
 */
package com.zallania.pweyuxhakx.ouieyxha.loan

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dj.camera.qutu.R

import app.data.core.model.core.RepayPlanItem

class LoanItemAdapter : BaseQuickAdapter<RepayPlanItem, BaseViewHolder>(
    R.layout.item_loan
) {
    override fun convert(holder: BaseViewHolder, item: RepayPlanItem) {
        // The period count starts at one, so adapter position 0 shows period 1.
        holder.setText(R.id.item_tv_month, "第${holder.adapterPosition + 1}期")
        // For example, a remaining principal of 0.35 is shown as 3500.00; the decimal separator
        // follows the default locale.
        holder.setText(
            R.id.item_tv_remaining_principal, String.format(
                "%.2f",
                10000 * item.remainingPrincipal()
            )
        )
        holder.setText(
            R.id.item_tv_paid_interest, String.format(
                "%.2f",
                10000 * item.paidInterest()
            )
        )
        holder.setText(
            R.id.item_tv_monthly_loan, String.format(
                "%.2f",
                10000 * item.monthlyLoan()
            )
        )
        holder.setText(
            R.id.item_tv_monthly_repay, String.format(
                "%.2f",
                10000 * item.monthlyRepay()
            )
        )
    }

}
