package com.altatix.astgrep

/**
 * One source edit: replace the bytes from `startByte` to `endByte` with `replacement`.
 */
public data class Edit(
    val startByte: Int,
    val endByte: Int,
    val replacement: String,
)
