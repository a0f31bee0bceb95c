package lib.data.core.model.tax

import java.io.Serializable

/** A city from ItemEditActivity: its level, title and the texts for the calculator's fields. */
class TaxResult(
    val level: Int,
    val title: String,
    val preTaxIncome: String,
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
) : Serializable
