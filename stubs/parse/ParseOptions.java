// Stand-in for jsoup's ParseSettings: the defaults of org.jsoup's HTML parser apply.
package parse;

public class ParseOptions {
}
