// Stand-in for jsoup's ParseErrorList: only its capacity is read.
package parse;

public class ErrorList {
    public int maxSize;

    public ErrorList(int maxSize) {
        this.maxSize = maxSize;
    }
}
