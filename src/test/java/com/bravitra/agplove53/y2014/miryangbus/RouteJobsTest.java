/*
 * Opens the bus screens directly with a RouteInfo in the VO extra, built from the transit
 * database, and checks what they show once live data from the rule's server arrives. Each screen
 * is either driven through its lifecycle by hand or opened through standIn.open. StandIn.waitFor
 * polls until an adapter or text is filled, because the data loads off the main thread. Row taps
 * are checked through the intent they start, whose VO must carry both the route and the stop. One
 * test stops the server to check the error message shown on refresh.
 */
package com.bravitra.agplove53.y2014.miryangbus;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.view.View;


import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import app.route.RouteInfoFragment;
import app.route.RouteRealtimeFragment;
import app.route.StationRealFragment;
import app.transit.TransitDbHelper;
import common.AppState;
import model.RouteInfo;

/** Live arrivals at a station, a route's live stops and details, one route at one stop, alight distances. */
@RunWith(RobolectricTestRunner.class)
public class RouteJobsTest {
    @Rule
    public final StandIn standIn = StandIn.withTransitDb();

    /** Records each text a view shows. */
    private static class AfterTextChanged implements android.text.TextWatcher {
        final List<String> texts;
        AfterTextChanged(List<String> texts) { this.texts = texts; }
        public void beforeTextChanged(CharSequence s, int a, int b, int c) { }
        public void onTextChanged(CharSequence s, int a, int b, int c) { }
        /**
         * Only afterTextChanged records, so each change adds one entry holding the full new text.
         */
        public void afterTextChanged(android.text.Editable s) { texts.add(s.toString()); }
    }

    private RouteInfo station(String stationId) {
        // Looks a stop up by id under the code "034", giving the RouteInfo that the screens take
        // as VO.
        return TransitDbHelper.getInstance(standIn.context).findStation(1, "034", stationId, "");
    }

    private RouteInfo route(String routeId) {
        return TransitDbHelper.getInstance(standIn.context).findRouteById("034", routeId, "");
    }

    private static Intent with(Class<?> screen, RouteInfo vo) {
        // The cast selects the Parcelable overload of putExtra, which is the form the screens read
        // back with getParcelableExtra.
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("VO", (Parcelable) vo);
    }

    @Test
    public void stationArrivalsSortedByTimeWithCountdownAndServerError() throws Exception {
        // The reload time is set before the screen is created, so the first countdown text is 15.
        standIn.context.getSharedPreferences("app_pref", Context.MODE_PRIVATE).edit().putString("S_AUTO_RELOAD_TIME", "15").commit();
        // Only create runs at this point, so the watcher is on countText before start and resume
        // and no early countdown text is missed.
        ActivityController<StationReal> controller = Robolectric.buildActivity(StationReal.class, with(StationReal.class, station("3400107"))).create();
        standIn.started.add(controller);
        StationReal screen = controller.get();
        List<String> countdown = new ArrayList<>();
        screen.countText.addTextChangedListener(new AfterTextChanged(countdown));
        controller.start().postCreate(null).resume().visible();
        StandIn.waitFor(() -> screen.adapter.getItemCount() > 0);
        // Arrivals are sorted by time, so route 2 comes before 1-1.
        assertEquals(List.of("2", "1-1"), StandIn.names(screen.adapter.items, r -> r.routeNumber));
        // Row positions run one ahead of items: row 1 is route 2, arriving in 1분, and row 2 is
        // route 1-1, waiting at 밀양역.
        View next = StandIn.row(screen.recyclerView, 1);
        assertEquals("1분", StandIn.text(next, R.id.tvCurrentArrivalTime1));
        assertEquals("[ 교동", StandIn.text(next, R.id.tvCurrentStationName1));
        assertEquals(" | 1정류장 전 ]", StandIn.text(next, R.id.tvCurrentPosition1));
        assertEquals("[ 밀양역 ] 출발 대기", StandIn.text(StandIn.row(screen.recyclerView, 2), R.id.tvCurrentStatus1));
        next.findViewById(R.id.RLBody).performClick();
        // Tapping route 2's row starts a screen whose VO carries route 3410020 with the stop
        // 3400107 attached.
        RouteInfo route = shadowOf(screen).getNextStartedActivity().getParcelableExtra("VO");
        assertEquals("3410020", route.routeId);
        assertEquals("3400107", route.station.stationId);

        assertEquals("15", countdown.get(0));

        // With the server stopped the refresh fails, and the message view must end up showing
        // AppState's text for code 2004.
        standIn.server.stop();
        screen.findViewById(R.id.fabRefresh).performClick();
        StandIn.waitFor(() -> AppState.getErrorMessage("2004").equals(screen.messageText.getText().toString()));
    }

