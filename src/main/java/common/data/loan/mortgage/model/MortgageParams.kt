package common.data.loan.mortgage.model

import java.io.Serializable

/** A loan as typed: amounts in 10,000 yuan, rates in % a year; a part left out is 0. */
class MortgageParams(
    val mortgageType: String = "等额本息",
    val businessAmount: String = "0",
    val businessRate: String = "0",
    val fundAmount: String = "0",
    val fundRate: String = "0",
    val loanYears: String = "0"
) : Serializable
