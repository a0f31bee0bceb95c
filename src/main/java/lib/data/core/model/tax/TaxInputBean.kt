package lib.data.core.model.tax

/** The calculator's inputs as typed: rates in %, amounts in yuan a month. */
class TaxInputBean(
    val city: String,
    val preTaxIncome: String,
    val sum: Int,
    val preTaxBase: String,
    val pension: String,
    val medical: String,
    val unemployment: String,
    val housingFund: String,
    val deduction: String,
    val child: String,
    val elder: String,
    val education: String,
    val rent: String,
    val loan: String,
    val other: String
)
