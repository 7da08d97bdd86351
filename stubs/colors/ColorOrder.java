// Stand-in for the colour picker's colors.ColorOrder: the channels the picker offers (ARGB: alpha, red, green, blue).
package colors;

public enum ColorOrder {
    ARGB
}
