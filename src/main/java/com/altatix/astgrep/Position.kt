package com.altatix.astgrep

/**
 * A point in the parsed source: its [line] and [column], the column counted in bytes as
 * [byteColumn], and [byteOffset] as an absolute byte offset into the source.
 */
public data class Position(
    val line: Int,
    val column: Int,
    val byteColumn: Int,
    val byteOffset: Int,
)
