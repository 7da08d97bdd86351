package common;

import android.graphics.Bitmap;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

/**
 * 앱 전체에서 함께 쓰는 상태와 설정.
 */
public class AppState {

    // Server settings: each base replaces the scheme and host of the URLs in the code.
    public static String busServerBase = "http://bis.miryang.go.kr";
    public static String pushServerBase = "http://fcm-server.example";
    // null keeps the file URLs as written; otherwise their path is served from this base.
    public static String fileServerBase = null;
    // null keeps remote config at its defaults; otherwise its values are fetched from this base.
    public static String configServerBase = null;

    // MobileAds.initialize runs once per process.
    public static boolean needAdsInit = true;
    // Server DB time (ms) from remote config "miryangbus_db".
    public static long dbTime;
    // Remote config "download_sourceforge": swaps the order of the DB mirrors.
    public static boolean useSourceforge;
    // Paths of the DB zip and the transit DB, set at start-up.
    public static String filesDirPath, externalFilesPath, zipFilePath, dbDirPath, dbFilePath;
    // Route ids of the metro station shown; MetroStationReal's route buttons keep only these.
    public static String routeIdFilter;

    public static String fileUrl(String url) {
        if (fileServerBase == null) {
            return url;
        }
        return fileServerBase + url.substring(url.indexOf('/', url.indexOf("://") + 3));
    }

    /**
     * ApiException 코드를 사용자 안내 문구로 바꾼다.
     */
    public static String getErrorMessage(String code) {
        if ("2004".equals(code)) {
            return "정보를 가져오지 못했습니다.\n잠시 후 다시 시도해 주세요.";
        } else if ("1100".equals(code)) {
            return "저장된 설정 정보가 없습니다.\n다시 설정해 주세요.";
        }
        return "오류가 발생 하였습니다.";
    }

    /**
     * Bitmap 을 지도 마커 아이콘으로 감싼다.
     */
    public static BitmapDescriptor toBitmapDescriptor(Bitmap bitmap) {
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }
}
