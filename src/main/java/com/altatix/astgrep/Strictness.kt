/*
 * Defines the pattern-matching leniency levels and derives from each one the flags the matcher
 * reads. These flags say whether source may carry extra nodes, whether unnamed goal or candidate
 * nodes are skipped, whether kinds are compared, and which trailing pattern nodes may go
 * unmatched.
 */
package com.altatix.astgrep

import app.data.Node as SyntaxNode

/**
 * How leniently a pattern is compared to source.
 */
public enum class Strictness {
    /** All nodes are significant. */
    CST,

    /**
     * Named nodes are significant; unnamed nodes are ignored **unless** they appear in the pattern.
     */
    SMART,

    /** Named nodes are significant; unnamed nodes are ignored regardless of what the pattern contains. */
    AST,

    /**
     * Named nodes are significant; unnamed and MISSING trailing pattern nodes may be skipped.
     */
    RELAXED,

    /** Same skipping rules as [RELAXED]. */
    SIGNATURE,

    /** Kinds are not compared; unnamed nodes are matched like any other. */
    TEMPLATE,
    /**
     * The derived flags split the levels differently: SMART allows extra source nodes but keeps
     * unnamed pattern nodes as goals, while AST does the reverse.
     */
    ;

    /**
     * May source carry nodes the pattern lacks (matched with gaps)?
     */
    internal val ignoresExtras: Boolean get() = this != CST && this != AST

    /**
     * Whether unnamed pattern nodes are ignored as goals; true for AST, RELAXED and SIGNATURE.
     */
    internal val skipsUnnamedGoals: Boolean get() = this == AST || this == RELAXED || this == SIGNATURE

    /**
     * Whether unnamed source nodes are skipped when searching for a match; only CST treats every
     * source node as significant.
     */
    internal val skipsUnnamedCandidates: Boolean get() = this != CST

    /** Whether goal and candidate kinds are compared; TEMPLATE does not. */
    internal val comparesKinds: Boolean get() = this != TEMPLATE

    /**
     * Whether a trailing pattern [node] may be skipped.
     */
    internal fun skipsTrailing(node: SyntaxNode): Boolean = when (this) {
        // CST lets no trailing pattern node go unmatched.
        CST -> false
        // SMART may leave any trailing pattern node unmatched, named or not.
        SMART -> true
        AST -> !node.isNamed
        // Beyond what AST allows, these two may also skip a named node that is MISSING.
        RELAXED, SIGNATURE -> !node.isNamed || node.isMissing
        // TEMPLATE skips only MISSING nodes, so unnamed trailing pattern nodes must still match.
        TEMPLATE -> node.isMissing
    }
}
