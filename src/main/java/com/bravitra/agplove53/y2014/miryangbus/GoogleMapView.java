/*
 * Shows transit stops on a Google map in one of the four modes that onMapReady handles, chosen by
 * the CALL_TYPE intent extra: the stops of a metro line, stops around a point, the stops and path
 * of a bus route, or a two-point alighting view. onCreate reads the extras and the saved radius,
 * wires the buttons, and asks for the map; once the map arrives, onMapReady sets up clustering and
 * the info window, then either starts one of three background tasks or draws the alighting pair
 * directly. Each task replaces the shared stations list with its result and adds cluster items
 * titled with their index in that list, and StationInfoWindow parses that title back into an index
 * to fill the popup. onPause cancels running tasks but keeps their references so that onResume can
 * start them again, while a task that completes clears its own reference.
 */
package com.bravitra.agplove53.y2014.miryangbus;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import api.ApiException;
import common.AppState;
import app.transit.TransitDbHelper;
import bus.transit.BusLineFetcher;
import app.listener.GoogleMapViewCallback;
import app.listener.GoogleMapViewDelayedTask;
import model.RouteInfo;
import model.StationClusterItem;
import task.AsyncJob;
import app.util.AppUtils;
import app.util.LocaleContextWrapper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.google.maps.android.collections.MarkerManager;
import app.bubble.TextBubble;

import java.util.ArrayList;

