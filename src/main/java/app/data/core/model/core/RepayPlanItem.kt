package app.data.core.model.core

/** One month of a repayment plan, all in 10,000 yuan. */
class RepayPlanItem(
    private val remaining: Double,
    private val interest: Double,
    private val principal: Double,
    private val repay: Double
) {
    /** Principal still owed after this month. */
    fun remainingPrincipal(): Double = remaining

    /** Interest paid this month. */
    fun paidInterest(): Double = interest

    /** Principal paid this month. */
    fun monthlyLoan(): Double = principal

    /** This month's whole payment. */
    fun monthlyRepay(): Double = repay

    operator fun plus(other: RepayPlanItem) = RepayPlanItem(remaining + other.remaining,
        interest + other.interest, principal + other.principal, repay + other.repay)
}
