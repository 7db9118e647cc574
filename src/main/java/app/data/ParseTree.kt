package app.data

import org.treesitter.TSNode
import org.treesitter.TSTree

// A parsed source: its UTF-8 bytes and the whole tree of nodes, built once.
class ParseTree internal constructor(tree: TSTree, val source: ByteArray) {
    val root: Node = tree.rootNode.let { top ->
        Node(top, null).also { node ->
            // An explicit stack, so deep trees cannot overflow the call stack.
            val pending = ArrayDeque(listOf(top to node))
            while (pending.isNotEmpty()) {
                val (ts, parent) = pending.removeLast()
                for (i in 0 until ts.childCount) {
                    val child: TSNode = ts.getChild(i)
                    pending.addLast(child to Node(child, parent))
                }
            }
        }
    }

    // True when the tree holds an ERROR or MISSING node.
    fun hasErrors(): Boolean = root.descendants().any { it.kind == "ERROR" || it.isMissing }

    fun textOf(node: Node): String =
        String(source, node.startByte, node.endByte - node.startByte, Charsets.UTF_8)
}
