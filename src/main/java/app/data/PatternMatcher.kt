package app.data

import com.altatix.astgrep.Bindings
import com.altatix.astgrep.PatternEngine
import com.altatix.astgrep.Strictness

/** A compiled pattern — a sub-snippet used to match other sub-snippets. */
class PatternMatcher internal constructor(
    private val language: String,
    private val strictness: Strictness,
    private val metaVariables: Set<String>,
    /** True when the pattern node itself is an `ERROR` node. */
    private val hasError: Boolean,
    /** The text of the widest leaf inside the pattern. */
    private val longestText: String,
    private val engine: PatternEngine,
    private val patternSource: String,
    private val context: String?,
) : Rule2() {

    override fun match(document: ParsedDocument, node: Node, bindings: Bindings): Bindings? {
        // Nodes from another grammar carry unrelated kind ids, so a language mismatch is rejected
        // with IllegalArgumentException before any matching.
        require(document.language == language) { "Pattern and document languages differ" }
        return engine.match(document, node, bindings)
    }

    /**
     * The constructor is internal, so callers outside the module obtain instances through create.
     */
    companion object {
        /** Compile [pattern] against the grammar for [language]. */
        fun create(
            language: String,
            pattern: String,
            strictness: Strictness = Strictness.SMART,
            context: String? = null,
        ): PatternMatcher = PatternCompiler.compile(language, pattern, strictness, context)
    }
}
