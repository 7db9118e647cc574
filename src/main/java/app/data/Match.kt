package app.data

import com.altatix.astgrep.Bindings
import com.altatix.astgrep.Edit
import com.altatix.astgrep.Template

// The result of matching a rule at a node.
class Match(
    private val document: ParsedDocument,
    val node: Node,
    private val bindings: Bindings,
    private val rule: Rule2,
) {
    val singleCaptures: Map<String, Node> get() = bindings.single
    val multiCaptures: Map<String, List<Node>> get() = bindings.multi

    fun getSingleText(name: String): String? = singleCaptures[name]?.let { document.textOf(it) }

    // Text spanning from the first to the last captured node.
    fun getMultiText(name: String): String? {
        val nodes = multiCaptures[name] ?: return null
        // Empty list gives empty text; an absent name gives null.
        if (nodes.isEmpty()) return ""
        // Slices source from first node start to last node end, gaps included.
        return document.lineIndex.textBetween(nodes.first().startByte, nodes.last().endByte)
    }

    // Replaces the matched node with the template, each `$NAME`, `$$NAME` or `$$$NAME` filled from the captures.
    fun replace(template: String): Edit =
        Edit(node.startByte, node.endByte, Template(template).substitute(this, document))
}
