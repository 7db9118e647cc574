/*
 * Checks node rules on one JavaScript document: leaf rules by kind, text regex and custom
 * predicate, and their all, any and not combinations. It also covers the inside, has, precedes and
 * follows relations, constraints on captures, and refusal of nodes from another document.
 */
package app.data

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

class RuleTest {
    private val doc = ParsedDocument("javascript", "function f() { a(); b(1); }\nc(2);")
    private val call = Rule2.kind("call_expression")
    private val statement = Rule2.kind("expression_statement")

    private fun found(rule: Rule2) = doc.findAll(rule).map { doc.textOf(it.node) }.toList()

    @Test
    fun `leaf rules and their combinations`() {
        assertEquals(listOf("a()", "b(1)", "c(2)"), found(call))
        // The digit only has to occur somewhere in the node's text, so b(1) and c(2) pass and a()
        // does not.
        val withDigit = Rule2.regex(Regex("\\d"))
        assertEquals(listOf("b(1)", "c(2)"), found(Rule2.all(call, withDigit)))
        assertEquals(listOf("a()"), found(Rule2.all(call, withDigit.not())))
        val named = Rule2.custom { d, node -> d.textOf(node) == "a" || d.textOf(node) == "c" }
        assertEquals(listOf("a", "c"), found(Rule2.all(Rule2.kind("identifier"), named)))
        // Results come in source order, not rule order, hence f, a, b, 1, c, 2.
        assertEquals(listOf("f", "a", "b", "1", "c", "2"), found(Rule2.any(Rule2.kind("identifier"), Rule2.kind("number"))))
    }

    @Test
    fun `relational rules`() {
        // c(2) lies outside the function, so inside drops it.
        assertEquals(listOf("a()", "b(1)"), found(Rule2.all(call, Rule2.inside(Rule2.kind("function_declaration")))))
        val hasNumber = Rule2.all(Rule2.kind("function_declaration"), Rule2.has(PatternMatcher.create("javascript", "b(\$N)")))
        // N is captured by the has pattern on a descendant, yet it is read from the outer function
        // match.
        assertEquals("1", doc.findAll(hasNumber).single().getSingleText("N"))
        assertEquals(listOf("a();"), found(Rule2.all(statement, Rule2.precedes(Rule2.regex(Regex("^b"))))))
        // c(2); is not found, even though a(); comes earlier in the text.
        assertEquals(listOf("b(1);"), found(Rule2.all(statement, Rule2.follows(Rule2.regex(Regex("^a"))))))
    }

    @Test
    fun `constraints check the captured nodes`() {
        // F must be a or b, which drops c. A constraint on a name the pattern never captures
        // removes no matches.
        val constrained = PatternMatcher.create("javascript", "\$F(\$\$\$ARGS)")
            .withConstraints(mapOf("F" to Rule2.regex(Regex("^[ab]$")), "NOT_CAPTURED" to call))
        assertEquals(listOf("a()", "b(1)"), found(constrained))
    }

    @Test
    fun `a node of another document is refused`() {
        val other = ParsedDocument("javascript", "a();")
        // Both lookups must refuse a node that belongs to another document.
        assertThrows<IllegalArgumentException> { doc.matchAt(other.root(), call) }
        assertThrows<IllegalArgumentException> { doc.findAll(call, other.root().children.first()) }
    }
}
