/*
 * Builds the star-sign list by pairing a fixed icon table with two string arrays from resources,
 * index by index.
 */
package app.star.common.data

import com.dj.camera.qutu.R
import com.sdk.core.AppContextProvider

/** One star sign: icon, name and date range. */
class StarSign(private val icon: Int, private val signName: String, private val dates: String) {
    fun iconRes(): Int? = icon
    fun name(): String? = signName
    fun time(): String? = dates
}

/** The twelve signs in star_position order: 1 is Aquarius (astroid 11), 3 is Aries (astroid 1). */
object StarSignRepository {
    private val icons = intArrayOf(
        R.drawable.star_sign_aquarius, R.drawable.star_sign_pisces, R.drawable.star_sign_aries,
        R.drawable.star_sign_taurus, R.drawable.star_sign_gemini, R.drawable.star_sign_cancer,
        R.drawable.star_sign_leo, R.drawable.star_sign_virgo, R.drawable.star_sign_libra,
        R.drawable.star_sign_scorpio, R.drawable.star_sign_sagittarius, R.drawable.star_sign_capricorn
    )

    /**
     * Never returns null. Each string array needs at least twelve entries, and entry i of both
     * arrays must describe the same sign as icons[i]; for example, index 0 goes with the Aquarius
     * icon.
     */
    fun starSigns(): List<StarSign>? {
        val res = AppContextProvider.getContext().resources
        val names = res.getStringArray(R.array.star_sign_names)
        val times = res.getStringArray(R.array.star_sign_times)
        return icons.indices.map { StarSign(icons[it], names[it], times[it]) }
    }
}
