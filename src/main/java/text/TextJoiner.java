package text;

import android.widget.TextView;

/**
 * 문자열 도우미.
 */
public class TextJoiner {

    /**
     * True when the view shows no text or only blanks.
     */
    public static boolean isEmpty(TextView view) {
        return view.getText().toString().trim().length() == 0;
    }

    /**
     * Joins the parts with no separator; a null part adds nothing.
     */
    public static String join(Object... parts) {
        StringBuilder builder = new StringBuilder();
        for (Object part : parts) {
            if (part != null) {
                builder.append(part);
            }
        }
        return builder.toString();
    }
}
