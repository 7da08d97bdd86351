/*
 * Drives the app's start-up through Robolectric, from the launcher intent onwards. On first run
 * InitActivity opens the permission guide, asks to download the transit DB, restarts itself and
 * then opens MainActivity. Other tests cover a pause during the download, a later start that goes
 * straight to MainActivity, and an unreadable DB file that leads to the recovery dialog. Each hop
 * goes through start(), which builds whichever screen the previous activity asked for and lets the
 * queued work run. The last test records the intents that the drawer items fire.
 */
package com.bravitra.agplove53.y2014.miryangbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.transit.TransitDbHelper;
import common.AppState;
import task.AsyncJob;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;

/** The start: the launcher InitActivity checks the transit DB, downloads it on first run, and opens MainActivity. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartJobTest {
    /**
     * Each test gets its own instance, built in setUp from StandIn.WEEKDAY_MORNING and stopped in
     * tearDown.
     */
    private StandIn standIn;

    @Before
    public void setUp() throws Exception {
        standIn = new StandIn(StandIn.WEEKDAY_MORNING);
    }

    @After
    public void tearDown() {
        standIn.stop();
    }

    /** Builds the activity an intent names, as the system would, and lets its start-up run out. */
    private static Activity start(Intent intent) throws Exception {
        // Fails with a clear message when the previous screen started nothing, instead of a
        // NullPointerException at getComponent.
        assertNotNull("no activity started", intent);
        // The class is loaded by the name the intent's component carries, so any screen the app
        // starts can be built, and setup() takes it through to resumed.
        Activity activity = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        // The 300 ms idle runs main-looper tasks posted with delays up to that long. The settle
        // before and after it gives work started on either side of those tasks its turn.
        StandIn.settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        StandIn.settle();
        return activity;
    }

    /** The manifest's launcher, on an install that has been started before. */
    private Activity launchAgain() throws Exception {
        // With B_PERMISSION_NOTICE false, the launch skips the permission guide
        // (nextStartGoesStraightToMain then reaches MainActivity). commit() writes the value
        // before the launch reads it.
        standIn.context.getSharedPreferences("app_pref", 0).edit().putBoolean("B_PERMISSION_NOTICE", false).commit();
        return start(standIn.context.getPackageManager().getLaunchIntentForPackage(standIn.context.getPackageName()));
    }

    private static void assertMainWithTabs(Activity activity) {
        MainActivity main = (MainActivity) activity;
        // Four pages, with the first one selected.
        assertEquals(4, main.viewPager.getAdapter().getCount());
        assertEquals(0, main.viewPager.getCurrentItem());
        // Tab 0's toolbar: the title, no route search box and no "all" button.
        assertTrue(main.titleView.isShown());
        assertFalse(main.searchEdit.isShown() || main.allButton.isShown());
    }

    @Test
    public void firstRunShowsThePermissionGuideThenDownloadsTheDbAndOpensMain() throws Exception {
        // No preference is set here, so InitActivity starts PermissionNotice with callType "INIT".
        Activity init = start(standIn.context.getPackageManager().getLaunchIntentForPackage(standIn.context.getPackageName()));
        Activity guide = start(shadowOf(init).getNextStartedActivity());
        assertEquals("INIT", ((PermissionNotice) guide).callType);
        guide.findViewById(R.id.btnOK).performClick();

        // Pressing OK on the guide starts InitActivity again, and this time it shows the
        // first-download dialog.
        init = start(shadowOf(guide).getNextStartedActivity());
        AlertDialog first = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(standIn.context.getString(R.string.msg_alert_db_first),
                ((TextView) first.findViewById(android.R.id.message)).getText().toString());
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncJob.THREAD_POOL_EXECUTOR;
        // The pool's completed-task count is taken before the click, so the wait below can tell
        // when the download job has finished.
        long done = pool.getCompletedTaskCount();
        first.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // runOneTask runs only the click; a full idle would also run the tasks that the click
        // posts after it.
        shadowOf(Looper.getMainLooper()).runOneTask(); // the button's click, which starts the download
        // The UI thread makes the progress dialog only once the download has run out: the download must not need it.
        for (int i = 0; i < 3000 && pool.getCompletedTaskCount() == done; i++) Thread.sleep(10);
        // Download, then unzip: one job hands on to the next, so settle until the restart is asked for.
        for (long end = System.currentTimeMillis() + 30000;
                shadowOf(init).peekNextStartedActivity() == null && System.currentTimeMillis() < end; ) {
            // The wait is bounded at 30 s and ends as soon as InitActivity asks for the restart.
            StandIn.settle();
        }
        // Three or more routes from findRoutes show that the downloaded DB has been unzipped and
        // opened.
        assertTrue(TransitDbHelper.getInstance(standIn.context).findRoutes(1, "").size() >= 3);

        Activity restarted = start(shadowOf(init).getNextStartedActivity());
        assertTrue(restarted instanceof InitActivity);
        assertMainWithTabs(start(shadowOf(restarted).getNextStartedActivity()));
    }

    @Test
    public void aPauseDuringTheFirstDownloadDoesNotAbandonIt() throws Exception {
        // The DB file is sent only once the screen has been paused and resumed.
        CountDownLatch resumed = new CountDownLatch(1);
        HttpServer files = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        files.createContext("/", ex -> {
            try {
                // The handler thread blocks here, so the response stays unsent until the latch is
                // released after the pause and resume.
                resumed.await();
            } catch (InterruptedException e) {
                // The interrupt flag is set again, since catching InterruptedException clears it.
                Thread.currentThread().interrupt();
            }
            byte[] zip = Files.readAllBytes(Paths.get("target/new_info.zip"));
            ex.sendResponseHeaders(200, zip.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(zip);
            }
        });
        files.start();
        // Points the app's file downloads at this local server.
        AppState.fileServerBase = "http://127.0.0.1:" + files.getAddress().getPort();
        try {
            standIn.context.getSharedPreferences("app_pref", 0).edit().putBoolean("B_PERMISSION_NOTICE", false).commit();
            ActivityController<InitActivity> init = Robolectric.buildActivity(InitActivity.class).setup();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle(); // the click starts the download
            // The pause and resume happen while the download is still waiting for its response.
            init.pause().resume();
            resumed.countDown();
            for (long end = System.currentTimeMillis() + 30000;
                    shadowOf(init.get()).peekNextStartedActivity() == null && System.currentTimeMillis() < end; ) {
                StandIn.settle();
            }
            Activity restarted = start(shadowOf(init.get()).getNextStartedActivity());
            assertTrue(TransitDbHelper.getInstance(standIn.context).findRoutes(1, "").size() >= 3);
            assertMainWithTabs(start(shadowOf(restarted).getNextStartedActivity()));
        } finally {
            resumed.countDown();
            files.stop(0);
        }
    }

    @Test
    public void nextStartGoesStraightToMain() throws Exception {
        standIn.installTransitDb();
        Activity init = launchAgain();
        assertMainWithTabs(start(shadowOf(init).getNextStartedActivity()));
    }

    @Test
    public void unreadableDbLeadsToTheRecoveryDialog() throws Exception {
        File db = standIn.context.getDatabasePath("new_info.db");
        // mkdirs creates the databases directory, which may not exist yet in a fresh app data
        // directory.
        db.getParentFile().mkdirs();
        // The file exists but is not a valid database, so the start-up check has to reject it.
        Files.write(db.toPath(), "not a database".getBytes());
        launchAgain();
        AlertDialog recovery = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(standIn.context.getString(R.string.msg_alert_db_recovery),
                ((TextView) recovery.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void drawerItemsOpenTheirScreens() throws Exception {
        standIn.installTransitDb();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StandIn.settle();
        // Clears the screens started by MainActivity's own start-up, so only the screens the menu
        // items start are read below.
        shadowOf(main).clearNextStartedActivities();
        Menu menu = main.navigationView.getMenu();
        List<String> opened = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            // Fires each item's handler in menu order.
            menu.performIdentifierAction(menu.getItem(i).getItemId(), 0);
            Intent next = shadowOf(main).getNextStartedActivity();
            // A missing extra reads as null and is joined as the text "null", as in ".NoticeList
            // null null".
            opened.add(next.getComponent().getShortClassName() + " " + next.getStringExtra("CALL_TYPE") + " " + next.getStringExtra("TYPE"));
        }
        assertEquals(Arrays.asList(".PreferencesSetting null null", ".NoticeList null null", ".PermissionNotice MAIN null",
                ".WebBrowser null help", ".WebBrowser null openSource", ".WebBrowser null PrivacyPolicy",
                ".WebBrowser null sourceTarget", ".WebBrowser null appLink"), opened);
    }
}
