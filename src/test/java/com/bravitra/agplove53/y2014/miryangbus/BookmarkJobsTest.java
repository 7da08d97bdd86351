/*
 * Robolectric tests of bookmarks and pinned home-screen shortcuts, run against the StandIn rule's
 * transit database and the UserDbHelper singleton. Helpers look up stations and routes in region
 * "034" and store them through saveBookMark under one of three save types: "stationId", "routeId"
 * or "routeId_stationId". Tests then open screens through start, which settles background jobs
 * before anything is asserted. Dialog steps go through answer, which fills the latest
 * AlertDialog's field and clicks a button. Bookmark-list rows are read only after row forces a
 * fixed layout, so their view holders exist.
 */
package com.bravitra.agplove53.y2014.miryangbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Looper;
import android.os.Parcelable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.metro.adapter.BookmarkAdapter;
import app.route.BookMarkFragment;
import app.route.StationRealFragment;
import app.transit.TransitDbHelper;
import app.transit.UserDbHelper;
import model.RouteInfo;

/** Jobs 4-7, 14, 15, 18: bookmarks (add/remove, the tab, open, rename/delete, reorder) and home-screen shortcuts. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BookmarkJobsTest {
    /**
     * Declared before the helper fields below because Java runs instance field initializers in
     * textual order, and those initializers read standIn.context.
     */
    @Rule
    public final StandIn standIn = StandIn.withTransitDb();
    private final UserDbHelper user = UserDbHelper.getInstance(standIn.context);
    private final TransitDbHelper transit = TransitDbHelper.getInstance(standIn.context);

    private RouteInfo station(String stationId) {
        return transit.findStation(1, "034", stationId, "");
    }

    private RouteInfo route(String routeId) {
        return transit.findRouteById("034", routeId, "");
    }

    /**
     * Saves a station bookmark keyed by the bare station id. The row carries an empty route
     * object, unlike bookmarkRouteAtStation, which fills it.
     */
    private void bookmarkStation(String stationId, String name) {
        RouteInfo st = station(stationId);
        st.route = new RouteInfo();
        user.saveBookMark("stationId", stationId, name, st, false);
    }

    /**
     * The saved row has only the region and the looked-up route set, and its key is the bare route
     * id (checked against "3410020" in the route test).
     */
    private void bookmarkRoute(String routeId, String name) {
        RouteInfo row = new RouteInfo();
        row.region = "034";
        row.route = route(routeId);
        user.saveBookMark("routeId", routeId, name, row, false);
    }

    /**
     * The key joins route id, station id and the stop order "7" with underscores. This matches the
     * stationOrder set on the route, and the add-from-screen test expects the same form,
     * "3410011_3400107_7".
     */
    private void bookmarkRouteAtStation(String routeId, String stationId, String name) {
        RouteInfo st = station(stationId);
        st.route = route(routeId);
        st.route.stationOrder = "7";
        user.saveBookMark("routeId_stationId", routeId + "_" + stationId + "_7", name, st, false);
    }

    /**
     * Returns the view names in the order getBookMarks yields them. With "" it covers every save
     * type: three bookmarks saved as A, B, C come back as C, B, A.
     */
    private List<String> names(String saveType) {
        List<String> names = new ArrayList<>();
        for (RouteInfo row : user.getBookMarks(saveType)) names.add(row.viewName);
        return names;
    }

    /** StandIn.settle can return in the moment a job is handed to a pool thread that has not started it yet. */
    private static void settle() throws InterruptedException {
        // Twenty milliseconds gives such a pool thread time to take up its job, so the following
        // StandIn.settle sees it as running.
        Thread.sleep(20);
        StandIn.settle();
    }

    /** Types the name into the open dialog's field and presses the given button. */
    private static void answer(String text, int button) throws InterruptedException {
        // A null text leaves whatever name the dialog offered in its field. This is how the tests
        // keep the default name, or answer a dialog that has no field.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        if (text != null) editText(dialog.getWindow().getDecorView()).setText(text);
        dialog.getButton(button).performClick();
        settle();
    }

    /**
     * Depth-first search that returns the first EditText in the tree, or null when the tree has
     * none.
     */
    private static EditText editText(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = editText(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private <T extends AppCompatActivity> T start(Class<T> screen, Intent intent) throws InterruptedException {
        T opened = standIn.open(screen, intent);
        settle();
        return opened;
    }

    /**
     * The cast picks the Parcelable putExtra overload. The screens read the row back from the "VO"
     * extra.
     */
    private Intent vo(Class<?> screen, RouteInfo vo) {
        return new Intent(standIn.context, screen).putExtra("VO", (Parcelable) vo);
    }

    /**
     * Starting MainActivity attaches its tab fragments. The bookmark tab is taken from the
     * fragment manager, and the test fails if no BookMarkFragment is attached.
     */
    private BookMarkFragment bookmarkTab() throws InterruptedException {
        MainActivity main = start(MainActivity.class, new Intent(standIn.context, MainActivity.class));
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof BookMarkFragment) return (BookMarkFragment) f;
        }
        throw new AssertionError("no bookmark tab");
    }

    /**
     * Exact measure specs of 1080 by 4000 pixels let the RecyclerView lay out and bind enough rows
     * for the tests. Without a layout pass, findViewHolderForAdapterPosition finds no holder.
     */
    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
    }

    /**
     * Adapter position 0 is the list's header, so the first bookmark is at position 1.
     */
    private static BookmarkAdapter.BookmarkHolder row(BookMarkFragment tab, int position) {
        layout(tab.rvBookMarkList);
        return (BookmarkAdapter.BookmarkHolder) tab.rvBookMarkList.findViewHolderForAdapterPosition(position);
    }

    // Job 14
    @Test
    public void stationBookmarkIsAddedAndRemovedFromStationReal() throws Exception {
        StationReal screen = start(StationReal.class, vo(StationReal.class, station("3400107")));
        // Before any bookmark exists for the station, the screen offers the add button.
        assertEquals(View.VISIBLE, screen.addFavoriteButton.getVisibility());

        screen.addFavoriteButton.performClick();
        // The typed name replaces the offered one. The station id becomes the row's saveKey.
        answer("시청 앞", DialogInterface.BUTTON_POSITIVE);
        RouteInfo row = user.getBookMarks("stationId").get(0);
        assertEquals("3400107", row.saveKey);
        assertEquals("시청 앞", row.viewName);
        assertEquals(View.VISIBLE, screen.removeFavoriteButton.getVisibility());
        // the next visit finds the row and shows the remove button
        StationReal again = start(StationReal.class, vo(StationReal.class, station("3400107")));
        assertEquals(View.VISIBLE, again.removeFavoriteButton.getVisibility());

        again.removeFavoriteButton.performClick();
        answer(null, DialogInterface.BUTTON_POSITIVE);
        // Removal leaves no row of any save type, and the screen swaps back to the add button.
        assertTrue(user.getBookMarks("").isEmpty());
        assertEquals(View.VISIBLE, again.addFavoriteButton.getVisibility());
    }

    // Job 18
    @Test
    public void routeBookmarkIsAddedAndRemovedFromRouteRealMain() throws Exception {
        RouteRealMain screen = start(RouteRealMain.class, vo(RouteRealMain.class, route("3410020")));

        screen.addFavoriteButton.performClick();
        // The offered name joins the route number "2" and a second label with " / ". The row also
        // keeps the looked-up route object.
        answer(null, DialogInterface.BUTTON_POSITIVE); // keeps the offered name
        RouteInfo row = user.getBookMarks("routeId").get(0);
        assertEquals("3410020", row.saveKey);
        assertEquals("2 / 영남루", row.viewName);
        assertEquals("2", row.route.routeNumber);
        assertEquals(View.VISIBLE, screen.removeFavoriteButton.getVisibility());

        screen.removeFavoriteButton.performClick();
        answer(null, DialogInterface.BUTTON_POSITIVE);
        assertTrue(user.getBookMarks("").isEmpty());
        assertEquals(View.VISIBLE, screen.addFavoriteButton.getVisibility());
    }

    // Route at a station: StationRealOnlyMain keeps the route where saveBookMark reads it
    @Test
    public void routeAtStationBookmarkIsAddedFromStationRealOnlyMain() throws Exception {
        // Builds the same extras a pinned shortcut carries (SHORTCUT "Y", see pinShortcut), so the
        // screen rebuilds its route and station from ids instead of a "VO" row.
        Intent shortcut = new Intent(standIn.context, StationRealOnlyMain.class).putExtra("SHORTCUT", "Y")
                .putExtra("REGION", "034").putExtra("STATION_ID", "3400107").putExtra("ROUTE_ID", "3410011").putExtra("STATION_ORDER", "7");
        StationRealOnlyMain screen = start(StationRealOnlyMain.class, shortcut);

        screen.addFavoriteButton.performClick();
        answer(null, DialogInterface.BUTTON_POSITIVE); // keeps the offered name
        RouteInfo row = user.getBookMarks("routeId_stationId").get(0);
        // The key and the route's stationOrder come from the shortcut's ROUTE_ID, STATION_ID and
        // STATION_ORDER extras.
        assertEquals("3410011_3400107_7", row.saveKey);
        assertEquals("[1-1] 밀양시청", row.viewName);
        assertEquals("3410011", row.route.routeId);
        assertEquals("7", row.route.stationOrder);
        assertEquals(View.VISIBLE, screen.removeFavoriteButton.getVisibility());
    }

    // Job 4: the list, the filters, the refresh button
    @Test
    public void bookmarkTabListsFiltersAndReloads() throws Exception {
        bookmarkStation("3400107", "시청");
        bookmarkRoute("3410020", "2번");
        bookmarkRouteAtStation("3410011", "3400107", "시청 1-1");
        BookMarkFragment tab = bookmarkTab();
        // The list is newest first, so row 1 is the route-at-station bookmark saved last.
        assertEquals(5, tab.bookMarkAdapter.getItemCount()); // header, 3 bookmarks, footer
        assertEquals("시청 1-1", row(tab, 1).viewNameText.getText().toString());

        // rd1 narrows the list to route bookmarks. Three items are the header, the single route
        // bookmark "2번" and the footer.
        tab.rgBookMarkType.check(R.id.rd1);
        settle();
        assertEquals("2번", tab.bookMarkAdapter.items.get(1).viewName);
        assertEquals(3, tab.bookMarkAdapter.getItemCount());

        // A bookmark saved after the load does not show until the refresh button reloads. The
        // filter stays on routes, so 4 = header + 2 routes + footer.
        bookmarkRoute("3410030", "3번");
        tab.fabRefresh.performClick();
        settle();
        assertEquals(4, tab.bookMarkAdapter.getItemCount());

        // One added while the user is on the stations tab shows on coming back.
        TabLayout tabs = tab.requireActivity().findViewById(R.id.tabs);
        // Switching to tab 2 and back to tab 0 reloads the list. It now shows the header, three
        // route bookmarks and the footer.
        tabs.getTabAt(2).select();
        bookmarkRoute("3410011", "1-1번");
        tabs.getTabAt(0).select();
        settle();
        assertEquals(5, tab.bookMarkAdapter.getItemCount());
    }

    // Job 4: a route-at-station row shows its own route's next arrival, and the countdown runs
    @Test
    public void routeAtStationRowShowsItsRoutesArrivalAndCountsDown() throws Exception {
        // at 밀양시청, route 2 is 1 minute away and route 1-1 waits to depart: the row must show 1-1's state
        bookmarkRouteAtStation("3410011", "3400107", "시청 1-1");
        BookMarkFragment tab = bookmarkTab();
        RouteInfo item = tab.bookMarkAdapter.items.get(1);
        // Polls up to 300 rounds of 10 ms plus a settle, until the row's arrival lookup marks it
        // BOOKMARK_OK.
        for (int i = 0; i < 300 && !"BOOKMARK_OK".equals(item.bookmarkState); i++) {
            Thread.sleep(10);
            settle();
        }
        // The row took route 1-1's "START" state even though another route reaches the stop
        // sooner.
        assertEquals("START", item.realVo.arriveStatus1);
        String status = row(tab, 1).status1Text.getText().toString();
        assertTrue(status, status.endsWith(standIn.context.getString(R.string.msg_route_start_stand_by)));
        assertEquals(View.VISIBLE, tab.tvCount.getVisibility());
        assertEquals("1", tab.tvCount.getText().toString()); // counted down from S_AUTO_RELOAD_TIME 60
    }

    // Job 5
    @Test
    public void tappingABookmarkOpensItsScreen() throws Exception {
        bookmarkRouteAtStation("3410011", "3400107", "시청 1-1");
        bookmarkRoute("3410020", "2번");
        bookmarkStation("3400107", "시청");
        // A metro station in region "000" is saved last. Because the list is newest first, it
        // appears at position 1 ahead of the three bus bookmarks.
        RouteInfo metro = transit.findStation(1, "000", "0201", "");
        metro.route = new RouteInfo();
        user.saveBookMark("stationId", "0201", "시청역", metro, false);
        BookMarkFragment tab = bookmarkTab();
        AppCompatActivity main = (AppCompatActivity) tab.getActivity();

        Class<?>[] expected = {MetroStationReal.class, StationReal.class, RouteRealMain.class, StationRealOnlyMain.class};
        Intent opened = null;
        // Positions 1 to 4 hold the bookmarks newest first, so each click must start the screen
        // listed at the same index in expected.
        for (int position = 1; position <= 4; position++) {
            row(tab, position).mainLayout.performClick();
            opened = shadowOf(main).getNextStartedActivity();
            assertEquals(expected[position - 1].getName(), opened.getComponent().getClassName());
        }
        // The last intent, for the route-at-station row, must open a screen that does not finish
        // itself and shows that route and stop.
        StationRealOnlyMain screen = start(StationRealOnlyMain.class, opened);
        assertFalse(screen.isFinishing());
        StationRealFragment page = (StationRealFragment) screen.getSupportFragmentManager().getFragments().get(0);
        assertEquals("1-1 ", page.routeNumberText.getText().toString());
        assertEquals("밀양시청", page.stationNameText.getText().toString());
    }

    // Job 6
    @Test
    public void longPressRenamesOrDeletesABookmark() throws Exception {
        bookmarkStation("3400107", "시청");
        BookMarkFragment tab = bookmarkTab();

        // A long press opens the edit dialog: the positive button renames, and the neutral button
        // deletes.
        row(tab, 1).mainLayout.performLongClick();
        answer("집 앞", DialogInterface.BUTTON_POSITIVE);
        assertEquals(List.of("집 앞"), names(""));
        // The list row shows the new name without a manual refresh.
        assertEquals("집 앞", row(tab, 1).viewNameText.getText().toString());

        row(tab, 1).mainLayout.performLongClick();
        answer(null, DialogInterface.BUTTON_NEUTRAL);
        assertTrue(user.getBookMarks("").isEmpty());
    }

    /** Presses the middle of `grip`, in a row of the list, and moves the finger by (dx, dy) in 25 steps. */
    private static void drag(RecyclerView list, View grip, float dx, float dy) throws InterruptedException {
        // Positions are taken relative to the list, because the events go to the list's own
        // dispatchTouchEvent and not to the window.
        int[] at = new int[2], origin = new int[2];
        grip.getLocationInWindow(at);
        list.getLocationInWindow(origin);
        float x = at[0] - origin[0] + grip.getWidth() / 2f, y = at[1] - origin[1] + grip.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Each of the 25 moves covers one twenty-fifth of the distance. For a dy of 2.5 row
        // heights, that is 0.1 row per step. Idling and laying out after each step let the list
        // apply the move before the next event.
        for (int i = 1; i <= 25; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x + i * dx / 25, y + i * dy / 25, 0));
            shadowOf(Looper.getMainLooper()).idle();
            layout(list);
        }
        // The release comes one second after the press, and the looper then runs a second of
        // delayed posts so the list's animations finish.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    // Job 7
    @Test
    public void reorderedBookmarksAreSavedInTheirNewOrder() throws Exception {
        bookmarkStation("3400107", "A");
        bookmarkRoute("3410020", "B");
        bookmarkRouteAtStation("3410011", "3400107", "C");
        // Saved as A, B, C; listed newest first as C, B, A.
        assertEquals(List.of("C", "B", "A"), names(""));
        BookMarkSort screen = start(BookMarkSort.class, new Intent(standIn.context, BookMarkSort.class));

        View c = StandIn.row(screen.bookmarkList, 1);
        // Dragging C by its swap handle down 2.5 row heights moves it past B and A, giving B, A,
        // C. A therefore sits at position 2 for the swipe.
        drag(screen.bookmarkList, c.findViewById(R.id.ibSwap), 0, 2.5f * c.getHeight()); // row C by its handle, below row A
        View a = StandIn.row(screen.bookmarkList, 2);
        // A horizontal move of the full row width removes A, leaving B and C to save.
        drag(screen.bookmarkList, a, a.getWidth(), 0); // row A swiped away
        screen.findViewById(R.id.btnSave).performClick();
        answer(null, DialogInterface.BUTTON_POSITIVE);
        StandIn.waitFor(screen::isFinishing); // after the save job
        assertEquals(List.of("B", "C"), names(""));
    }

    @Test
    public void bookmarksSavedBeforeTheirListLoadsAreKept() throws Exception {
        bookmarkStation("3400107", "A");
        bookmarkRoute("3410020", "B");
        // The open transaction holds the user database, so the list's background load cannot
        // finish while the screen starts.
        user.database.beginTransaction(); // the list's load waits for the database...
        BookMarkSort screen = standIn.open(BookMarkSort.class, new Intent(standIn.context, BookMarkSort.class));
        assertTrue(screen.loadTask.cancel(true)); // ...and never delivers
        user.database.endTransaction();

        // Saving with no loaded list must still write back the stored bookmarks in their existing
        // order, B then A.
        screen.findViewById(R.id.btnSave).performClick();
        answer(null, DialogInterface.BUTTON_POSITIVE);
        StandIn.waitFor(screen::isFinishing); // after the save job
        assertEquals(List.of("B", "A"), names(""));
    }

    /**
     * Pins a shortcut from the screen's shortcut button under the given label. It returns the
     * pinned shortcut with that short label and checks that its intent is marked as a shortcut
     * with SHORTCUT "Y".
     */
    private static ShortcutInfo pinShortcut(AppCompatActivity screen, String label) throws InterruptedException {
        screen.findViewById(R.id.btnShortCut).performClick();
        answer(label, DialogInterface.BUTTON_POSITIVE);
        for (ShortcutInfo shortcut : screen.getSystemService(ShortcutManager.class).getPinnedShortcuts()) {
            if (label.equals(shortcut.getShortLabel().toString())) {
                assertEquals("Y", shortcut.getIntent().getStringExtra("SHORTCUT"));
                return shortcut;
            }
        }
        throw new AssertionError("not pinned: " + label);
    }

    // Job 15
    @Test
    public void shortcutsReopenTheSameStationRouteAndRouteAtStation() throws Exception {
        StationReal station = start(StationReal.class, vo(StationReal.class, station("3400107")));
        // Each shortcut's own intent is opened as a new screen, which must rebuild the same
        // station, route or pair from it.
        StationReal fromStation = start(StationReal.class, pinShortcut(station, "시청").getIntent());
        assertEquals("밀양시청", fromStation.stationInfo.stationName);

        RouteRealMain route = start(RouteRealMain.class, vo(RouteRealMain.class, route("3410020")));
        RouteRealMain fromRoute = start(RouteRealMain.class, pinShortcut(route, "2번").getIntent());
        assertEquals("3410020", fromRoute.routeInfo.routeId);
        assertEquals("2", fromRoute.routeInfo.routeNumber);

        // A station row with a route and stop order 7 attached is the route-at-station form that
        // StationRealOnlyMain reads from "VO".
        RouteInfo both = station("3400107");
        both.route = route("3410011");
        both.route.stationOrder = "7";
        StationRealOnlyMain pair = start(StationRealOnlyMain.class, vo(StationRealOnlyMain.class, both));
        ShortcutInfo pinned = pinShortcut(pair, "시청 1-1");
        StationRealOnlyMain fromPair = start(StationRealOnlyMain.class, pinned.getIntent());
        assertEquals("밀양시청", fromPair.routeVo.stationName);
        assertEquals("1-1", fromPair.stationVo.routeNumber);
        assertEquals("7", fromPair.stationVo.stationOrder);
        // another route at the same stop gets a shortcut of its own
        both.route = route("3410020");
        // Another route at the same stop must get a different shortcut id, so pinning it does not
        // replace the first shortcut.
        assertNotEquals(pinned.getId(), pinShortcut(start(StationRealOnlyMain.class, vo(StationRealOnlyMain.class, both)), "시청 2").getId());
    }
}
