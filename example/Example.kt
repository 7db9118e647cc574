// The README's example: parse a small JavaScript source, search it, print the captures.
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
        println("log call with arguments: ${match.getMultiText("ARGS")}")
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
