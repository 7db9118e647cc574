/*
 * Accumulates metavariable captures for one candidate match without mutation: every bind returns a
 * fresh copy, or null when a name that is already bound disagrees. Callers can therefore try
 * alternatives from the same starting bindings without undoing anything.
 */
package com.altatix.astgrep

import app.data.NodeEquivalence
import app.data.ParsedDocument
import app.data.Node as SyntaxNode

/** A candidate match: the bound metavariables plus an optional end index. */
data class Bindings(
    val single: Map<String, SyntaxNode> = emptyMap(),
    val multi: Map<String, List<SyntaxNode>> = emptyMap(),
    val end: Int? = null,
) {
    fun bind(name: String, node: SyntaxNode, doc: ParsedDocument): Bindings? {
        val previous = single[name]
        // A repeated name must capture an equivalent node, so binding $X to two different
        // expressions yields null and rejects the match.
        if (previous != null && !NodeEquivalence.equivalent(previous, node, doc)) return null
        return copy(single = single + (name to node))
    }

    fun bindMany(name: String, nodes: List<SyntaxNode>, doc: ParsedDocument): Bindings? {
        // When reused, values must compare as equivalent sequences - named-only, element by element.
        val previous = multi[name]
        if (previous != null) {
            val old = previous.asSequence().filter { it.isNamed }.iterator()
            val new = nodes.asSequence().filter { it.isNamed }.iterator()
            while (old.hasNext() && new.hasNext()) {
                if (!NodeEquivalence.equivalent(old.next(), new.next(), doc)) return null
            }
            // Leftover named nodes on either side mean the lengths differ, so [a, b] against [a]
            // fails even though the shared prefix agrees.
            if (old.hasNext() || new.hasNext()) return null
        }
        return copy(multi = multi + (name to nodes.toList()))
    }

    fun endingAt(index: Int): Bindings = copy(end = index)
}
