/*
 * Static helpers for an Android app: they read the app's theme and language from the "app_pref"
 * preferences, check device state (battery optimization, Data Saver, ringer mode, running
 * services), and show UI feedback through a snackbar, a toast, a dialog and keyboard hiding. They
 * also build bitmaps for map markers and text, format and parse times, distances and numbers, and
 * turn short code strings into Korean labels. applyTheme and getAppLocale share the preference
 * file, and getAppLocale also writes to it. showToast keeps its state in mToast between calls.
 * ArrivalTimeComparator orders RouteInfo items by an arrival time it parses from their text.
 */
package app.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import androidx.core.content.ContextCompat;
import common.AppState;
import com.google.android.gms.maps.model.BitmapDescriptor;
import model.RouteInfo;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.bravitra.agplove53.y2014.miryangbus.R;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Every member is static, including the nested comparator, so the class is used without an
 * instance; mToast is the only mutable state.
 */
public class AppUtils {
    /**
     * One Toast is shared by all showToast calls, so a new message replaces the visible text
     * instead of queueing another toast. It is built from the first caller's context and is never
     * reset to null here.
     */
    public static Toast mToast;

    /**
     * Reads S_APP_THEME from "app_pref", defaulting to "white", and applies the matching style to
     * the context. Android applies a theme only to views inflated after setTheme, so callers need
     * this before setContentView.
     */
    public static void applyTheme(@NonNull Context context) {
        SharedPreferences prefs = context.getSharedPreferences("app_pref", Context.MODE_PRIVATE);
        String themeKey = prefs.getString("S_APP_THEME", "white");

        // Starting from the base theme covers keys the switch does not list: a stored value such
        // as "pink" matches no case and keeps AppTheme.
        int themeResId = R.style.AppTheme;
        switch(themeKey) {
            case "blue":
                themeResId = R.style.AppTheme_Blue;
                break;
            case "brown":
                themeResId = R.style.AppTheme_Brown;
                break;
            case "gold":
                themeResId = R.style.AppTheme_Gold;
                break;
            case "green":
                themeResId = R.style.AppTheme_Green;
                break;
            case "indigo":
                themeResId = R.style.AppTheme_Indigo;
                break;
            case "lightgreen":
                themeResId = R.style.AppTheme_Lightgreen;
                break;
            case "orange":
                themeResId = R.style.AppTheme_Orange;
                break;
            case "purple":
                themeResId = R.style.AppTheme_Purple;
                break;
            case "red":
                themeResId = R.style.AppTheme_Red;
                break;
            case "white":
                themeResId = R.style.AppTheme;
                break;
        }

        context.setTheme(themeResId);
    }

    /**
     * Returns the app's locale and never returns null, because every switch branch assigns one.
     * The stored key "other", which is also the default, means the language has not been chosen
     * yet. In that case the device's primary language is detected and saved, so later calls map
     * the saved code directly.
     */
    public static Locale getAppLocale(@NonNull Context context) {
        SharedPreferences prefs = context.getSharedPreferences("app_pref", Context.MODE_PRIVATE);
        String languageKey = prefs.getString("S_APP_LOCALE", "other");

        // First-run path: a device in Korean yields "ko", which is stored and then mapped to ko_KR
        // below. This method never writes "other" back, so once a code is saved, later device
        // language changes do not reach this branch.
        if ("other".equals(languageKey)) {
            // Locale lists arrived in API 24; older releases expose only the single, deprecated
            // locale field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                languageKey = context.getResources().getConfiguration().getLocales().get(0).getLanguage();
            } else {
                languageKey = context.getResources().getConfiguration().locale.getLanguage();
            }

            // apply() updates the in-memory preferences at once and writes to disk later, so a
            // read right after this already sees the new code.
            SharedPreferences.Editor editor = context.getSharedPreferences("app_pref", Context.MODE_PRIVATE).edit();
            editor.putString("S_APP_LOCALE", languageKey);
            editor.apply();
        }

        Locale appLocale = null;
        // Six languages map to a fixed country, e.g. "ja" always gives ja_JP whatever the device
        // region is.
        switch(languageKey) {
            case "en":
                appLocale = new Locale("en", "US");
                break;
            case "ko":
                appLocale = new Locale("ko", "KR");
                break;
            case "ja":
                appLocale = new Locale("ja", "JP");
                break;
            case "zh":
                appLocale = new Locale("zh", "CN");
                break;
            case "ru":
                appLocale = new Locale("ru", "RU");
                break;
            case "th":
                appLocale = new Locale("th", "TH");
                break;
            // Any other code, such as a detected "fr", falls back to the device's current locale,
            // e.g. fr_CA on a Canadian French device.
            default:
                Locale locale;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    locale = context.getResources().getConfiguration().getLocales().get(0);
                } else {
                    locale = context.getResources().getConfiguration().locale;
                }

