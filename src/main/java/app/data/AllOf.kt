/*
 * Chains rules over one node, each rule receiving the bindings the previous rule returned.
 */
package app.data

import com.altatix.astgrep.Bindings

// And combinator, short-circuits on first failing rule.
class AllOf(private val rules: List<Rule2>) : Rule2() {
    override fun match(doc: ParsedDocument, node: Node, bindings: Bindings): Bindings? {
        var current = bindings
        for (rule in rules) {
            // Later rules see captures made by earlier ones.
            current = rule.match(doc, node, current) ?: return null
        }
        return current
    }
}
