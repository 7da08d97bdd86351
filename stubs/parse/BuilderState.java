// Stand-in for jsoup's HtmlTreeBuilderState: only the initial state is named.
package parse;

public enum BuilderState {
    Initial
}
