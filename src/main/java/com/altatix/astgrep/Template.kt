package com.altatix.astgrep

import app.data.Match
import app.data.ParsedDocument
import app.data.Substitutable

/**
 * A template containing `$NAME`-style metavariable references.
 * */
internal class Template(private val source: String) : Substitutable {
    /** One metavariable occurrence in the template source. */
    private data class Reference(val range: IntRange, val multiple: Boolean, val name: String, val indent: Int)

    private val references = variablePattern.findAll(source).map { found ->
        val (sigils, name) = found.destructured
        val indent = leadingSpace(source.substring(lineStart(found.range.first), found.range.first)).length
        Reference(found.range, sigils.length == 3, name, indent)
    }.toList()

    override fun substitute(match: Match, document: ParsedDocument): String = buildString {
        var done = 0
        for (reference in references) {
            append(source, done, reference.range.first)
            append(captured(reference, match, document))
            done = reference.range.last + 1
        }
        append(source, done, source.length)
    }

    // The capture's text; its following lines trade the source line's indentation for the template's.
    private fun captured(reference: Reference, match: Match, document: ParsedDocument): String {
        val name = reference.name
        val text = (if (reference.multiple) match.getMultiText(name) else match.getSingleText(name)) ?: return ""
        val start = (if (reference.multiple) match.multiCaptures[name]?.firstOrNull() else match.singleCaptures[name])
            ?.startByte ?: return text
        val lineStartByte = start - document.lineIndex.position(start).byteColumn
        val sourceIndent = leadingSpace(document.lineIndex.textBetween(lineStartByte, start)).length
        val templateIndent = lineStart(reference.range.first).let { source.substring(it, it + reference.indent) }
        val lines = text.split('\n')
        return lines.first() + lines.drop(1).joinToString("") { line ->
            "\n" + templateIndent + line.drop(minOf(sourceIndent, leadingSpace(line).length))
        }
    }

    private fun lineStart(index: Int): Int = source.lastIndexOf('\n', index) + 1

    private fun leadingSpace(text: String): String = text.takeWhile { it == ' ' || it == '\t' }

    private companion object {
        // One to three `$` followed by an upper-case metavariable name.
        private val variablePattern = Regex("([$]{1,3})([A-Z_][A-Z_0-9]*)")
    }
}
