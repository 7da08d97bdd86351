// Stand-in for jsoup's CharacterReader: holds the whole input; consumeToEnd() hands it on.
package parse;

import html.WrappedIoException;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;

/**
 * Unlike jsoup's CharacterReader, which buffers its input in chunks, the constructor reads the
 * whole Reader up front.
 */
public class InputReader {
    public ArrayList<Integer> lineStarts;
    private String input;
    private int pos;

    public InputReader(Reader reader, int bufferSize) {
        StringBuilder sb = new StringBuilder();
        char[] buffer = new char[bufferSize];
        try {
            for (int n; (n = reader.read(buffer)) != -1; ) {
                sb.append(buffer, 0, n);
            }
        } catch (IOException e) {
            throw new WrappedIoException(e);
        }
        input = sb.toString();
    }

    /** Records the offset at which each line starts. */
    public void scanLines() {
        lineStarts.clear();
        lineStarts.add(0);
        for (int i = input.indexOf('\n'); i != -1; i = input.indexOf('\n', i + 1)) {
            lineStarts.add(i + 1);
        }
    }

    public String consumeToEnd() {
        String rest = input.substring(pos);
        pos = input.length();
        return rest;
    }

    public void close() {
        input = "";
        pos = 0;
    }
}
