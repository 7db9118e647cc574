package app.data

/**
 * Sealed, so implementations live only in this package and module.
 */
sealed interface Rule {
    // The kind this rule is anchored to, if any; a meta-variable is anchored to none.
    val kind: Int? get() = null

    // No fallback unless a rule gives one.
    val fallback: Int? get() = null

    fun isActive(): Boolean = true

    // True only for a leaf that is not named.
    fun isUnnamedLeaf(): Boolean = this is Leaf && !this.isNamed()
}