    @Test
    public void routeStopsInOrderWithBusesAndDrivingOnly() throws Exception {
        RouteRealMain screen = standIn.open(RouteRealMain.class, with(RouteRealMain.class, route("3410020")));
        RouteRealtimeFragment page = (RouteRealtimeFragment) screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + screen.viewPager.getId() + ":0");
        StandIn.waitFor(() -> page.adapter.getItemCount() > 0);
        // The stops come in route order, with 영남루 marked up and the last stop marked down.
        assertEquals(List.of("교동", "밀양시청", "밀양교육지원청", "아리랑시장", "영남루", "삼문동주민센터", "밀양버스터미널"), StandIn.names(page.adapter.stations, r -> r.stationName));
        assertEquals("up", page.adapter.stations.get(4).upDown);
        assertEquals("down", page.adapter.stations.get(6).upDown);
        // Row positions run one ahead of stations here too: row 1 is 교동 with bus 70가2001, and row
        // 5 is 영남루 marked as the turnaround.
        assertEquals("70가2001", StandIn.text(StandIn.row(page.recyclerView, 1), R.id.tvVehicleNumber));
        assertEquals("[ 회차 ] 영남루", StandIn.text(StandIn.row(page.recyclerView, 5), R.id.tvStationName));
        // One bus runs, just past 교동: one bus read, on that stop.
        assertTrue(page.searchTimeView.getText().toString().endsWith(" 1" + screen.getString(R.string.msg_route_operated_during)));

        // Tapping 밀양시청's row opens a stop screen whose VO is that stop with this route attached.
        StandIn.row(page.recyclerView, 2).findViewById(R.id.RLBody).performClick();
        RouteInfo stop = shadowOf(screen).getNextStartedActivity().getParcelableExtra("VO");
        assertEquals("3400107", stop.stationId);
        assertEquals("3410020", stop.route.routeId);

        // The driving checkbox leaves only stops with a bus on them, here 교동, and saves the choice
        // as B_DRIVING_YN.
        page.drivingCheckBox.performClick();
        assertEquals(List.of("교동"), StandIn.names(page.adapter.stations, r -> r.stationName));
        assertTrue(screen.getSharedPreferences("app_pref", Context.MODE_PRIVATE).getBoolean("B_DRIVING_YN", false));

