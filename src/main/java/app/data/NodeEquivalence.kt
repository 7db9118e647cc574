/*
 * Compares two subtrees iteratively, using an explicit stack of node pairs. It descends only while
 * both nodes have named children, and otherwise falls back to comparing source text.
 */
package app.data

// Structural equality: nodes with named children compare by kind and children, all others by text.
object NodeEquivalence {
    fun equivalent(n1: Node, n2: Node, doc: ParsedDocument): Boolean {
        val queue: ArrayDeque<Pair<Node, Node>> = ArrayDeque()
        queue.addLast(n1 to n2)

        while (queue.isNotEmpty()) {
            val (node1, node2) = queue.removeLast()
            if (node1 === node2) continue

            val named1 = node1.children.any { it.isNamed }
            val named2 = node2.children.any { it.isNamed }
            // If either side lacks named children (for example, two identifiers), the pair is
            // equal only when their source text matches.
            if (!named1 || !named2) {
                if (doc.textOf(node1) != doc.textOf(node2)) return false
                continue
            }

            if (node1.kind != node2.kind) return false
            val kids1 = node1.children
            val kids2 = node2.children
            if (kids1.size != kids2.size) return false

            // Children pair by position, so equal counts but different order fail.
            for (i in kids1.indices) {
                queue.addLast(kids1[i] to kids2[i])
            }
        }

        return true
    }
}
