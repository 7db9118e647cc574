package app.data

// A rule anchored to a concrete kind, with child rules.
class Composite(override val kind: Int, val children: List<Rule>) : Rule
