/*
 * Wires the buttons of a location-consent dialog once it is shown. The positive button saves
 * consent only when both check boxes are ticked, and opens MyAround when source is 1. The negative
 * button saves refusal. Both write B_LOCATION_USE in the app_pref preferences, and the dialog
 * stays open until a branch calls dismiss.
 */
package app.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;

import com.bravitra.agplove53.y2014.miryangbus.MyAround;
import com.bravitra.agplove53.y2014.miryangbus.R;

import androidx.appcompat.app.AppCompatActivity;

public class LocationAgreeDialogListener implements DialogInterface.OnShowListener {

    /** 위치 서비스 사용 동의 Dialog */
    public final AlertDialog dialog;
    /**
     * Must be ticked before the second check box is looked at.
     */
    public final CheckBox agreeCheckBox;
    public final Context context;
    /**
     * Only the value 1 opens MyAround after consent.
     */
    public final int source;
    public final CheckBox sharedCheckBox;

    /**
     * The context must be an AppCompatActivity for the snackbar and transition casts. Note that
     * sharedCheckBox comes before source here.
     */
    public LocationAgreeDialogListener(AlertDialog dialog,CheckBox agreeCheckBox, Context context, CheckBox sharedCheckBox, int source) {
        this.dialog = dialog;
        this.agreeCheckBox = agreeCheckBox;
        this.context = context;
        this.sharedCheckBox = sharedCheckBox;
        this.source = source;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        // AlertDialog buttons exist only once the dialog is shown, which is why this runs in
        // onShow. Replacing their click listeners stops the dialog from closing by itself.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!agreeCheckBox.isChecked()) {
                    // With the first box unticked, a snackbar asks for it and the dialog stays
                    // open.
                    String text = "[ " + context.getString(R.string.msg_location_agree) + " ] " + context.getString(R.string.msg_check);
                    AppUtils.showSnackbar(((AppCompatActivity) context), text, true, 3);
                } else {
                    if (sharedCheckBox.isChecked()) {
                        SharedPreferences sharedPreferences = context.getSharedPreferences("app_pref", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putBoolean("B_LOCATION_USE", true);
                        // apply updates memory at once and writes to disk asynchronously.
                        editor.apply();

                        /** source 가 1 이면 My Around 실행 */
                        if (source == 1) {
                            Intent intent = new Intent(context, MyAround.class);
                            context.startActivity(intent);
                            ((AppCompatActivity) context).overridePendingTransition(R.anim.a_1_right_in, R.anim.a_2_back_out);
                        }
                        dialog.dismiss();

                    } else {
                        // With the second box unticked, nothing is saved and the dialog stays
                        // open.
                        String text = "[ " + context.getString(R.string.msg_location_agree_14) + " ] " + context.getString(R.string.msg_check);
                        AppUtils.showSnackbar(((AppCompatActivity) context), text, true, 3);
                    }
                }
            }
        });

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Context context = LocationAgreeDialogListener.this.context;
                SharedPreferences sharedPreferences = context.getSharedPreferences("app_pref", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // Refusal is stored as false even if it was true before, and the dialog is always
                // dismissed.
                editor.putBoolean("B_LOCATION_USE", false);
                editor.apply();

                AppUtils.showSnackbar((AppCompatActivity) context, context.getString(R.string.msg_location_no_agree), true, 2);
                dialog.dismiss();
            }
        });
    }
}
