// Stand-in for the colour picker's colorpicker.ColorMode: how the picker shows the colour's value (HEX: #AARRGGBB).
package colorpicker;

public enum ColorMode {
    HEX
}
