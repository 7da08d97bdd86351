package parse;

/**
 * Stand-in for jsoup's HtmlTreeBuilderState: only the initial state is named.
 */
public enum BuilderState {
    Initial
}
