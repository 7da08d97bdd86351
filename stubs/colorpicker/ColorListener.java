// Stand-in for the colour picker's colorpicker.ColorListener: told the colour chosen with OK.
package colorpicker;

public interface ColorListener {
    void onColorSelected(int color);
}
