package app.data

import org.treesitter.TSNode

/**
 * One node of a parsed tree. Each tree node is one Node object for the life of its document, so
 * nodes compare by identity.
 */
class Node internal constructor(ts: TSNode, val parent: Node?) {
    // The grammar's type name; "ERROR" for an error node.
    val kind: String = ts.type
    // The grammar's numeric symbol; 65535 for an error node.
    val kindId: Int = ts.symbol
    val isNamed: Boolean = ts.isNamed
    val isExtra: Boolean = ts.isExtra
    val isMissing: Boolean = ts.isMissing
    val startByte: Int = ts.startByte
    val endByte: Int = ts.endByte

    private val childNodes = ArrayList<Node>(ts.childCount)
    val children: List<Node> get() = childNodes

    // Children are created in order, each one joining its parent here.
    init {
        parent?.childNodes?.add(this)
    }

    // This node first, then its subtree in source order.
    fun descendants(): Sequence<Node> = sequence {
        val pending = ArrayDeque(listOf(this@Node))
        while (pending.isNotEmpty()) {
            val node = pending.removeLast()
            yield(node)
            for (i in node.children.indices.reversed()) pending.addLast(node.children[i])
        }
    }

    // The parent first, up to the root.
    fun ancestors(): Sequence<Node> = generateSequence(parent) { it.parent }
}
