package app.data

import com.altatix.astgrep.Bindings

// Negation, succeeds only when inner fails.
class Not(private val inner: Rule2) : Rule2() {
    /**
     * On success returns input bindings unchanged; inner captures are discarded.
     */
    override fun match(doc: ParsedDocument, node: Node, bindings: Bindings): Bindings? =
        if (inner.match(doc, node, bindings) == null) bindings else null
}
