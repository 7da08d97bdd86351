// Stand-in for the colour picker's colorpicker.ColorStrings: a colour as "#AARRGGBB" (with alpha) or "#RRGGBB".
package colorpicker;

public final class ColorStrings {
    private ColorStrings() {
    }

    public static String toColorString(int color, boolean showAlpha) {
        return showAlpha ? String.format("#%08X", color) : String.format("#%06X", color & 0xFFFFFF);
    }
}
