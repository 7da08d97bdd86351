package parse;

/**
 * Stand-in for jsoup's ParseSettings: the defaults of org.jsoup's HTML parser apply.
 */
public class ParseOptions {
}
