package com.altatix.astgrep

import app.data.Substitutable

/**
 * A template containing `$NAME`-style metavariable references.
 * */
internal class Template : Substitutable {
    /** One metavariable occurrence in the template source. */
    private data class Reference(val range: IntRange, val multiple: Boolean, val name: String, val indent: Int)

    private companion object {
        // One to three `$` followed by an upper-case metavariable name.
        private val variablePattern = Regex("([$]{1,3})([A-Z_][A-Z_0-9]*)")
    }
}
