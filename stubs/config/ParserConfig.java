// Stand-in for jsoup's Parser (renamed ParserConfig in the app's inlined html/ parser):
// the tree builder with its error list and settings. Errors are not tracked (maxSize 0).
package config;

import parse.ErrorList;
import parse.HtmlDocumentBuilder;
import parse.ParseOptions;

public class ParserConfig {
    public final HtmlDocumentBuilder treeBuilder;
    public ErrorList errors = new ErrorList(0);
    public ParseOptions settings = new ParseOptions();

    public ParserConfig(HtmlDocumentBuilder treeBuilder) {
        this.treeBuilder = treeBuilder;
    }
}
