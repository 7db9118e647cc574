package app.data

// What a match is rewritten through.
interface Substitutable
