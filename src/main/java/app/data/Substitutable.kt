package app.data

// What a match is rewritten through.
interface Substitutable {
    // The replacement text for a match of the document.
    fun substitute(match: Match, document: ParsedDocument): String
}
