/*
 * When the dialog button is clicked, creates a home-screen shortcut that reopens RouteRealMain on
 * the current route. The launch intent carries a SHORTCUT marker plus the route's region and ids.
 * On API 26 and above it is pinned through ShortcutManager; on older versions it is broadcast to
 * the launcher as an install-shortcut request.
 */
package app.listener;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.text.TextUtils;
import android.widget.EditText;

import com.bravitra.agplove53.y2014.miryangbus.R;
import com.bravitra.agplove53.y2014.miryangbus.RouteRealMain;

public class ShortcutCreateListener implements DialogInterface.OnClickListener {
    public final RouteRealMain activity;
    public final EditText input;

    public ShortcutCreateListener(RouteRealMain activity, EditText input) {
        this.activity = activity;
        this.input = input;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String shortcutName = input.getText().toString();

        // A blank name falls back to the field's hint, so the label is never empty as long as a
        // hint is set.
        if(TextUtils.isEmpty(shortcutName)) {
            shortcutName = input.getHint().toString();
        }

        Intent shortcutIntent = new Intent(activity.getApplicationContext(), RouteRealMain.class);

        shortcutIntent.setAction(Intent.ACTION_MAIN);

        // CLEAR_TOP clears activities above an existing RouteRealMain in the task instead of
        // stacking another copy on top.
        shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        shortcutIntent.putExtra("SHORTCUT", "Y");
        shortcutIntent.putExtra("REGION", activity.routeInfo.region);
        shortcutIntent.putExtra("ROUTE_ID", activity.routeInfo.routeId);
        shortcutIntent.putExtra("ROUTE_ID_SUB", activity.routeInfo.routeIdSub);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The shortcut id concatenates the route fields, so requesting the same route again
            // reuses the same id.
            ShortcutInfo.Builder shortcutInfo = new ShortcutInfo.Builder(activity,
                    activity.routeInfo.region
                            + activity.routeInfo.type
                            + activity.routeInfo.routeId
                            + activity.routeInfo.routeIdSub
                            + activity.routeInfo.companyId
                            + activity.routeInfo.subId);
            shortcutInfo.setShortLabel(shortcutName);
            shortcutInfo.setLongLabel(shortcutName);
            shortcutInfo.setIcon(Icon.createWithResource(activity, R.drawable.ic_custom_widget_shortcut));

            // The action changes only on this path; the older-version branch keeps the ACTION_MAIN
            // set above.
            shortcutIntent.setAction(Intent.ACTION_CREATE_SHORTCUT);

            shortcutInfo.setIntent(shortcutIntent);

            ShortcutInfo shortcut = shortcutInfo.build();

            ShortcutManager shortcutManager = activity.getSystemService(ShortcutManager.class);

            // The null callback means no notice comes back once the user pins the shortcut.
            shortcutManager.requestPinShortcut(shortcut, null);
        } else {
            // 바로가기 정보를 지정한다.
            Intent intent = new Intent();

            // 실행할 바로가기 엑티비티 지정
            intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);

            // 바로가기 아이템의 타이틀 지정
            intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortcutName);

            // 아이콘 이미지 지정
            intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                    Intent.ShortcutIconResource.fromContext(activity.getApplicationContext(), R.drawable.ic_custom_widget_shortcut));

            intent.putExtra("duplicate", true);

            // 바로가기 지정 작업임을 설정
            intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");

            // 바로가기 작업 실행 요청 발송
            activity.getApplicationContext().sendBroadcast(intent);
        }
    }
}
