/*
 * Checks rewrite templates, the re-indentation of multi-line captures and the conversion of byte
 * offsets to positions.
 */
package app.data

import com.altatix.astgrep.Edit
import com.altatix.astgrep.Position
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class RewriteTest {
    @Test
    fun `a template takes the single and multi captures`() {
        val doc = ParsedDocument("javascript", "x = foo(1, 2);")
        // foo starts at byte 4 of "x = foo(1, 2);", and the nine bytes of "foo(1, 2)" end at 13.
        val match = doc.findPattern("\$F(\$\$\$ARGS)").single()
        // A name the match did not capture becomes empty text.
        assertEquals(Edit(4, 13, "foo.call(null, 1, 2)"), match.replace("\$F.call(null, \$\$\$ARGS)\$NONE"))
    }

    @Test
    fun `a capture over several lines takes the template line's indentation`() {
        val source = "if (x) {\n    run(function () {\n        go();\n    });\n}"
        val match = ParsedDocument("javascript", source).findPattern("run(\$FN)").single()
        // Later capture lines lose the four-space indentation of the line the capture starts on
        // and gain the template line's two. Eight spaces become six, and four become two.
        assertEquals("wrap(\n  function () {\n      go();\n  }\n)", match.replace("wrap(\n  \$FN\n)").replacement)
    }

    @Test
    fun `a position counts lines, characters and bytes`() {
        val doc = ParsedDocument("javascript", "let a = 1;\nlet é = 2;")
        val two = doc.findPattern("2").single().node
        assertEquals(Position(1, 8, 9, 20), doc.lineIndex.position(two.startByte))
    }
}
