/*
 * Exercises the settings screen, backup and restore, notices, the web page screen, the permission
 * guide, the transit DB update and back-to-exit, each against a fresh StandIn with the transit DB
 * installed. Screens here are built with Robolectric directly rather than through standIn.open, so
 * the rule does not pause them. Background work runs on AsyncJob's thread pool, which
 * StandIn.settleAll waits out before the asserts. Dialog steps share small helpers: dialog()
 * drains the looper and takes the newest dialog, and press() clicks a button and drains again.
 * Saved settings are read back from the "app_pref" shared preferences, and DB state through one().
 */
package com.bravitra.agplove53.y2014.miryangbus;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SeekBarPreference;
import androidx.preference.SwitchPreference;

import com.gun0912.tedpermission.TedPermissionActivity;
import com.gun0912.tedpermission.provider.TedPermissionProvider;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import app.listener.DbUpdateCallback;
import app.transit.TransitDbHelper;
import app.transit.UserDbHelper;
import app.util.AppUtils;
import common.AppState;
import task.AsyncJob;

/** Jobs 2, 31, 33, 35-38, 44: settings, backup, notices, web pages, permission guide, DB update, back to exit. */
// Native graphics: MainActivity's route tab draws its region label as a text bitmap, which legacy graphics measures as 0 high.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    @Rule
    public final StandIn standIn = StandIn.withTransitDb();
    /**
     * The rule's context is the Robolectric application; the cast lets shadowOf(app) reach the
     * application shadow for started activities, permissions and activity checks.
     */
    private final Application app = (Application) standIn.context;

    @Before
    public void setUp() {
        // The paths InitActivity sets at start, before it opens MainActivity.
        AppState.zipFilePath = app.getExternalFilesDir(null) + "/new_info.zip";
        // This is the folder that holds new_info.db, the same folder StandIn.installTransitDb
        // unpacks the zip into.
        AppState.dbDirPath = app.getDatabasePath("new_info.db").getParent();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AlertDialog dialog() {
        // Dialogs are often shown from posted messages, so the looper is drained first and the
        // latest dialog is the one just raised.
        idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        idle();
    }

    private static String one(SQLiteDatabase db, String sql) {
        // Returns column 0 of the first row as a string, or null for an empty result, and
        // try-with-resources closes the cursor; counts come back as text, so callers compare with
        // "1" or "0".
        try (Cursor c = db.rawQuery(sql, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    private static TextView findText(View view, String text) {
        // This is a depth-first search returning the first match in child order, or null;
        // contentEquals compares the characters of whatever CharSequence the view holds, so styled
        // text still matches.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static PreferenceFragmentCompat settingsFragment(PreferencesSetting settings) {
        return (PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** Opens a list preference's dialog and taps the entry with the given value. */
    private static void choose(PreferenceFragmentCompat fragment, String key, String value) {
        ListPreference preference = fragment.findPreference(key);
        preference.performClick();
        // findIndexOfValue maps the stored value to its row, so the tap picks the right entry
        // whatever the labels say in the current locale.
        dialog().getListView().performItemClick(null, preference.findIndexOfValue(value), 0);
        idle();
    }

    private static MainActivity startMain() throws Exception {
        // Builds MainActivity to resumed and waits for its start-up jobs; it is not registered
        // with standIn, so nothing pauses it after the test.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StandIn.settleAll();
        return main;
    }

    @Test
    public void settingsAreSavedAndTheScreensUseThem() throws Exception {
        PreferencesSetting settings = Robolectric.buildActivity(PreferencesSetting.class).setup().get();
        PreferenceFragmentCompat fragment = settingsFragment(settings);
        // Each choice is saved at once, so the MainActivity built later reads all five values.
        choose(fragment, "S_APP_START", "2");
        choose(fragment, "S_APP_THEME", "blue");
        choose(fragment, "S_APP_LOCALE", "en");
        choose(fragment, "S_FONT_SIZE_ADD", "2");
        choose(fragment, "S_AUTO_RELOAD_TIME", "30");
        ((SeekBarPreference) fragment.findPreference("RADIUS")).setValue(900);
        assertEquals("30", app.getSharedPreferences("app_pref", 0).getString("S_AUTO_RELOAD_TIME", null));

        MainActivity main = startMain();
        // S_APP_START "2" makes the pager open on tab 2.
        assertEquals(2, main.viewPager.getCurrentItem());
        assertEquals(Locale.US, main.getResources().getConfiguration().getLocales().get(0));
        TypedValue blue = new TypedValue();
        // The expected colour is resolved from the blue theme itself, so the test does not
        // hard-code it.
        new ContextThemeWrapper(app, R.style.AppTheme_Blue).getTheme().resolveAttribute(androidx.appcompat.R.attr.colorPrimary, blue, true);
        assertEquals(blue.data, ((ColorDrawable) main.titleLayout.getBackground()).getColor());
        float density = main.getResources().getDisplayMetrics().density;
        // The title is expected at 18 sp plus 2, measured in dp; at density 2 and scaledDensity 2
        // this is 18*2/2+2 = 20, compared with getTextSize()/2 within 0.01.
        assertEquals(18 * main.getResources().getDisplayMetrics().scaledDensity / density + 2, main.titleView.getTextSize() / density, 0.01);
        // Within 900 m of 밀양시청: itself, 밀양교육지원청 (407 m) and 밀양병원 (838 m); 교동 (983 m) is left out.
        assertEquals(3, TransitDbHelper.getInstance(app).findNearbyStations(35.5036, 128.7464).size());
    }

    @Test
    public void alarmSwitchesPreviewVibrationAndVoiceGuidance() throws Exception {
        PreferencesSetting settings = Robolectric.buildActivity(PreferencesSetting.class).setup().get();
        PreferenceFragmentCompat fragment = settingsFragment(settings);
        ((SwitchPreference) fragment.findPreference("B_VIBRATION")).performClick();
        ((SwitchPreference) fragment.findPreference("B_SOUND_TTS")).performClick();
        // The vibration switch starts off, so one click stores true.
        assertTrue(app.getSharedPreferences("app_pref", 0).getBoolean("B_VIBRATION", false));
        // Turning vibration on is expected to give a 500 ms preview buzz.
        assertEquals(500, shadowOf((android.os.Vibrator) app.getSystemService(android.content.Context.VIBRATOR_SERVICE)).getMilliseconds());
        // Turning the voice switch on is expected to show the earphone hint as a toast.
        assertEquals(app.getString(R.string.msg_Voice_guidance_when_connecting_earphones), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backupAndRestoreThroughTheDocumentPicker() throws Exception {
        UserDbHelper user = UserDbHelper.getInstance(app);
        user.insertNotice("백업 표시", "", "");
        // An active schedule row is seeded so the restore below has one to report on.
        user.database.execSQL("insert into Schedule (viewName, alarmTime, useYn, sort) values ('출근', '07:00', 'Y', 1)");
        PreferencesSetting settings = Robolectric.buildActivity(PreferencesSetting.class).setup().get();
        PreferenceFragmentCompat fragment = settingsFragment(settings);

        fragment.findPreference("DB_BACKUP").performClick();
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        // Confirming the backup starts the system document picker for a result instead of writing
        // a file itself.
        Intent create = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, create.getAction());
        // Only the suffix of the suggested name is checked; the part before it varies.
        assertTrue(create.getStringExtra(Intent.EXTRA_TITLE).endsWith("_new_user.db"));
        File backup = new File(app.getFilesDir(), "backup.db");
        // The picker is skipped: receiveResult hands back a file Uri in the app's files folder as
        // the chosen document.
        shadowOf(settings).receiveResult(create, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(backup)));
        // The copy runs on the pool, so the backup file is opened only after settleAll.
        StandIn.settleAll();
        SQLiteDatabase copy = SQLiteDatabase.openDatabase(backup.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        assertEquals("1", one(copy, "select count(*) from Notice where title = '백업 표시'"));
        copy.close();

        // Emptying Notice makes the restored row the only proof that the restore worked.
        UserDbHelper.getInstance(app).database.execSQL("delete from Notice");
        fragment.findPreference("DB_RESTORE").performClick();
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        Intent open = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, open.getAction());
        shadowOf(settings).receiveResult(open, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(backup)));
        StandIn.settleAll();
        assertEquals("1", one(UserDbHelper.getInstance(app).database, "select count(*) from Notice where title = '백업 표시'"));
        // The restored schedule is active but has no alarm set: the user is told to restart.
        assertEquals(app.getString(R.string.msg_reboot_ask), ShadowToast.getTextOfLatestToast());
        // After a restore the app restarts from InitActivity and closes the settings screen.
        assertEquals(InitActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void historyDeleteEmptiesRouteAndStationHistoryAfterConfirm() throws Exception {
        SQLiteDatabase db = UserDbHelper.getInstance(app).database;
        db.execSQL("insert into RouteHistory (routeId) values ('3410011')");
        db.execSQL("insert into StationHistory (stationId) values ('3400107')");
        PreferencesSetting settings = Robolectric.buildActivity(PreferencesSetting.class).setup().get();
        settingsFragment(settings).findPreference("HISTORY_DELETE").performClick();
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        // One query sums both tables, so "0" needs every row of both gone.
        assertEquals("0", one(db, "select (select count(*) from RouteHistory) + (select count(*) from StationHistory)"));
    }

    @Test
    public void unreadNoticesOpenAtStartAndReadMarksThem() throws Exception {
        UserDbHelper user = UserDbHelper.getInstance(app);
        // Inserts four unread notices; the expected list shows that 공지1 is not opened.
        for (int i = 1; i <= 4; i++) user.insertNotice("공지" + i, "내용" + i, "");
        MainActivity main = startMain();
        List<String> titles = new java.util.ArrayList<>();
        // peek leaves the queue intact for the loop below, so top is the first Notice intent
        // started, the one for 공지2.
        Intent top = shadowOf(main).peekNextStartedActivity();
        // The loop takes every started intent, so any non-Notice screen started at launch fails
        // the test.
        for (Intent popup; (popup = shadowOf(main).getNextStartedActivity()) != null; ) {
            assertEquals(Notice.class.getName(), popup.getComponent().getClassName());
            titles.add(popup.<model.NoticeVo>getParcelableExtra("VO").title);
        }
        // At most three, newest first; the last one started is on top.
        assertEquals(List.of("공지2", "공지3", "공지4"), titles);

        // The Notice screen is built from the same intent MainActivity started, "VO" extra
        // included.
        Notice notice = Robolectric.buildActivity(Notice.class, top).setup().get();
        assertEquals("공지2", ((TextView) notice.findViewById(R.id.tvTitle)).getText().toString());
        notice.findViewById(R.id.btnRead).performClick();
        StandIn.settleAll();
        assertTrue(notice.isFinishing());
        assertEquals("Y", one(UserDbHelper.getInstance(app).database, "select readYn from Notice where title = '공지2'"));
        // Only the notice that was read is marked; the other unread ones stay "N".
        assertEquals("N", one(UserDbHelper.getInstance(app).database, "select readYn from Notice where title = '공지3'"));
    }

    @Test
    public void noticeListShowsAllNoticesNewestFirstWithContentAndLink() throws Exception {
        UserDbHelper.getInstance(app).insertNotice("새 소식", "본문", "http://example.org");
        NoticeList list = Robolectric.buildActivity(NoticeList.class).setup().get();
        StandIn.settleAll();
        ExpandableListView view = list.listView;
        // The test expects two groups, so one notice besides the inserted one is already present,
        // and the new one sorts first.
        assertEquals(2, view.getExpandableListAdapter().getGroupCount());
        View group = view.getExpandableListAdapter().getGroupView(0, false, null, view);
        assertEquals("새 소식", ((TextView) group.findViewById(R.id.tvTitle)).getText().toString());
        // expandGroup returns true only when the group's state changed, so this shows it was
        // collapsed.
        assertTrue(view.expandGroup(0));
        View child = view.getExpandableListAdapter().getChildView(0, 0, true, null, view);
        assertEquals("본문", ((TextView) child.findViewById(R.id.tvContent)).getText().toString());
        TextView link = child.findViewById(R.id.tvUrl);
        // The link line is shown only when a notice has a URL, and it carries that URL.
        assertEquals(View.VISIBLE, link.getVisibility());
        assertTrue(link.getText().toString().contains("http://example.org"));
    }

    @Test
    public void webPagesLoadTheirAssetsAndMarketLinksGoToTheStore() throws Exception {
        // Maps each TYPE extra to the asset file the browser should load.
        Map<String, String> pages = new HashMap<>();
        pages.put("help", "help.html");
        pages.put("openSource", "OpenSource.html");
        pages.put("PrivacyPolicy", "privacy_policy.htm");
        pages.put("LocationAgree", "LocationAgree.html");
        pages.put("sourceTarget", "SourceTarget.html");
        WebBrowser browser = null;
        for (Map.Entry<String, String> page : pages.entrySet()) {
            browser = Robolectric.buildActivity(WebBrowser.class, new Intent().putExtra("TYPE", page.getKey())).setup().get();
            WebView web = browser.findViewById(R.id.webBrowser);
            assertEquals("file:///android_asset/" + page.getValue(), shadowOf(web).getLastLoadedUrl());
            // Opening the asset throws IOException if the file is not packaged, so each page's
            // file must exist.
            app.getAssets().open(page.getValue()).close();
        }

        // The last browser built is reused for the link checks; which page it shows does not
        // matter.
        WebView web = browser.findViewById(R.id.webBrowser);
        WebResourceRequest link = request(Uri.parse("market://details?id=com.example.bus"));
        // True means the client handled the link itself rather than letting the WebView load it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
        Intent store = shadowOf(browser).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.bus", store.getDataString());
        // Without a store app the page goes to the web store instead.
        shadowOf(app).checkActivities(true);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
        // The fallback loads the web store page for the same app id inside the WebView.
        assertEquals("http://play.google.com/store/apps/details?id=com.example.bus", shadowOf(web).getLastLoadedUrl());
    }

    private static WebResourceRequest request(Uri uri) {
        // A minimal request: only the URL varies, and the rest reports a main-frame GET with a
        // user gesture.
        return new WebResourceRequest() {
            public Uri getUrl() { return uri; }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
        };
    }

    @Test
    public void permissionGuideRequestsLocationOpensBatterySettingsAndReturns() throws Exception {
        // The library's provider, which the system creates at app start, hands it the context.
        Robolectric.setupContentProvider(TedPermissionProvider.class, app.getPackageName() + ".tedpermissionprovider");
        PermissionNotice guide = Robolectric.buildActivity(PermissionNotice.class, new Intent().putExtra("CALL_TYPE", "MAIN")).setup().get();
        // CALL_TYPE "MAIN" shows the extra permission buttons btn6 and btn7.
        assertEquals(View.VISIBLE, guide.findViewById(R.id.btn6).getVisibility());
        assertEquals(View.VISIBLE, guide.findViewById(R.id.btn7).getVisibility());

        guide.findViewById(R.id.btn7).performClick();
        // btn7 starts the permission library's activity from the application context, so the
        // intent is taken from the application shadow and built by hand.
        TedPermissionActivity request = Robolectric.buildActivity(TedPermissionActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        press(dialog(), DialogInterface.BUTTON_NEGATIVE);   // the rationale's confirm button
        String[] asked = shadowOf(request).getLastRequestedPermission().requestedPermissions;
        assertEquals(List.of(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION), List.of(asked));
        shadowOf(app).grantPermissions(asked);
        // Request code 10 with two zeros delivers both permissions as granted, matching
        // grantPermissions above.
        request.onRequestPermissionsResult(10, asked, new int[]{0, 0});
        idle();
        assertNotNull(findText(guide.getWindow().getDecorView(), app.getString(R.string.msg_permission_allow)));
        guide.onPause();
        // The guide rechecks permissions on resume, and btn7 hides once location is granted.
        guide.onResume();
        assertEquals(View.GONE, guide.findViewById(R.id.btn7).getVisibility());

        guide.findViewById(R.id.btn8).performClick();
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        // btn8 asks first, and confirming opens the system battery optimisation list.
        assertEquals(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());

        guide.findViewById(R.id.btnOK).performClick();
        assertTrue(guide.isFinishing());
        PermissionNotice first = Robolectric.buildActivity(PermissionNotice.class, new Intent().putExtra("CALL_TYPE", "INIT")).setup().get();
        // With CALL_TYPE "INIT" the OK button goes on to InitActivity; with "MAIN" it only closes.
        first.findViewById(R.id.btnOK).performClick();
        assertEquals(InitActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        assertTrue(first.isFinishing());
    }

    @Test
    public void dbUpdateFromTheDrawerDownloadsUnzipsAndRestarts() throws Exception {
        // Overwriting every route number makes the final route lookup prove the DB file was
        // replaced.
        TransitDbHelper.getInstance(app).db.execSQL("update Route set routeNumber = '?'");
        MainActivity main = startMain();
        main.dbUpdateButton.performClick();
        AlertDialog update = dialog();
        assertTrue(((TextView) update.findViewById(android.R.id.message)).getText().toString().startsWith("Local DB Ver"));
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncJob.THREAD_POOL_EXECUTOR;
        // The two jobs expected after confirming, download and unzip, are counted from here.
        long before = pool.getCompletedTaskCount();
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The UI thread takes one message at a time until the unzip starts, then none until the download and unzip
        // are through: the unzip's last figure on the bar is where it ends.
        long end = System.currentTimeMillis() + 30000;
        while (main.unzipTask == null && System.currentTimeMillis() < end) if (!shadowOf(Looper.getMainLooper()).isIdle()) shadowOf(Looper.getMainLooper()).runOneTask();
        while (pool.getCompletedTaskCount() < before + 2 && System.currentTimeMillis() < end) Thread.sleep(10);
        StandIn.settleAll();
        // The bar's last figure shows the unzip ran to the end.
        assertEquals("100 %", main.unzipTask.percentView.getText().toString());
        assertEquals(InitActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
        // A route numbered 1-1 is found again, so the fresh DB replaced the overwritten one.
        assertEquals(1, TransitDbHelper.getInstance(app).findRoutes(2, "1-1").size());
    }

    @Test
    public void dbUpdateButtonOffersTheUpdateWhenOneRouteIsStored() throws Exception {
        // Leaves a single route row, and the update is still offered.
        TransitDbHelper.getInstance(app).db.execSQL("delete from Route where rowid > 1");
        MainActivity main = startMain();
        main.dbUpdateButton.performClick();
        String message = ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
        // The message is passed as the assert text, so a failure shows what the dialog said.
        assertTrue(message, message.startsWith("Local DB Ver"));
    }

    @Test
    public void newerServerDbShowsTimesAndSnackbarAndTheDownloadKeepsTheServerTime() throws Exception {
        ZonedDateTime served = StandIn.servedDbTime();
        // Uses the same yyyyMMddHHmmss round trip as installTransitDb, so sub-second parts are
        // dropped on both sides.
        long server = AppUtils.parseDateToMillis(served.format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")), "yyyyMMddHHmmss");
        MainActivity main = startMain();
        // An older DB installed; MainActivity's start-up check runs again once its start-up jobs are done
        // (a snackbar shown while they run is at times lost before it is on screen).
        app.getSharedPreferences("app_pref", 0).edit().putLong("iLocalFileTime", AppUtils.parseDateToMillis("20250101000000", "yyyyMMddHHmmss")).commit();
        // Reruns MainActivity's remote-config check against the older local time now stored.
        main.remoteConfig.fetchAndActivate().addOnCompleteListener(main, new DbUpdateCallback(main));
        idle();
        assertEquals("2025-01-01 00:00:00", main.localTimeView.getText().toString());
        assertEquals(served.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")), main.serverTimeView.getText().toString());
        // A server DB newer than the local one labels the drawer button "New".
        assertEquals("New", main.dbUpdateButton.getText().toString());
        assertEquals("1.0", ((TextView) main.navigationView.getHeaderView(0).findViewById(R.id.tvAppVersion)).getText().toString());

        View content = main.findViewById(android.R.id.content);
        assertNotNull(findText(content, app.getString(R.string.msg_alert_db_new)));
        // The snackbar's download action opens the confirm dialog pressed below.
        findText(content, app.getString(R.string.msg_download)).performClick();
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        StandIn.settleAll();
        assertTrue(main.isFinishing());
        // After the download the stored local time equals the server's, so the next check finds
        // nothing newer.
        assertEquals(server, app.getSharedPreferences("app_pref", 0).getLong("iLocalFileTime", 0));
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() throws Exception {
        MainActivity main = startMain();
        main.onBackPressed();
        // The first back press only shows a hint toast and keeps the screen.
        assertEquals(app.getString(R.string.msg_toastBack), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        // The second press comes at once, inside the window, and closes the screen.
        assertTrue(main.isFinishing());
    }
}
