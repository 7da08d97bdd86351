// Stand-in for the colour picker's dialogs.DialogDefaults: the default dialog type.
package dialogs;

public final class DialogDefaults {
    public static final int defaultType = 0;

    private DialogDefaults() {
    }
}
