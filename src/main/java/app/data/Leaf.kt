package app.data

// A leaf rule: a kind, whether it is named, and its text.
class Leaf(override val kind: Int, private val named: Boolean, val text: String) : Rule {
    /**
     * An unnamed leaf is what Rule.isUnnamedLeaf reports.
     */
    fun isNamed(): Boolean = named
}
