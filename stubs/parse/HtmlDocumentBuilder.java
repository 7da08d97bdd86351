// Stand-in for jsoup's HtmlTreeBuilder: collects the character tokens and, at the end-of-input
// token, has org.jsoup parse them into the document.
package parse;

import config.ParserConfig;
import dom.HtmlElement;
import nodes.WidgetHost;

import org.jsoup.Jsoup;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Unlike jsoup's HtmlTreeBuilder, process runs no insertion modes: it gathers character data,
 * parses it whole with Jsoup.parse at end of input, and always returns true.
 */
public class HtmlDocumentBuilder {
    public WidgetHost document;
    public ParserConfig parser;
    public ParseOptions settings;
    public InputReader reader;
    public HtmlLexer lexer;
    public HtmlToken currentToken;
    public ArrayList<HtmlElement> stack;
    public HashMap<String, String> seenTags;
    public String baseUri;
    public BuilderState state;
    public BuilderState originalState;
    public boolean baseUriSetFromDoc;
    public HtmlElement headElement;
    public HtmlElement formElement;
    public ArrayList<HtmlElement> formattingElements;
    public ArrayList<BuilderState> templateModes;
    public ArrayList<String> pendingTableChars;
    public HtmlToken.TagToken emptyTag;
    public boolean framesetOk;
    public boolean fosterInserts;

    private final StringBuilder text = new StringBuilder();

    public boolean process(HtmlToken token) {
        currentToken = token;
        if (token instanceof HtmlToken.CharToken) {
            text.append(((HtmlToken.CharToken) token).data);
        } else if (token.type == HtmlToken.EOF) {
            document.document = Jsoup.parse(text.toString(), baseUri);
        }
        return true;
    }
}
