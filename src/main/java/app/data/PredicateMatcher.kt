package app.data

import com.altatix.astgrep.Bindings

/** Matches when [predicate] holds for the document and node. */
class PredicateMatcher(private val predicate: (ParsedDocument, Node) -> Boolean) : Rule2() {
    /**
     * The predicate only gates; bindings pass through unchanged and gain nothing.
     */
    override fun match(
        document: ParsedDocument,
        node: Node,
        bindings: Bindings,
    ): Bindings? = if (predicate.invoke(document, node)) bindings else null
}
