/*
 * Maps each relational rule kind to the nodes a sub-rule is tried against. Each kind yields a lazy
 * sequence, so a search can stop at the first node that satisfies the sub-rule.
 */
package com.altatix.astgrep

import app.data.Node as SyntaxNode

/**
 * A spatial constraint of a relational rule (`inside` / `has` / `follows` / `precedes`):
 * which node must exist around the match candidate.
 */
enum class Relation {
    /** The match is nested somewhere inside a node matching the sub-rule. */
    INSIDE {
        override fun candidates(node: SyntaxNode): Sequence<SyntaxNode> = node.ancestors()
    },

    /** The match has a descendant matching the sub-rule. */
    HAS {
        override fun candidates(node: SyntaxNode): Sequence<SyntaxNode> = node.descendants().drop(1)
    },

    /** A sibling *after* the match matches the sub-rule. */
    PRECEDES {
        override fun candidates(node: SyntaxNode): Sequence<SyntaxNode> = siblings(node, forward = true)
    },

    /** A sibling *before* the match matches the sub-rule. */
    FOLLOWS {
        override fun candidates(node: SyntaxNode): Sequence<SyntaxNode> = siblings(node, forward = false)
    },
    ;

    /** Nodes to try the sub-rule against for a candidate [node]. */
    abstract fun candidates(node: SyntaxNode): Sequence<SyntaxNode>

    protected fun siblings(node: SyntaxNode, forward: Boolean): Sequence<SyntaxNode> {
        // A node without a parent has no siblings, so PRECEDES and FOLLOWS yield nothing for it.
        val children = node.parent?.children ?: return emptySequence()
        val index = children.indexOf(node)
        // Both directions walk nearest sibling first: for index 2 of 5 children, forward gives 3,
        // 4 and backward gives 1, 0.
        val order = if (forward) index + 1 until children.size else index - 1 downTo 0
        return order.asSequence().map { children[it] }
    }
}
