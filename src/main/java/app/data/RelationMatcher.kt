package app.data

import com.altatix.astgrep.Bindings
import com.altatix.astgrep.Relation

/** Matches when [inner] matches any candidate that [relation] yields for
 *  the node, returning the first such result. */
class RelationMatcher(
    private val relation: Relation,
    private val inner: Rule2,
) : Rule2() {
    override fun match(
        document: ParsedDocument,
        node: Node,
        bindings: Bindings,
    ): Bindings? {
        // Every candidate starts from the same incoming bindings; the first match wins, so later
        // candidates are never tried.
        for (candidate in relation.candidates(node)) {
            val result = inner.match(document, candidate, bindings)
            if (result != null) return result
        }
        return null
    }
}
