/*
 * Treats null or zero-length text as empty; spaces alone count as content.
 */
package app.util.common

object StringUtils {
    fun isEmpty(text: CharSequence?): Boolean = text == null || text.isEmpty()
}
