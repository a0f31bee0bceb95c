package u3071u3081u306fu3081u3081u3081.u3071u3071u3071u3081

/** Newest first: the gallery hands its rows over in the order they were added. */
fun <T> List<T>.はめはぱはぱぼぼ(): List<T> = reversed()

object u306fu306fu307cu3071u3071u3071u3071u3071 {
    fun <T> はめはぱはぱぼぼ(list: List<T>): List<T> = list.reversed()
}
