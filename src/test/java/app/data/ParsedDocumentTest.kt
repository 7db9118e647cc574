/*
 * Checks that a parsed document exposes its tree, node text and ancestor chain, flags syntax
 * errors and missing tokens, and rejects a language with no grammar.
 */
package app.data

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

class ParsedDocumentTest {
    @Test
    fun `parses source into a tree that gives back its text`() {
        val doc = ParsedDocument("javascript", "let a = 1;")
        assertEquals("program", doc.root().kind)
        val declarator = doc.root().descendants().first { it.kind == "variable_declarator" }
        assertEquals("a = 1", doc.textOf(declarator))
        // Ancestors run from the parent up to the root, so the declarator gives its declaration,
        // then the program.
        assertEquals(listOf("lexical_declaration", "program"), declarator.ancestors().map { it.kind }.toList())
        assertFalse(doc.hasErrors())
    }

    @Test
    fun `tells broken source and refuses an unknown language`() {
        assertTrue(ParsedDocument("javascript", "let = ;").hasErrors())
        // A missing token is an error too.
        assertTrue(ParsedDocument("c", "int main() { return 1 }").hasErrors())
        // zig has no grammar entry, so construction must throw, and the message must hold the
        // name.
        val refused = assertThrows<IllegalArgumentException> { ParsedDocument("zig", "const a = 1;") }
        assertTrue("zig" in refused.message!!)
    }
}
