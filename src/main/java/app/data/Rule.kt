package app.data

/**
 * Sealed, so implementations live only in this package and module.
 */
sealed interface Rule {
    // The kind this rule is anchored to, if any.
    val kind: Int?

    // True only for a leaf that is not named.
    fun isDefault(): Boolean = this is Leaf && !this.isNamed()
}
