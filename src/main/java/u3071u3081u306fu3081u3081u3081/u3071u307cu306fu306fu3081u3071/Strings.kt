package u3071u3081u306fu3081u3081u3081.u3071u307cu306fu306fu3081u3071

/** Index of the last occurrence of text, or -1. */
fun String.ぼめめぱぼはぼめ(text: String): Int = lastIndexOf(text)
