package data.model.list.entity

/** One row of a text list. */
class ListItem(private val text: String) {
    fun getText(): String = text
}