public class GoogleMapView extends AppCompatActivity implements GoogleMap.OnMyLocationButtonClickListener,
        GoogleMap.OnMapClickListener, OnMapReadyCallback, View.OnClickListener,
        ClusterManager.OnClusterClickListener<StationClusterItem>,
        ClusterManager.OnClusterItemInfoWindowClickListener<StationClusterItem>
{

    /**
     * Title of the ALIGHT start marker; the ALIGHT branch puts its station at index 0 of stations,
     * so this title resolves to that station in the info window.
     */
    public static final int ZERO = 0;
    /**
     * Null until onMapReady and set back to null in onDestroy; task callbacks check it before
     * drawing and show an error snackbar when it is null.
     */
    public GoogleMap map;
    /**
     * Camera centre used when a nearby search has no usable station or point, and when a route or
     * metro list has no drawable coordinates.
     */
    public LatLng defaultLocation = new LatLng(35.503816, 128.746608);
    public TextView titleText;
    public RelativeLayout titleLayout;

    public ClusterManager<StationClusterItem> clusterManager;
    /**
     * The list that marker titles index into. Each task replaces the whole list with its own
     * result, so StationInfoWindow always reads titles against the most recently delivered result.
     */
    public ArrayList<RouteInfo> stations = new ArrayList<>();

    /**
     * Station or route passed in as the VO extra, or an empty RouteInfo if the extra is absent;
     * its region, routeId, routeType, stationId and lineColor decide what the tasks load and draw.
     */
    public RouteInfo station = new RouteInfo();
    /**
     * A group of markers is drawn as a cluster only when it holds more than this many items;
     * onMapReady sets 5, 10 or 7 by mode, and ALIGHT keeps this default.
     */
    public int clusterMinSize = 10;

    public FloatingActionButton radiusButton;
    /**
     * Each of these three fields is non-null while its load is running or after onPause stopped
     * it; onPostExecute clears the field, and onResume restarts any that are still set.
     */
    public RouteTask routeTask;
    public StationListTask stationTask;
    public NearbyStationTask nearbyTask;

    /**
     * Mode key from the CALL_TYPE extra; onMapReady, the renderer's icon choice and onMapClick all
     * branch on it.
     */
    public String callType = "";
    /**
     * Search radius in metres, read from preferences with a default of 500 and changed from the
     * radius dialog; it decides how many range rings a nearby search draws.
     */
    public int radius = 500;

    public ProgressBar progressBar;
    public AppCompatTextView stationCountView;
    public AdView adView;
    /**
     * Set in onPause before the tasks are cancelled; while it is true, a task's onCancelled keeps
     * its reference so onResume can restart it.
     */
    private boolean paused;
    /**
     * Marker collection for markers outside clustering (the alighting pair, the nearby centre
     * marker and live vehicle markers); it shares the cluster markers' info window adapter.
     */
    private MarkerManager.Collection overlayMarkers;

    /**
     * Wraps the base context before any resource is read, so strings and layouts come from the
     * locale chosen in the app rather than the system locale.
     */
    @Override
    public void attachBaseContext(Context context) {
        super.attachBaseContext(LocaleContextWrapper.wrap(context, AppUtils.getAppLocale(context)));
    }

    /**
     * Plays the same slide-out transition that the back button in the title bar uses.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.b_1_front_in, R.anim.b_2_right_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView so that inflated views and
        // the colorPrimary lookup below use it.
        AppUtils.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_google_map_view);

        // 리소스의 벡터 드로어블 사용 허용
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        // Without these extras, callType stays "" and station stays empty; no case in onMapReady's
        // switch then matches, so no load starts.
        if(getIntent().hasExtra("CALL_TYPE")) {
            callType = getIntent().getStringExtra("CALL_TYPE");
        }
        if(getIntent().hasExtra("VO")) {
            station = (RouteInfo) getIntent().getParcelableExtra("VO");
        }
        // A radius that was never saved falls back to 500.
        radius = getSharedPreferences("app_pref", Context.MODE_PRIVATE).getInt("RADIUS", 500);

        progressBar = (ProgressBar) findViewById(R.id.pbLoading);
        stationCountView = (AppCompatTextView) findViewById(R.id.actvStationCount);
        AppCompatImageButton btnBefore = (AppCompatImageButton)  findViewById(R.id.btnBefore);
        btnBefore.setOnClickListener(this);
        AppCompatButton map_normal = (AppCompatButton) findViewById(R.id.map_normal);
        map_normal.setOnClickListener(this);
        AppCompatButton map_geo = (AppCompatButton) findViewById(R.id.map_geo);
        map_geo.setOnClickListener(this);
        AppCompatButton map_hybrid = (AppCompatButton) findViewById(R.id.map_hybrid);
        map_hybrid.setOnClickListener(this);
        AppCompatButton map_terrain = (AppCompatButton) findViewById(R.id.map_terrain);
        map_terrain.setOnClickListener(this);
        AppCompatButton map_none = (AppCompatButton) findViewById(R.id.map_none);
        map_none.setOnClickListener(this);

        radiusButton = (FloatingActionButton) findViewById(R.id.fabRadius);
        radiusButton.setOnClickListener(this);
        // The radius button shows its number as a text bitmap, for example "500" drawn at size 30
        // in white.
        Bitmap textBitmap = AppUtils.createTextBitmap(String.valueOf(radius), 30, Color.WHITE);
        radiusButton.setImageBitmap(textBitmap);

        // getMapAsync returns at once; every mode-specific step waits for the onMapReady callback.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // 지도 준비 콜백 등록
        mapFragment.getMapAsync(this);

        titleLayout = (RelativeLayout) findViewById(R.id.RLTitle);
        titleText = (TextView) findViewById(R.id.actvTitle);
        // 타이틀영역 설정
        if(!"white".equals(getSharedPreferences("app_pref", Context.MODE_PRIVATE).getString("S_APP_THEME", "white"))) {
            titleLayout.setBackgroundColor(AppUtils.getThemeColor(this, R.attr.colorPrimary));
            titleText.setTextColor(ContextCompat.getColor(this, R.color.white));
            stationCountView.setTextColor(ContextCompat.getColor(this, R.color.white));
        }

        // AppState.needAdsInit lets only the first screen that reaches this point in the process
        // initialise the ads SDK; the flag is cleared straight away so later screens skip it.
        if(AppState.needAdsInit) {
            MobileAds.initialize(this, new GoogleMapViewCallback(this));
            AppState.needAdsInit = false;
        }

        // The banner loads with a default request; GoogleMapViewDelayedTask is registered to
        // receive its ad events.
        adView = (AdView) findViewById(R.id.ads);
        adView.setAdListener(new GoogleMapViewDelayedTask(this));
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        AdRequest adRequest = adRequestBuilder.build();
        adView.loadAd(adRequest);

    }

    /**
     * Resumes the banner, then restarts each load whose field is still set, meaning one that
     * onPause stopped before it delivered a result.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
        // paused is cleared before the restarts, so a task cancelled from here on clears its own
        // reference again.
        paused = false;
        // Loads stopped by onPause run again when the screen returns.
        if(routeTask != null) {
            // A fresh task instance is started in place of the cancelled one.
            routeTask = new RouteTask();
            routeTask.executeOnExecutor(AsyncJob.THREAD_POOL_EXECUTOR);
        }
        if(stationTask != null) {
            stationTask = new StationListTask();
            stationTask.executeOnExecutor(AsyncJob.THREAD_POOL_EXECUTOR);
        }
        if(nearbyTask != null) {
            // The stopped search's mode, resolved location and station are reused, so the restart
            // searches the same point in the same mode.
            startNearbyTask(nearbyTask.mode, nearbyTask.location, nearbyTask.station);
        }
    }

    /**
     * paused is set before cancelTasks runs, so each cancelled task's onCancelled sees it and
     * leaves its field in place for onResume.
     */
    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
        paused = true;
        cancelTasks();
    }

    /**
     * After map is nulled, any task callback that still runs takes its map == null branch instead
     * of drawing.
     */
    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
        if(map != null) map = null;
        cancelTasks();
    }

    /**
     * Runs once the map is ready: sets up location, clustering and info windows, then starts the
     * work for the current mode.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;

        // A failure while enabling location is only logged, so the rest of the map setup still
        // runs.
        try {
            // A result of 0 means the permission is granted; either fine or coarse location turns
            // on the my-location layer and its button.
            if(ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") == 0
                    || ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_COARSE_LOCATION") == 0) {
                map.setMyLocationEnabled(true);
                map.setOnMyLocationButtonClickListener(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Map taps are handled for every mode, but onMapClick acts only in STATION mode.
        map.setOnMapClickListener(this);

        // Clustering animation is turned off so items appear in place as soon as cluster() runs.
        clusterManager = new ClusterManager<>(this, map);
        clusterManager.setAnimation(false);

        // 클러스터 렌더러 교체
        clusterManager.setRenderer(new StationClusterRenderer(this, map, clusterManager));

        // The cluster manager listens for the camera to stop, so markers are regrouped after each
        // pan or zoom.
        map.setOnCameraIdleListener(clusterManager);

        // The manager hands this activity on to its current renderer as well.
        clusterManager.setOnClusterClickListener(this);

        // One StationInfoWindow serves both cluster markers and overlay markers, so every popup
        // goes through the same title parsing.
        StationInfoWindow infoWindow = new StationInfoWindow(this);
        clusterManager.getMarkerCollection().setInfoWindowAdapter(infoWindow);
        // Markers added outside clustering use their own collection with the same window.
        overlayMarkers = clusterManager.getMarkerManager().newCollection();
        overlayMarkers.setInfoWindowAdapter(infoWindow);
        // Tapping a station's popup opens that station's own screen.
        clusterManager.setOnClusterItemInfoWindowClickListener(this);

        UiSettings uiSettings = map.getUiSettings();
        uiSettings.setZoomControlsEnabled(true);
        uiSettings.setCompassEnabled(true);

        switch (callType) {
            case "METRO_ROUTE" :
                // METRO_ROUTE: threshold 5, no radius button, and a new StationListTask replaces
                // any pending one.
                clusterMinSize = 5;
                titleText.setText(station.routeNumber + " " + getString(R.string.msg_full_route));
                radiusButton.hide();
                if(stationTask != null) {
                    stationTask.cancel(true);         // Cancel the task if it's currently running
                    stationTask = null;
                }
                stationTask = new StationListTask();
                stationTask.executeOnExecutor(AsyncJob.THREAD_POOL_EXECUTOR);
                break;

            case "STATION" :
                // STATION: threshold 10, radius button shown, and a TYPE_NORMAL search around the
                // passed station.
                clusterMinSize = 10;
                titleText.setText(getString(R.string.myaround));
                radiusButton.show();
                startNearbyTask(GoogleMapView.NearbyStationTask.TYPE_NORMAL, null, station);
                break;

            case "ROUTE" :
                // ROUTE: threshold 7, no radius button, and a new RouteTask replaces any pending
                // one.
                clusterMinSize = 7;
                titleText.setText(station.routeNumber + " " + getString(R.string.msg_route_number) + " " + getString(R.string.msg_full_route));
                radiusButton.hide();
                if(routeTask != null) {
                    routeTask.cancel(true);         // Cancel the task if it's currently running
                    routeTask = null;
                }
                routeTask = new RouteTask();
                routeTask.executeOnExecutor(AsyncJob.THREAD_POOL_EXECUTOR);
                break;

            // ALIGHT starts no task: it draws a start marker at the station's alight coordinates
            // and an end marker at its current coordinates, joins them with a red line and fits
            // the camera to both.
            case "ALIGHT":
                titleText.setText(getString(R.string.msg_alight_alarm));
                radiusButton.hide();

                try {
                    // Adding the station to the still-empty list puts it at index 0, which is what
                    // the start marker's title "0" resolves to.
                    stations.add(station);
                    PolylineOptions polyline = new PolylineOptions();
                    polyline.color(Color.RED);
                    polyline.width(3);
                    LatLngBounds.Builder builder = new LatLngBounds.Builder();

                    LatLng start = new LatLng(station.alightLatitude, station.alightLongitude);
                    String regionName = AppUtils.getRegionName(station.region);
                    // A type 1 bubble is coloured by the station's region and labelled with the
                    // region name.
                    TextBubble iconGenerator = createMarkerIcon(1, station.region);
                    BitmapDescriptor iconDescriptor = AppState.toBitmapDescriptor(iconGenerator.renderBitmap(regionName));
                    MarkerOptions markerOptions = new MarkerOptions();
                    markerOptions.icon(iconDescriptor);
                    markerOptions.position(start);
                    markerOptions.title(String.valueOf(ZERO));
                    float anchorU = iconGenerator.adjustAnchor(0.5f, 1);
                    float anchorV = iconGenerator.adjustAnchor(1, 0.5f);
                    markerOptions.anchor(anchorU, anchorV);
                    overlayMarkers.addMarker(markerOptions);
                    polyline.add(start);
                    builder.include(start);

                    LatLng end = new LatLng(station.currentLatitude, station.currentLongitude);
                    MarkerOptions end_markerOptions = new MarkerOptions();
                    end_markerOptions.icon(AppUtils.createDrawableBitmap(this, R.drawable.ic_custom_station_common_map));
                    end_markerOptions.position(end);
                    end_markerOptions.title("current");
                    // The end marker is titled "current" and opens its popup at once, so
                    // StationInfoWindow shows the my-location view for it.
                    overlayMarkers.addMarker(end_markerOptions).showInfoWindow();
                    polyline.add(end);
                    builder.include(end);

                    map.addPolyline(polyline);

                    try {
                        // Fits both points with 150 px of padding, first jumping and then
                        // animating to the same bounds.
                        int padding = 150; // offset from edges of the map in pixels
                        CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(builder.build() ,padding);
                        map.moveCamera(cu);
                        map.animateCamera(cu);
                    } catch (Exception e) {
                        // If the bounds update fails, the camera centres on the end point at zoom
                        // 11 instead.
                        e.printStackTrace();
                        map.moveCamera(CameraUpdateFactory.newLatLng(end));
                        map.animateCamera(CameraUpdateFactory.zoomTo(11));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }
    }

    // The first commit holds no bodies for the four listeners this screen registers.
    @Override
    public boolean onMyLocationButtonClick() {
        // false leaves the map its own handling: the camera moves to the current location, and
        // the radius dialog then searches around that camera centre.
        return false;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // 주변 정류장 화면에서는 누른 지점 주변을 다시 검색
        if ("STATION".equals(callType)) {
            // Starts a TYPE_RADIUS search around the tapped point with no station, so no centre
            // marker is drawn.
            startNearbyTask(NearbyStationTask.TYPE_RADIUS, latLng, null);
        }
    }

    /**
     * Returning true consumes the tap, so the library's default cluster handling does not run; the
     * camera moves onto the cluster one zoom level closer, for example from 14 to 15.
     */
    @Override
    public boolean onClusterClick(Cluster<StationClusterItem> cluster) {
        // 클러스터는 한 단계 확대
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(cluster.getPosition(), map.getCameraPosition().zoom + 1));
        return true;
    }

    /**
     * Region "000" opens MetroStationReal and any other region opens StationReal; the station
     * travels under the same VO extra key that this screen reads in onCreate.
     */
    @Override
    public void onClusterItemInfoWindowClick(StationClusterItem item) {
        // 정류장 정보창을 누르면 그 정류장 화면으로 이동
        Intent intent = new Intent(this, "000".equals(item.station.region) ? MetroStationReal.class : StationReal.class);
        intent.putExtra("VO", (Parcelable) item.station);
        startActivity(intent);
        overridePendingTransition(R.anim.a_1_right_in, R.anim.a_2_back_out);
    }

    /**
     * Cancels and drops any running search before starting the new one, so only the latest search
     * draws. The old task's onCancelled sees that nearbyTask no longer points to it and does not
     * clear the new one.
     */
    public void startNearbyTask(int type, LatLng location, RouteInfo station) {
        if(nearbyTask != null) {
            nearbyTask.cancel(true);         // Cancel the task if it's currently running
            nearbyTask = null;
        }
        nearbyTask = new NearbyStationTask(type, location, station);
        nearbyTask.executeOnExecutor(AsyncJob.THREAD_POOL_EXECUTOR);
    }

    /**
     * Searches the local transit database for stations near a point, then redraws the map with
     * clustered stations, an optional centre marker and radius rings.
     */
    public class NearbyStationTask extends AsyncJob<String, String, Object> {
        /**
         * TYPE_NORMAL is the opening search around the given station (camera at zoom 16, centre
         * marker); TYPE_RADIUS is a repeat search from a map tap or the radius dialog.
         */
        private static final int TYPE_NORMAL = 1;
        private static final int TYPE_RADIUS = 2;
        public int mode;
        public RouteInfo station;
        public LatLng location;

        /**
         * A given location is used as it is. Otherwise the station decides: when
         * AppUtils.isEmptyValue reports it empty the default location is used, else its
         * latX/longY, so a station with latX 35.1 and longY 129.0 gives the point (35.1, 129.0).
         */
        public NearbyStationTask(int mode, LatLng location, RouteInfo station) {
            super();
            this.mode = mode;
            this.station = station;
            if(location != null) {
                this.location = location;

            } else {
                this.location = (location != null || AppUtils.isEmptyValue(station) ? defaultLocation :
                        new LatLng(station.latX, station.longY));
            }
        }

        /**
         * Shows the spinner, runs findNearbyStations on the resolved point, and hides the spinner
         * before returning the list.
         */
        @Override
        public Object doInBackground(String... params) {
            publishProgress("1");
            TransitDbHelper helper = TransitDbHelper.getInstance(GoogleMapView.this);
            ArrayList<RouteInfo> items = helper.findNearbyStations(location.latitude, location.longitude);
            publishProgress("2");
            return items;
        }
        /**
         * Requests state "2" at the start, which hides the shared progress bar if an earlier
         * search left it visible.
         */
        @Override
        public void onPreExecute() {
            publishProgress("2");
        }
        /**
         * Skips all updates once the activity is finishing; state "1" clears the count text and
         * shows the bar, state "2" hides it.
         */
        @Override
        public void onProgressUpdate(String... progress) {
            if(isFinishing()) {
                return;
            }
            switch (progress[0]) {
                case "1" :
                    stationCountView.setText("");
                    progressBar.setVisibility(View.VISIBLE);
                    break;
                case "2" :
                    if(progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
                        progressBar.setVisibility(View.GONE);
                    }
                    break;
            }
        }
        /**
         * stations is replaced before any item is added, so the index titles added below point
         * into this very list; the field is cleared only if this is still the current search.
         */
        @Override
        public void onPostExecute (Object result) {
            ArrayList<RouteInfo> resultStations = (ArrayList<RouteInfo>) result;
            stations = resultStations;
            if(nearbyTask == this) nearbyTask = null;

            if(map != null ) {
                // Clearing the map removes the previous search's circles, lines and markers, and
                // clearItems stops earlier stations from coming back on the next cluster().
                map.clear();
                clusterManager.clearItems();

                // Stays -1 unless the opening station appears in the results.
                int userPosition = -1;
                for(int i=0; i < resultStations.size(); i++) {
                    RouteInfo item = resultStations.get(i);
                    // A zero latitude or longitude is treated as having no position and the row is
                    // skipped, but i still counts it, so titles keep matching list positions: with
                    // row 1 skipped, rows 0 and 2 get the titles "0" and "2".
                    if(item.latX == 0 || item.longY == 0) continue;
                    // Only TYPE_NORMAL looks for the opening station; station is null in
                    // TYPE_RADIUS, and the mode test comes first so it is never dereferenced. A
                    // station whose region is "current" is never matched against the results.
                    if(mode == TYPE_NORMAL && !"current".equals(station.region) && item.stationId.equals(station.stationId)) {
                        userPosition = i;
                    }
                    // The title String.valueOf(i) is the index into `stations`, which was assigned
                    // above from this same list. StationInfoWindow.getInfoContents() turns it back
                    // into an index with Integer.parseInt. For example, the 8th row gets the title
                    // "7" and resolves to stations.get(7).
                    clusterManager.addItem(new StationClusterItem(new LatLng(item.latX, item.longY), String.valueOf(i), "", item));
                }

                // 최초 마커는 위치 좌표 별도로 추가
                if(mode == TYPE_NORMAL) {
                    // The opening search centres the camera on the search point at zoom 16.
                    LatLng center = new LatLng(location.latitude, location.longitude);
                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(center, 16));
                    MarkerOptions center_markerOptions;
                    // A "current" station with no match gets a marker titled "current" that shows
                    // coordinates; a matched station gets a marker titled with its index, which
                    // opens that station's popup. A station that is neither gets no centre marker.
                    if("current".equals(station.region) && userPosition == -1) {
                        center_markerOptions = new MarkerOptions();
                        center_markerOptions.icon(AppUtils.createDrawableBitmap(GoogleMapView.this, R.drawable.ic_custom_station_common_map));
                        center_markerOptions.position(center);
                        center_markerOptions.title("current");
                        overlayMarkers.addMarker(center_markerOptions).showInfoWindow();
                    } else if(userPosition != -1) {
                        center_markerOptions = new MarkerOptions();
                        center_markerOptions.icon(AppUtils.createDrawableBitmap(GoogleMapView.this, R.drawable.ic_custom_station_common_map));
                        center_markerOptions.position(center);
                        center_markerOptions.title(String.valueOf(userPosition));
                        overlayMarkers.addMarker(center_markerOptions).showInfoWindow();
                    }
                }

                // cluster() runs once after all items are added, so the markers are grouped in a
                // single pass.
                clusterManager.cluster();

                // 반경 100m 단위 원 표시
                int radiusStep = 100;
                // Draws rings from 0 up to the radius in 100 m steps: radius 500 gives i from 0 to
                // 5, so six circles at 0, 100, 200, 300, 400 and 500 m; radius 250 gives 250/100 =
                // 2, so rings at 0, 100 and 200 m only.
                for(int i=0; i<=radius/radiusStep; i++) {
                    CircleOptions circleOptions = new CircleOptions();
                    circleOptions.center(new LatLng(location.latitude, location.longitude));
                    circleOptions.radius(i * radiusStep);
                    circleOptions.fillColor(0);
                    circleOptions.strokeColor(0x4D4B8DF8);
                    circleOptions.strokeWidth(2.0F);
                    map.addCircle(circleOptions);
                }
                // The count is the full result size, rows skipped for zero coordinates included.
                stationCountView.setText(" [ " + resultStations.size() + " 개 ]");
                // Ends by animating the camera back to the search point.
                map.animateCamera(CameraUpdateFactory.newLatLng(location));
            } else {
                AppUtils.showSnackbar(GoogleMapView.this, getString(R.string.msg_unknown_error), true, 3);
            }
        }
        /**
         * Hides the spinner; while paused, the reference is kept so onResume repeats the search.
         */
        @Override
        public void onCancelled() {
            progressBar.setVisibility(View.GONE);
            if(!paused && nearbyTask == this) nearbyTask = null;
        }
    }

    /**
     * Type 1 colours the bubble for the four listed region codes; any other region gets the
     * route-map drawable as its background and returns early, so no bubble colour is applied over
     * it. Any other type, which the metro route mode passes as 2, rotates the content by -90 and
     * uses a white bubble.
     */
    public TextBubble createMarkerIcon(int type, String region) {
        TextBubble iconGenerator = new TextBubble(this);
        int color;
        if(type == 1) {
            iconGenerator.setTextAppearance(R.style.mapIconGenText);
            iconGenerator.bubbleRootView.setPadding(2,0,2,0);
            iconGenerator.setRotation(0);      //mapIconGenText style의 설정상 미적용돼서 수동으로 설정 함
            int colorResId;
            switch (region) {
                case "000": // 수도권
                    colorResId = R.color.map_metro;
                    break;
                case "001": // 서울
                    colorResId = R.color.map_seoul;
                    break;
                case "002": // 경기
                    colorResId = R.color.map_gyeonggi;
                    break;
                case "003": // 인천
                    colorResId = R.color.map_incheon;
                    break;
                default:
                    iconGenerator.setBubbleBackground(ContextCompat.getDrawable(this, R.drawable.ic_custom_station_route_map));
                    return iconGenerator;
            }
            color = ContextCompat.getColor(this, colorResId);
        } else {
            iconGenerator.setTextAppearance(R.style.metroMapIconGenText);
            iconGenerator.bubbleRootView.setPadding(0,0,5,0);
            iconGenerator.setRotation(0);      //mapIconGenText style의 설정상 미적용돼서 수동으로 설정 함
            iconGenerator.rotationLayout.setViewRotation(-90);
            color = ContextCompat.getColor(this, R.color.white);
        }
        iconGenerator.setBubbleColor(color);
        return iconGenerator;
    }

    /**
     * Loads a bus route's stops off the main thread, then draws its up and down paths, clustered
     * stop markers and markers for stops flagged as real-time.
     */
    public class RouteTask extends AsyncJob<String, String, Object> {
        // GoogleMapRouteCancelClickListener reaches the screen through this.
        public final GoogleMapView outer = GoogleMapView.this;
        /**
         * Set in doInBackground when the load fails and read in onPostExecute to choose the error
         * message.
         */
        public Exception exception;
        public Dialog progressDialog;
        public RelativeLayout progressDialog_layout;
        public ProgressBar progressDialog_Progressbar;
        public TextView progressDialog_Title;

        public RouteTask() {
            super();
        }

        /**
         * Regions "000" to "003" yield an empty list without fetching. For any other region the
         * stops come from BusLineFetcher, and a failure there is rethrown as an ApiException
         * carrying a fixed code. The outer catch stores that exception and returns an empty list,
         * so onPostExecute always receives a list.
         */
        @Override
        public Object doInBackground(String... param) {
            publishProgress("1");

            ArrayList<RouteInfo> result;
            try {
                switch (station.region) {
                    case "000":
                    case "001":
                    case "002":
                    case "003":
                        result = new ArrayList<RouteInfo>();
                        break;
                    default:
                        try {
                            result = BusLineFetcher.fetchLineStops(GoogleMapView.this, 2, 5, station.routeId, station.routeType);
                        } catch (Exception e) {
                            e.printStackTrace();
                            throw new ApiException("2004");
                        }
                        break;
                }
            } catch (Exception e) {
                exception = e;
                result = new ArrayList<RouteInfo>();
            }
            publishProgress("2");
            return result;
        }
        @Override
        public void onProgressUpdate(String... progress) {
            if(isFinishing()) {
                return;
            }

            switch (progress[0]) {
                case "1" :
                    AlertDialog.Builder mBuilder = new AlertDialog.Builder(GoogleMapView.this);
                    View dialogView = getLayoutInflater().inflate(R.layout.progressbar_style_horizontal, null);
                    progressDialog_Title = (TextView) dialogView.findViewById(R.id.tvTitle);
                    progressDialog_layout = (RelativeLayout) dialogView.findViewById(R.id.RLMain);
                    progressDialog_Progressbar = (ProgressBar) dialogView.findViewById(R.id.progressbar);
                    TextView progressDialog_Percent = (TextView) dialogView.findViewById(R.id.tvPercent);
                    TextView progressDialog_Current = (TextView) dialogView.findViewById(R.id.tvCurrent);
                    TextView progressDialog_Total = (TextView) dialogView.findViewById(R.id.tvTotal);

                    progressDialog_Title.setText(getString(R.string.msg_map_Line_searching));
                    progressDialog_Progressbar.setIndeterminate(true);
                    progressDialog_layout.setVisibility(View.GONE);

                    int mProgressColor = Color.RED;
                    progressDialog_Progressbar.setProgressTintList(ColorStateList.valueOf(mProgressColor));
                    progressDialog_Progressbar.setIndeterminateTintList(ColorStateList.valueOf(mProgressColor));

                    mBuilder.setView(dialogView);
                    // The dialog cannot be closed by back or an outside tap; its Cancel button
                    // hands this task to GoogleMapRouteCancelClickListener.
                    mBuilder.setCancelable(false);
                    mBuilder.setPositiveButton(android.R.string.cancel, new GoogleMapRouteCancelClickListener(this));

                    progressDialog = mBuilder.create();
                    progressDialog.show();

                    break;
                case "2" :
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    break;
            }
        }

        @Override
        public void onPreExecute() {
            publishProgress("2");
        }

        /**
         * Publishes the list as stations and clears routeTask only if it still points to this
         * task, then shows an error, draws the route, or reports that nothing was found.
         */
        @Override
        public void onPostExecute (Object result) {
            ArrayList<RouteInfo> returnList = (ArrayList<RouteInfo>) result;
            stations = returnList;
            if(routeTask == this) routeTask = null;

            if(map == null) {
                String errMsg = "";
                errMsg += getString(R.string.msg_unknown_error);
                AppUtils.showSnackbar(GoogleMapView.this, errMsg, true, 2);
            } else {
                if(exception != null) {
                    exception.printStackTrace();
                    // stations is emptied so that no popup resolves an index against a failed
                    // result; an ApiException's message is passed to AppState.getErrorMessage as
                    // an error code, and any other failure gets the generic try-again text.
                    stations = new ArrayList<RouteInfo>();
                    String errMsg = getString(R.string.msg_data_delayed) + "\n"
                            + getString(R.string.msg_data_try_again_later);
                    if(exception instanceof ApiException) {
                        String errorCode = exception.getMessage();
                        errMsg = AppState.getErrorMessage(errorCode);
                    }

                    AppUtils.showSnackbar(GoogleMapView.this, errMsg, true, 3);
                } else if(returnList.size() > 0) {

                    // The up and down paths are separate 5 px lines coloured by the routeup and
                    // routedown resources.
                    PolylineOptions lineUp = new PolylineOptions();
                    lineUp.color(ContextCompat.getColor(GoogleMapView.this, R.color.routeup));
                    lineUp.width(5);
                    PolylineOptions lineDown = new PolylineOptions();
                    lineDown.color(ContextCompat.getColor(GoogleMapView.this, R.color.routedown));
                    lineDown.width(5);
                    LatLngBounds.Builder markerBuilder = new LatLngBounds.Builder();
                    int baseMarkerCount = 0;
                    for(int i = 0; i < returnList.size(); i++) {
                        RouteInfo item = returnList.get(i);
                        // Stops with a zero coordinate are left out of lines, bounds and markers,
                        // while i keeps counting so titles still match positions in stations.
                        if(item.latX == 0 || item.longY == 0) continue;
                        LatLng position = new LatLng(item.latX, item.longY);
                        markerBuilder.include(position);
                        baseMarkerCount++;

                        clusterManager.addItem(new StationClusterItem(position, String.valueOf(i), "", item));

                        // A stop whose realtime is "true" also gets a vehicle marker titled, for
                        // example, "4_vehicle", which the info window maps back to stations.get(4)
                        // and its vehicleNo.
                        boolean isInternetRealtime = "true".equals(item.realtime) ? true : false;
                        if(isInternetRealtime) {
                            MarkerOptions markerOpt = new MarkerOptions();
                            markerOpt.icon(AppUtils.createDrawableBitmap(GoogleMapView.this, R.drawable.ic_custom_route_real_ff0054ff_16dp));
                            markerOpt.position(position);
                            markerOpt.title(String.valueOf(i) + "_vehicle");
                            overlayMarkers.addMarker(markerOpt);
                        }
                        // "down" stops join the down line and every other value, empty included,
                        // joins the up line; a turn stop (stationId equal to turnStationId) marked
                        // "up" or "down" goes on both. For up stops A and B, turn stop C marked
                        // up, then down stop D, the up line is A-B-C and the down line is C-D, so
                        // the two lines meet at C.
                        String rDirection = TextUtils.isEmpty(item.direction) ? "" : item.direction;

                        if("down".equals(rDirection)) {
                            lineDown.add(position);

                            if(item.stationId.equals(item.turnStationId)) {
                                lineUp.add(position);
                            }
                        } else {
                            lineUp.add(position);
                            if("up".equals(rDirection)) {
                                if(item.stationId.equals(item.turnStationId)) {
                                    lineDown.add(position);
                                }
                            }
                        }
                    }
                    // Clusters once after the loop, then adds both lines to the map.
                    clusterManager.cluster();
                    map.addPolyline(lineUp);
                    map.addPolyline(lineDown);

                    CameraUpdate cu;
                    // Bounds are built only when at least one stop had coordinates, since a
                    // LatLngBounds builder with no points cannot build; a failed build falls back
                    // to the default location at zoom 12.
                    if(baseMarkerCount > 0) {
                        try {
                            int padding = 50; // offset from edges of the map in pixels
                            cu = CameraUpdateFactory.newLatLngBounds(markerBuilder.build() ,padding);
                        } catch (Exception e) {
                            e.printStackTrace();
                            cu = CameraUpdateFactory.newLatLngZoom(defaultLocation, 12);
                        }
                    } else {
                        // Stops exist but none has coordinates: the default location at zoom 15
                        // with a no-route notice.
                        cu = CameraUpdateFactory.newLatLngZoom(defaultLocation, 15);
                        AppUtils.showSnackbar(GoogleMapView.this, getString(R.string.msg_route_info_no), true, 2);
                    }

                    // If moving the camera throws, the bounds are applied again with the screen's
                    // width and height and 10 px of padding, which does not depend on the map
                    // view's own size.
                    try {
                        map.moveCamera(cu);
                    } catch (Exception e) {
                        int padding1 = 10; // offset from edges of the map in pixels
                        int width = getResources().getDisplayMetrics().widthPixels;
                        int height = getResources().getDisplayMetrics().heightPixels;
                        CameraUpdate cu1 = CameraUpdateFactory.newLatLngBounds(markerBuilder.build(), width, height, padding1);
                        map.moveCamera(cu1);
                    }

                } else {
                    // An empty list with no error means the route has no stops: the camera goes to
                    // the default location at zoom 18 with a notice.
                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(defaultLocation, 18));
                    AppUtils.showSnackbar(GoogleMapView.this, getString(R.string.msg_route_info_no), true, 2);

                }
            }
        }

        /**
         * Dismisses the progress dialog; while paused, the reference is kept so onResume restarts
         * the load.
         */
        @Override
        public void onCancelled() {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if(!paused && routeTask == this) routeTask = null;
        }

    }

    /**
     * Reads a metro line's stations from the local database and hands them to setRouteOverlay to
     * draw the line and its branches.
     */
    public class StationListTask extends AsyncJob<String, String, Object> {
        // GoogleMapStationCancelClickListener reaches the screen through this.
        public final GoogleMapView outer = GoogleMapView.this;
        public Dialog progressDialog;
        public RelativeLayout progressLayout;
        public ProgressBar progressBar;
        public TextView progressTitle;

        public StationListTask() {
            super();
        }

        @Override
        public Object doInBackground(String... param) {
            publishProgress("1");
            ArrayList<RouteInfo> result;

            // Only region "000" is read from the database; every other region yields an empty
            // list, which onPostExecute reports as having no route information.
            switch (station.region) {
                default:
                    result = new ArrayList<RouteInfo>();
                    break;
                case "000": {
                    TransitDbHelper helper = TransitDbHelper.getInstance(GoogleMapView.this);
                    String region = station.region;
                    String routeType = station.routeType;
                    // ifnull turns null columns into '' or 0, so the getters below never see null.
                    // cosLatX is read as stationSequence and sinLatX as branch, and the rows are
                    // sorted by those two columns, which is the order setRouteOverlay joins points
                    // in.
                    String query = "select  ifnull(region,'') region, ifnull(stationId,'') stationId, ifnull(stationIdSub,'') stationIdSub, ifnull(stationQr,'')  stationQr, ifnull(stationName,'') stationName, ifnull(stationArea,'') stationArea, ifnull(stationType,'') stationType, ifnull(latX,0) latX,  ifnull(longY,0) longY,  ifnull(cosLatX,0) stationSequence,  ifnull(sinLatX,0) branch,  ifnull(stationTemp,'') stationTemp  from "
                            + helper.stationTable + "  where region = ? and stationType = ? order by cosLatX, sinLatX ";
                    // The station's region and routeType are bound as parameters; routeType is
                    // compared with each row's stationType.
                    String[] args = {region, routeType};
                    result = new ArrayList<RouteInfo>();
                    Cursor cursor = null;
                    try {
                        cursor = helper.db.rawQuery(query, args);
                        while(cursor.moveToNext()) {
                            String itemRegion = cursor.getString(cursor.getColumnIndex("region"));
                            String stationId = cursor.getString(cursor.getColumnIndex("stationId"));
                            String stationIdSub = cursor.getString(cursor.getColumnIndex("stationIdSub"));
                            String stationQr = cursor.getString(cursor.getColumnIndex("stationQr"));
                            String stationName = cursor.getString(cursor.getColumnIndex("stationName"));
                            String stationArea = cursor.getString(cursor.getColumnIndex("stationArea"));
                            String stationType = cursor.getString(cursor.getColumnIndex("stationType"));
                            double latX = cursor.getDouble(cursor.getColumnIndex("latX"));
                            double longY = cursor.getDouble(cursor.getColumnIndex("longY"));
                            int stationSequence = cursor.getInt(cursor.getColumnIndex("stationSequence"));
                            String branch = cursor.getString(cursor.getColumnIndex("branch"));
                            String stationTemp = cursor.getString(cursor.getColumnIndex("stationTemp"));

                            RouteInfo item = new RouteInfo();
                            item.region = itemRegion;
                            item.stationId = stationId;
                            item.stationIdSub = stationIdSub;
                            item.stationQr = stationQr;
                            item.stationName = stationName;
                            item.stationArea = stationArea;
                            item.stationType = stationType;
                            item.latX = latX;
                            item.longY = longY;
                            item.stationSequence = stationSequence;
                            item.branch = branch;
                            item.stationTemp = stationTemp;
                            result.add(item);
                        }
                    } catch (Exception e) {
                        // A failure partway through is logged and the rows read so far are
                        // returned.
                        e.printStackTrace();
                    } finally {
                        // The cursor is closed in finally whether the read finished or failed.
                        if(cursor != null) {
                            cursor.close();
                        }
                    }
                    break;
                }
            }
            publishProgress("2");
            return result;
        }

        @Override
        public void onProgressUpdate(String... progress) {
            if(isFinishing()) {
                return;
            }
            switch (progress[0]) {
                case "1" :
                    AlertDialog.Builder mBuilder = new AlertDialog.Builder(GoogleMapView.this);
                    View dialogView = getLayoutInflater().inflate(R.layout.progressbar_style_horizontal, null);
                    progressTitle = (TextView) dialogView.findViewById(R.id.tvTitle);
                    progressLayout = (RelativeLayout) dialogView.findViewById(R.id.RLMain);
                    progressBar = (ProgressBar) dialogView.findViewById(R.id.progressbar);
                    TextView progressDialog_Percent = (TextView) dialogView.findViewById(R.id.tvPercent);
                    TextView progressDialog_Current = (TextView) dialogView.findViewById(R.id.tvCurrent);
                    TextView progressDialog_Total = (TextView) dialogView.findViewById(R.id.tvTotal);

                    progressTitle.setText(getString(R.string.msg_map_Line_searching));
                    progressBar.setIndeterminate(true);
                    progressLayout.setVisibility(View.GONE);

                    int mProgressColor = Color.RED;
                    progressBar.setProgressTintList(ColorStateList.valueOf(mProgressColor));
                    progressBar.setIndeterminateTintList(ColorStateList.valueOf(mProgressColor));

                    mBuilder.setView(dialogView);
                    mBuilder.setCancelable(false);
                    mBuilder.setPositiveButton(android.R.string.cancel, new GoogleMapStationCancelClickListener(this));

                    progressDialog = mBuilder.create();
                    progressDialog.show();

                    break;
                case "2" :
                    if(progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    break;
            }
        }

        @Override
        public void onPreExecute() {
            publishProgress("2");
        }

        /**
         * Publishes the list as stations and clears stationTask only if it still points to this
         * task; a non-empty list is drawn by setRouteOverlay.
         */
        @Override
        public void onPostExecute (Object result) {
            ArrayList<RouteInfo> returnList = (ArrayList<RouteInfo>) result;
            stations = returnList;
            if(stationTask == this) stationTask = null;

            if(map == null) {
                String errMsg = getString(R.string.msg_unknown_error);
                AppUtils.showSnackbar(GoogleMapView.this, errMsg, true, 2);
            } else {
                if(returnList.size() > 0) {
                    setRouteOverlay(returnList);
                } else {
                    // An empty list moves the camera to the default location at zoom 18 with a
                    // no-route notice.
                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(defaultLocation, 18));
                    AppUtils.showSnackbar(GoogleMapView.this, getString(R.string.msg_route_info_no), true, 2);

                }
            }
        }

        @Override
        public void onCancelled() {
            // Dismisses the dialog; while paused, the reference is kept so onResume restarts the
            // load.
            if(progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if(!paused && stationTask == this) stationTask = null;
        }

    }

    /**
     * 지도 상 노선 path표시
     */
    private void setRouteOverlay(ArrayList<RouteInfo> list) {
        // Each stop with coordinates goes on the main line or on one of three branch lines and
        // becomes a cluster item titled with its list index; the camera then fits every drawn
        // stop.
        if(list.size() > 0) {
            // lineColor is hex without a leading '#', so "1A2B3C" becomes "#1A2B3C"; an empty
            // value gives black, and all four lines share the colour.
            String metroLineColor = TextUtils.isEmpty(station.lineColor) ? "#000000" : "#" + station.lineColor;
            PolylineOptions lineMain = new PolylineOptions();
            lineMain.color(Color.parseColor(metroLineColor));
            lineMain.width(5);
            PolylineOptions lineBranch1 = new PolylineOptions();
            lineBranch1.color(Color.parseColor(metroLineColor));
            lineBranch1.width(5);
            PolylineOptions lineBranch2 = new PolylineOptions();
            lineBranch2.color(Color.parseColor(metroLineColor));
            lineBranch2.width(5);
            PolylineOptions lineBranch3 = new PolylineOptions();
            lineBranch3.color(Color.parseColor(metroLineColor));
            lineBranch3.width(5);
            LatLngBounds.Builder markerBuilder = new LatLngBounds.Builder();

            int baseMarkerCount = 0;
            for(int j = 0; j < list.size(); j++) {
                RouteInfo item = list.get(j);
                // Zero coordinates skip the stop entirely, while j keeps counting so titles still
                // match positions in stations.
                if(item.latX == 0 || item.longY == 0) continue;
                LatLng position = new LatLng(item.latX, item.longY);

                // An empty branch or "0" joins the main line and "1" to "3" join their branch
                // line; any other branch value joins no line but still gets a marker and counts
                // toward the bounds.
                if(!TextUtils.isEmpty(item.branch)
                        && !"0".equals(item.branch)) {
                    // For a few listed station ids, a fixed coordinate is added to the branch line
                    // just before the station itself, so that branch line passes through that
                    // point first.
                    switch (item.branch) {
                        case "1":
                            if("1001".equals(item.stationType)
                                    && "1001080142".equals(item.stationId)) {
                                LatLng branch_position = new LatLng(37.5029079863876, 126.882121006917);
                                lineBranch1.add(branch_position);
                            }
                            if("1002".equals(item.stationType)
                                    && "1002002111".equals(item.stationId)) {
                                LatLng branch_position = new LatLng(37.5446213149118, 127.056107620316);
                                lineBranch1.add(branch_position);
                            }
                            if("1005".equals(item.stationType)
                                    && "1005080549".equals(item.stationId)) {
                                LatLng branch_position = new LatLng(37.5358845134073, 127.132736714504);
                                lineBranch1.add(branch_position);
                            }
                            if("1063".equals(item.stationType)
                                    && "1063080312".equals(item.stationId)) {
                                LatLng branch_position = new LatLng(37.5687496460955, 126.914795877999);
                                lineBranch1.add(branch_position);
                            }
                            if("1067".equals(item.stationType)
                                    && "1067080119".equals(item.stationId)) {
                                LatLng branch_position = new LatLng(37.5970075809327, 127.085085729024);
                                lineBranch1.add(branch_position);
                            }
                            lineBranch1.add(position);
                            break;
                        case "2":
                            if("1001".equals(item.stationType)
                                    && "1001075410".equals(item.stationId)) {
                                LatLng branch_position = new LatLng(37.4554184188458, 126.893837800885);
                                lineBranch2.add(branch_position);
                            }
                            if("1002".equals(item.stationType)
                                    && "1002002341".equals(item.stationId)) {
                                LatLng branch_position = new LatLng(37.5088829604173, 126.890919277707);
                                lineBranch2.add(branch_position);
                            }
                            lineBranch2.add(position);
                            break;
                        case "3":
                            if("1001".equals(item.stationType)
                                    && "1001801571".equals(item.stationId)) {
                                LatLng branch_position = new LatLng(37.2070022485618, 127.033350308147);
                                lineBranch3.add(branch_position);
                            }
                            lineBranch3.add(position);
                            break;
                    }
                } else {
                    lineMain.add(position);
                }
                // Main-line and branch stops alike count toward the bounds and the marker count.
                markerBuilder.include(position);
                baseMarkerCount++;

                clusterManager.addItem(new StationClusterItem(new LatLng(item.latX, item.longY), String.valueOf(j), "", item));
            }
            // Clustering runs once, then all four lines are added, including any that received no
            // points.
            clusterManager.cluster();
            map.addPolyline(lineMain);
            map.addPolyline(lineBranch1);
            map.addPolyline(lineBranch2);
            map.addPolyline(lineBranch3);

            CameraUpdate cu;
            // Same camera steps as RouteTask: fit the bounds with 50 px of padding, or use the
            // default location at zoom 12 if building fails, or at zoom 15 with a notice when no
            // stop had coordinates.
            if(baseMarkerCount > 0) {
                try {
                    int padding = 50; // offset from edges of the map in pixels
                    cu = CameraUpdateFactory.newLatLngBounds(markerBuilder.build(), padding);
                } catch (Exception e) {
                    e.printStackTrace();
                    cu = CameraUpdateFactory.newLatLngZoom(defaultLocation, 12);
                }
            } else {
                cu = CameraUpdateFactory.newLatLngZoom(defaultLocation, 15);
                AppUtils.showSnackbar(GoogleMapView.this, getString(R.string.msg_route_info_no), true, 2);
            }

            try {
                // If moving the camera throws, the bounds are applied again with the screen's
                // width and height and 10 px of padding.
                map.moveCamera(cu);
            } catch (Exception e) {
                int padding1 = 10; // offset from edges of the map in pixels
                int width = getResources().getDisplayMetrics().widthPixels;
                int height = getResources().getDisplayMetrics().heightPixels;
                CameraUpdate cu1 = CameraUpdateFactory.newLatLngBounds(markerBuilder.build(), width, height, padding1);
                map.moveCamera(cu1);
            }
        } else {
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(defaultLocation, 18));
            AppUtils.showSnackbar(GoogleMapView.this, getString(R.string.msg_metro_info_no), true, 3);
        }
    }

    /**
     * Handles the back button, the radius button and the five map-type buttons.
     */
    @Override
    public void onClick(View v) {
        v.getResources().getResourceName(v.getId());
        switch (v.getId()) {
            case R.id.btnBefore:
                // Returns to MainActivity; CLEAR_TOP with SINGLE_TOP brings back an existing
                // instance and finishes the screens above it rather than stacking a new one.
                Intent backIntent = new Intent(GoogleMapView.this, MainActivity.class);
                backIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(backIntent);
                overridePendingTransition(R.anim.b_1_front_in, R.anim.b_2_right_out);
                break;
            // radius
            case R.id.fabRadius:
                // The dialog reads the camera centre when an item is chosen, so it does nothing
                // before the map is ready.
                if(map == null) return;
                AlertDialog.Builder builder = new AlertDialog.Builder(GoogleMapView.this);

                // Preselects the list entry matching the current radius.
                int defaultValueIndex = AppUtils.getRadiusIndex(String.valueOf(radius));

                builder.setTitle(getString(R.string.radius_select));
                builder.setCancelable(false);
                builder
                        .setSingleChoiceItems(R.array.radius, defaultValueIndex, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The chosen label's position selects the value from radiusValues,
                                // which is saved as RADIUS, drawn on the button, and stored in
                                // radius; if reading or parsing fails, 500 is saved instead.
                                String title = "500";
                                try {
                                    String[] radiusValues = getResources().getStringArray(R.array.radiusValues);
                                    title = radiusValues[which];
                                    int selectedRadius = Integer.parseInt(title);
                                    SharedPreferences.Editor editor = GoogleMapView.this.getSharedPreferences("app_pref", Context.MODE_PRIVATE).edit();
                                    editor.putInt("RADIUS", selectedRadius);
                                    editor.apply();
                                } catch (Exception e) {
                                    SharedPreferences.Editor editor = GoogleMapView.this.getSharedPreferences("app_pref", Context.MODE_PRIVATE).edit();
                                    editor.putInt("RADIUS", 500);
                                    editor.apply();
                                }
                                radiusButton.setImageBitmap(AppUtils.createTextBitmap(title, 30, Color.WHITE));
                                radiusButton.setScaleType(ImageView.ScaleType.CENTER);
                                radiusButton.setAdjustViewBounds(false);
                                radius = Integer.parseInt(title);

                                // Repeats the search around the camera centre rather than the
                                // original station, as TYPE_RADIUS, so new rings are drawn and no
                                // centre marker.
                                LatLng center = map.getCameraPosition().target;
                                startNearbyTask(NearbyStationTask.TYPE_RADIUS, center, null);

                                dialog.dismiss();
                            }
                        });
                // Cancel closes the dialog and keeps the current radius.
                builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                builder.create().show();
                break;
            // 지도 유형: 1 일반, 2 위성, 3 지형, 4 하이브리드, 0 없음
            case R.id.map_normal:
                if(map != null)
                    map.setMapType(1);
                break;
            case R.id.map_geo:
                if(map != null)
                    map.setMapType(2);
                break;
            case R.id.map_hybrid:
                if(map != null)
                    map.setMapType(4);
                break;
            case R.id.map_terrain:
                if(map != null)
                    map.setMapType(3);
                break;
            case R.id.map_none:
                if(map != null)
                    map.setMapType(0);
                break;

        }
    }

    /**
     * Cancels whichever tasks are set but keeps their references; onPause relies on that to
     * restart them in onResume, and onDestroy calls it so nothing keeps loading after the screen
     * closes.
     */
    public void cancelTasks() {
        if(routeTask != null) {
            routeTask.cancel(true);         // Cancel the task if it's currently running
        }
        if(stationTask != null) {
            stationTask.cancel(true);
        }
        if(nearbyTask != null) {
            nearbyTask.cancel(true);
        }

    }
    /**
     * A single inflated view is reused for every popup; each call sets the visibility of every
     * field it shows, so nothing depends on what the previous marker left.
     */
    public class StationInfoWindow implements GoogleMap.InfoWindowAdapter {
        public View infoView;
        public TextView nameText;
        public TextView areaText;
        public TextView typeText;
        public TextView qrText;
        public TextView distanceText;


        /**
         * Returning null here leaves the window frame to the map. The content is supplied by
         * getInfoContents() below.
         */
        @Override
        public View getInfoWindow(Marker marker) {
            return null;
        }

        /**
         * The title decides the content: null zooms in, "current" shows coordinates, "vehicle"
         * shows a vehicle number, and anything else is parsed as an index into stations. A title
         * that does not parse or an index past the end is caught and gives null, so the map shows
         * its default content.
         */
        @Override
        public View getInfoContents(Marker marker) {
            if(marker == null) return null;
            View v = null;
            try {
                // A marker without a title moves the camera one zoom level closer on that marker
                // and supplies no content.
                if(marker.getTitle() == null) {
                    // 제목 없는 마커(클러스터)는 한 단계 확대
                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), map.getCameraPosition().zoom+1));
                    return null;
                }

                if(marker.getTitle().contains("current")) {
                    nameText.setText(getString(R.string.msg_my_location));

                    // The coordinates come from the activity's station field, each formatted with
                    // the pattern ".0000".
                    String lat = AppUtils.formatNumber(station.latX, ".0000");
                    String lng = AppUtils.formatNumber(station.longY, ".0000");
                    qrText.setText("[ " + lat + " / " + lng + " ]");
                    areaText.setVisibility(View.GONE);
                    typeText.setVisibility(View.GONE);
                    qrText.setVisibility(View.VISIBLE);
                    distanceText.setVisibility(View.GONE);
                    v = infoView;
                } else if(marker.getTitle().contains("vehicle")) {
                    // "4_vehicle" becomes "4", so the vehicle number comes from stations.get(4).
                    int i = Integer.parseInt(marker.getTitle().replace("_vehicle", ""));
                    RouteInfo item = stations.get(i);
                    nameText.setText(item.vehicleNo);
                    areaText.setVisibility(View.GONE);
                    typeText.setVisibility(View.GONE);
                    qrText.setVisibility(View.GONE);
                    distanceText.setVisibility(View.GONE);
                    v = infoView;
                } else {
                    // With no stations loaded, the view is returned as the previous call left it.
                    if(stations == null || stations.size() == 0) {
                        return infoView;
                    }

                    int idx = Integer.parseInt(marker.getTitle());
                    RouteInfo item = stations.get(idx);

                    // Empty fields become "", and area and type are wrapped in brackets only when
                    // present; each text view's visibility then follows whether its value is
                    // empty.
                    String region = TextUtils.isEmpty(item.region) ? "" : item.region;
                    String regionName = AppUtils.getRegionName(region);
                    String stationName = TextUtils.isEmpty(item.stationName) ? "" : item.stationName;
                    String stationAreaText = TextUtils.isEmpty(item.stationArea) ? "" : "[ " + item.stationArea + " ]";
                    String stationType = TextUtils.isEmpty(item.stationType) ? "" : "[ " + AppUtils.getBusFloorType(item.stationType) + " ]";
                    String stationQr = TextUtils.isEmpty(item.stationQr) ? "" : item.stationQr;

                    if(TextUtils.isEmpty(stationName)) {
                        nameText.setVisibility(View.GONE);
                    } else {
                        nameText.setVisibility(View.VISIBLE);
                    }
                    if(TextUtils.isEmpty(stationAreaText)) {
                        areaText.setVisibility(View.GONE);
                    } else {
                        areaText.setVisibility(View.VISIBLE);
                    }
                    if(TextUtils.isEmpty(stationType)) {
                        typeText.setVisibility(View.GONE);
                    } else {
                        typeText.setVisibility(View.VISIBLE);
                    }
                    if(TextUtils.isEmpty(stationQr)) {
                        qrText.setVisibility(View.GONE);
                    } else {
                        qrText.setVisibility(View.VISIBLE);
                    }
                    distanceText.setVisibility(View.GONE);


                    // For region "000", area and type are hidden and the bottom line shows the
                    // route type name followed directly by stationQr. Other regions show area and
                    // type, and the bottom line joins the region name and stationQr with no space,
                    // for example "[ X123 ]".
                    if("000".equals(region)) {
                        String tempType = TextUtils.isEmpty(item.stationType) ? "" : AppUtils.getRouteTypeName(item.stationType);
                        nameText.setText(stationName);
                        areaText.setVisibility(View.GONE);
                        typeText.setVisibility(View.GONE);
                        qrText.setText("[ " + tempType + stationQr + " ]");
                    } else {
                        nameText.setText(stationName);
                        areaText.setText(stationAreaText);
                        typeText.setText(stationType);
                        qrText.setText("[ " + regionName + stationQr + " ]");

                    }
                    v = infoView;
                }
            } catch (Exception e){
                e.printStackTrace();
                v = null;
            }
            return v;
        }

        /**
         * Inflates the popup layout once and keeps references to its text fields for every later
         * call.
         */
        public StationInfoWindow(Context context)
        {
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            infoView = inflater.inflate(R.layout.google_map_layer_info, null);

            nameText = (TextView)infoView.findViewById(R.id.tvStationName);
            areaText = (TextView)infoView.findViewById(R.id.tvStationArea);
            typeText = (TextView)infoView.findViewById(R.id.tvStationType);
            qrText = (TextView)infoView.findViewById(R.id.tvStationQr);
            distanceText = (TextView)infoView.findViewById(R.id.tvDistance);
        }
    }

    /**
     * Picks each station marker's icon by mode, tags each rendered marker with its item, and
     * decides when a group is drawn as a cluster.
     */
    public class StationClusterRenderer extends DefaultClusterRenderer<StationClusterItem> {

        public StationClusterRenderer(Context context, GoogleMap map, ClusterManager<StationClusterItem> clusterManager) {
            super(context, map, clusterManager);
        }

        /**
         * ROUTE, ALIGHT and any unknown mode use the route stop drawable; STATION uses a
         * region-coloured bubble labelled with the region name; METRO_ROUTE uses a rotated white
         * bubble labelled with the station name. The icon is set before super runs so the default
         * rendering keeps it.
         */
        @Override
        public void onBeforeClusterItemRendered(StationClusterItem item, MarkerOptions markerOptions) {
            RouteInfo station = item.station;

            Bitmap bitmap;
            BitmapDescriptor iconDescriptor;
            switch (callType) {
                default:
                case "ROUTE":
                case "ALIGHT":
                    iconDescriptor = AppUtils.createDrawableBitmap(GoogleMapView.this, R.drawable.ic_custom_station_route_map);
                    break;
                case "STATION":
                    String region = station.region;
                    String regionName = AppUtils.getRegionName(region);
                    bitmap = createMarkerIcon(1, region).renderBitmap(regionName);
                    iconDescriptor = AppState.toBitmapDescriptor(bitmap);
                    break;
                case "METRO_ROUTE":
                    bitmap = createMarkerIcon(2, null).renderBitmap(station.stationName);
                    iconDescriptor = AppState.toBitmapDescriptor(bitmap);
                    break;
            }
            markerOptions.icon(iconDescriptor);

            super.onBeforeClusterItemRendered(item, markerOptions);

        }
        /**
         * Stores the item on its marker so the item can be recovered from the marker.
         */
        @Override
        public void onClusterItemRendered(StationClusterItem item, Marker marker) {
            marker.setTag(item);
            // Here `station` is the activity's field, not the item's. Only the marker for the
            // station this screen was opened with gets showInfoWindow(), and the item's stationId
            // must not be null.
            if(item.station.stationId.equals(station.stationId)) marker.showInfoWindow();

        }
        /**
         * Strictly more than the threshold: in ROUTE mode with threshold 7, a group of 8 becomes a
         * cluster, while a group of 7 is drawn as separate markers.
         */
        @Override
        public boolean shouldRenderAsCluster(Cluster<StationClusterItem> cluster) {
            return cluster.getSize() > clusterMinSize;
        }
    }

}
