package app.validation.util

object ValidationUtils {
    private val MOBILE = Regex("1[3-9]\\d{9}")

    /** Mainland China mobile number: 11 digits, 1 then 3-9. */
    fun isPhoneNumber(phone: String?): Boolean = phone != null && MOBILE.matches(phone)
}
