// Stand-in for jsoup's Tokeniser: one step of its state emits the whole input as a single
// character token followed by the end-of-input token; org.jsoup builds the tree from it
// (see HtmlDocumentBuilder).
package parse;

public class HtmlLexer {
    public final InputReader reader;
    public final ErrorList errors;
    public boolean emitPending = false;
    public StringBuilder charBuffer = new StringBuilder();
    public String pendingChars;
    public HtmlToken.CharToken charToken = new HtmlToken.CharToken();
    public HtmlToken pendingToken;
    public State state = new State();

    public HtmlLexer(InputReader reader, ErrorList errors) {
        this.reader = reader;
        this.errors = errors;
    }

    /** Stand-in for jsoup's TokeniserState. */
    public static class State {
        public void read(HtmlLexer lexer, InputReader reader) {
            lexer.charBuffer.append(reader.consumeToEnd());
            lexer.pendingToken = new HtmlToken(HtmlToken.EOF);
            lexer.emitPending = true;
        }
    }
}
