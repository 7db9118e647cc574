// The README's example: parse a small JavaScript source, search it, print the captures, a rewrite
// and where each log call lies.
import app.data.ParsedDocument
import app.data.PatternMatcher
import app.data.Rule2

fun main() {
    val source = """
        function greet(name) {
          console.log("hello", name);
        }
        console.log("done");
    """.trimIndent()
    val document = ParsedDocument("javascript", source)

    // A pattern: every console.log call, its arguments captured as ARGS.
    for (match in document.findPattern("console.log(\$\$\$ARGS)")) {
        val position = document.lineIndex.position(match.node.startByte)
        println("log call at line ${position.line + 1}, column ${position.column + 1}: ${match.getMultiText("ARGS")}")
        println("  rewritten: ${match.replace("logger.info(\$\$\$ARGS)").replacement}")
    }

    // A combined rule: a call of any function F, but only inside a function declaration.
    val rule = Rule2.all(
        PatternMatcher.create("javascript", "\$F(\$\$\$ARGS)"),
        Rule2.inside(Rule2.kind("function_declaration")),
    )
    for (match in document.findAll(rule)) {
        println("call of ${match.getSingleText("F")} inside a function")
    }
}
