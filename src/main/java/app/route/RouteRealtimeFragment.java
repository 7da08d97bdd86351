/*
 * Shows a bus route's stations with live bus positions and reloads them on a timer whose period in
 * seconds comes from the "S_AUTO_RELOAD_TIME" preference (default 60). Each timer tick cancels and
 * restarts two jobs. RouteLoadTask fetches the stations, keeps the unfiltered list in routes, may
 * filter it to driving stations and reports status through string-coded progress updates.
 * CountdownTask shows the seconds left until the next reload. onResume starts this cycle, onPause
 * and onDestroy stop it, and the swipe gesture or refresh button restarts it. The other buttons
 * only scroll the list, and the driving checkbox stores its state and re-filters routes without
 * fetching again.
 */
package app.route;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.bravitra.agplove53.y2014.miryangbus.R;
import com.bravitra.agplove53.y2014.miryangbus.RouteAlightDistance;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import api.ApiException;
import app.metro.adapter.RouteAdapter3;
import app.util.AppUtils;
import app.util.DividerItemDecoration;
import androidx.appcompat.app.AppCompatActivity;
import bus.transit.BusLineFetcher;
import common.AppState;
import logging.ErrorLogger;
import model.RouteInfo;
import task.AsyncJob;

/**
 *  노선 "실시간 위치" 화면
 */
