/*
 * Decides whether a pattern tree matches a syntax node and, if it does, returns the extended
 * bindings, with strictness settings deciding which mismatches are tolerated. match first makes a
 * cheap kind check on the root node. It then walks goal and candidate together through a
 * DeepRecursiveFunction, so deep trees recurse on the heap instead of the call stack. Leaves go to
 * matchLeaf, labeled codes bind or skip directly, and composites pass their children to matchMany,
 * which aligns the two child lists with two cursors and calls back into the same recursive
 * function. Each step returns a MatchOutcome that tells the caller whether to advance the goal,
 * the candidate or both.
 */
package com.altatix.astgrep

import app.data.Composite
import app.data.LabeledCode
import app.data.Leaf
import app.data.MatchOutcome
import app.data.Node
import app.data.ParsedDocument
import app.data.Rule

/**
 * Matches a compiled [goal] pattern tree against syntax tree nodes.
 */
class PatternEngine(
    private val goal: Rule,
    private val strictness: Strictness,
    private val selectorKindId: Int?,
) {
    /**
     * Null when the goal has no kind, has the any-kind id, or strictness is TEMPLATE; null turns
     * off the root kind check in match.
     */
    private val goalKindId = goal.kind?.takeUnless { it == UNKNOWN_KIND || strictness == Strictness.TEMPLATE }

    fun match(document: ParsedDocument, node: Node, bindings: Bindings, toEnd: Boolean = false): Bindings? {
        // Rejects the node by kind before any recursion; each check is off while its id is null.
        if (selectorKindId != null && selectorKindId != node.kindId) return null
        if (goalKindId != null && goalKindId != node.kindId) return null
        val outcome = DeepRecursiveFunction<Trial, MatchOutcome> { (goal, candidate, env) ->
            when (goal) {
                is Leaf -> matchLeaf(goal, candidate, document, env, toEnd)
                is LabeledCode -> {
                    // Extra nodes are skipped for labeled codes, except for the root goal itself
                    // under SMART, where an extra node can still be captured.
                    if (strictness.ignoresExtras && candidate.isExtra &&
                        (goal !== this@PatternEngine.goal || strictness != Strictness.SMART)
                    ) {
                        MatchOutcome.SkipCandidate
                    } else if (toEnd) {
                        // With toEnd no label is bound; only the end of the match moves to this
                        // candidate.
                        MatchOutcome.Matched(env.endingAt(candidate.endByte))
                    } else if (goal.code == 1 && !candidate.isNamed) {
                        // A goal whose code is 1 refuses unnamed candidates.
                        MatchOutcome.NoMatch
                    } else {
                        val label = goal.label
                        if (label == null) {
                            MatchOutcome.Matched(env)
                        } else {
                            // A null result from bind becomes NoMatch.
                            env.bind(label, candidate, document)?.let { MatchOutcome.Matched(it) } ?: MatchOutcome.NoMatch
                        }
                    }
                }
                is Composite -> {
                    // Kinds are compared only when strictness asks for it; otherwise a composite
                    // matches on its children alone.
                    if (strictness.comparesKinds && goal.kind != UNKNOWN_KIND && goal.kind != candidate.kindId) {
                        MatchOutcome.NoMatch
                    } else {
                        matchMany(goal.children, candidate.children, document, env, toEnd)
                    }
                }
            }
        }(Trial(goal, node, bindings))
        // Every outcome other than Matched, including the skip outcomes, gives null at the top
        // level.
        return (outcome as? MatchOutcome.Matched)?.bindings
    }

    /**
     * Tries the exact rule first: same kind or an any-kind goal, plus identical text for a named
     * goal. Failing that, extras are skipped, SIGNATURE accepts the same kind whatever the text,
     * and TEMPLATE accepts the same text whatever the kind. Otherwise strictness may allow
     * skipping an unnamed goal, an unnamed candidate or both.
     */
    private fun matchLeaf(
        goal: Leaf,
        candidate: Node,
        document: ParsedDocument,
        bindings: Bindings,
        toEnd: Boolean,
    ): MatchOutcome {
        val matched = MatchOutcome.Matched(if (toEnd) bindings.endingAt(candidate.endByte) else bindings)
        val sameKind = goal.kind == candidate.kindId || goal.kind == UNKNOWN_KIND
        if (sameKind && (!goal.isNamed() || goal.text == document.textOf(candidate))) return matched
        if (strictness.ignoresExtras && candidate.isExtra) return MatchOutcome.SkipCandidate
        if (strictness == Strictness.SIGNATURE && sameKind ||
            strictness == Strictness.TEMPLATE && goal.text == document.textOf(candidate)
        ) {
            return matched
        }
        val skipGoal = strictness.skipsUnnamedGoals && !goal.isNamed()
        val skipCandidate = strictness.skipsUnnamedCandidates && !candidate.isNamed
        return if (skipGoal && skipCandidate) {
            MatchOutcome.SkipBoth
        } else if (skipGoal) {
            MatchOutcome.SkipGoal
        } else if (skipCandidate) {
            MatchOutcome.SkipCandidate
        } else {
            MatchOutcome.NoMatch
        }
    }

    /**
     * Goals that may stay unmatched once the candidates run out; under CST strictness no goal is
     * optional.
     */
    private val Rule.isOptional: Boolean
        get() = strictness != Strictness.CST && (this is LabeledCode && isEllipsis || strictness.skipsUnnamedGoals && (isUnnamedLeaf() || this is LabeledCode && code == 2))

    private suspend fun DeepRecursiveScope<Trial, MatchOutcome>.matchMany(
        goals: List<Rule>,
        candidates: List<Node>,
        document: ParsedDocument,
        bindings: Bindings,
        toEnd: Boolean,
    ): MatchOutcome {
        // An empty candidate list fails even when the goal list is empty too, because this check
        // comes first.
        if (candidates.isEmpty()) return MatchOutcome.NoMatch
        if (goals.isEmpty()) return MatchOutcome.Matched(bindings)
        var g = 0
        var c = 0
        var currentBindings = bindings
        while (g < goals.size) {
            val goal = goals[g]
            // Once the candidates run out, the match holds only if every remaining goal is
            // optional.
            if (c == candidates.size) {
                return if (goals.subList(g, goals.size).all { it.isOptional }) {
                    MatchOutcome.Matched(currentBindings)
                } else {
                    MatchOutcome.NoMatch
                }
            }
            if (goal is LabeledCode && goal.isEllipsis) {
                val group = c
                g++
                val groupGoal = g
                while (g < goals.size && goals[g].isUnnamedLeaf()) g++
                // goals skipped after the group; the same number of candidates is left out of the group
                val skipped = g - groupGoal
                if (g == goals.size) {
                    // An ellipsis with no following goal takes every remaining candidate.
                    c = candidates.size
                } else if ((goals[g] as? LabeledCode)?.isEllipsis == true) {
                    // Before another ellipsis this one takes exactly one candidate, and at least
                    // one candidate must remain after it.
                    if (++c == candidates.size) return MatchOutcome.NoMatch
                } else {
                    // the group ends at the first candidate that the following goal matches
                    while (c < candidates.size &&
                        callRecursive(Trial(goals[g], candidates[c], currentBindings)) !is MatchOutcome.Matched
                    ) {
                        c++
                    }
                    // The candidate found here is not consumed; the next loop pass matches it
                    // again against the following goal.
                    if (c == candidates.size) return MatchOutcome.NoMatch
                }
                if (toEnd) {
                    // With toEnd an empty group fails, and the end moves to the group's last
                    // candidate.
                    if (c == group) return MatchOutcome.NoMatch
                    currentBindings = currentBindings.endingAt(candidates[c - 1].endByte)
                } else {
                    val label = goal.label
                    if (label != null) {
                        // Example: group is 0, one unnamed goal was skipped and the next goal
                        // matches at c = 4, so the label gets candidates 0 to 2 and candidate 3 is
                        // left out; maxOf keeps the range from running backwards.
                        currentBindings = currentBindings.bindMany(
                            label,
                            candidates.subList(group, maxOf(group, c - skipped)),
                            document,
                        ) ?: return MatchOutcome.NoMatch
                    }
                }
            } else {
                // Ordinary goals move the cursors as the outcome says; only Matched carries new
                // bindings forward.
                when (val result = callRecursive(Trial(goal, candidates[c], currentBindings))) {
                    MatchOutcome.NoMatch -> return MatchOutcome.NoMatch
                    MatchOutcome.SkipGoal -> g++
                    MatchOutcome.SkipCandidate -> c++
                    MatchOutcome.SkipBoth -> {
                        g++
                        c++
                    }
                    is MatchOutcome.Matched -> {
                        g++
                        c++
                        currentBindings = result.bindings
                    }
                }
            }
        }
        // Leftover candidates are allowed only when strictness lets each one be skipped as
        // trailing.
        for (index in c until candidates.size) {
            if (!strictness.skipsTrailing(candidates[index])) return MatchOutcome.NoMatch
        }
        return MatchOutcome.Matched(currentBindings)
    }

    /**
     * Arguments of one recursive step, destructured in match as goal, candidate and env.
     */
    private data class Trial(
        val goal: Rule,
        val node: Node,
        val env: Bindings,
    )

    private companion object {
        // kind id that matches nodes of any kind
        private const val UNKNOWN_KIND = 65535
    }
}
