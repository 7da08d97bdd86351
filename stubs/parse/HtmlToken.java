// Stand-in for jsoup's Token. type follows jsoup's token kinds counted from 1
// (2 start tag, 5 characters, 6 end of input).
package parse;

public class HtmlToken {
    public static final int EOF = 6;

    public int type;

    public HtmlToken(int type) {
        this.type = type;
    }

    public HtmlToken reset() {
        return this;
    }

    public static class TagToken extends HtmlToken {
        public TagToken() {
            super(2);
        }
    }

    public static class CharToken extends HtmlToken {
        public String data;

        public CharToken() {
            super(5);
        }

        @Override
        public HtmlToken reset() {
            data = null;
            return this;
        }
    }
}
