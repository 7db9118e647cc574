package app.data

import com.altatix.astgrep.Position

// Line-offset index over a document's bytes, computed on first use.
class LineIndex(private val bytes: ByteArray) {
    private val lines: List<Int> by lazy {
        buildList {
            add(0)
            for (i in bytes.indices) if (bytes[i].toInt() == '\n'.code) add(i + 1)
        }
    }

    /**
     * Takes byte offsets with end exclusive, decoded as UTF-8.
     */
    fun textBetween(start: Int, end: Int): String = String(bytes, start, end - start)

    // The line and column of a byte offset; the column counts code points from the line's start.
    fun position(byteOffset: Int): Position {
        val line = lines.binarySearch(byteOffset).let { if (it >= 0) it else -it - 2 }
        val lineStart = lines[line]
        val before = textBetween(lineStart, byteOffset)
        return Position(line, before.codePointCount(0, before.length), byteOffset - lineStart, byteOffset)
    }
}