        // The distance button starts RouteAlightDistance for this route, titled with route number
        // 2.
        page.distanceFab.performClick();
        RouteAlightDistance distances = standIn.open(RouteAlightDistance.class, shadowOf(screen).getNextStartedActivity());
        assertEquals("[ 2 ] " + screen.getString(R.string.routeAlightDistance), distances.titleView.getText().toString());
    }

    @Test
    public void routeDetailsAndTheTimetableBehindTheTimeRow() throws Exception {
        RouteRealMain screen = standIn.open(RouteRealMain.class, with(RouteRealMain.class, route("3410020")));
        RouteInfoFragment page = (RouteInfoFragment) screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + screen.viewPager.getId() + ":1");
        // The details page fills in the background; an empty company text means it has not loaded
        // yet.
        StandIn.waitFor(() -> page.tvInfo1g1g.getText().length() > 0);
        assertEquals("밀양교통", page.tvInfo1g1g.getText().toString());
        assertEquals("교동", page.tvInfo11.getText().toString());
        assertEquals("영남루", page.tvInfo22.getText().toString());
        assertEquals("밀양버스터미널", page.tvInfo33.getText().toString());
        assertEquals("06:10", page.tvInfo77.getText().toString());
        assertEquals("45", page.tvInfo1d1d.getText().toString());

        // The time row starts the timetable with TYPE LineTime, titled with route number 2.
        page.RLTime.performClick();
        Intent timetable = shadowOf(screen).getNextStartedActivity();
        assertEquals("LineTime", timetable.getStringExtra("TYPE"));
        RouteTimeTable table = standIn.open(RouteTimeTable.class, timetable);
        assertEquals("[ 2 ] 시간표", table.titleView.getText().toString());
    }

    /** StationRealOnlyMain for this route at 밀양시청, its page once the arrival is shown. */
    private StationRealFragment routeAtCityHall(String routeId) throws InterruptedException {
        // Takes the stop and attaches the route, giving one route at one stop.
        RouteInfo bookmark = station("3400107");
        bookmark.route = route(routeId);
        StationRealOnlyMain screen = standIn.open(StationRealOnlyMain.class, with(StationRealOnlyMain.class, bookmark));
        StationRealFragment page = (StationRealFragment) screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + screen.viewPager.getId() + ":0");
        // firstBusInfo2 stays empty until an arrival is shown, so the helper waits on it.
        StandIn.waitFor(() -> page.firstBusInfo2.getText().length() > 0);
        return page;
    }

    @Test
    public void oneRouteAtOneStationShowsThatRoutesArrival() throws Exception {
        StationRealFragment page = routeAtCityHall("3410011");
        // Route 2 arrives first at this stop; the card shows route 1-1, still waiting at its first stop.
        assertEquals(page.getString(R.string.msg_route_start_stand_by), page.firstBusInfo2.getText().toString());
        assertEquals("밀양역", page.firstBusInfo3.getText().toString());
        assertEquals(View.VISIBLE, page.firstCard.getVisibility());
        // The distance screen follows the page's route, 1-1, not the route that arrives first.
        page.distanceFab.performClick();
        RouteAlightDistance distances = standIn.open(RouteAlightDistance.class, shadowOf(page.requireActivity()).getNextStartedActivity());
        assertEquals("[ 1-1 ] " + page.getString(R.string.routeAlightDistance), distances.titleView.getText().toString());
        // Route 2's bus, 1 minute away: the city's arrival time is read as minutes.
        String soon = routeAtCityHall("3410020").firstBusInfo1.getText().toString();
        // The text is passed as the failure message so a mismatch shows what was displayed.
        assertTrue(soon, soon.startsWith("약 1분 후  [ "));
    }

    @Test
    public void alightDistancesFromTheChosenStopRecentredOnTap() throws Exception {
        RouteInfo route = route("3410011");
        // The chosen stop is attached to the route, so totals are counted from 밀양시청.
        route.station = station("3400107");
        RouteAlightDistance screen = standIn.open(RouteAlightDistance.class, with(RouteAlightDistance.class, route));
        StandIn.waitFor(() -> screen.adapter.getItemCount() > 0);
        // Stop 8 is 밀양교육지원청, the stop after the chosen 밀양시청.
        assertEquals("[ 총거리 : 407m ]", StandIn.text(StandIn.row(screen.recyclerView, 8), R.id.tvSectDistanceAdd));
        // Tapping row 1 recentres the totals on that row's stop, and waitFor polls until station
        // 2's total reads 699.
        StandIn.row(screen.recyclerView, 1).findViewById(R.id.RLBody).performClick();
        StandIn.waitFor(() -> "699".equals(screen.adapter.stations.get(2).totalDistance));
        assertEquals("[ 총거리 : 699m ]", StandIn.text(StandIn.row(screen.recyclerView, 2), R.id.tvSectDistanceAdd));
    }
}
