/*
 * Parses the source once and runs rules against that tree. Each query checks node ownership, then
 * matches from empty bindings and wraps each success in a Match object.
 */
package app.data

import com.altatix.astgrep.Bindings

class ParsedDocument(val language: String, private val source: String) {
    private val tree = Parser.parse(language, source)
    val lineIndex: LineIndex = LineIndex(tree.source)

    fun root(): Node = tree.root

    fun hasErrors(): Boolean = tree.hasErrors()

    fun textOf(node: Node): String = tree.textOf(node)

    fun matchAt(node: Node, rule: Rule2): Match? = node.checkOwned().matchNode(rule)

    /**
     * This is lazy: descendants are tested only as the sequence is consumed.
     */
    fun findAll(rule: Rule2, node: Node = root()): Sequence<Match> =
        node.checkOwned().descendants().mapNotNull { it.matchNode(rule) }

    fun findPattern(pattern: String): Sequence<Match> = findAll(PatternMatcher.create(language, pattern))

    private fun Node.matchNode(rule: Rule2): Match? {
        val bindings = rule.match(this@ParsedDocument, this, Bindings()) ?: return null
        return Match(this@ParsedDocument, this, bindings, rule)
    }

    // The node must be this document's root or lie below it.
    private fun Node.checkOwned(): Node {
        val root = this@ParsedDocument.root()
        // A foreign node's topmost ancestor is another tree's root, so the require throws
        // IllegalArgumentException.
        require(this === root || ancestors().lastOrNull() === root) { "Node belongs to another document" }
        return this
    }
}
