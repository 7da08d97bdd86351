/*
 * Acts on the update info returned for MainActivity. If an update is available and update type 1
 * is allowed, request code 1 reveals the version-check button and then, depending on the upgrade
 * flag, either launches the in-app update flow or shows a snackbar whose action passes the info to
 * AppUpgradeClickListener. Request code 2 goes straight to MainActivity.startAppUpdate. In every
 * other case it calls MainActivity.handleUpdateResult with the same request code.
 */
package app.listener;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateOptions;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.material.snackbar.Snackbar;
import com.bravitra.agplove53.y2014.miryangbus.MainActivity;
import com.bravitra.agplove53.y2014.miryangbus.R;

import androidx.core.content.ContextCompat;

public class MainSuccessCallback implements OnSuccessListener<AppUpdateInfo> {
    public final MainActivity activity;

    /**
     * Selects the reaction: DbUpdateCallback passes 1 and MainActivityClickListener passes 2. Any
     * other value does nothing when an update exists.
     */
    public final int requestCode;

    /**
     * For code 1, true starts the update flow at once and false only offers it in a snackbar; code
     * 2 ignores this flag.
     */
    public final boolean upgrade;

    public MainSuccessCallback(MainActivity activity, int requestCode, boolean upgrade) {
        this.activity = activity;
        this.requestCode = requestCode;
        this.upgrade = upgrade;
    }

    @Override
    public void onSuccess(AppUpdateInfo result) {
        // 실행 중인 앱보다 업데이트된 신버전이 있으면...
        if (result.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && result.isUpdateTypeAllowed(AppUpdateOptions.defaultOptions(1))) {
            switch (requestCode) {
                case 1:

                    activity.appVersionCheckButton.setVisibility(View.VISIBLE);

                    if (upgrade) {
                        // 인 앱 업데이트
                        try {
                            // Uses the same update type 1 checked above; if starting fails, the
                            // error is only printed and the button stays visible.
                            activity.appUpdateManager.startUpdateFlowForResult(result, 1, activity, 12399);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // 버전이 최신이 아니라는 정보만 알림
                        Snackbar snackbar = Snackbar.make(activity.findViewById(android.R.id.content),
                                R.string.msg_market_version_new_upgrade_snacker, Snackbar.LENGTH_LONG);
                        View snackbarView = snackbar.getView();
                        snackbarView.setBackground(ContextCompat.getDrawable(activity, R.drawable.snackbar_container_margin_use));
                        TextView textView = snackbarView.findViewById(R.id.snackbar_text);
                        // Lets the upgrade message wrap to as many as five lines.
                        textView.setMaxLines(5);
                        textView.setTextColor(Color.WHITE);
                        snackbar.setActionTextColor(Color.YELLOW);
                        snackbar.setAction(activity.getString(R.string.msg_app_upgrade), new AppUpgradeClickListener(activity, result));
                        snackbar.show();
                    }

                    break;
                case 2:

                    // 업데이트 시작
                    MainActivity.startAppUpdate(activity, result);

                    break;
                default:
            }
        } else {
            MainActivity.handleUpdateResult(activity, requestCode);
        }
    }
}
