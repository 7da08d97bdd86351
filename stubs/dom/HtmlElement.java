// Stand-in for jsoup's Element (renamed HtmlElement in the app's inlined html/ parser).
// Wraps an org.jsoup.nodes.Element; select() gives wrapped results.
package dom;

import org.jsoup.nodes.Element;

import java.util.ArrayList;

public class HtmlElement {
    public final Element element;

    public HtmlElement(Element element) {
        this.element = element;
    }

    public Elements select(String cssQuery) {
        return Elements.of(element.select(cssQuery));
    }

    public String text() {
        return element.text();
    }

    public String attr(String key) {
        return element.attr(key);
    }

    /** Stand-in for jsoup's Elements: a list whose item(i) is get(i). */
    public static class Elements extends ArrayList<HtmlElement> {
        public static Elements of(Iterable<Element> elements) {
            Elements list = new Elements();
            for (Element e : elements) {
                list.add(new HtmlElement(e));
            }
            return list;
        }

        public HtmlElement item(int index) {
            return get(index);
        }
    }
}
