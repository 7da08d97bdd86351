/*
 * Wires the positive and negative buttons of the location-consent dialog once it is shown, because
 * AlertDialog buttons can only be fetched after show. Setting listeners directly on the buttons
 * replaces the dialog's automatic dismissal, so the dialog closes only where dismiss() is called.
 * The user's choice is stored as the B_LOCATION_USE flag in app_pref, and an accepted consent
 * starts StationReal's info task.
 */
package app.listener;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;

import com.bravitra.agplove53.y2014.miryangbus.R;
import com.bravitra.agplove53.y2014.miryangbus.StationReal;

import app.util.AppUtils;

public class LocationConsentDialogListener implements DialogInterface.OnShowListener {
    /**
     * Station screen that supplies the strings, preferences and snackbars, and whose info task
     * starts on consent.
     */
    public final StationReal station;
    public final AlertDialog dialog;
    /**
     * The two agreement boxes; the positive button only proceeds when both are ticked.
     */
    public final CheckBox locationCheck, serviceCheck;

    public LocationConsentDialogListener(StationReal station, AlertDialog dialog, CheckBox locationCheck, CheckBox serviceCheck) {
        this.station = station;
        this.dialog = dialog;
        this.locationCheck = locationCheck;
        this.serviceCheck = serviceCheck;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String show = "";

                        // The location box is checked first, so with both boxes unchecked only the
                        // location-agreement reminder appears and the dialog stays open.
                        if (!locationCheck.isChecked()) {
                            show = new StringBuilder("[ ")
                                    .append(station.getString(R.string.msg_location_agree))
                                    .append(" ] ")
                                    .append(station.getString(R.string.msg_check))
                                    .toString();

                            AppUtils.showSnackbar(station,
                                    show,
                                    true,
                                    3);
                        } else {
                            // With both boxes ticked, the flag is saved before startInfoTask(2)
                            // runs and then the dialog closes. If only the service box is missing,
                            // a different reminder is shown and the dialog stays open.
                            if (serviceCheck.isChecked()) {
                                // 현재 위치 기반 서비스 사용에 관한 동의

                                SharedPreferences.Editor editor = station.getSharedPreferences("app_pref", Context.MODE_PRIVATE).edit();
                                editor.putBoolean("B_LOCATION_USE", true);
                                editor.apply();

                                station.startInfoTask(2);

                                dialog.dismiss();
                            } else {
                                show = new StringBuilder("[ ")
                                        .append(station.getString(R.string.msg_location_agree_14))
                                        .append(" ] ")
                                        .append(station.getString(R.string.msg_check))
                                        .toString();

                                AppUtils.showSnackbar(station,
                                        show,
                                        true,
                                        3);
                            }
                        }
                    }
                });

        dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Declining stores false rather than removing the key, then shows a notice
                        // and closes the dialog.
                        SharedPreferences.Editor editor = station.getSharedPreferences("app_pref", Context.MODE_PRIVATE).edit();
                        editor.putBoolean("B_LOCATION_USE", false);
                        editor.apply();

                        AppUtils.showSnackbar(station,
                                station.getString(R.string.msg_location_no_agree),
                                true,
                                2);

                        dialog.dismiss();
                    }
                });
    }
}
