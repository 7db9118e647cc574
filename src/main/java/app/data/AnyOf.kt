/*
 * Tries rules in order on one node and returns the first non-null bindings.
 */
package app.data

import com.altatix.astgrep.Bindings

// Any combinator, short-circuits on first matching rule.
class AnyOf(private val rules: List<Rule2>) : Rule2() {
    override fun match(doc: ParsedDocument, node: Node, bindings: Bindings): Bindings? {
        for (rule in rules) {
            // Every attempt starts from the incoming bindings.
            rule.match(doc, node, bindings)?.let { return it }
        }
        return null
    }
}
