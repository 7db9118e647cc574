/*
 * Checks pattern search over parsed documents: what single, multi and anonymous meta-variables
 * capture, and that a repeated name must capture equivalent code. It also checks that a trailing
 * multi capture may be empty, which patterns are refused, and that dollar patterns work in several
 * grammars.
 */
package app.data

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

class PatternSearchTest {
    private fun found(language: String, source: String, pattern: String): List<String> {
        val doc = ParsedDocument(language, source)
        return doc.findPattern(pattern).map { doc.textOf(it.node) }.toList()
    }

    @Test
    fun `finds every match with its single, multi and anonymous captures`() {
        val doc = ParsedDocument("javascript", "f(1); g(2, 3); f(x)")
        val calls = doc.findPattern("\$F(\$\$\$ARGS)").toList()
        assertEquals(listOf("f", "g", "f"), calls.map { it.getSingleText("F") })
        // A multi capture's text runs from the first to the last captured node, so the comma in
        // "2, 3" is kept.
        assertEquals(listOf("1", "2, 3", "x"), calls.map { it.getMultiText("ARGS") })
        val single = doc.findPattern("f(\$X)").toList()
        assertEquals(listOf("1", "x"), single.map { it.getSingleText("X") })
        // $_ matches one node and captures nothing.
        val anonymous = doc.findPattern("\$F(\$_)").toList()
        // $_ stands for exactly one argument, so g(2, 3) is skipped, and only F is recorded.
        assertEquals(listOf("f(1)", "f(x)"), anonymous.map { doc.textOf(it.node) })
        assertEquals(setOf("F"), anonymous.first().singleCaptures.keys)
    }

    @Test
    fun `a repeated meta-variable must capture equivalent code`() {
        val source = "a == a; a == b; f(x) == f(x); f(x) == f(y)"
        assertEquals(listOf("a == a", "f(x) == f(x)"), found("javascript", source, "\$X == \$X"))
        val lists = "f(a, b) + g(a, b); f(a, b) + g(a)"
        // A repeated $$$A needs the same argument list in both calls, so g(a) against f(a, b)
        // fails.
        assertEquals(listOf("f(a, b) + g(a, b)"), found("javascript", lists, "\$F(\$\$\$A) + \$G(\$\$\$A)"))
    }

    @Test
    fun `a trailing ellipsis group may match nothing`() {
        val doc = ParsedDocument("python", "def g():\n    a\n    b\ndef f():\n    a\n")
        val matches = doc.findPattern("def \$F():\n    a\n    \$\$\$REST").toList()
        assertEquals(listOf("g", "f"), matches.map { it.getSingleText("F") })
        // f has nothing after a yet still matches with REST empty, while g's REST is b.
        assertEquals("b", matches.first().getMultiText("REST"))
    }

    @Test
    fun `refuses a pattern of several nodes or a lone ellipsis`() {
        // A pattern must parse to a single node, and that node cannot be a bare ellipsis.
        assertThrows<IllegalArgumentException> { PatternMatcher.create("javascript", "a; b") }
        assertThrows<IllegalArgumentException> { PatternMatcher.create("javascript", "\$\$\$") }
    }

    @Test
    fun `languages with other sigils match a dollar pattern`() {
        assertEquals(listOf("print(x + 1)"), found("python", "print(x + 1)", "print(\$X)"))
        // In c the sigil takes four bytes.
        assertEquals(listOf("foo(1);"), found("c", "int main() { foo(1); }", "foo(\$X);"))
        assertEquals(listOf("foo(1)"), found("cpp", "int main() { return foo(1); }", "foo(\$X)"))
        // The css pattern lacks the semicolon yet matches the whole declaration "color: red;".
        assertEquals(listOf("color: red;"), found("css", "a { color: red; }", "color: \$X"))
        assertEquals(listOf("<p>hi</p>"), found("html", "<p>hi</p>", "<p>\$X</p>"))
    }
}