                locale.getDisplayCountry();
                // Only language and country are copied, so any variant or script of the device
                // locale is dropped.
                appLocale = new Locale(locale.getLanguage(), locale.getCountry());
                break;
        }

        return appLocale;
    }

    /**
     * On API 23 and above, and only when the app is still subject to battery optimization, shows a
     * non-cancelable dialog. The dialog explains in Korean how to exempt the app and offers to
     * open the system settings list. Below API 23, or once the app is exempt, the method shows
     * nothing. The context must be an Activity, because AlertDialog needs a window token and an
     * AppCompat theme.
     */
    public static void showBatteryOptimizationDialog(@NonNull final Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String packageName = context.getPackageName();
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

            // true means the app is already exempt from Doze, so no dialog is shown.
            boolean isIgnoringBatteryOptimizations = powerManager.isIgnoringBatteryOptimizations(packageName);
            if (!isIgnoringBatteryOptimizations) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Android Doze Mode 설정");

                // The message is built as HTML (<br>, <font>, <strong>) and converted by
                // fromHtmlCompat so the line breaks and colours render in the dialog.
                StringBuilder sb = new StringBuilder();
                sb.append("안드로이드 마시멜로 6.0 이상 버전에서는 배터리 최적화(Doze Mode)를 허용해야, 스케줄 알람(네트워크, 백그라운드 작업)이 정상적으로 수행됩니다.");
                sb.append("<br><br>");
                sb.append("<font color=\"#0054FF\">1. \"배터리 최적화\" 설정화면으로 이동</font>");
                sb.append("<br><br>");
                sb.append("<font color=\"#0054FF\">2. \"최적화되지 않음\" 항목 대신 \"모든 앱\" 선택</font>");
                sb.append("<br><br>");
                sb.append("<font color=\"#0054FF\">3. 목록에서 \"");
                // The app's own name is inserted so the step text names the entry the user has to
                // find in the list.
                sb.append(context.getString(R.string.app_name));
                sb.append("\" 어플 선택하여 터치</font>");
                sb.append("<br><br>");
                sb.append("<font color=\"#0054FF\">4. \"최적화화지 않음\" 선택 후 완료</font>");
                sb.append("<br><br>");
                sb.append("<strong>");
                sb.append("<font color=\"#ff0000\">위 설정방법으로 설정해야 정상적으로 스케줄 알람이 수행됩니다.</font>");
                sb.append("</strong>");
                sb.append("<br><br>");
                sb.append("설정화면으로 이동 하시겠습니까?");
                builder.setMessage(fromHtmlCompat(sb.toString()));
                // Back presses and outside touches cannot dismiss the dialog; the user must choose
                // one of the two buttons.
                builder.setCancelable(false);

                builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // This action opens the system-wide optimization list rather than a
                        // request for this package, which is why the message walks through the
                        // steps.
                        Intent intent = new Intent();
                        intent.setAction(android.provider.Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
                        context.startActivity(intent);
                    }
                });

                builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();

                // The message TextView exists only after show() has built the dialog's content, so
                // this lookup and the 14dp resize must come after show().
                TextView tvMessage = dialog.findViewById(android.R.id.message);
                tvMessage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            }
        }
    }

    /**
     * Uses the same test as the dialog: true when the app is still optimized (not exempt). Before
     * API 23 there is no Doze, so the result is false.
     */
    public static boolean isBatteryOptimizationEnabled(@NonNull Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String packageName = context.getPackageName();
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            boolean isIgnoringBatteryOptimizations = powerManager.isIgnoringBatteryOptimizations(packageName);
            return !isIgnoringBatteryOptimizations;
        }

        return false;
    }

    /**
     * Shows a long-duration snackbar over the activity's content view. isUseBottomBar chooses
     * between two background drawables, and the text is white, centered and limited to maxLines
     * lines.
     */
    public static void showSnackbar(@NonNull AppCompatActivity activity, @NonNull String message, boolean isUseBottomBar, int maxLines) {
        Snackbar snackbar = Snackbar.make(activity.findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG);

        View layout = snackbar.getView();
        if (isUseBottomBar) {
            layout.setBackground(ContextCompat.getDrawable(activity, R.drawable.snackbar_container_margin_use));
        } else {
            layout.setBackground(ContextCompat.getDrawable(activity, R.drawable.snackbar_container_margin_not));
        }

        // snackbar_text is the Material library's message view id, reached through the app's
        // merged R class.
        TextView tv = layout.findViewById(com.bravitra.agplove53.y2014.miryangbus.R.id.snackbar_text);
        tv.setTextColor(Color.WHITE);
        tv.setGravity(Gravity.CENTER);
        tv.setMaxLines(maxLines);

        snackbar.setActionTextColor(Color.YELLOW);
        snackbar.show();
    }

    /**
     * Draws a drawable resource into a bitmap of its intrinsic size and converts it with
     * AppState.toBitmapDescriptor, e.g. for a map marker icon.
     */
    public static BitmapDescriptor createDrawableBitmap(@NonNull Context context, @DrawableRes int resDrawableId) {
        Drawable drawable = ContextCompat.getDrawable(context, resDrawableId);
        // A drawable draws into its bounds, so without setBounds it would paint nothing. A
        // drawable with no intrinsic size (-1, e.g. a plain color) makes createBitmap throw
        // IllegalArgumentException.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());

        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.draw(canvas);

        return AppState.toBitmapDescriptor(bitmap);
    }

    /**
     * Checks whether a service with the given class name is in the running-services list. A null
     * manager or any exception gives false. Since API 26, getRunningServices reports only the
     * caller's own services, so this check works only for the app's own services.
     */
    public static boolean isServiceRunning(@NonNull Context context, @NonNull Class<?> serviceClass) {
        try {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if(manager!=null){
                // Integer.MAX_VALUE removes the cap on how many entries are returned, so no
                // running service is cut off.
                for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                    if (serviceClass.getName().equals(service.service.getClassName())) {
                        return true;
                    }
                }
                return false;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * true for null, for strings that are empty after trim (e.g. "  "), and for an empty Map, List
     * or Object[]. Any other value gives false, including Integer 0 and primitive arrays: new
     * int[0] is not an Object[], so it reports false.
     */
    public static boolean isEmptyValue(Object obj) {
        if (obj == null) {
            return true;
        }
        if ((obj instanceof String) && (((String) obj).trim().length() == 0)) {
            return true;
        }
        if (obj instanceof Map) {
            return ((Map<?, ?>) obj).isEmpty();
        }
        if (obj instanceof List) {
            return ((List<?>) obj).isEmpty();
        }
        if (obj instanceof Object[]) {
            return (((Object[]) obj).length == 0);
        }

        return false;
    }

    /**
     * Turns a minute count into Korean hour/minute text: "125" gives "2시간 5분", "60" gives "1시간 "
     * with a trailing space, and "0" gives "". Null or non-numeric input gives "-1".
     */
    public static String formatMinutesToText(String strMinutes) {
        String strResult = "";

        try {
            int minutes = Integer.parseInt(strMinutes.trim());

            int hours = minutes / 60;
            minutes -= hours * 60;

            if (hours != 0) {
                strResult = hours + "시간 ";
            }

            if (minutes != 0) {
                strResult += minutes + "분";
            }
        } catch (Exception ex) {
            strResult = "-1";
            ex.printStackTrace();
        }

        return strResult;
    }

    /**
     * Whole hours in a minute count: "150" gives "2" and "59" gives "0". The >= 60 guard also
     * keeps negative input at "0", e.g. "-120". Unparsable input gives "-1".
     */
    public static String getHoursFromMinutes(String strMinutes) {
        String strResult = "0";

        try {
            int minutes = Integer.parseInt(strMinutes.trim());
            int hours = 0;

            if (minutes >= 60) {
                hours = minutes / 60;
            }

            strResult = String.valueOf(hours);
        } catch (Exception ex) {
            strResult = "-1";
        }

        return strResult;
    }

    /**
     * Turns seconds into Korean minute/second text: "125" gives "2분 5초", "45" gives "45초", and
     * "60" gives "1분 " with a trailing space. Unparsable input gives "-1".
     */
    public static String formatMinutesSeconds(String strSeconds) {
        String strResult = "";

        try {
            int seconds = Integer.parseInt(strSeconds.trim());

            int minutes = 0;
            if (seconds >= 60) {
                minutes = seconds / 60;
                seconds -= minutes * 60;
            }

            if (seconds >= 60) {
                seconds = 0;
            }

            if (minutes != 0) {
                strResult = minutes + "분 ";
            }

            if (seconds != 0) {
                strResult += seconds + "초";
            }
        } catch (Exception ex) {
            strResult = "-1";
        }

        return strResult;
    }

    /**
     * Reuses mToast: the first call creates it with this context, and later calls only swap its
     * text before showing it again. Toast calls belong on the main thread.
     */
    public static void showToast(@NonNull Context context, @NonNull String message) {
        if (mToast == null) {
            mToast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(message);
        }

        mToast.show();
    }

    /**
     * Renders one line of text into a bitmap sized to fit it. Width is the measured advance and
     * height is ascent plus descent, both truncated to whole pixels. An empty string measures 0
     * wide, and createBitmap rejects a zero width with IllegalArgumentException.
     */
    public static Bitmap createTextBitmap(@NonNull String text, float textSize, int textColor) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textSize);
        paint.setColor(textColor);
        paint.setTextAlign(Paint.Align.LEFT);

        // ascent() is negative (above the baseline), so negating it puts the baseline low enough
        // for the tallest glyphs. E.g. ascent -28 and descent 7 give baseline 28 and height 35.
        float baseline = -paint.ascent();
        int width = (int) (paint.measureText(text) + 0.0f);
        int height = (int) (baseline + paint.descent() + 0.0f);

        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(image);
        canvas.drawText(text, 0.0f, baseline, paint);

        return image;
    }

    /**
     * Parses a date string with the given pattern and returns epoch milliseconds, or 0 on any
     * failure, which is the same value as the epoch itself. Locale.KOREA affects only month and
     * day names; the time zone used is the device default.
     */
    public static long parseDateToMillis(@NonNull String date, @NonNull String pattern) {
        long millis = 0L;

        try {
            SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.KOREA);
            Date dt = sdf.parse(date);
            millis = dt.getTime();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return millis;
    }

    /**
     * Accepts "#" followed by exactly 3, 6 or 8 hex digits. matches() requires the whole string,
     * so "#fff " and the 4-digit "#ffff" both fail. The pattern is compiled again on every call.
     */
    public static boolean isHexColor(@NonNull String color) {
        if (TextUtils.isEmpty(color)) {
            return false;
        }

        Pattern pattern = Pattern.compile("#([0-9a-fA-F]{3}|[0-9a-fA-F]{6}|[0-9a-fA-F]{8})");
        Matcher matcher = pattern.matcher(color);

        return matcher.matches();
    }

    /**
     * Returns the device-local clock time, as HH:mm, that lies the given number of minutes ahead,
     * wrapping past midnight (23:50 plus "20" gives "00:10"). Blank input or input with
     * non-digits, including a minus sign, gives "". The digit checks use the trimmed value but
     * parseInt gets the raw one, so padded input such as " 5" throws and ends as "". Values beyond
     * int range also end as "".
     */
    public static String addMinutesToNow(@NonNull String value) {
        String result = "";
        try {
            if (TextUtils.isEmpty(value.trim())) {
                return result;
            }

            if (!TextUtils.isDigitsOnly(value.trim())) {
                return result;
            }

            int minutes = Integer.parseInt(value);

            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm", Locale.KOREA);
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.MINUTE, minutes);
            result = formatter.format(calendar.getTime());
        } catch (Exception ex) {
        }

        return result;
    }

    /**
     * Same checks and wrapping as addMinutesToNow, but it adds seconds. Because only HH:mm is
     * printed, small offsets may not change the result: 12:00:10 plus "30" still gives "12:00".
     */
    public static String addSecondsToNow(@NonNull String value) {
        String result = "";
        try {
            if (TextUtils.isEmpty(value.trim())) {
                return result;
            }

            if (!TextUtils.isDigitsOnly(value.trim())) {
                return result;
            }

            int seconds = Integer.parseInt(value);
            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm", Locale.KOREA);
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.SECOND, seconds);
            result = formatter.format(calendar.getTime());
        } catch (Exception ex) {
        }

        return result;
    }

    /**
     * Formats epoch milliseconds with the pattern; format() accepts the boxed Long as a date. The
     * formatter is built outside the try, so an invalid pattern throws to the caller instead of
     * returning "".
     */
    public static String formatTimestamp(long timeStamp, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.KOREA);
        String result = "";

        try {
            result = format.format(timeStamp);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return result;
    }

    /**
     * Re-formats a date string by parsing with fromPattern and printing with toPattern. A failed
     * parse gives "". SimpleDateFormat is lenient by default, so out-of-range fields roll over
     * instead of failing. Invalid patterns throw from the constructors, which sit outside the try.
     */
    public static String convertDateFormat(String value, String fromPattern, String toPattern) {
        SimpleDateFormat format1 = new SimpleDateFormat(fromPattern, Locale.KOREA);
        SimpleDateFormat format2 = new SimpleDateFormat(toPattern, Locale.KOREA);
        String result = "";

        try {
            result = format2.format(format1.parse(value));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return result;
    }

    /**
     * Formats a metre distance, switching to kilometres above 1000. unitType is appended to the
     * DecimalFormat pattern, so it sets the decimals, not the unit. E.g. 1500.0 with ".0" gives
     * "1.5 km", and 1000.0 with "" gives "1,000 m". A null or empty value gives "".
     */
    public static String formatDistance(Object distance, String unitType) {
        String result = "";
        String unit = "";

        try {
            if (isEmptyValue(distance)) {
                return result;
            }

            // The cast unboxes only a Double. An Integer or a String throws ClassCastException,
            // and the catch then returns distance.toString() unformatted.
            double convDistance = (double) distance;
            DecimalFormat decimalFormat = new DecimalFormat("#,##0" + unitType);
            if (convDistance > 1000.0) {
                unit = " km";
                result = decimalFormat.format(convDistance / 1000.0) + unit;
            } else {
                unit = " m";
                result = decimalFormat.format(convDistance) + unit;
            }
        } catch (Exception ex) {
            result = distance.toString();
            ex.printStackTrace();
        }

        return result;
    }

    /**
     * unit is likewise a decimal suffix for the pattern: 12345.678 with ".00" gives "12,345.68",
     * using DecimalFormat's default half-even rounding.
     */
    public static String formatNumber(double number, String unit) {
        DecimalFormat decimalFormat = new DecimalFormat("#,##0" + unit);
        return decimalFormat.format(number);
    }

    /**
     * Same pattern rule as formatNumber, with " km/h" appended, e.g. 42.0 with "" gives "42 km/h".
     */
    public static String formatSpeed(double speed, String unit) {
        DecimalFormat decimalFormat = new DecimalFormat("#,##0" + unit);
        return decimalFormat.format(speed) + " km/h";
    }

    /**
     * Parses two yyyyMMdd strings at midnight in the default time zone and returns whole days from
     * start to end. The result is truncated and is negative when end is earlier. A parse failure
     * is thrown to the caller as ParseException.
     */
    public static long daysBetween(@NonNull String gubunStartDate, @NonNull String gubunEndDate) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
        Date startDate = sdf.parse(gubunStartDate);
        Date endDate = sdf.parse(gubunEndDate);

        long diff = endDate.getTime() - startDate.getTime();
        return TimeUnit.MILLISECONDS.toDays(diff);
    }

    /**
     * The two-argument Html.fromHtml arrived in API 24; FROM_HTML_MODE_LEGACY keeps the older
     * one-argument rendering, so the result looks the same across versions.
     */
    public static Spanned fromHtmlCompat(String msg) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return Html.fromHtml(msg);
        } else {
            return Html.fromHtml(msg, Html.FROM_HTML_MODE_LEGACY);
        }
    }

    /**
     * "100" to "2000" map to 0–19 in steps of 100. An unknown radius also returns 9, the same index
     * as "1000".
     */
    public static int getRadiusIndex(@NonNull String radius) {
        // Matching is by exact string, so "0100", " 100" or "150" also leave the fallback 9.
        int result = 9;

        switch(radius) {
            case "100":
                result = 0;
                break;
            case "200":
                result = 1;
                break;
            case "300":
                result = 2;
                break;
            case "400":
                result = 3;
                break;
            case "500":
                result = 4;
                break;
            case "600":
                result = 5;
                break;
            case "700":
                result = 6;
                break;
            case "800":
                result = 7;
                break;
            case "900":
                result = 8;
                break;
            case "1000":
                result = 9;
                break;
            case "1100":
                result = 10;
                break;
            case "1200":
                result = 11;
                break;
            case "1300":
                result = 12;
                break;
            case "1400":
                result = 13;
                break;
            case "1500":
                result = 14;
                break;
            case "1600":
                result = 15;
                break;
            case "1700":
                result = 16;
                break;
            case "1800":
                result = 17;
                break;
            case "1900":
                result = 18;
                break;
            case "2000":
                result = 19;
                break;
        }

        return result;
    }

    /**
     * Maps a congestion code to a Korean label (여유, 보통, 혼잡, 매우혼잡), using a scale that depends on
     * the route type. Type "001" uses levels "3"–"6" and type "002" uses "1"–"4", so ("001","4")
     * gives 보통 while ("002","4") gives 매우혼잡. Empty arguments give "".
     */
    public static String getCongestionLevel(@NonNull String routeType, @NonNull String congestionLevel) {
        String result = "";

        if (TextUtils.isEmpty(routeType) || TextUtils.isEmpty(congestionLevel)) {
            return result;
        }

        try {
            int routeTypeKey = -1;
            int levelKey = -1;

            // The type code is first reduced to a key. "003" becomes 2, but no branch below
            // handles 2, so it yields "" just like an unknown type (-1).
            switch (routeType) {
                case "001":
                    routeTypeKey = 0;
                    break;
                case "002":
                    routeTypeKey = 1;
                    break;
                case "003":
                    routeTypeKey = 2;
                    break;
            }

            switch (routeTypeKey) {
                case 0:
                    switch (congestionLevel) {
                        case "3":
                            levelKey = 0;
                            break;
                        case "4":
                            levelKey = 1;
                            break;
                        case "5":
                            levelKey = 2;
                            break;
                        case "6":
                            levelKey = 3;
                            break;
                    }

                    // levelKey stays -1 for a level outside this type's scale, e.g. "7", which
                    // leaves the result "".
                    switch (levelKey) {
                        case 0:
                            result = "여유";
                            break;
                        case 1:
                            result = "보통";
                            break;
                        case 2:
                            result = "혼잡";
                            break;
                        case 3:
                            result = "매우혼잡";
                            break;
                    }
                    break;
                case 1:
                    switch (congestionLevel) {
                        case "1":
                            levelKey = 0;
                            break;
                        case "2":
                            levelKey = 1;
                            break;
                        case "3":
                            levelKey = 2;
                            break;
                        case "4":
                            levelKey = 3;
                            break;
                    }

                    switch (levelKey) {
                        case 0:
                            result = "여유";
                            break;
                        case 1:
                            result = "보통";
                            break;
                        case 2:
                            result = "혼잡";
                            break;
                        case 3:
                            result = "매우혼잡";
                            break;
                    }
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return result;
    }

    /**
     * Formats the current time with the given pattern in the device time zone; an invalid pattern
     * is caught and gives "-1".
     */
    public static String getCurrentTime(@NonNull String pattern) {
        String result = "";
        try {
            long now = System.currentTimeMillis();
            SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.KOREA);
            Date date = new Date(now);
            result = sdf.format(date);
        } catch (Exception ex) {
            result = "-1";
            ex.printStackTrace();
        }

        return result;
    }

    /**
     * true only when all three hold: the device runs API 26 or higher, the active network is
     * metered, and Data Saver is on without this app being allowed. On Wi-Fi that is not metered,
     * the result is false even with Data Saver on. Exceptions also give false.
     */
    public static boolean isDataSaverRestricted(@NonNull Context context) {
        boolean result = false;

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(
                    Context.CONNECTIVITY_SERVICE);

                if (connectivityManager.isActiveNetworkMetered()) {
                    switch (connectivityManager.getRestrictBackgroundStatus()) {
                        case ConnectivityManager.RESTRICT_BACKGROUND_STATUS_DISABLED:
                            result = false;
                            break;
                        case ConnectivityManager.RESTRICT_BACKGROUND_STATUS_WHITELISTED:
                            result = false;
                            break;
                        case ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED:
                            result = true;
                            break;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return result;
    }

    /**
     * Converts dp to pixels with the display density and truncates: at density 2.625, 10dp is
     * 26.25px and gives 26. Any exception gives 0.
     */
    public static int dpToPx(@NonNull Context context, int dp) {
        float px = 0.0f;

        try {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();

            Objects.toString(metrics);
            px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
        } catch (Exception ex) {
        }

        return (int) px;
    }

    /**
     * An empty code gives "기타", while a non-empty unknown code gives "신규".
     */
    @NonNull
    public static String getRouteTypeName(String routeType) {
        String result = "기타";
        if (TextUtils.isEmpty(routeType)) {
            return result;
        }

        // Codes are compared exactly, so a padded code such as "1001 " falls into default and
        // gives "신규".
        switch(routeType) {
            case "1001":
                result = "1호선";
                break;
            case "1002":
                result = "2호선";
                break;
            case "1003":
                result = "3호선";
                break;
            case "1004":
                result = "4호선";
                break;
            case "1005":
                result = "5호선";
                break;
            case "1006":
                result = "6호선";
                break;
            case "1007":
                result = "7호선";
                break;
            case "1008":
                result = "8호선";
                break;
            case "1009":
                result = "9호선";
                break;
            case "1063":
                result = "경의중앙선";
                break;
            case "1065":
                result = "공항철도";
                break;
            case "1067":
                result = "경춘선";
                break;
            case "1069":
                result = "인천1호선";
                break;
            case "1071":
                result = "수인선";
                break;
            case "1075":
                result = "분당선";
                break;
            case "1077":
                result = "신분당선";
                break;
            case "1078":
                result = "인천2호선";
                break;
            case "1079":
                result = "의정부";
                break;
            case "1080":
                result = "에버라인";
                break;
            case "1081":
                result = "경강선";
                break;
            case "1083":
                result = "서해선";
                break;
            case "1091":
                result = "자기부상";
                break;
            case "1092":
                result = "우이신설선";
                break;
            default:
                result = "신규";
                break;
        }

        return result;
    }

    /**
     * Returns the region label for "000"–"003". Empty input and unknown codes both give "", so
     * callers cannot tell them apart.
     */
    public static String getRegionName(String regionCode) {
        String result = "";

        if (TextUtils.isEmpty(regionCode)) {
            return result;
        }

        switch (regionCode) {
            case "000":
                result = "전철";
                break;
            case "001":
                result = "서울";
                break;
            case "002":
                result = "경기";
                break;
            case "003":
                result = "인천";
                break;
        }

        return result;
    }

    /**
     * Returns 0, 1 or 2 for silent, vibrate and normal, which are the same numbers as the
     * AudioManager constants. It returns -1 when the service is missing, when the mode is
     * something else, or when the call throws.
     */
    public static int getRingerModeValue(@NonNull Context context) {
        int result = -1;

        try {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                switch (audioManager.getRingerMode()) {
                    case AudioManager.RINGER_MODE_SILENT:
                        result = 0;
                        break;
                    case AudioManager.RINGER_MODE_VIBRATE:
                        result = 1;
                        break;
                    case AudioManager.RINGER_MODE_NORMAL:
                        result = 2;
                        break;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return result;
    }

    /**
     * Only "1", "2" and "4" have labels; any other code, including "3", gives "".
     */
    public static String getBusFloorType(String floorCode) {
        String result = "";

        if (TextUtils.isEmpty(floorCode)) {
            return result;
        }

        switch (floorCode) {
            case "1":
                result = "저상";
                break;
            case "2":
                result = "굴절";
                break;
            case "4":
                result = "2층";
                break;
        }

        return result;
    }

    /**
     * The context is used only to load string resources for "001" and "002"; other keys give "".
     */
    public static String getSeatLabel(Context context, String key) {
        String result = "";
        if (TextUtils.isEmpty(key)) {
            return result;
        }

        switch (key) {
            case "001":
                result = context.getResources().getString(R.string.msg_people_short);
                break;
            case "002":
                result = context.getResources().getString(R.string.msg_empty_seat_short);
                break;
        }

        return result;
    }

    /**
     * Codes "0" to "5" map to Korean lane and operation labels; anything else gives "".
     */
    public static String getOperationTypeName(String operationType) {
        String result = "";
        if (TextUtils.isEmpty(operationType)) {
            return result;
        }

        switch (operationType) {
            case "0":
                result = "일반차로";
                break;
            case "1":
                result = "중앙차로";
                break;
            case "2":
                result = "일반중앙차로";
                break;
            case "3":
                result = "가로변전일";
                break;
            case "4":
                result = "가로변시간";
                break;
            case "5":
                result = "마을버스";
                break;
        }

        return result;
    }

    /**
     * Resolves a theme attribute, following references because resolveRefs is true, so a color
     * attribute yields its ARGB value. If the theme lacks the attribute, typedValue.data keeps its
     * initial 0 (transparent).
     */
    public static int getThemeColor(Context context, int attr) {
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(attr, typedValue, true);
        return typedValue.data;
    }

    /**
     * true when now lies strictly between today's begin and end times, with seconds and
     * milliseconds cleared. Both ends are excluded. A range that crosses midnight, such as
     * 22:00–06:00, puts end before begin on the same day, so no moment satisfies both tests.
     */
    public static boolean isWithinTimeRange(int beginHour, int beginMinutes, int endHour, int endMinutes) {
        Calendar beginTime = Calendar.getInstance();
        beginTime.set(Calendar.HOUR_OF_DAY, beginHour);
        beginTime.set(Calendar.MINUTE, beginMinutes);
        beginTime.set(Calendar.SECOND, 0);
        beginTime.set(Calendar.MILLISECOND, 0);

        Calendar endTime = Calendar.getInstance();
        endTime.set(Calendar.HOUR_OF_DAY, endHour);
        endTime.set(Calendar.MINUTE, endMinutes);
        endTime.set(Calendar.SECOND, 0);
        endTime.set(Calendar.MILLISECOND, 0);

        Calendar now = Calendar.getInstance();

        Objects.toString(beginTime.getTime());
        Objects.toString(endTime.getTime());
        Objects.toString(now.getTime());

        return now.after(beginTime) && now.before(endTime);
    }

    /**
     * Hides the soft keyboard using the focused view's window token. When nothing has focus, a new
     * View stands in; it is not attached, so its token is null, but the call avoids a null view.
     */
    public static void hideKeyboard(@NonNull AppCompatActivity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = new View(activity);
        }

        IBinder binder = view.getWindowToken();
        inputMethodManager.hideSoftInputFromWindow(binder, 0);
    }

    // Sorts by arrival time in seconds; special positions (START, TURN, END, EMPTY) and unparsable texts sort last.
    public static class ArrivalTimeComparator implements Comparator<RouteInfo> {
        /**
         * Builds an integer key for each side and compares them in ascending order. The key is the
         * parsed arrival time in seconds, or a fixed marker for a special position: START 99950,
         * TURN 99960, END 99970, blank or EMPTY 99980. Text with no time units is used as-is and
         * becomes 99990 if it is not an integer. E.g. "3분 20초" gives 200 and "1시 5분" gives 3900.
         * Any exception while comparing returns 0 (equal).
         */
        @Override
        public int compare(RouteInfo left, RouteInfo right) {
            int result = 0;

            try {
                String keyStr1 = "0";
                try {
                    // A null positionType throws here, and the inner catch then sets the key to
                    // "0", so such an item sorts before every timed one.
                    if (TextUtils.isEmpty(left.positionType.trim()) || "EMPTY".equals(left.positionType.trim())) {
                        keyStr1 = "99980";
                    } else if ("START".equals(left.positionType.trim())) {
                        keyStr1 = "99950";
                    } else if ("TURN".equals(left.positionType.trim())) {
                        keyStr1 = "99960";
                    } else if ("END".equals(left.positionType.trim())) {
                        keyStr1 = "99970";
                    } else {
                        String target = "";
                        if (TextUtils.isEmpty(left.arrivalText)) {
                            target = "";
                        } else {
                            target = left.arrivalText;
                        }
                        // Without any 시/분/초 unit the raw text remains the key: "120" later parses
                        // as 120, while "곧 도착" fails to parse and becomes 99990.
                        keyStr1 = target;

                        Pattern p = Pattern.compile("[0-9]+시");
                        Matcher matcher = p.matcher(target);
                        String hour = "";
                        // When a unit appears more than once, the loop keeps the last match: "3분
                        // ... 7분" yields 7.
                        while (matcher.find()) {
                            hour = matcher.group().replace("시", "");
                        }

                        Integer arrivalTimeHour = 0;
                        if (!TextUtils.isEmpty(hour)) {
                            if (TextUtils.isDigitsOnly(hour)) {
                                arrivalTimeHour = Integer.valueOf(hour);
                            }
                        }

                        p = Pattern.compile("[0-9]+분");
                        matcher = p.matcher(target);
                        String minute = "";
                        while (matcher.find()) {
                            minute = matcher.group().replace("분", "");
                        }

                        Integer arrivalTimeMinute = 0;
                        if (!TextUtils.isEmpty(minute)) {
                            if (TextUtils.isDigitsOnly(minute)) {
                                arrivalTimeMinute = Integer.valueOf(minute);
                            }
                        }

                        p = Pattern.compile("[0-9]+초");
                        matcher = p.matcher(target);
                        String second = "";
                        while (matcher.find()) {
                            second = matcher.group().replace("초", "");
                        }

                        Integer arrivalTimeSecond = 0;
                        if (!TextUtils.isEmpty(second)) {
                            if (TextUtils.isDigitsOnly(second)) {
                                arrivalTimeSecond = Integer.valueOf(second);
                            }
                        }

                        // The computed seconds replace the raw text only if at least one unit was
                        // found; otherwise the text fallback above applies.
                        if (!TextUtils.isEmpty(hour) || !TextUtils.isEmpty(minute) || !TextUtils.isEmpty(second)) {
                            keyStr1 = String.valueOf((arrivalTimeHour * 60 * 60) + (arrivalTimeMinute * 60) + arrivalTimeSecond);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    keyStr1 = "0";
                }

                // The right-hand item goes through the same key steps as the left.
                String keyStr2 = "0";
                try {
                    if (TextUtils.isEmpty(right.positionType.trim()) || "EMPTY".equals(right.positionType.trim())) {
                        keyStr2 = "99980";
                    } else if ("START".equals(right.positionType.trim())) {
                        keyStr2 = "99950";
                    } else if ("TURN".equals(right.positionType.trim())) {
                        keyStr2 = "99960";
                    } else if ("END".equals(right.positionType.trim())) {
                        keyStr2 = "99970";
                    } else {
                        String target = "";
                        if (TextUtils.isEmpty(right.arrivalText)) {
                            target = "";
                        } else {
                            target = right.arrivalText;
                        }
                        keyStr2 = target;

                        Pattern p = Pattern.compile("[0-9]+시");
                        Matcher matcher = p.matcher(target);
                        String hour = "";
                        while (matcher.find()) {
                            hour = matcher.group().replace("시", "");
                        }

                        Integer arrivalTimeHour = 0;
                        if (!TextUtils.isEmpty(hour)) {
                            if (TextUtils.isDigitsOnly(hour)) {
                                arrivalTimeHour = Integer.valueOf(hour);
                            }
                        }

                        p = Pattern.compile("[0-9]+분");
                        matcher = p.matcher(target);
                        String minute = "";
                        while (matcher.find()) {
                            minute = matcher.group().replace("분", "");
                        }

                        Integer arrivalTimeMinute = 0;
                        if (!TextUtils.isEmpty(minute)) {
                            if (TextUtils.isDigitsOnly(minute)) {
                                arrivalTimeMinute = Integer.valueOf(minute);
                            }
                        }

                        p = Pattern.compile("[0-9]+초");
                        matcher = p.matcher(target);
                        String second = "";
                        while (matcher.find()) {
                            second = matcher.group().replace("초", "");
                        }

                        Integer arrivalTimeSecond = 0;
                        if (!TextUtils.isEmpty(second)) {
                            if (TextUtils.isDigitsOnly(second)) {
                                arrivalTimeSecond = Integer.valueOf(second);
                            }
                        }

                        if (!TextUtils.isEmpty(hour) || !TextUtils.isEmpty(minute) || !TextUtils.isEmpty(second)) {
                            keyStr2 = String.valueOf((arrivalTimeHour * 60 * 60) + (arrivalTimeMinute * 60) + arrivalTimeSecond);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    keyStr2 = "0";
                }

                // 99990 ranks above every special marker, so text that cannot be parsed sorts
                // after START, TURN, END and EMPTY.
                Integer arg1 = 99990;
                try {
                    arg1 = Integer.valueOf(keyStr1);
                } catch (Exception ex) {
                    arg1 = 99990;
                }

                Integer arg2 = 99990;
                try {
                    arg2 = Integer.valueOf(keyStr2);
                } catch (Exception ex) {
                    arg2 = 99990;
                }

                // Integer.compareTo gives an ascending order: e.g. 200 against 3900 is negative,
                // so the sooner arrival comes first.
                result = arg1.compareTo(arg2);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return result;
        }
    }
}
