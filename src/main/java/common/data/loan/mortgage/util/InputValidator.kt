package common.data.loan.mortgage.util

object InputValidator {
    /** A non-negative decimal number, such as "100", "4.9" or "0.5". */
    fun isValid(text: String): Boolean = text.matches(Regex("\\d+(\\.\\d+)?"))
}
