/*
 * Handles the finished remote-config fetch for MainActivity. On success it reads the database
 * stamp, the download flag, the performance switch and the emergency message; on failure it uses a
 * fixed default stamp. The stamp is parsed into AppState.dbTime and compared with the local stamp
 * stored under iLocalFileTime in the app_pref preferences. That comparison sets the update
 * button's text and colour and the two time labels, and may show a snackbar offering a download.
 * Finally it calls MainActivity.fetchAppUpdateInfo with request code 1, passing whether an
 * emergency message was present.
 */
package app.listener;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.perf.FirebasePerformance;
import com.google.android.material.snackbar.Snackbar;
import com.bravitra.agplove53.y2014.miryangbus.MainActivity;
import com.bravitra.agplove53.y2014.miryangbus.R;

import common.AppState;
import app.util.AppUtils;
import androidx.core.content.ContextCompat;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class DbUpdateCallback implements OnCompleteListener<Boolean> {
    /**
     * Activity whose remote config, preferences and views onComplete reads and writes throughout.
     */
    public final MainActivity activity;

    public DbUpdateCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Task<Boolean> task) {
        // An empty emergency message at the end becomes a false emergency flag, which is what a
        // failed fetch produces.
        String dbTime = "";
        String emergencyMessage = "";
        boolean isPerformance = true;

        // When task.isSuccessful() is false the default stamp is used and performance monitoring
        // stays on; remote values are read only otherwise.
        if (!task.isSuccessful()) {
            dbTime = String.valueOf(20180101120000L);
        } else {
            dbTime = activity.remoteConfig.getString("miryangbus_db");
            AppState.useSourceforge = activity.remoteConfig.getBoolean("download_sourceforge");
            isPerformance = activity.remoteConfig.getBoolean("performance");
            emergencyMessage = activity.remoteConfig.getString("miryangbus_app_emergency_update");
        }

        if (isPerformance) {
            FirebasePerformance.getInstance().setPerformanceCollectionEnabled(true);
        } else {
            FirebasePerformance.getInstance().setPerformanceCollectionEnabled(false);
        }

        // If parsing throws, AppState.dbTime keeps whatever value it held before, and the
        // comparison below uses that older value.
        try {
            AppState.dbTime = AppUtils.parseDateToMillis(dbTime, "yyyyMMddHHmmss");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 원격 설정의 DB 시간이 기본값이 아니면 로컬 DB 시간과 비교
        long defaultDbTime = AppUtils.parseDateToMillis(String.valueOf(20180101120000L), "yyyyMMddHHmmss");
        long serverDbTime = AppState.dbTime;
        // A zero stamp, or one equal to the parsed default, counts as having no server information
        // and leads to the not-connected branch. A failed fetch whose default stamp parses always
        // ends up there.
        if (serverDbTime != 0L && serverDbTime != defaultDbTime) {
            SharedPreferences preferences = activity.getSharedPreferences("app_pref", Context.MODE_PRIVATE);
            // A missing local stamp reads as 0, so any valid server stamp counts as newer. For
            // example, server 5000 against local 0 shows New and a snackbar whose download action
            // opens the update dialog through MainRetryClickListener.
            if (serverDbTime > preferences.getLong("iLocalFileTime", 0L)) {
                activity.dbUpdateButton.setText("New");
                activity.dbUpdateButton.setTextColor(ContextCompat.getColor(activity, R.color.black));
                Snackbar snackbar = Snackbar.make(activity.findViewById(android.R.id.content), R.string.msg_alert_db_new, Snackbar.LENGTH_LONG);
                View snackbarView = snackbar.getView();
                snackbarView.setBackground(ContextCompat.getDrawable(activity, R.drawable.snackbar_container_margin_use));
                ((TextView) snackbarView.findViewById(R.id.snackbar_text)).setTextColor(Color.WHITE);
                snackbar.setActionTextColor(Color.YELLOW);
                snackbar.setAction(activity.getString(R.string.msg_download), new MainRetryClickListener(activity));
                snackbar.show();
            } else {
                Button button;
                int color;
                // If the server stamp is older than the local one, the stored local stamp is
                // lowered to the server value and the button turns orange. Equal stamps leave the
                // preferences alone and use white.
                if (AppState.dbTime < activity.getSharedPreferences("app_pref", Context.MODE_PRIVATE).getLong("iLocalFileTime", 0L)) {
                    SharedPreferences.Editor editor = activity.getSharedPreferences("app_pref", Context.MODE_PRIVATE).edit();
                    editor.putLong("iLocalFileTime", AppState.dbTime);
                    editor.apply();
                    activity.dbUpdateButton.setText("Update");
                    button = activity.dbUpdateButton;
                    color = R.color.orange;
                } else {
                    activity.dbUpdateButton.setText("Update");
                    button = activity.dbUpdateButton;
                    color = R.color.white;
                }
                button.setTextColor(ContextCompat.getColor(activity, color));
            }
            // The local label is read after the possible rewrite above, so it can show the lowered
            // value.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA);
            activity.localTimeView.setText(format.format(activity.getSharedPreferences("app_pref", Context.MODE_PRIVATE).getLong("iLocalFileTime", 0L)));
            activity.serverTimeView.setText(format.format(AppState.dbTime));
        } else {
            activity.serverTimeView.setText(R.string.msg_network_not_connect);
            activity.dbUpdateButton.setText("Update");
            activity.dbUpdateButton.setTextColor(ContextCompat.getColor(activity, R.color.black));
        }

        // Only whether the message is empty matters; its text is not passed on.
        boolean hasEmergency = !TextUtils.isEmpty(emergencyMessage);

        MainActivity.fetchAppUpdateInfo(activity, 1, hasEmergency);
    }
}
