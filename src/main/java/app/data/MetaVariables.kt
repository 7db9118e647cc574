package app.data

// Parsing and $-sigil normalization for meta-variables.
object MetaVariables {
    // Runs of dollar signs.
    private val dollarRuns = Regex("\\$+")

    // The sigil that stands for '$' in patterns of the given language.
    fun sigilFor(language: String): String = when (language) {
        "terraform", "hcl", "csharp", "elixir", "go", "haskell", "kotlin", "php", "python",
        "ruby", "rust", "swift" -> "\u00B5"
        "cpp", "c" -> "\uD800\uDC00"
        "css", "nix", "zig" -> "_"
        "html" -> "z"
        else -> "$"
    }

    fun rewriteSigils(text: String, sigil: String): String {
        // The default sigil needs no rewriting.
        if (sigil == "$") return text
        return dollarRuns.replace(text) { match ->
            val next = text.getOrNull(match.range.last + 1)
            // Three-dollar runs always convert; other runs only before '_' or an uppercase letter,
            // so "$a" stays.
            val shouldReplace = match.value.length == 3 || (next == '_' || next in 'A'..'Z')
            if (!shouldReplace) return@replace match.value
            // Each dollar maps to one sigil, preserving the run's count.
            sigil.repeat(match.value.length)
        }
    }

    // Counts up to three leading sigils; the name is null when it starts with '_'.
    fun parseMetaVar(text: String, sigil: String): LabeledCode? {
        var count = 0
        var i = 0
        while (count < 3 && text.startsWith(sigil, i)) {
            count += 1
            i += sigil.length
        }
        if (count == 0) return null
        val rest = text.substring(i)
        // A bare triple sigil is accepted with a null name.
        if (count == 3 && rest.isEmpty()) return LabeledCode(null, count)
        if (!rest.matches(META_VAR_NAME)) return null
        return LabeledCode(rest.takeIf { !it.startsWith('_') }, count)
    }

    private val META_VAR_NAME = Regex("[A-Z_][A-Z_0-9]*")
}
