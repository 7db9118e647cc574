/*
 * Checks how strictness levels loosen pattern matching, and how a context kind picks the pattern
 * node that gets matched. The helper parses a fresh JavaScript document for each level. It keeps,
 * in enum order, the levels under which the pattern finds at least one match.
 */
package app.data

import com.altatix.astgrep.Strictness
import com.altatix.astgrep.Strictness.AST
import com.altatix.astgrep.Strictness.CST
import com.altatix.astgrep.Strictness.RELAXED
import com.altatix.astgrep.Strictness.SIGNATURE
import com.altatix.astgrep.Strictness.SMART
import com.altatix.astgrep.Strictness.TEMPLATE
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

class PatternMatcherTest {
    private fun levels(pattern: String, source: String): List<Strictness> = Strictness.entries.filter { level ->
        ParsedDocument("javascript", source).findAll(PatternMatcher.create("javascript", pattern, level)).any()
    }

    @Test
    fun `each strictness level skips what it should`() {
        // Read each list below as the levels that still match. Here CST accepts only identical
        // trees, and SMART also allows an unnamed source node the pattern lacks. AST allows one
        // missing on either side, RELAXED also skips a comment, SIGNATURE also ignores leaf text,
        // and only TEMPLATE matches equal text of differing kinds.
        assertEquals(Strictness.entries, levels("f(a)", "f(a)"))
        // An unnamed source node the pattern lacks.
        assertEquals(listOf(SMART, AST, RELAXED, SIGNATURE, TEMPLATE), levels("f(a)", "f(a,)"))
        // An unnamed pattern node the source lacks.
        assertEquals(listOf(AST, RELAXED, SIGNATURE), levels("f(a,)", "f(a)"))
        // An extra source node: a comment.
        assertEquals(listOf(SMART, RELAXED, SIGNATURE, TEMPLATE), levels("f(a)", "f(/* c */ a)"))
        // A leaf of the same kind and other text.
        assertEquals(listOf(SIGNATURE), levels("f(a)", "f(b)"))
        // Nodes of other kinds with the same text: parentheses against an argument list.
        assertEquals(listOf(TEMPLATE), levels("(a)", "f(a)"))
    }

    @Test
    fun `a context picks the pattern node and pins its kind`() {
        // The class wrapper only lets the method parse. With context method_definition, the method
        // node is what gets matched.
        val method = PatternMatcher.create("javascript", "class A { \$M() { return 1; } }", context = "method_definition")
        // Only run qualifies: stop returns 2, and g returns 1 but is a function declaration, not a
        // method.
        val doc = ParsedDocument("javascript", "class B { run() { return 1; } stop() { return 2; } }\nfunction g() { return 1; }")
        val matches = doc.findAll(method).toList()
        assertEquals(listOf("run"), matches.map { it.getSingleText("M") })
        assertNotNull(doc.matchAt(matches.single().node, method))
        assertNull(doc.matchAt(doc.root(), method))
    }

    @Test
    fun `refuses a document of another language and a context it lacks`() {
        val pattern = PatternMatcher.create("javascript", "f(\$X)")
        // toList forces the search, so the test holds whether the language check runs eagerly or
        // during iteration.
        assertThrows<IllegalArgumentException> { ParsedDocument("python", "f(1)").findAll(pattern).toList() }
        assertThrows<IllegalArgumentException> { PatternMatcher.create("javascript", "f(1)", context = "class_declaration") }
    }
}
