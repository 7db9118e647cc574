/*
 * Turns a snippet into a PatternMatcher for a language by parsing it and picking one pattern node
 * from the tree. That node is either the first named descendant of the requested context kind or
 * the node reached by descending through single-child wrappers. RuleBuilder then walks the node's
 * subtree into a rule tree and records meta-variable labels and the widest leaf's text along the
 * way. The matcher is built from that rule, the recorded values and the chosen node's kind.
 */
package app.data

import com.altatix.astgrep.PatternEngine
import com.altatix.astgrep.Strictness

/**
 * Compiles snippet text into pattern matchers.
 */
object PatternCompiler {
    fun compile(
        language: String,
        source: String,
        strictness: Strictness,
        context: String?,
    ): PatternMatcher {
        val sigil = MetaVariables.sigilFor(language)
        val tree = Parser.parse(language, MetaVariables.rewriteSigils(source, sigil))

        val pattern: Node =
            if (context != null) {
                // Takes the first named node of the context kind in the order descendants()
                // yields, so nested or repeated kinds resolve to the earliest one.
                tree.root.descendants().firstOrNull { it.isNamed && it.kind == context }
                    ?: throw IllegalArgumentException("No '$context' node in pattern context")
            } else {
                require(tree.root.isSingleNode()) { "Expected a single pattern node in '$source'" }
                // Descends through first children while each node counts as a single node, and
                // keeps the deepest one reached. For example, root → statement → expression with
                // three children stops at the expression.
                generateSequence(tree.root) { root -> root.takeIf { it.isSingleNode() }?.children?.first() }
                    .last()
            }

        val builder = RuleBuilder(tree, sigil)
        val rule = builder.build(pattern)
        require(!(rule is LabeledCode && rule.isEllipsis)) { "A standalone ellipsis cannot match a single node" }

        // The pattern's kindId reaches the engine only when a context was given.
        return PatternMatcher(
            language = language,
            strictness = strictness,
            metaVariables = builder.metaVariables.toSet(),
            hasError = pattern.kind == "ERROR",
            longestText = builder.longestText,
            engine = PatternEngine(rule, strictness, pattern.kindId.takeIf { context != null }),
            patternSource = source,
            context = context,
        )
    }

    /** A node with one child, or two children where the second is an
     *  extra or has an empty kind — such wrapping adds no structure. */
    private fun Node.isSingleNode(): Boolean =
        when (children.size) {
            1 -> true
            // Two children also count as single when the second adds no structure.
            2 -> children[1].let { it.isExtra || it.kind.isEmpty() }
            else -> false
        }

    /** Builds the rule tree mirroring the pattern tree. Uses
     *  [DeepRecursiveFunction] so deeply nested patterns do not overflow
     *  the stack. */
    private class RuleBuilder(private val tree: ParseTree, private val sigil: String) {
        // Meta-variable nodes always start with the sigil byte; a 1-byte
        // check lets other nodes skip meta-variable parsing.
        private val firstByte: Byte = sigil.toByteArray(Charsets.UTF_8).first()
        /**
         * The byte span of the widest leaf seen so far. A tie does not replace it, so with leaves
         * of 3, 5 and 5 bytes longestText is the first 5-byte leaf.
         */
        private var maxSpan = 0
        val metaVariables = mutableSetOf<String>()
        var longestText = ""
            private set

        fun build(node: Node): Rule = buildRecursive(node)

        private val buildRecursive = DeepRecursiveFunction<Node, Rule> { node ->
            val firstSourceByte = tree.source.getOrNull(node.startByte)
            val meta =
                if (firstSourceByte == firstByte) {
                    MetaVariables.parseMetaVar(tree.textOf(node), sigil)
                } else {
                    null
                }
            when {
                // A node that parses as a meta-variable becomes the rule itself, and its children
                // are not visited.
                meta != null -> {
                    // Only labeled meta-variables are recorded, and a label seen twice is stored
                    // once.
                    meta.label?.let { metaVariables.add(it) }
                    meta
                }
                node.children.isEmpty() -> describeNode(node)
                else -> Composite(
                    node.kindId,
                    node.children.filterNot(Node::isExtra).map { child -> callRecursive(child) },
                )
            }
        }

        private fun describeNode(node: Node): Leaf {
            val text = tree.textOf(node)
            if (node.endByte - node.startByte > maxSpan) {
                maxSpan = node.endByte - node.startByte
                longestText = text
            }
            return Leaf(node.kindId, node.isNamed, text)
        }
    }
}
