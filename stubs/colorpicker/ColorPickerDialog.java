// Stand-in for the colour picker's colorpicker.ColorPickerDialog: a DialogFragment with one slider per ARGB channel, a preview, the #AARRGGBB value, and OK (확인) / Cancel (취소).
package colorpicker;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import colors.ColorOrder;

public class ColorPickerDialog extends DialogFragment {
    private static final String ARG_COLOR = "arg_initial_color";
    private static final String ARG_SHOW_INDICATOR = "arg_show_indicator";
    private static final String[] CHANNELS = {"A", "R", "G", "B"};

    public ColorListener colorListener;
    private int color;

    /** Only ColorOrder.ARGB and ColorMode.HEX exist, so the order and mode need no storing. */
    public static Bundle newArguments(int initialColor, ColorOrder colorOrder, ColorMode colorMode, boolean showIndicator) {
        Bundle args = new Bundle();
        args.putInt(ARG_COLOR, initialColor);
        args.putBoolean(ARG_SHOW_INDICATOR, showIndicator);
        return args;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        color = savedInstanceState != null ? savedInstanceState.getInt(ARG_COLOR) : args.getInt(ARG_COLOR);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);

        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, 0);
        View preview = new View(requireContext());
        root.addView(preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 3 * pad));
        TextView indicator = new TextView(requireContext());
        indicator.setVisibility(args.getBoolean(ARG_SHOW_INDICATOR) ? View.VISIBLE : View.GONE);
        root.addView(indicator);
        preview.setBackgroundColor(color);
        indicator.setText(ColorStrings.toColorString(color, true));

        int[] values = {Color.alpha(color), Color.red(color), Color.green(color), Color.blue(color)};
        for (int i = 0; i < CHANNELS.length; i++) {
            LinearLayout row = new LinearLayout(requireContext());
            TextView label = new TextView(requireContext());
            label.setText(CHANNELS[i]);
            row.addView(label);
            SeekBar bar = new SeekBar(requireContext());
            bar.setTag(CHANNELS[i]);
            bar.setMax(255);
            bar.setProgress(values[i]);
            final int channel = i;
            bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    values[channel] = progress;
                    color = Color.argb(values[0], values[1], values[2], values[3]);
                    preview.setBackgroundColor(color);
                    indicator.setText(ColorStrings.toColorString(color, true));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            row.addView(bar, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
            root.addView(row);
        }

        return new AlertDialog.Builder(requireContext())
                .setView(root)
                .setPositiveButton("확인", (dialog, which) -> {
                    if (colorListener != null) colorListener.onColorSelected(color);
                })
                .setNegativeButton("취소", null)
                .create();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(ARG_COLOR, color);
    }
}