public class RouteRealtimeFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    public static String TAG = RouteRealtimeFragment.class.getSimpleName();
    /**
     * Static and shared with ShowToastTask, so each new message replaces the text of one Toast
     * instead of stacking new ones; each onCreateView replaces it.
     */
    public static Toast toast = null;
    public Context context;

    public RecyclerView recyclerView;
    public RouteAdapter3 adapter;
    public LinearLayoutManager layoutManager;

    /**
     * Last fetched station list before the driving filter. The checkbox handler filters a copy of
     * it, and the bus count is summed over it. Each load assigns a new list rather than changing
     * the old one.
     */
    public ArrayList<RouteInfo> routes = new ArrayList<>();
    public FloatingActionButton refreshFab;
    public FloatingActionButton distanceFab;
    public FloatingActionButton drivingFab;

    public ProgressBar loadingBar;
    public ProgressBar countProgressBar;
    public TextView messageView;
    public TextView searchTimeView;
    public TextView countView;
    public TextView distanceView;
    public AppCompatCheckBox drivingCheckBox;

    /**
     * Route passed in under the "VO" argument; read by RouteLoadTask for type, id and number, and
     * sent on to the distance screen.
     */
    public RouteInfo routeVo = new RouteInfo();
    /**
     * Holds the station carried by routeVo and supplies the station, start and end ids read in
     * onCreateView.
     */
    public RouteInfo savedVo = new RouteInfo();

    public SwipeRefreshLayout swipeRefresh;

    /**
     * At most one countdown, load and timer are kept: each restart cancels the previous one before
     * creating a new one.
     */
    public CountdownTask countdownTask;

    public Timer timer;
    public TimerTask timerTask;

    public RouteLoadTask loadTask;

    public String pendingScrollId = ""; // 최초 로딩 후 한번 스크롤할 정류장
    /**
     * Station that fabBeenhere scrolls to; set only in onCreateView from savedVo.stationId, and
     * when empty the button does nothing.
     */
    public String selectedId = "";
    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

        // 1. argument parsing
        if (getArguments() != null) {
            routeVo = getArguments().getParcelable("VO");
            // savedVo is replaced only when station is non-empty. Otherwise it stays an empty
            // RouteInfo, which is why its fields are null-checked in onCreateView.
            if (!AppUtils.isEmptyValue(routeVo.station)) {
                savedVo = routeVo.station;
            }
        }
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        // Created with empty text so ShowToastTask can later just call setText on it; context is
        // already set because onAttach runs before onCreateView.
        toast = Toast.makeText(context.getApplicationContext(), "", Toast.LENGTH_SHORT );

        View rootView = inflater.inflate( R.layout.fragment_route_real, container, false );

        swipeRefresh = ((SwipeRefreshLayout) rootView.findViewById( R.id.refresh_layout ));
        swipeRefresh.setColorSchemeResources(
                android.R.color.holo_green_dark,
                android.R.color.holo_orange_dark,
                android.R.color.holo_blue_dark,
                android.R.color.holo_red_dark );
        swipeRefresh.setOnRefreshListener(this);

        recyclerView = (RecyclerView) rootView.findViewById( R.id.rvBodyList );
        recyclerView.setHasFixedSize( true );

        layoutManager = new LinearLayoutManager( context, LinearLayoutManager.VERTICAL, false );
        recyclerView.setLayoutManager( layoutManager );
        // The adapter starts empty and only gets stations through setStations, called from
        // RouteLoadTask.onPostExecute and the checkbox handler.
        adapter = new RouteAdapter3( context, new ArrayList<RouteInfo>(), routeVo, this, 1 );
        adapter.setHasStableIds(true);
        recyclerView.setAdapter( adapter );

        recyclerView.addItemDecoration( new DividerItemDecoration( ContextCompat.getDrawable( context, R.drawable.recyclerview_divider_item_decoration ), 1, 2 ) );

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged( RecyclerView recyclerView, int newState ) {
                // This is the counterpart of onScrolled: once scrolling stops, show() is called on
                // the buttons and the distance label and checkbox return to the layout.
                if( newState == RecyclerView.SCROLL_STATE_IDLE ) {
                    refreshFab.show();
                    distanceFab.show();
                    drivingFab.show();

                    distanceView.setVisibility( View.VISIBLE );
                    drivingCheckBox.setVisibility( View.VISIBLE );
                }
            }
            @Override
            public void onScrolled( RecyclerView recyclerView, int dx, int dy ) {
                // Any downward scroll, or an upward one while the refresh button is shown, calls
                // hide() on the buttons and removes the label and checkbox from layout.
                if (dy > 0 || (dy < 0 && refreshFab.isShown())) {
                    refreshFab.hide();
                    distanceFab.hide();
                    drivingFab.hide();

                    distanceView.setVisibility( View.GONE );
                    drivingCheckBox.setVisibility( View.GONE );
                }
            }
        });

        messageView = (TextView) rootView.findViewById( R.id.tvMessage );
        searchTimeView = (TextView) rootView.findViewById( R.id.tvSearchTime );
        countView = (TextView) rootView.findViewById( R.id.tvCount );
        distanceView = (TextView) rootView.findViewById( R.id.tvDistance );

        refreshFab = (FloatingActionButton) rootView.findViewById( R.id.fabRefresh );
        refreshFab.setOnClickListener(this);
        distanceFab = (FloatingActionButton) rootView.findViewById( R.id.fabDistance );
        distanceFab.setOnClickListener(this);
        // drivingFab's visibility follows progress code "6" and the scroll listener above.
        drivingFab = (FloatingActionButton) rootView.findViewById( R.id.fabDriving );

        // These four buttons only scroll the list; onClick tells them apart by view id.
        rootView.findViewById( R.id.fabCurrent ).setOnClickListener(this);
        rootView.findViewById( R.id.fabTop ).setOnClickListener(this);
        rootView.findViewById( R.id.fabBottom ).setOnClickListener(this);
        rootView.findViewById( R.id.fabBeenhere ).setOnClickListener(this);

        loadingBar = (ProgressBar) rootView.findViewById( R.id.pbLoading );
        countProgressBar = (ProgressBar) rootView.findViewById( R.id.pdCount );

        drivingCheckBox = (AppCompatCheckBox) rootView.findViewById( R.id.cbDriving );
        drivingCheckBox.setOnClickListener(this);

        // Restored before the first load, because RouteLoadTask reads isChecked on every load and
        // onResume, which starts loading, runs after onCreateView.
        drivingCheckBox.setChecked( context.getSharedPreferences( "app_pref", 0 ).getBoolean( "B_DRIVING_YN", false ) );

        // Consumed at most once: onPostExecute clears it after the first non-empty result.
        pendingScrollId = (TextUtils.isEmpty(savedVo.stationId) ? "" : savedVo.stationId);
        String startId = (!TextUtils.isEmpty(savedVo.startId) ? savedVo.startId : "");
        String endId = (!TextUtils.isEmpty(savedVo.endId) ? savedVo.endId : "");
        selectedId = (!TextUtils.isEmpty(savedVo.stationId) ? savedVo.stationId : "");

        return rootView;
    }

    /**
     * Restarts the whole reload cycle. Any existing timer and task are cancelled first, so only
     * one schedule is ever live. The new task runs after 100 ms and then every S_AUTO_RELOAD_TIME
     * seconds. For example, "30" gives a first load at 100 ms and then one every 30000 ms. A value
     * that is not numeric makes Integer.parseInt throw NumberFormatException.
     */
    public void startAutoReload() {
        // 자동 갱신 기능 구현
        if( timer != null ) {
            timer.cancel();
            timer = null;
        }
        if( timerTask != null ) {
            timerTask.cancel();
            timerTask = null;
        }
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // An earlier load still in flight is cancelled and dropped before the new one is
                // started, so only the latest load is referenced.
                if (loadTask != null) {
                    loadTask.cancel( true );
                    loadTask = null;
                }
                loadTask = new RouteLoadTask();
                loadTask.executeOnExecutor(AsyncJob.THREAD_POOL_EXECUTOR, new String[0] );

                // The countdown is restarted on the same tick so the seconds shown line up with
                // the load that just began.
                if( countdownTask != null ) {
                    countdownTask.cancel( true );
                    countdownTask = null;
                }
                countdownTask = new CountdownTask();
                countdownTask.executeOnExecutor(AsyncJob.THREAD_POOL_EXECUTOR, new Integer[0] );
            }
        };
        timer = new Timer();
        SharedPreferences sPref = context.getSharedPreferences( "app_pref", 0 );
        String autoReloadTime = sPref.getString( "S_AUTO_RELOAD_TIME", "60" );
        // The period is the preference value in seconds multiplied by 1000 to get milliseconds.
        timer.schedule( timerTask, 100, Integer.parseInt(autoReloadTime) * 1000 );
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (loadTask != null) {
            loadTask.cancel( true );
            loadTask = null;
        }

        stopTimers();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Same teardown as in onDestroy.
        if (loadTask != null) {
            loadTask.cancel( true );
            loadTask = null;
        }

        stopTimers();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        context = null;
    }

    @Override
    public void onResume() {
        super.onResume();

        // 타이머가 여러개 생성됨으로 먼저 삭제후 재생성한다.
        stopTimers();
        // Loading therefore begins each time the fragment resumes, about 100 ms later.
        startAutoReload();
    }

    @Override
    public void onClick( View v ) {

        context.getResources().getResourceName( v.getId() );
        switch( v.getId() ) {
            case R.id.fabRefresh:
                // A manual refresh restarts the schedule, so the next automatic reload comes a
                // full interval after this one.
                startAutoReload();
                break;
            case R.id.fabDistance: {
                Intent intent = new Intent( context, RouteAlightDistance.class );
                // routeName is filled from routeNumber on routeVo itself before routeVo is sent as
                // the "VO" extra.
                routeVo.routeName = routeVo.routeNumber;
                intent.putExtra( "VO", (Parcelable) routeVo );
                startActivity( intent );
                ((AppCompatActivity) context).overridePendingTransition( R.anim.a_1_right_in, R.anim.a_2_back_out );
                break;
            }
            case R.id.fabBeenhere: // 선택한 정류장 위치로 이동
                try {
                    if( !TextUtils.isEmpty(selectedId) ) {

                        int focusedItemPosition = -1;
                        // Searches adapter.stations, which is the list as shown and may be
                        // filtered. If the selected station was filtered out, the loop finds
                        // nothing and no scroll happens.
                        for( int i=0 ; i<adapter.stations.size() ; i++ ) {
                            if( selectedId.equals( adapter.stations.get( i ).stationId ) ) {
                                focusedItemPosition = i;
                                break;
                            }
                        }

                        if( focusedItemPosition != -1 ) {

                            int recyclerViewHeight = recyclerView.getMeasuredHeight();
                            if( recyclerViewHeight != 0 ) {
                                // Puts the item a quarter of the list height below the top. For
                                // example, a height of 800 px places it at 200 px. A height of 0,
                                // meaning the list is not yet measured, skips the scroll.
                                layoutManager.scrollToPositionWithOffset( focusedItemPosition, (recyclerViewHeight / 4) );
                            }
                        }
                    }
                } catch( Exception ex ) {
                    // Failures here are only printed and the click does nothing further.
                    ex.printStackTrace();
                }
                break;
            case R.id.fabTop: // 정류장 리스트의 맨 위쪽으로 이동
                // The size check keeps the index passed to scrollToPosition valid; an empty list does nothing.
                if( adapter.stations.size() > 0 ) {
                    layoutManager.scrollToPosition( 0 );
                }
                break;
            case R.id.fabCurrent: // 현위치 위치로 이동
                try {
                    int focusedItemPosition = -1;
                    // Finds the first station where the bus is now, which is where stationId and
                    // currentStationId are both non-empty and equal.
                    for( int i=0 ; i<adapter.stations.size() ; i++ ) {
                        RouteInfo r = adapter.stations.get( i );
                        if( !TextUtils.isEmpty(r.stationId) && !TextUtils.isEmpty(r.currentStationId) && r.stationId.equals( r.currentStationId ) ) {
                            focusedItemPosition = i;
                            break;
                        }
                    }

                    if( focusedItemPosition != -1 ) {

                        int recyclerViewHeight = recyclerView.getMeasuredHeight();
                        if( recyclerViewHeight != 0 ) {
                            layoutManager.scrollToPositionWithOffset( focusedItemPosition, (recyclerViewHeight / 4) );
                        }
                    }
                } catch( Exception ex ) {
                    ex.printStackTrace();
                }
                break;
            case R.id.fabBottom: // 정류장 리스트의 맨 아래쪽으로 이동
                if( adapter.stations.size() > 0 ) {
                    // The last valid index; the size check keeps it from being -1.
                    layoutManager.scrollToPosition( adapter.stations.size() - 1 );
                }
                break;
            case R.id.cbDriving: { // 운행중
                SharedPreferences sPref = context.getSharedPreferences( "app_pref", 0 );
                SharedPreferences.Editor editor = sPref.edit();
                // Stored at once so the next onCreateView and every later load use the same
                // choice.
                editor.putBoolean( "B_DRIVING_YN", drivingCheckBox.isChecked() );
                editor.apply();

                // Filters a copy of routes rather than the adapter's list, so unchecking brings
                // every station back without a new fetch.
                ArrayList<RouteInfo> stations = new ArrayList<>( routes );
                if( drivingCheckBox.isChecked() ) {
                    // Walks backwards so each remove does not shift the indices still to be
                    // visited.
                    for( int i=stations.size()-1 ; i>=0 ; i-- ) {
                        RouteInfo r = stations.get( i );
                        if( !"true".equals( r.driving ) ) {
                            stations.remove( i );
                        }
                    }

                    // When no station is driving, the adapter still gets the empty list and the
                    // message shows a zero count with a hint about the checkbox.
                    if( stations.size() <= 0 ) {
                        StringBuilder sbMessage = new StringBuilder();
                        sbMessage.append( "0" )
                                .append( getString( R.string.msg_route_operated_during ) )
                                .append("\n\n")
                                .append( getString( R.string.msg_driving_check ) );
                        messageView.setText( sbMessage.toString() );
                        messageView.setVisibility( View.VISIBLE );
                    }
                } else {
                    // The message is cleared only when routes has data, so a no-data message stays
                    // in place after unchecking.
                    if( routes.size() > 0 ) {
                        messageView.setText( "" );
                    }
                }
                adapter.setStations( stations );
                break;
            }
            default:
                break;
        }
    }

    /**
     *  버스 정류장 리스트 로딩 태스크
     */
    public class RouteLoadTask extends AsyncJob {

        /**
         * Gives ShowToastTask a way to reach the outer fragment and its context.
         */
        RouteRealtimeFragment getFragment() {
            return RouteRealtimeFragment.this;
        }

        /**
         * Runs the load and reports through progress codes that match the cases in
         * onProgressUpdate. The order is "1" to start, then the fetch, then "2" and "6 VISIBLE".
         * Then comes either "4" (and possibly "5") with data, or "3" with none. Route types "001",
         * "002" and "003" yield an empty list and so reach the no-data branch. Any other type is
         * fetched with BusLineFetcher, and any failure there becomes ApiException("2004").
         */
        @Override
        public Object doInBackground( Object[] arg0 ) {
            ArrayList<RouteInfo> stations = new ArrayList<>();
            publishProgress(new String[]{"1"});

            try {
                switch( routeVo.routeType ) {
                    case "001":
                        stations = new ArrayList<>();
                        break;
                    case "002":
                        stations = new ArrayList<>();
                        break;
                    case "003":
                        stations = new ArrayList<>();
                        break;
                    default:
                        try {
                            stations = BusLineFetcher.fetchLineStopsSimple(context, 2, 5, routeVo.routeId, routeVo.routeNumber);
                        } catch( Exception e ) {
                            e.printStackTrace();
                            throw new ApiException("2004");
                        }
                        break;
                }

                publishProgress(new String[]{"2"});
                publishProgress(new String[]{"6", "VISIBLE"});

                // 운행중일 때만 표시하기로 한 경우
                routes = new ArrayList<>( stations );
                if( drivingCheckBox.isChecked() ) {
                    // Same reverse-order removal as in the checkbox handler, keeping only stations
                    // whose driving is exactly "true".
                    for( int i=stations.size()-1 ; i>=0 ; i-- ) {
                        RouteInfo r = stations.get( i );
                        if( !"true".equals( r.driving ) ) {
                            stations.remove( i );
                        }
                    }
                }

                // The bus count sums over the unfiltered routes, e.g. "[ 08:30:00 ] 3" plus the
                // operated-during text. When getCurrentTime returns "-1", the time prefix is dropped.
                if( routes.size() > 0 ) {
                    int operateBusCount = 0;
                    for( RouteInfo r : routes ) {
                        operateBusCount += r.busCount;
                    }

                    String currentTime = AppUtils.getCurrentTime("HH:mm:ss");
                    String message = (!"-1".equals( currentTime ) ? "[ " + currentTime + " ] " : "") + operateBusCount + getString( R.string.msg_route_operated_during );
                    publishProgress(new String[]{"4", message});

                    // Only when the filter is on and no bus is counted does code "5" put the
                    // zero-count hint in the message view.
                    if( drivingCheckBox.isChecked() && operateBusCount == 0 ) {
                        StringBuilder sbMessage = new StringBuilder();
                        sbMessage.append( operateBusCount )
                                .append( getString( R.string.msg_route_operated_during ) )
                                .append( "\n\n" )
                                .append( getString( R.string.msg_driving_check ) );
                        publishProgress(new String[]{"5", sbMessage.toString()});
                    }
                } else {
                    // With no stations, the message view gets the plain no-data text and the
                    // search time label gets the same text with a "[ HH:mm:ss ] " prefix when the
                    // time is available.
                    StringBuilder sbSearchTime = new StringBuilder();

                    String currentTime = AppUtils.getCurrentTime("HH:mm:ss");
                    sbSearchTime.append( !"-1".equals( currentTime ) ? "[ " + currentTime + " ] " : "" );
                    sbSearchTime.append( getString( R.string.msg_no_data ) );

                    publishProgress(new String[]{"3", getString( R.string.msg_no_data ), sbSearchTime.toString()});
                }

            } catch( Exception ex ) {
                // Stops the spinner first, then uses whatever list ErrorLogger.log returns for
                // this exception as both the result and routes.
                publishProgress(new String[]{"2"});
                stations = ErrorLogger.log( ex );

                routes = new ArrayList<>( stations );

                StringBuilder sbMessage = new StringBuilder();
                sbMessage.append( getString( R.string.msg_data_delayed ) ).append("\n")
                        .append( getString( R.string.msg_data_try_again_later ) );

                // ApiException messages are codes mapped to text by AppState.getErrorMessage. Any
                // other exception keeps the generic delayed and try-again text.
                if( ex instanceof ApiException) {
                    sbMessage = new StringBuilder( AppState.getErrorMessage(ex.getMessage() ) );
                }

                // Toast calls must run on the UI thread, so the message is posted through the host
                // activity; any exception from the cast or the post is only printed.
                try {
                    ((AppCompatActivity) context).runOnUiThread(new ShowToastTask(this, sbMessage.toString() ));
                } catch( Exception e ) {
                    e.printStackTrace();
                }

                // The error text goes to both the message view and the search time label, and "6
                // GONE" hides the driving checkbox and button.
                publishProgress(new String[]{"3", sbMessage.toString(), sbMessage.toString()});
                publishProgress(new String[]{"6", "GONE"});
            }
            return stations;
        }
        /**
         * Drops the result unless the fragment is added, then applies it. It also does a one-time
         * scroll to pendingScrollId. pendingScrollId is cleared whenever the result is non-empty,
         * even if no station matched or the list was not measured, so that scroll is tried only
         * once.
         */
        @Override
        public void onPostExecute( Object resultVal ) {
            ArrayList<RouteInfo> stations = (ArrayList<RouteInfo>) resultVal;
            // The result is dropped without touching the adapter when isAdded() is false.
            if( !isAdded() ) { return; }

            adapter.setStations( stations );
            if( stations.size() > 0 && !TextUtils.isEmpty(pendingScrollId) ) {

                int focusedItemPosition = -1;
                for( int i=0 ; i<stations.size() ; i++ ) {
                    RouteInfo r = stations.get( i );
                    if( pendingScrollId.equals( r.stationId ) ) {
                        focusedItemPosition = i;
                        break;
                    }
                }

                if( focusedItemPosition != -1 ) {

                    int recyclerViewHeight = recyclerView.getMeasuredHeight();
                    if( recyclerViewHeight != 0 ) {
                        layoutManager.scrollToPositionWithOffset( focusedItemPosition, (recyclerViewHeight / 4) );
                    }
                }

                // 강제 스크롤링 이벤트를 한번만 실행하도록
                pendingScrollId = "";
            }
        }
        @Override
        public void onPreExecute() { }
        /**
         * Asks for the DONE state so the spinner and loading text are cleared when a load is
         * cancelled.
         */
        @Override
        public void onCancelled() {
            publishProgress(new String[]{"2"});
        }
        /**
         * Applies one progress code to the views: "1" shows loading text, bar and swipe spinner;
         * "2" clears them; "3" shows an error in both labels; "4" hides the message and sets the
         * search time; "5" shows a message; "6" toggles the driving controls. Unknown codes are
         * ignored. Nothing is touched once the fragment is not added.
         */
        @Override
        public void onProgressUpdate( Object[] progresses ) {
            String isSwitch = (String) progresses[0];
            if( !isAdded() ) { return; }

            switch( isSwitch ) {
                case "1": // START
                    messageView.setText( R.string.msg_dataing );
                    messageView.setVisibility( View.VISIBLE );
                    loadingBar.setVisibility( View.VISIBLE );

                    swipeRefresh.setRefreshing(true);
                    break;
                case "2": // DONE
                    messageView.setText( "" );
                    messageView.setVisibility( View.GONE );
                    if( loadingBar != null && loadingBar.getVisibility() == View.VISIBLE ) {
                        loadingBar.setVisibility( View.GONE );
                    }

                    swipeRefresh.setRefreshing( false );
                    break;
                case "3": // ERROR
                    messageView.setText( (String) progresses[1] );
                    messageView.setVisibility( View.VISIBLE );
                    searchTimeView.setText( (String) progresses[2] );
                    break;
                case "4": // 조회 시간 및 운행 대수 표시
                    messageView.setText( "" );
                    messageView.setVisibility( View.GONE );
                    searchTimeView.setText( (String) progresses[1] );
                    break;
                case "5":
                    messageView.setText( (String) progresses[1] );
                    messageView.setVisibility( View.VISIBLE );
                    break;
                case "6": // 운행중 버튼 표시 여부
                    if( "VISIBLE".equals( progresses[1] ) ) {
                        drivingCheckBox.setVisibility( View.VISIBLE );
                        drivingFab.show();
                    } else {
                        drivingCheckBox.setVisibility( View.GONE );
                        drivingFab.hide();
                    }
                    break;
            }
        }
    }

    /**
     *  카운트 다운 태스크
     */
    public class CountdownTask extends AsyncJob {

        /**
         * Default length in seconds; onPreExecute overwrites it with the same preference the timer
         * period uses, so the countdown lasts one reload interval.
         */
        public int totalSeconds = 60;

        @Override
        public Object doInBackground( Object[] params ) {
            // One step per second, checking for cancellation before each, publishing i from 0 to
            // totalSeconds - 1.
            for( int i=0 ; i<totalSeconds ; i++ ) {
                if (isCancelled()) {
                    return false;
                }
                publishProgress( new Integer[]{ i } );
                SystemClock.sleep(1000);
            }
            return true;
        }
        @Override
        public void onPostExecute( Object resultVal ) {
            boolean isTaskDone = (boolean) resultVal;
        }
        @Override
        public void onPreExecute() {
            SharedPreferences sPref = context.getSharedPreferences( "app_pref", 0 );
            String autoReloadTime = sPref.getString( "S_AUTO_RELOAD_TIME", "60" );
            totalSeconds = Integer.parseInt(autoReloadTime);
        }
        @Override
        public void onCancelled() { }
        @Override
        public void onProgressUpdate( Object[] progress ) {
            int i = (Integer) progress[0];

            // Scales the step to 0..100. With 60 seconds, i=0 gives 0, i=30 gives 3000/59 = 50,
            // and i=59 gives 100, so the last step fills the bar; temp2 equals temp1.
            int temp1 = i * 100 / (totalSeconds - 1);
            int temp2 = temp1 * 100 / 100;

            if( isAdded() ) {
                if( countProgressBar != null ) {
                    countProgressBar.setProgress(temp2);
                }
            }

            // The label counts down: with 60 seconds, i=0 shows "60" and i=59 shows "1".
            String currentSecond = String.valueOf(totalSeconds - i);
            if( isAdded() ) {
                if( countView != null ) {
                    countView.setText(currentSecond);
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        startAutoReload();
    }

    /**
     * The running load is not cancelled here; callers that need that (onDestroy, onPause) cancel loadTask
     * themselves.
     */
    public void stopTimers() {
        if( timer != null ) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        if( timerTask != null ) {
            timerTask.cancel();
            timerTask = null;
        }
        // The countdown is stopped with the timer so the label and bar stop changing while no
        // reload is scheduled.
        if( countdownTask != null ) {
            countdownTask.cancel( true );
            countdownTask = null;
        }
    }

    @Override
    public void onAttach( Context context ) {
        super.onAttach( context );
        // This context is used for preferences, the adapter and casts to AppCompatActivity until
        // onDetach clears it.
        this.context = context;
    }
}
