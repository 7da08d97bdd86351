// Stand-in for jsoup's Document (renamed WidgetHost in the app's inlined html/ parser).
// HtmlDocumentBuilder puts the org.jsoup Document here at the end of the input.
package nodes;

import config.ParserConfig;
import dom.HtmlElement;

import org.jsoup.nodes.Document;

public class WidgetHost {
    public final String baseUri;
    public ParserConfig parser;
    public Document document;

    public WidgetHost(String baseUri) {
        this.baseUri = baseUri;
    }

    /** All elements that carry the given class name, in document order. */
    public HtmlElement.Elements findAll(String className) {
        return HtmlElement.Elements.of(document.getElementsByClass(className));
    }
}
