package app.listener;

import android.widget.Toast;

import com.bravitra.agplove53.y2014.miryangbus.ScheduleDialog;

import loader.Callback;
import loader.Result;
import task.Status;

public class ScheduleDialogTaskCallback extends Callback {
    public final ScheduleDialog dialog;
    public final android.support.v4.media.b_2 callback;

    public ScheduleDialogTaskCallback(ScheduleDialog dialog, android.support.v4.media.b_2 callback) {
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public void onSuccess(Object o) {
        // Any payload other than a Result throws ClassCastException here.
        Result result = (Result) o;

        Toast toast = ScheduleDialog.toast;

        // Stored on the dialog before running, so the dialog holds the searcher while it executes.
        dialog.stationSearcher = result;

        dialog.stationSearcher.execute(callback);
    }

    @Override
    public void onFailure(Status status) {
        // Failure leaves the dialog unchanged whatever the status code.
        if (status.code != 0) {
        }

        Toast toast = ScheduleDialog.toast;
    }
}
