/*
 * Drives the main screen's route and station tabs and the station-then-route picker through
 * Robolectric, against a StandIn fixture the rule builds fresh for each test with the transit DB
 * installed. Each test types into the shared search box and waits with StandIn.waitFor until the
 * adapter's rows show the expected names. It then clicks a row and reads the started intent or the
 * activity result. The two search tests then clear the box to bring back history rows, long-press
 * one and confirm, and check that both the list and the user DB table are empty.
 */
package com.bravitra.agplove53.y2014.miryangbus;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import app.route.RouteFragment;
import app.route.StationFragment;
import app.transit.UserDbHelper;
import model.RouteInfo;

/** Jobs of the main screen's route and station tabs, and the station-then-route picker. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the tabs draw their filter label as a text bitmap, which needs measured text

public class SearchJobsTest {
    @Rule
    public final StandIn standIn = StandIn.withTransitDb();

    /**
     * Confirms the newest dialog, which is the prompt a long press on a history row raises, then
     * drains the main looper so the deletion's posted work has run before the asserts.
     */
    private static void answerYes() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Opening through standIn registers the screen so the rule pauses it after the test; tests
     * pass 1 for routes and 2 for stations, the same index they give page().
     */
    private MainActivity mainOnTab(int tab) throws Exception {
        MainActivity main = standIn.open(MainActivity.class, null);
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(tab).select();
        return main;
    }

    private static <T> T page(MainActivity main, int tab) {
        // FragmentPagerAdapter tags each page "android:switcher:" + pager id + ":" + position; the
        // generic cast is unchecked, so a wrong type fails with ClassCastException only where the
        // caller assigns it.
        return (T) main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + main.viewPager.getId() + ":" + tab);
    }

    @Test
    public void routeSearchOpensTheRouteAndKeepsItInTheHistory() throws Exception {
        MainActivity main = mainOnTab(1);
        RouteFragment routes = page(main, 1);
        EditText search = main.findViewById(R.id.edSearch);
        search.setText("1-1");
        // The search result arrives asynchronously, so waitFor polls the looper for up to about
        // five seconds (500 rounds of 10 ms); names() drops rows whose routeNumber is null.
        StandIn.waitFor(() -> List.of("1-1").equals(StandIn.names(routes.adapter.routes, r -> r.routeNumber)));

        RecyclerView list = routes.getView().findViewById(R.id.rvBodyList);
        // Position 1 is the row where the test expects the single match; route rows take clicks on
        // LLBody, station rows on RLBody.
        StandIn.row(list, 1).findViewById(R.id.LLBody).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(RouteRealMain.class.getName(), next.getComponent().getClassName());
        // The started screen gets the clicked RouteInfo as a parcelable under "VO".
        assertEquals("3410011", ((RouteInfo) next.getParcelableExtra("VO")).routeId);

        search.setText("");
        // An empty search shows history: three items, with the selection date set on row 1, show
        // that the click above stored the route.
        StandIn.waitFor(() -> routes.adapter.getItemCount() == 3 && routes.adapter.routes.get(1).regSelectDate != null);
        assertEquals("1-1", routes.adapter.routes.get(1).routeNumber);
        StandIn.row(list, 1).findViewById(R.id.LLBody).performLongClick();
        answerYes();
        assertEquals(List.of(), StandIn.names(routes.adapter.routes, r -> r.routeNumber));
        // Counting the table as well shows the delete reached the user DB, not just the in-memory
        // list.
        assertEquals(0, DatabaseUtils.queryNumEntries(UserDbHelper.getInstance(main).database, "RouteHistory"));
    }

    @Test
    public void allButtonListsEveryRoute() throws Exception {
        MainActivity main = mainOnTab(1);
        RouteFragment routes = page(main, 1);
        main.findViewById(R.id.btnAll).performClick();
        StandIn.waitFor(() -> List.of("2호선", "1-1", "2", "3").equals(StandIn.names(routes.adapter.routes, r -> r.routeNumber)));
        // The region button, shown with its label, narrows the list to 밀양's routes.
        assertTrue(routes.regionButton.isOrWillBeShown());
        routes.regionButton.performClick();
        // The list is checked straight after the item click with no waitFor, so the region filter
        // is expected to apply on the main thread at once, unlike the typed search.
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(1);
        assertEquals(List.of("1-1", "2", "3"), StandIn.names(routes.adapter.routes, r -> r.routeNumber));
    }

    @Test
    public void stationSearchOpensTheStationAndKeepsItInTheHistory() throws Exception {
        MainActivity main = mainOnTab(2);
        StationFragment stations = page(main, 2);
        EditText search = main.findViewById(R.id.edSearch);
        // The search is by station number and is expected to match exactly one station by name.
        search.setText("10107");
        StandIn.waitFor(() -> List.of("밀양시청").equals(StandIn.names(stations.stationAdapter.items, r -> r.stationName)));
        assertTrue(stations.regionButton.isOrWillBeShown());
        stations.regionButton.performClick();
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(1);
        assertEquals(List.of("밀양시청"), StandIn.names(stations.stationAdapter.items, r -> r.stationName));

        RecyclerView list = stations.getView().findViewById(R.id.rvBodyList);
        StandIn.row(list, 1).findViewById(R.id.RLBody).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(StationReal.class.getName(), next.getComponent().getClassName());
        // The station screen receives the RouteInfo under the same "VO" key, here carrying a
        // stationId.
        assertEquals("3400107", ((RouteInfo) next.getParcelableExtra("VO")).stationId);

        search.setText("");
        // regDate, not regSelectDate, marks a station history row as loaded.
        StandIn.waitFor(() -> stations.stationAdapter.getItemCount() == 3 && stations.stationAdapter.items.get(1).regDate != null);
        assertEquals("밀양시청", stations.stationAdapter.items.get(1).stationName);
        StandIn.row(list, 1).findViewById(R.id.RLBody).performLongClick();
        answerYes();
        assertEquals(List.of(), StandIn.names(stations.stationAdapter.items, r -> r.stationName));
        assertEquals(0, DatabaseUtils.queryNumEntries(UserDbHelper.getInstance(main).database, "StationHistory"));
    }

    @Test
    public void pickerReturnsTheStationWithOneOfItsArrivingRoutes() throws Exception {
        // The picker needs no intent; the rule pauses it after the test like the main screen.
        ListStationRoute picker = standIn.open(ListStationRoute.class, null);
        ((EditText) picker.findViewById(R.id.edSearch)).setText("밀양시청");
        StandIn.waitFor(() -> List.of("밀양시청").equals(StandIn.names(picker.stationAdapter.items, r -> r.stationName)));
        StandIn.row(picker.findViewById(R.id.rvBodyStationList), 1).findViewById(R.id.RLBody).performClick();
        // Clicking the station loads the routes that arrive there, expected in the order 2, then
        // 1-1.
        StandIn.waitFor(() -> List.of("2", "1-1").equals(StandIn.names(picker.routeAdapter.items, r -> r.routeNumber)));

        // Position 2 is where the test expects 1-1, the route whose id 3410011 the route search
        // test also sees.
        StandIn.row(picker.findViewById(R.id.rvBodyRouteList), 2).findViewById(R.id.RLBody).performClick();
        // The picker returns its choice as the activity result rather than starting a screen, with
        // station and route in one RouteInfo.
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        RouteInfo picked = shadowOf(picker).getResultIntent().getParcelableExtra("VO");
        assertEquals("3400107", picked.stationId);
        assertEquals("3410011", picked.route.routeId);
    }
}
