/*
 * Rules map a node plus incoming bindings to updated bindings, or to null on failure. The
 * companion builds predicate and relation rules, and the instance methods wrap a rule in negation
 * or constraints, so rules nest into trees.
 */
package app.data

import com.altatix.astgrep.Bindings
import com.altatix.astgrep.Relation

// Combinators and composition.
sealed class Rule2 {
    abstract fun match(doc: ParsedDocument, node: Node, bindings: Bindings): Bindings?

    fun not(): Rule2 = Not(this)

    /**
     * Constraints run only after this rule succeeds.
     */
    fun withConstraints(constraints: Map<String, Rule2>): Rule2 = Constrained(this, constraints)

    companion object {
        // Matches named nodes by kind text.
        fun kind(kind: String): Rule2 = custom { _, node -> matchKind(kind, node) }

        // Substring regex over the node's text.
        fun regex(pattern: Regex): Rule2 = custom { doc, node -> matchRegex(pattern, doc, node) }

        fun custom(predicate: (ParsedDocument, Node) -> Boolean): Rule2 = PredicateMatcher(predicate)

        fun all(vararg rules: Rule2): Rule2 = AllOf(rules.toList())

        fun any(vararg rules: Rule2): Rule2 = AnyOf(rules.toList())

        fun inside(rule: Rule2): Rule2 = RelationMatcher(Relation.INSIDE, rule)
        fun has(rule: Rule2): Rule2 = RelationMatcher(Relation.HAS, rule)
        fun precedes(rule: Rule2): Rule2 = RelationMatcher(Relation.PRECEDES, rule)
        fun follows(rule: Rule2): Rule2 = RelationMatcher(Relation.FOLLOWS, rule)

        // Unnamed nodes never match, even when their kind text equals the argument.
        private fun matchKind(kind: String, node: Node): Boolean = node.isNamed && node.kind == kind

        // This is unanchored: the pattern Regex("fo") matches node text "a foo b".
        private fun matchRegex(pattern: Regex, doc: ParsedDocument, node: Node): Boolean =
            pattern.containsMatchIn(doc.textOf(node))
    }
}
