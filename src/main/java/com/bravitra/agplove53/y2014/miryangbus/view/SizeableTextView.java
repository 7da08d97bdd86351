/*
 * Text view that shifts its XML text size by a dp offset saved as a string in the "app_pref"
 * preferences.
 */
package com.bravitra.agplove53.y2014.miryangbus.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

public class SizeableTextView extends AppCompatTextView {

    public SizeableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        try {
            SharedPreferences prefs = context.getSharedPreferences("app_pref", Context.MODE_PRIVATE);

            // A missing key means offset 0, and a non-numeric value throws so the catch keeps the
            // XML size. Example: 28px at density 2.0 is 14dp, so offset "2" gives 16dp.
            int fontSize = Integer.parseInt(
                    prefs.getString("S_FONT_SIZE_ADD", "0"));

            // Add the saved font size offset (dp) to the current text size
            this.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                    this.getTextSize() / getResources().getDisplayMetrics().density + fontSize);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
