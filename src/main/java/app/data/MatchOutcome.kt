/*
 * A closed set of step results: only Matched carries bindings, and the four singletons carry none.
 */
package app.data

import com.altatix.astgrep.Bindings

// Possible outcomes of a match step.
sealed interface MatchOutcome {
    class Matched(val bindings: Bindings) : MatchOutcome
    data object NoMatch : MatchOutcome
    data object SkipCandidate : MatchOutcome
    data object SkipGoal : MatchOutcome
    data object SkipBoth : MatchOutcome
}
