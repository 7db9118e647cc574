/*
 * Parses source text into a ParseTree with the tree-sitter grammar picked by a lower-case language
 * name. The name is looked up in a fixed table of grammar constructors, and a fresh parser is set
 * to that grammar. The result pairs the tree with the source's UTF-8 bytes, which node text is
 * later sliced from.
 */
package app.data

import org.treesitter.TSLanguage
import org.treesitter.TSParser
import org.treesitter.TreeSitterC
import org.treesitter.TreeSitterCSharp
import org.treesitter.TreeSitterCpp
import org.treesitter.TreeSitterCss
import org.treesitter.TreeSitterElixir
import org.treesitter.TreeSitterGo
import org.treesitter.TreeSitterHaskell
import org.treesitter.TreeSitterHtml
import org.treesitter.TreeSitterJava
import org.treesitter.TreeSitterJavascript
import org.treesitter.TreeSitterKotlin
import org.treesitter.TreeSitterPhp
import org.treesitter.TreeSitterPython
import org.treesitter.TreeSitterRuby
import org.treesitter.TreeSitterRust
import org.treesitter.TreeSitterSwift
import org.treesitter.TreeSitterTypescript

// Parses source text with the tree-sitter grammar of a language, named as MetaVariables names it.
object Parser {
    /**
     * The values are constructor references, so a grammar is built only when parse asks for it.
     * Lookup is exact and case-sensitive, so "JavaScript" is refused.
     */
    private val grammars: Map<String, () -> TSLanguage> = mapOf(
        "c" to ::TreeSitterC,
        "cpp" to ::TreeSitterCpp,
        "csharp" to ::TreeSitterCSharp,
        "css" to ::TreeSitterCss,
        "elixir" to ::TreeSitterElixir,
        "go" to ::TreeSitterGo,
        "haskell" to ::TreeSitterHaskell,
        "html" to ::TreeSitterHtml,
        "java" to ::TreeSitterJava,
        "javascript" to ::TreeSitterJavascript,
        "kotlin" to ::TreeSitterKotlin,
        "php" to ::TreeSitterPhp,
        "python" to ::TreeSitterPython,
        "ruby" to ::TreeSitterRuby,
        "rust" to ::TreeSitterRust,
        "swift" to ::TreeSitterSwift,
        "typescript" to ::TreeSitterTypescript,
    )

    fun parse(language: String, source: String): ParseTree {
        val grammar = grammars[language] ?: throw IllegalArgumentException("Unsupported language '$language'")
        val parser = TSParser()
        parser.setLanguage(grammar())
        // A null old tree makes this a full parse rather than an incremental one, and each call
        // uses its own parser.
        return ParseTree(parser.parseString(null, source), source.toByteArray(Charsets.UTF_8))
    }
}
