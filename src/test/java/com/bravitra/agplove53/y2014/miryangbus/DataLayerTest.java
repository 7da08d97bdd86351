package com.bravitra.agplove53.y2014.miryangbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import api.ApiException;
import app.transit.TransitDbHelper;
import bus.transit.BusLineFetcher;
import common.AppState;
import model.RouteInfo;

/** The data layer: transit DB queries and the city bus information server, through the app's own classes. */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {
    private StandIn standIn;
    private TransitDbHelper db;

    @Before
    public void setUp() throws Exception {
        standIn = new StandIn(StandIn.WEEKDAY_MORNING).installTransitDb();
        db = TransitDbHelper.getInstance(standIn.context);
    }

    @After
    public void tearDown() {
        standIn.stop();
    }

    private static List<String> names(List<RouteInfo> rows) {
        List<String> names = new ArrayList<>();
        for (RouteInfo row : rows) names.add(row.stationName);
        return names;
    }

    @Test
    public void zipUnpacksIntoTheDatabasesFolder() {
        File file = standIn.context.getDatabasePath("new_info.db");
        assertTrue(file.length() > 0);
        assertTrue(db.findRoutes(1, "").size() >= 3);
    }

    @Test
    public void routeSearchByNumber() {
        ArrayList<RouteInfo> routes = db.findRoutes(2, "1-1");
        assertEquals(1, routes.size());
        assertEquals("3410011", routes.get(0).routeId);
        assertEquals("밀양역", routes.get(0).startStation);
    }

    @Test
    public void stationSearchByNameAndByStopNumber() {
        assertEquals(List.of("밀양시청"), names(db.searchStations(3, "시청", "", "", "")));
        ArrayList<RouteInfo> byNumber = db.searchStations(3, "10107", "", "", "");
        assertEquals(1, byNumber.size());
        assertEquals("3400107", byNumber.get(0).stationId);
    }

    @Test
    public void nearbyStationsNearestFirstWithinTheRadius() {
        // RADIUS unset, so 500 m: at 밀양시청, 밀양교육지원청 is 407 m away; 밀양병원 (838 m) is outside.
        assertEquals(List.of("밀양시청", "밀양교육지원청"), names(db.findNearbyStations(35.5036, 128.7464)));
    }

    @Test
    public void routeStopListWithDirectionsFromTheLineStopEndpoint() throws Exception {
        ArrayList<RouteInfo> stops = BusLineFetcher.fetchLineStops(standIn.context, 2, 5, "3410011", "1-1");
        assertEquals(List.of("밀양역", "가곡동행정복지센터", "밀양버스터미널", "삼문동주민센터", "영남루", "아리랑시장", "밀양시청",
                "밀양교육지원청", "밀양병원", "삼문동주민센터", "가곡동행정복지센터", "밀양역"), names(stops));
        assertEquals("up", stops.get(5).upDown);
        // The turn stop and every stop after it run down the line.
        assertEquals("down", stops.get(6).upDown);
        assertEquals("3400107", stops.get(6).turnStationId);
        assertEquals("down", stops.get(11).upDown);
        assertEquals(35.5036, stops.get(6).latX, 1e-6);
    }

    @Test
    public void arrivalsSortedByTimeWithTheWaitingBusLast() throws Exception {
        ArrayList<RouteInfo> rows = BusLineFetcher.fetchArrivalsChecked(standIn.context, "3400107", "", "10107");
        assertEquals(2, rows.size());
        RouteInfo next = rows.get(0);
        assertEquals("2", next.routeNumber);
        assertEquals("3410020", next.routeId);
        assertEquals("OK", next.state1);
        assertEquals("1", next.time1);
        assertEquals("교동", next.stationName1);
        assertEquals("1", next.place1);
        assertEquals("1-1", rows.get(1).routeNumber);
        assertEquals("START", rows.get(1).state1);
    }

    @Test
    public void serverDownGivesApiException2004() throws Exception {
        standIn.server.stop();
        try {
            BusLineFetcher.fetchArrivalsChecked(standIn.context, "3400107", "", "10107");
            fail();
        } catch (ApiException e) {
            assertEquals("2004", e.getMessage());
        }
    }
}
