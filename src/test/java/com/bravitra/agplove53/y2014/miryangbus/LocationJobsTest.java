/*
 * Robolectric tests of the location features: the nearby-stations list (MyAround), the map screen
 * (GoogleMapView), the location consent dialog and the get-off alarm with its foreground service.
 * Consent is the B_LOCATION_USE flag in the "app_pref" preferences. agreeAndGrant sets it and
 * grants both location permissions, gpsFix feeds a simulated fix to a context's LocationManager,
 * and denyInTedPermission plays the permission library's screen through a refusal. Screens are
 * built with Robolectric.buildActivity, background jobs are settled, and the tests then read
 * views, started intents, map markers, notifications and the vibrator.
 */
package com.bravitra.agplove53.y2014.miryangbus;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.bravitra.agplove53.y2014.miryangbus.location.StationAlightLocationService;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.gun0912.tedpermission.TedPermissionActivity;
import com.gun0912.tedpermission.provider.TedPermissionProvider;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.transit.TransitDbHelper;
import model.RouteInfo;

/** Jobs 26, 27, 29, 30: nearby stations, the map, the get-off alarm, location consent. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LocationJobsTest {
    /**
     * Declared before app because instance fields initialize in textual order, and app is read
     * from standIn.context.
     */
    @Rule
    public final StandIn standIn = StandIn.withTransitDb();
    private final Application app = (Application) standIn.context;

    @Before
    public void setUp() {
        // The system creates the manifest's providers at start; Robolectric only does it on request.
        Robolectric.setupContentProvider(TedPermissionProvider.class);
    }

    /** StandIn.settle, until it finds nothing more: a job handed on to the pool can be between queue and worker at one check. */
    private static void settle() throws InterruptedException {
        // Three rounds of StandIn.settle, each followed by a 20 ms sleep, about 60 ms in all.
        for (int i = 0; i < 3; i++) {
            StandIn.settle();
            Thread.sleep(20);
        }
    }

    /**
     * Grants both location permissions and stores consent as true. commit writes synchronously, so
     * a screen built right after reads the flag.
     */
    private void agreeAndGrant() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        app.getSharedPreferences("app_pref", Context.MODE_PRIVATE).edit()
                .putBoolean("B_LOCATION_USE", true).commit();
    }

    /** The device's GPS reports a fix at this point (on the LocationManager the given context uses). */
    private static void gpsFix(Context context, double lat, double lng) {
        // The fix is stamped with the current wall-clock and elapsed-realtime values, as a fresh
        // fix from a device would be. simulateLocation hands it to that LocationManager's
        // listeners and makes it the last known location.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    private static AlertDialog latestDialog() {
        // Runs pending main-looper work first, so a dialog the click posted is shown before the
        // latest one is taken.
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        // Lays the list out so that the holder at the requested position is bound and can be
        // returned.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position);
    }

    /** The TedPermission screen the app started asks; the user confirms, then denies in the system prompt and closes. */
    private void denyInTedPermission() {
        // The screen is built from the intent the app started for the permission request.
        TedPermissionActivity ask = Robolectric.buildActivity(TedPermissionActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(ask).getLastRequestedPermission();
        // -1 is PackageManager.PERMISSION_DENIED, given once for each of the two permissions the
        // screen requested.
        ask.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{-1, -1});
        latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds StationReal through setup, which runs create, start and resume, for a region "034"
     * station passed as the "VO" extra.
     */
    private StationReal stationReal(String stationId) {
        RouteInfo station = TransitDbHelper.getInstance(app).findStation(1, "034", stationId, "");
        Intent intent = new Intent(app, StationReal.class).putExtra("VO", (android.os.Parcelable) station);
        return Robolectric.buildActivity(StationReal.class, intent).setup().get();
    }

    /** The station markers the cluster manager drew, by the station each stands for. */
    private static List<String> stationMarkers(GoogleMapView map) {
        // A marker's title holds an index into map.stations. The names are sorted so the
        // assertions do not depend on the order the cluster manager drew the markers in.
        List<String> names = new ArrayList<>();
        for (Marker marker : map.clusterManager.getMarkerCollection().getMarkers()) {
            names.add(map.stations.get(Integer.parseInt(marker.getTitle())).stationName);
        }
        Collections.sort(names);
        return names;
    }

    /**
     * Returns the first drawn marker whose station has the given name, and fails with that name
     * when there is none.
     */
    private static Marker stationMarker(GoogleMapView map, String name) {
        for (Marker marker : map.clusterManager.getMarkerCollection().getMarkers()) {
            if (map.stations.get(Integer.parseInt(marker.getTitle())).stationName.equals(name)) return marker;
        }
        throw new AssertionError(name);
    }

    private GoogleMapView openMap(Intent intent) throws Exception {
        // Checks that the intent opens the map screen, then builds the screen and settles its
        // background station search.
        assertEquals(GoogleMapView.class.getName(), intent.getComponent().getClassName());
        GoogleMapView map = Robolectric.buildActivity(GoogleMapView.class, intent).setup().get();
        settle();
        return map;
    }

    // ---- job 30: location consent ----

    @Test
    public void consentFromMainOpensMyAroundOnlyWithBothBoxes() throws Exception {
        // With no consent stored, the nearby button opens the consent dialog instead of the list.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        main.findViewById(R.id.btnMyAround).performClick();
        AlertDialog dialog = latestDialog();
        ((CheckBox) dialog.findViewById(R.id.cbAgree)).setChecked(true);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // "aged 14 or over" is still unticked: the dialog stays and nothing is stored.
        assertTrue(dialog.isShowing());
        // A default of false here, and true at the later checks, means each assertion passes only
        // because of the value actually stored.
        assertFalse(app.getSharedPreferences("app_pref", 0).getBoolean("B_LOCATION_USE", false));

        ((CheckBox) dialog.findViewById(R.id.cbAgreeUp14)).setChecked(true);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(app.getSharedPreferences("app_pref", 0).getBoolean("B_LOCATION_USE", false));
        assertEquals(MyAround.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void consentDetailsAndDisagree() throws Exception {
        StationReal station = stationReal("3400107");
        // The get-off button asks the same consent first, and its detail button opens the terms in
        // WebBrowser.
        station.findViewById(R.id.btnAlight).performClick();
        AlertDialog dialog = latestDialog();
        dialog.findViewById(R.id.btnDetail).performClick();
        Intent details = shadowOf(station).getNextStartedActivity();
        assertEquals(WebBrowser.class.getName(), details.getComponent().getClassName());
        assertEquals("LocationAgree", details.getStringExtra("TYPE"));

        // Disagreeing closes the dialog and writes false, and no alarm screen is started.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertFalse(dialog.isShowing());
        assertFalse(app.getSharedPreferences("app_pref", 0).getBoolean("B_LOCATION_USE", true));
        assertNull(shadowOf(station).getNextStartedActivity());

        // The settings switch asks the same; disagreeing turns it back off.
        PreferencesSetting settings = Robolectric.buildActivity(PreferencesSetting.class).setup().get();
        PreferencesSetting.SettingsFragment fragment = (PreferencesSetting.SettingsFragment)
                settings.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // The settings switch is bound to the same B_LOCATION_USE key, so its checked state and
        // the stored flag must both read false.
        androidx.preference.SwitchPreference use = fragment.findPreference("B_LOCATION_USE");
        use.performClick();
        dialog = latestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(use.isChecked());
        assertFalse(app.getSharedPreferences("app_pref", 0).getBoolean("B_LOCATION_USE", true));
    }

    // ---- job 26: nearby stations ----

    @Test
    public void myAroundListsStationsNearestFirstAndRadiusWidensIt() throws Exception {
        agreeAndGrant();
        ActivityController<MyAround> controller = Robolectric.buildActivity(MyAround.class);
        // The fix is simulated on the screen's context before setup, so it is already there when
        // setup runs the screen's lifecycle.
        gpsFix(controller.get(), 35.5030, 128.7470);
        MyAround around = controller.setup().get();
        settle();
        // RADIUS unset, so within 500 m: 밀양시청 (86 m) then 밀양교육지원청 (323 m).
        assertTrue(around.titleView.getText().toString().endsWith("[ 2 \uac1c ]"));
        // isOrWillBeShown also accepts a button whose show animation has not finished yet.
        assertTrue(around.regionButton.isOrWillBeShown());
        RecyclerView.ViewHolder first = row(around.recyclerView, 1);
        assertEquals("밀양시청", ((TextView) first.itemView.findViewById(R.id.tvStationName)).getText().toString());
        // The row's distance text ends in " : 86m", the rounded distance from the fix to the first
        // station.
        assertTrue(((TextView) first.itemView.findViewById(R.id.tvStationDistance)).getText().toString().endsWith(" : 86m"));
        assertEquals("밀양교육지원청", ((TextView) row(around.recyclerView, 2).itemView.findViewById(R.id.tvStationName)).getText().toString());

        first.itemView.findViewById(R.id.RLMain).performClick();
        Intent open = shadowOf(around).getNextStartedActivity();
        assertEquals(StationReal.class.getName(), open.getComponent().getClassName());
        // The row hands its station to StationReal as the "VO" extra, which carries the id
        // "3400107".
        assertEquals("3400107", ((RouteInfo) open.getParcelableExtra("VO")).stationId);

        around.findViewById(R.id.fabRadius).performClick();
        // The radius dialog's list item 9 is 1 km, stored as RADIUS 1000. The wider search lists
        // four stations, with 교동 at row 4.
        shadowOf(latestDialog().getListView()).performItemClick(9); // 1 km
        settle();
        assertEquals(1000, app.getSharedPreferences("app_pref", 0).getInt("RADIUS", 0));
        assertTrue(around.titleView.getText().toString().endsWith("[ 4 \uac1c ]"));
        assertEquals("교동", ((TextView) row(around.recyclerView, 4).itemView.findViewById(R.id.tvStationName)).getText().toString());
    }

    @Test
    public void myAroundTellsNoPermissionLocationOffAndNoFix() throws Exception {
        // Consent is stored but no permission is granted, so TedPermission asks and the user
        // refuses.
        app.getSharedPreferences("app_pref", 0).edit().putBoolean("B_LOCATION_USE", true).commit();
        // No permission: TedPermission asks, the user denies.
        MyAround around = Robolectric.buildActivity(MyAround.class).setup().get();
        denyInTedPermission();
        assertTrue(around.messageView.getText().toString().endsWith(around.getString(R.string.msg_gps_permission_allow)));

        // Permission, but no fix.
        agreeAndGrant();
        // Both permissions are now granted, but no fix is simulated, so the screen reports that
        // loading the location failed.
        around = Robolectric.buildActivity(MyAround.class).setup().get();
        settle();
        assertEquals(around.getString(R.string.msg_location_loading_fail), around.messageView.getText().toString());

        // Location off: the settings screen opens; coming back with it still off.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);
        around = Robolectric.buildActivity(MyAround.class).setup().get();
        // With location turned off, the screen sends the user to the system location settings for
        // a result. A cancelled result with location still off shows the location-services
        // message.
        Intent settings = shadowOf(around).getNextStartedActivityForResult().intent;
        assertEquals(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
        shadowOf(around).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertEquals(around.getString(R.string.msg_location_services), around.messageView.getText().toString());
    }

    // ---- job 27: the map ----

    @Test
    public void mapFromMyAroundShowsNearbyStationsAndOpensOne() throws Exception {
        agreeAndGrant();
        ActivityController<MyAround> controller = Robolectric.buildActivity(MyAround.class);
        gpsFix(controller.get(), 35.5030, 128.7470);
        MyAround around = controller.setup().get();
        settle();
        around.findViewById(R.id.fabPlace).performClick();
        // The map button hands the fix to GoogleMapView, which draws the same two stations within
        // the default 500 m.
        GoogleMapView map = openMap(shadowOf(around).getNextStartedActivity());
        assertEquals(List.of("밀양교육지원청", "밀양시청"), stationMarkers(map));
        // One circle per 100 m from 0 to 500 m gives six rings, and 1 km later gives eleven.
        assertEquals(6, map.map.getCircles().size()); // 0, 100, ... 500 m
        Marker office = stationMarker(map, "밀양교육지원청");
        // A marker tap shows the app's info window for that station, and a tap on the window opens
        // StationReal for it.
        map.map.performMarkerClick(office);
        assertEquals("밀양교육지원청", ((TextView) map.map.getInfoWindowView().findViewById(R.id.tvStationName)).getText().toString());
        map.map.performInfoWindowClick(office);
        Intent open = shadowOf(map).getNextStartedActivity();
        assertEquals(StationReal.class.getName(), open.getComponent().getClassName());
        assertEquals("3400108", ((RouteInfo) open.getParcelableExtra("VO")).stationId);

        // A tap elsewhere searches around that point; the radius dialog then widens the search.
        map.map.performMapClick(new LatLng(35.4741, 128.7706));
        settle();
        assertEquals(List.of("밀양역"), stationMarkers(map));
        map.findViewById(R.id.fabRadius).performClick();
        shadowOf(latestDialog().getListView()).performItemClick(9); // 1 km
        settle();
        assertEquals(List.of("가곡동행정복지센터", "밀양역"), stationMarkers(map));
        assertEquals(11, map.map.getCircles().size());
    }

    @Test
    public void mapOfRouteDrawsItsStopsAndLines() throws Exception {
        // Opens the route screen for route 3410020 and then its map button. The map draws 7 stop
        // markers and one polyline for each direction.
        RouteInfo route = TransitDbHelper.getInstance(app).findRouteById("034", "3410020", "");
        RouteRealMain routeScreen = Robolectric.buildActivity(RouteRealMain.class,
                new Intent(app, RouteRealMain.class).putExtra("VO", (android.os.Parcelable) route)).setup().get();
        settle();
        routeScreen.findViewById(R.id.btnMap).performClick();
        GoogleMapView map = openMap(shadowOf(routeScreen).getNextStartedActivity());
        assertTrue(map.titleText.getText().toString().startsWith("2 " + app.getString(R.string.msg_route_number)));
        assertEquals(7, stationMarkers(map).size());
        assertEquals(2, map.map.getPolylines().size());
        // Up from 교동 to the turn at 영남루, down from 영남루 to 밀양버스터미널.
        assertEquals(new LatLng(35.5074, 128.7562), map.map.getPolylines().get(0).getPoints().get(0));
        assertEquals(new LatLng(35.4829, 128.7614), map.map.getPolylines().get(1).getPoints().get(2));
    }

    @Test
    public void mapOfAlarmShowsTargetAndCurrentPlace() throws Exception {
        RouteInfo target = TransitDbHelper.getInstance(app).findStation(1, "034", "3400107", "");
        // The alight target is placed on the station's own coordinates, and the current place on a
        // separate point.
        target.alightLatitude = target.latX;
        target.alightLongitude = target.longY;
        target.currentLatitude = 35.5012;
        target.currentLongitude = 128.7498;
        // The arrival notification reopens the dialog; its map button shows both places.
        Intent reopen = new Intent(app, StationAlightDialog.class).putExtra("ALIGHT_CALL_CLASS", "SERVICE")
                .putExtra("ALIGHT_TYPE", 3).putExtra("VO", (android.os.Parcelable) target);
        // Rebuilds the alarm dialog as the service's notification would reopen it, with
        // ALIGHT_CALL_CLASS "SERVICE", ALIGHT_TYPE 3 and the target row.
        StationAlightDialog dialog = Robolectric.buildActivity(StationAlightDialog.class, reopen).setup().get();
        dialog.findViewById(R.id.btnLocation).performClick();
        GoogleMapView map = openMap(shadowOf(dialog).getNextStartedActivity());
        List<Marker> markers = map.map.getMarkers();
        assertEquals(2, markers.size());
        // Two markers are drawn: the target first, then the one titled "current". A two-point
        // polyline joins them.
        assertEquals(new LatLng(35.5036, 128.7464), markers.get(0).getPosition());
        assertEquals("current", markers.get(1).getTitle());
        assertEquals(new LatLng(35.5012, 128.7498), markers.get(1).getPosition());
        assertEquals(2, map.map.getPolylines().get(0).getPoints().size());
        // The current place's window, opened with the map, is the app's StationInfoWindow.
        assertNotNull("the default info window, not StationInfoWindow", map.map.getInfoWindowView());
        assertEquals(app.getString(R.string.msg_my_location), StandIn.text(map.map.getInfoWindowView(), R.id.tvStationName));
    }

    // ---- job 29: the get-off alarm ----

    private static final String ARRIVED = "\ud558\ucc28 \uc54c\ub78c\uc744 \uc9c0\uc815\ud55c \uc815\ub958\uc7a5\uc5d0 \uadfc\uc811\ud558\uc600\uc2b5\ub2c8\ub2e4.";
    private static final String GPS_OFF = "GPS\uac00 OFF \ub418\uc5c8\uc2b5\ub2c8\ub2e4. \ud558\ucc28 \uc54c\ub78c\uc744 \uc885\ub8cc\ud569\ub2c8\ub2e4.";

    /** The alarm dialog opened from 밀양시청's get-off button, and the service it started, as the system runs it. */
    private StationAlightDialog alarmFromStation(List<StationAlightLocationService> service) throws Exception {
        // Opens the alarm dialog from StationReal's get-off button, using the intent that button
        // started.
        StationReal station = stationReal("3400107");
        station.findViewById(R.id.btnAlight).performClick();
        settle();
        StationAlightDialog dialog = Robolectric.buildActivity(StationAlightDialog.class,
                shadowOf(station).getNextStartedActivity()).setup().get();
        Intent start = shadowOf(app).getNextStartedService();
        // No service start means the app stopped earlier (no permission, or location off), and the
        // list stays empty. Otherwise the service is created and started the way the system would.
        // It is also registered as running in the ActivityManager, so checks for a running service
        // find it.
        if (start != null) {
            ServiceController<StationAlightLocationService> controller =
                    Robolectric.buildService(StationAlightLocationService.class, start).create().startCommand(0, 1);
            ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
            running.service = new ComponentName(app, StationAlightLocationService.class);
            shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(List.of(running));
            service.add(controller.get());
            settle();
        }
        return dialog;
    }

    @Test
    public void alarmTracksDistanceAndAlertsNearTheStop() throws Exception {
        agreeAndGrant();
        List<StationAlightLocationService> started = new ArrayList<>();
        StationAlightDialog dialog = alarmFromStation(started);
        StationAlightLocationService service = started.get(0);
        // The service is foreground and posts its notification under id 999991234, which the later
        // checks read.
        assertEquals(999991234, shadowOf(service).getLastForegroundNotificationId());

        // A fix 3.94 km from the stop shows as "3.94 km" and does not yet trigger the arrival
        // message.
        gpsFix(service, 35.4741, 128.7706); // 밀양역, 3.94 km away
        settle();
        assertEquals("3.94 km", dialog.targetDistanceText.getText().toString());
        assertFalse(dialog.messageText.getText().toString().equals(ARRIVED));

        // Advances the main looper's clock by 10 seconds before the next fix.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // At 407.50 m the fix is inside the 1000 m alarm distance. It sets the arrival message,
        // retitles the notification with the distance and stop, and vibrates.
        gpsFix(service, 35.5012, 128.7498); // 밀양교육지원청, inside the 1000 m alarm distance
        settle();
        assertEquals("407.50 m", dialog.targetDistanceText.getText().toString());
        assertEquals(ARRIVED, dialog.messageText.getText().toString());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        String title = shadowOf(notifications).getNotification(999991234).extras.getCharSequence(Notification.EXTRA_TITLE).toString();
        assertEquals("[" + app.getString(R.string.msg_alight) + "] " + app.getString(R.string.msg_alarm_distance) + "1000m, 밀양시청(10107)", title);
        Vibrator vibrator = (Vibrator) service.getSystemService(Context.VIBRATOR_SERVICE);
        // The pattern waits 0 ms, vibrates 2000 ms, then pauses 1000 ms. A repeat index of 0 loops
        // the pattern from its start.
        assertArrayEquals(new long[]{0, 2000, 1000}, shadowOf(vibrator).getPattern());
        assertEquals(0, shadowOf(vibrator).getRepeat());
        // After the alert, the service no longer asks the GPS provider for updates.
        assertTrue(shadowOf((LocationManager) service.getSystemService(Context.LOCATION_SERVICE)).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());

        // Ending the alarm stops the service, removes its notification and closes the dialog.
        dialog.findViewById(R.id.btnAlarmEnd).performClick();
        assertEquals(StationAlightLocationService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertNull(shadowOf(notifications).getNotification(999991234));
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void alarmTellsNoPermissionLocationOffAndGpsTurnedOff() throws Exception {
        app.getSharedPreferences("app_pref", 0).edit().putBoolean("B_LOCATION_USE", true).commit();
        List<StationAlightLocationService> started = new ArrayList<>();
        StationAlightDialog dialog = alarmFromStation(started);
        // Without permission the dialog reports the missing permission, and no service was
        // started.
        denyInTedPermission();
        assertTrue(dialog.messageText.getText().toString().endsWith(app.getString(R.string.msg_gps_permission_allow)));
        assertTrue(started.isEmpty());

        agreeAndGrant();
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // With location off, the dialog sends the user to location settings. A cancelled result
        // leaves the location-services message, still without a service.
        shadowOf(locations).setLocationEnabled(false);
        dialog = alarmFromStation(started);
        Intent settings = shadowOf(dialog).getNextStartedActivityForResult().intent;
        assertEquals(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
        shadowOf(dialog).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertEquals(app.getString(R.string.msg_location_services), dialog.messageText.getText().toString());
        assertTrue(started.isEmpty());

        shadowOf(locations).setLocationEnabled(true);
        dialog = alarmFromStation(started);
        StationAlightLocationService service = started.get(0);
        // Turning the GPS provider off while the alarm runs makes the dialog show the GPS-off
        // message.
        shadowOf((LocationManager) service.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        settle();
        assertEquals(GPS_OFF, dialog.messageText.getText().toString());
    }
}
