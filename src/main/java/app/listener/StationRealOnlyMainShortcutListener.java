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
import com.bravitra.agplove53.y2014.miryangbus.StationRealOnlyMain;

/**
 * Dialog OK handler that pins a shortcut reopening StationRealOnlyMain for one station and route,
 * labelled with the typed name.
 */
public class StationRealOnlyMainShortcutListener implements DialogInterface.OnClickListener {
    public final StationRealOnlyMain mainScreen;
    public final EditText nameInput;

    public StationRealOnlyMainShortcutListener(StationRealOnlyMain mainScreen, EditText nameInput) {
        this.mainScreen = mainScreen;
        this.nameInput = nameInput;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // 1. EditText에서 사용자 입력값 가져오기
        String inputText = nameInput.getText().toString();

        // 2. 입력값이 비어있는 경우 처리
        if (TextUtils.isEmpty(inputText)) {
            // EditText의 Hint 값을 기본 텍스트로 사용
            inputText = nameInput.getHint().toString();
        }

        // 3. 바로가기 생성
        Intent shortcutIntent = new Intent(mainScreen.getApplicationContext(), StationRealOnlyMain.class);
        shortcutIntent.setAction(Intent.ACTION_MAIN); // 액티비티를 여는 인텐트 액션 설정
        shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // 액티비티 스택에 이미 존재할 경우 위의 액티비티를 모두 제거
        // 바로가기 아이콘 클릭시 호출
        shortcutIntent.putExtra("SHORTCUT", "Y");
        // Station values come from routeVo and route values from stationVo; only these primitives
        // travel in the shortcut.
        shortcutIntent.putExtra("REGION", mainScreen.routeVo.region);
        shortcutIntent.putExtra("STATION_ID", mainScreen.routeVo.stationId);
        shortcutIntent.putExtra("STATION_ID_SUB", mainScreen.routeVo.stationIdSub);
        shortcutIntent.putExtra("ROUTE_ID", mainScreen.stationVo.routeId);
        shortcutIntent.putExtra("ROUTE_ID_SUB", mainScreen.stationVo.routeIdSub);
        shortcutIntent.putExtra("STATION_ORDER", mainScreen.stationVo.stationOrder);
        shortcutIntent.putExtra("WIDGET_USE", "");

        // API 26+ pins through ShortcutManager; older launchers only accept the INSTALL_SHORTCUT
        // broadcast in the else branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Android 8.0 (API 26) 이상 버전에서는 ShortcutManager를 사용하여 바로가기 설치
            ShortcutManager shortcutManager = mainScreen.getSystemService(ShortcutManager.class);

            // The ID adds stationVo's route number and IDs to the station fields with no separator, e.g.
            // "A","12","3","X","R1","7","0" gives "A123XR170". Each station-route pair gets its
            // own ID, and pinning the same pair again reuses it.
            String shortcutId = mainScreen.routeVo.region + mainScreen.routeVo.stationId + mainScreen.routeVo.stationIdSub + mainScreen.routeVo.stationName + mainScreen.stationVo.routeNumber + mainScreen.stationVo.routeId + mainScreen.stationVo.routeIdSub;

            // 바로가기 빌드
            ShortcutInfo.Builder builder = new ShortcutInfo.Builder(mainScreen, shortcutId);
            builder.setShortLabel(inputText); // 짧은 텍스트
            builder.setLongLabel(inputText); // 긴 텍스트
            builder.setIcon(Icon.createWithResource(mainScreen, R.drawable.ic_custom_widget_shortcut)); // 실행 아이콘
            // This replaces the ACTION_MAIN set above, so only the pre-26 shortcut launches with
            // ACTION_MAIN.
            shortcutIntent.setAction(Intent.ACTION_CREATE_SHORTCUT); // 바로가기를 생성하는 인텐트 액션 설정
            builder.setIntent(shortcutIntent);

            ShortcutInfo shortcutInfo = builder.build();

            // 바로가기 설치 요청
            shortcutManager.requestPinShortcut(shortcutInfo, null);
        } else {
            // 이전 버전에서는 런처에 바로가기 설치 브로드캐스트 전송
            Intent shortcutAddIntent = new Intent();
            shortcutAddIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
            shortcutAddIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, inputText);
            Intent.ShortcutIconResource iconResource = Intent.ShortcutIconResource.fromContext(mainScreen.getApplicationContext(), R.drawable.ic_custom_widget_shortcut);
            shortcutAddIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
            // Lets the launcher add another icon even when one with this name already exists.
            shortcutAddIntent.putExtra("duplicate", true);
            shortcutAddIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");

            mainScreen.sendBroadcast(shortcutAddIntent);
        }
    }
}
