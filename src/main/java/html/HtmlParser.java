/*
 * Parses an HTML string into a WidgetHost document in one call. It connects a fresh
 * HtmlDocumentBuilder, ParserConfig and InputReader, resets every working field of the builder,
 * and then runs a pull loop. While the lexer has nothing pending, its current state reads more
 * input. Once something is pending, buffered character data goes to the builder's process method
 * ahead of the pending token, so text before a tag arrives first. After the EOF token the reader
 * is closed and the builder's working structures are released.
 */
package html;

import config.ParserConfig;
import nodes.WidgetHost;

import parse.BuilderState;
import parse.HtmlDocumentBuilder;
import parse.HtmlLexer;
import parse.HtmlToken;
import parse.InputReader;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;

public class HtmlParser {

    public static WidgetHost parse(String inputString) {
        HtmlDocumentBuilder htmlTreeBuilder = new HtmlDocumentBuilder();
        StringReader reader = new StringReader(inputString);

        ParserConfig parserConfig = new ParserConfig(htmlTreeBuilder);
        // The same WidgetHost is stored in the builder, where processing fills it, and is returned
        // at the end.
        WidgetHost doc = htmlTreeBuilder.document = new WidgetHost("");
        doc.parser = parserConfig;
        htmlTreeBuilder.parser = parserConfig;
        htmlTreeBuilder.settings = parserConfig.settings;

        InputReader inputReader = new InputReader(reader, 32768);
        htmlTreeBuilder.reader = inputReader;

        // Line start offsets are collected only when the error list can hold entries; otherwise
        // any existing list is dropped.
        boolean trackErrors = parserConfig.errors.maxSize > 0;
        if (trackErrors && inputReader.lineStarts == null) {
            inputReader.lineStarts = new ArrayList<>(409);
            inputReader.scanLines();
        } else if (!trackErrors) {
            inputReader.lineStarts = null;
        }
        htmlTreeBuilder.currentToken = null;

        HtmlLexer lexer = new HtmlLexer(htmlTreeBuilder.reader, parserConfig.errors);
        htmlTreeBuilder.lexer = lexer;

        htmlTreeBuilder.stack = new ArrayList<>(32);
        htmlTreeBuilder.seenTags = new HashMap<>();
        htmlTreeBuilder.baseUri = "";
        htmlTreeBuilder.state = BuilderState.Initial;
        htmlTreeBuilder.originalState = null;
        htmlTreeBuilder.baseUriSetFromDoc = false;
        htmlTreeBuilder.headElement = null;
        htmlTreeBuilder.formElement = null;
        htmlTreeBuilder.formattingElements = new ArrayList<>();
        htmlTreeBuilder.templateModes = new ArrayList<>();
        htmlTreeBuilder.pendingTableChars = new ArrayList<>();
        htmlTreeBuilder.emptyTag = new HtmlToken.TagToken();
        htmlTreeBuilder.framesetOk = true;
        htmlTreeBuilder.fosterInserts = false;

        while (true) {
            // Emission order: characters buffered in charBuffer, then a pending character string,
            // then the pending token itself.
            if (lexer.emitPending) {
                StringBuilder sb = lexer.charBuffer;
                HtmlToken token;
                if (sb.length() != 0) {
                    String data = sb.toString();
                    // The buffer is emptied after copying, so the same text is not emitted on the
                    // next pass.
                    sb.delete(0, sb.length());
                    lexer.pendingChars = null;
                    HtmlToken.CharToken charPending = lexer.charToken;
                    charPending.data = data;
                    token = charPending;
                } else {
                    String charPendingData = lexer.pendingChars;
                    if (charPendingData != null) {
                        HtmlToken.CharToken charPending = lexer.charToken;
                        charPending.data = charPendingData;
                        lexer.pendingChars = null;
                        token = charPending;
                    } else {
                        // emitPending is cleared only when the real token goes out; character
                        // emissions leave it set, so the next pass emits the token.
                        lexer.emitPending = false;
                        token = lexer.pendingToken;
                    }
                }

                htmlTreeBuilder.process(token);

                // The lexer's CharToken object is reused for every text emission, so each token is
                // reset after the builder has processed it.
                token.reset();
                if (token.type == HtmlToken.EOF) break;
            } else {
                // Each call lets the current lexer state consume input and possibly queue a token
                // or switch state.
                lexer.state.read(lexer, lexer.reader);
            }
        }

        // Dropping these references after the final token lets the input and stacks be collected
        // while the document lives on.
        htmlTreeBuilder.reader.close();
        htmlTreeBuilder.reader = null;
        htmlTreeBuilder.lexer =  null;
        htmlTreeBuilder.stack = null;
        htmlTreeBuilder.seenTags = null;

        return htmlTreeBuilder.document;
    }
}
