package app.data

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
}
