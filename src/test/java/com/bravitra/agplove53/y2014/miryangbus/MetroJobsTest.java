/*
 * Drives the metro screens through Robolectric the way a user taps through them, from the main
 * activity's routes or stations tab into the line, station, map and timetable activities. Each
 * test builds MainActivity on a tab and clicks a list row, then hands the start intent that click
 * recorded to open, which builds the next activity from it. settle runs between steps so the app's
 * background jobs and main-looper posts finish before anything is asserted. Favourites are checked
 * through UserDbHelper after confirm presses the dialog's positive button, and the StandIn rule
 * supplies the transit database the lists read from.
 */
package com.bravitra.agplove53.y2014.miryangbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ThreadPoolExecutor;

import app.calendar.HolidayChecker;
import app.metro.adapter.RouteAdapter;
import app.route.RouteFragment;
import app.route.StationFragment;
import app.transit.UserDbHelper;
import app.util.AppUtils;
import model.RouteInfo;
import task.AsyncJob;

/** Job 39: the metro line, station and timetable screens, reached as a user reaches them. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class MetroJobsTest {
    private static final List<String> LINE_2 = List.of("시청", "을지로입구", "을지로3가", "을지로4가", "동대문역사문화공원");
    @Rule
    public final StandIn standIn = StandIn.withTransitDb();

    /**
     * StandIn.settle, the main looper's delayed posts (a second), and again, until no job of the app's pool
     * finished or runs meanwhile (a job just handed to a pool thread is not yet counted as running).
     */
    private static void settle() throws Exception {
        // The cast is needed for getCompletedTaskCount and getActiveCount, which the Executor type
        // lacks; it throws if AsyncJob's pool is some other executor kind.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncJob.THREAD_POOL_EXECUTOR;
        // -1 never equals a real count, so the loop body runs at least once even when the pool is
        // idle.
        long done = -1;
        // Loops until a pass sees no newly completed job and none running; e.g. a click's job
        // finishes (count 3 to 4) and queues another, so the next pass sees 4 against 3 and goes
        // round again.
        while (done != pool.getCompletedTaskCount() || pool.getActiveCount() > 0) {
            done = pool.getCompletedTaskCount();
            StandIn.settle();
            // Advances the paused main looper by a second so delayed posts, including any a
            // finished job scheduled, run as well.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            StandIn.settle();
            // A real sleep gives pool threads time to pick up a job just handed over, which
            // getActiveCount would not yet count.
            Thread.sleep(50);
        }
    }

    /**
     * Tab 1 is the routes tab and tab 2 the stations tab, matching the 'android:switcher:<pager
     * id>:<index>' fragment tags used below.
     */
    private static MainActivity mainOnTab(int tab) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(tab).select();
        // Selecting a tab can start loading its list in the background; settling lets it fill
        // before callers look up rows.
        settle();
        return main;
    }

    /**
     * Opens the screen the previous click asked for: it checks that the next started intent
     * targets type, then builds that activity from the same intent so extras such as VO reach it.
     */
    private static <T extends Activity> T open(Activity from, Class<T> type) throws Exception {
        // getNextStartedActivity removes the intent from the queue, so each call to open uses up
        // one started intent.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        T screen = Robolectric.buildActivity(type, next).setup().get();
        settle();
        return screen;
    }

    /**
     * A RecyclerView has no view holders until it is laid out, so measure and layout over
     * 1080x1920 come first; a position that does not fit, or -1 from a failed indexOf, gives a
     * NullPointerException.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Answers the latest dialog, such as the add or remove favourite prompt, with its positive
     * button, then settles so the resulting write completes.
     */
    private static void confirm() throws Exception {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first search of the view tree for a TextView showing exactly this text, used where no
     * field holds the view.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    /** The stations tab: types the name into the search box and taps the hit. */
    private static MetroStationReal searchAndOpen(String name) throws Exception {
        MainActivity main = mainOnTab(2);
        ((EditText) main.findViewById(R.id.edSearch)).setText(name);
        // Typing filters the list in the background, so the adapter's items are only ready after
        // settling.
        settle();
        // The pager created the fragment, so it is found by the pager's tag for page 2 rather than
        // held by the test.
        StationFragment tab = (StationFragment) main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + main.viewPager.getId() + ":2");
        // Picks the row by station name, so the order of search results does not matter.
        int hit = StandIn.names(tab.stationAdapter.items, r -> String.valueOf(r.stationName)).indexOf(name);
        row(tab.getView().findViewById(R.id.rvBodyList), hit).findViewById(R.id.RLBody).performClick();
        return open(main, MetroStationReal.class);
    }

    /**
     * Routes tab, metro button, the 2호선 row, then the line screen: adds the line as a favourite
     * and opens its map.
     */
    @Test
    public void routesTabMetroButtonOpensTheLine() throws Exception {
        MainActivity main = mainOnTab(1);
        // btnMetro switches the routes list to metro lines; settling lets it reload before the 2호선
        // row is looked up.
        main.findViewById(R.id.btnMetro).performClick();
        settle();
        RouteFragment tab = (RouteFragment) main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + main.viewPager.getId() + ":1");
        int hit = StandIn.names(tab.adapter.routes, r -> String.valueOf(r.routeNumber)).indexOf("2호선");
        row(tab.getView().findViewById(R.id.rvBodyList), hit).findViewById(R.id.LLBody).performClick();

        MetroRouteReal line = open(main, MetroRouteReal.class);
        assertEquals("[ 2호선 ]", line.routeNumberView.getText().toString());
        assertEquals("내선", line.downInView.getText().toString());
        assertEquals(List.of("2호선"), StandIn.names(line.menuAdapter.items, r -> r.routeNumber));

        line.findViewById(R.id.btnAddFavorite).performClick();
        confirm();
        // The stored bookmark's view name is the line name in brackets, and the remove button
        // becomes visible after the add.
        assertEquals("[2호선]", UserDbHelper.getInstance(line).getBookMarks("routeId").get(0).viewName);
        assertEquals(View.VISIBLE, line.removeFavoriteButton.getVisibility());

        line.findViewById(R.id.btnMap).performClick();
        // The map is built from the intent the btnMap click started, so it gets the extras the
        // line screen put on it.
        GoogleMapView map = open(line, GoogleMapView.class);
        assertEquals("2호선 전체 노선", map.titleText.getText().toString());
        assertEquals(LINE_2, StandIn.names(map.stations, r -> r.stationName));
    }

    @Test
    public void stationSearchHitOpensTheMetroStation() throws Exception {
        MetroStationReal station = searchAndOpen("을지로3가");
        assertEquals("을지로3가", station.stationNameText.getText().toString());
        // The expected bracketed label spans two views, so their texts are joined before
        // comparing.
        assertEquals("[ 전철 2호선 ]", station.regionText.getText() + "" + station.stationQrText.getText());
        // Checks the route type mapping directly: code 1008 maps to 8호선.
        assertEquals("8호선", AppUtils.getRouteTypeName("1008"));
        // The first menu row is the line button; row lays the list out first so its holder exists.
        RouteAdapter.RouteHolder lineButton = (RouteAdapter.RouteHolder) ((RecyclerView) station.findViewById(R.id.rvMenuList))
                .getChildViewHolder(row(station.findViewById(R.id.rvMenuList), 0));
        assertEquals("2호선", lineButton.routeName.getText().toString());
        assertEquals(View.VISIBLE, lineButton.routeName.getVisibility());

        station.findViewById(R.id.btnInfo).performClick();
        settle();
        // With no info to show, no popup window is kept, and the no-data text appears somewhere in
        // the window instead.
        assertNull(station.popupWindow);
        assertTrue(shows(station.getWindow().getDecorView(), station.getString(R.string.msg_no_data)));

        station.findViewById(R.id.btnAddFavorite).performClick();
        confirm();
        UserDbHelper user = UserDbHelper.getInstance(station);
        // A station bookmark's view name is the line in brackets followed by the station name.
        assertEquals("[2호선] 을지로3가", user.getBookMarks("stationId").get(0).viewName);
        station.findViewById(R.id.btnRemoveFavorite).performClick();
        confirm();
        // After removal, an empty-key lookup returns no bookmarks and the add button is visible
        // again.
        assertTrue(user.getBookMarks("").isEmpty());
        assertEquals(View.VISIBLE, station.addFavoriteButton.getVisibility());

        station.findViewById(R.id.btnPlace).performClick();
        settle();
        Intent map = shadowOf(station).getNextStartedActivity();
        assertEquals(GoogleMapView.class.getName(), map.getComponent().getClassName());
        // The place button starts the map with a VO whose latX is 37.5662, within 1e-9.
        assertEquals(37.5662, ((RouteInfo) map.getParcelableExtra("VO")).latX, 1e-9);
    }

    @Test
    public void timetableTakesTodaysDayType() throws Exception {
        MetroStationReal station = searchAndOpen("시청");
        station.findViewById(R.id.btnTimeTable).performClick();
        MetroTimeTable table = open(station, MetroTimeTable.class);

        // The expected title is worked out from the real clock the same way the screen does, so
        // the test holds on any day.
        Calendar now = Calendar.getInstance();
        Calendar day = (Calendar) now.clone();
        if (now.get(Calendar.HOUR_OF_DAY) == 0) day.add(Calendar.DATE, -1); // the screen counts 00:xx to the day before, for the holiday and the weekday
        // HolidayChecker takes the day as yyyyMMdd text; an answer of HOLI marks it as a holiday.
        boolean holiday = "HOLI".equals(HolidayChecker.getDayType(new SimpleDateFormat("yyyyMMdd", Locale.KOREA).format(day.getTime())));
        int weekDay = day.get(Calendar.DAY_OF_WEEK);
        // Holidays and Sundays count as 휴일, Saturdays as 토요일, other days as 평일; e.g. a Saturday
        // that is also a holiday gives 휴일.
        String kind = holiday || weekDay == Calendar.SUNDAY ? "휴일" : weekDay == Calendar.SATURDAY ? "토요일" : "평일";
        assertEquals("[시청] 2호선 [" + kind + "] 시간표", text(table, R.id.actvTitle));
        assertEquals(table.getString(R.string.msg_no_data), text(table, R.id.tvMessage));

        // Tapping Saturday sets dayType to "2" and retitles the screen as 토요일, whatever today
        // really is.
        table.findViewById(R.id.btnSaturDay).performClick();
        settle();
        assertEquals("2", table.dayType);
        assertEquals("[시청] 2호선 [토요일] 시간표", text(table, R.id.actvTitle));
    }
}
