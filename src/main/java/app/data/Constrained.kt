package app.data

import com.altatix.astgrep.Bindings

// Matches the inner rule, then each constraint against the node captured under its name.
class Constrained(private val inner: Rule2, private val constraints: Map<String, Rule2>) : Rule2() {
    override fun match(doc: ParsedDocument, node: Node, bindings: Bindings): Bindings? {
        var current = inner.match(doc, node, bindings) ?: return null
        for ((name, rule) in constraints) {
            // A name the inner rule did not capture skips its constraint rather than failing.
            val captured = current.single[name] ?: continue
            current = rule.match(doc, captured, current) ?: return null
        }
        return current
    }
}
