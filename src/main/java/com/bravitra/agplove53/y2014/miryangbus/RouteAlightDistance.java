/*
 * Shows one bus route's stops with their alighting distances in a swipe-to-refresh list, and can
 * scroll to a station passed in through the intent. onCreate reads the route from the "VO" extra,
 * sets up the list, buttons, title, ads and first-run snackbar, then calls loadData, which cancels
 * any running LoadRouteTask and starts a new one. The task fetches stops off the main thread and
 * drives the message view and spinners through string progress codes. When it finishes it hands
 * the list to the adapter and scrolls to the highlighted stop once. Pausing or destroying the
 * screen cancels the running load; resuming does not restart it.
 */
package com.bravitra.agplove53.y2014.miryangbus;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;

import app.metro.adapter.RouteAdapter3;
import common.AppState;
import api.ApiException;
import app.listener.RouteAlightDistanceCallback;
import app.listener.RouteAlightDistanceDelayedToast;
import logging.ErrorLogger;
import model.RouteInfo;
import task.AsyncJob;
import bus.transit.BusLineFetcher;
import app.util.AppUtils;
import app.util.DividerItemDecoration;
import app.util.LocaleContextWrapper;

//노선도 하차거리 화면.
public class RouteAlightDistance extends AppCompatActivity implements
        SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    public AdView adView;
    /**
     * Holds at most one load at a time, because loadData cancels the previous task before starting
     * another; onPause and onDestroy also cancel it and set it to null.
     */
    public LoadRouteTask loadTask;

    public FloatingActionButton refreshFab, helpFab;

    public TextView messageView, titleView;

    public ProgressBar loadingBar;
    public SwipeRefreshLayout refreshLayout;
    public RouteAdapter3 adapter;
    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;

    public static Toast toast = null;
    /**
     * The route passed in under the "VO" extra; the fetch reads its region, route id and city
     * code, and it is handed to the adapter and the map screen.
     */
    public RouteInfo vo = new RouteInfo();
    /**
     * The station to highlight, taken from vo.station; it stays a blank RouteInfo when the extra
     * has no station.
     */
    public RouteInfo targetVo = new RouteInfo();

    /**
     * Read by the first completed load to pick the row to scroll to, then cleared, so later
     * refreshes do not scroll again.
     */
    public String highlightStopName = "", highlightStopCode = "", highlightStopId = "";

    /**
     * Keeps the starting station id; unlike the highlight fields, onPostExecute does not clear it.
     */
    public String initialHighlight = "";
    public RelativeLayout titleLayout;

    //노선도에 데이터를 불러온다.
    public void loadData() {
        // Cancelling first keeps an older, slower task from overwriting the list with stale
        // results after a refresh.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        loadTask = new RouteAlightDistance.LoadRouteTask();
        // Runs on the shared pool with no arguments, because the task reads vo and
        // highlightStopName straight from the activity.
        loadTask.executeOnExecutor(AsyncJob.THREAD_POOL_EXECUTOR, new String[0]);
    }

    public class LoadRouteTask extends AsyncJob {
        // ShowRouteAlightToast reaches the screen through this.
        public final RouteAlightDistance outer = RouteAlightDistance.this;

        @Override
        public void onPostExecute(Object o) {
            // doInBackground always returns an ArrayList of RouteInfo, or whatever ErrorLogger.log
            // returns on failure.
            ArrayList<RouteInfo> stations = (ArrayList<RouteInfo>) o;
            // Once the activity is finishing, the adapter and views are left untouched.
            if (isFinishing()) {
                return;
            } else {
                adapter.setStations(stations);
                // Matches the first stop whose stopName equals highlightStopName; with duplicate
                // names, only the earliest row is used.
                if (stations.size() > 0 && !TextUtils.isEmpty(highlightStopName)) {
                    int markPos = -1;
                    for (int k = 0; k < stations.size(); k++) {
                        if (highlightStopName.equals(stations.get(k).stopName)) {
                            markPos = k;
                            break;
                        }
                    }

                    if (markPos != -1) {
                        // A height of 0 means the list has not been measured yet, so the scroll is
                        // skipped instead of using an offset of 0.
                        final int recyclerViewHeight = recyclerView.getMeasuredHeight();
                        // The offset puts the stop a quarter of the way down the list; for
                        // example, a list 800px tall places the matched row 200px below its top
                        // edge.
                        if (recyclerViewHeight != 0)
                            layoutManager.scrollToPositionWithOffset(markPos, recyclerViewHeight / 4);
                    }
                    /**
                     * 하이라이팅 하고 난 뒤 초기화 해야된다.!
                     * 새로고침을 하게 되는 경우 하이라이트되어서는 안되기 때문이다.
                     */
                    highlightStopName = "";
                    // These fields are cleared only when the result was non-empty and a highlight
                    // was set, so an empty result keeps the highlight for the next refresh.
                    highlightStopCode = "";
                    highlightStopId = "";
                }
            }
        }

        @Override
        public void onPreExecute() {
        }

        /**
         * Progress codes: "1" shows the waiting text and spinners, "2" hides them, "3" shows the
         * message in values[1], and "4" hides the message only.
         */
        @Override
        public void onProgressUpdate(Object[] values) {
            //해당화면이 닫힌 경우는 끝낸다
            if (isFinishing()) {
                // Progress can still arrive while the screen is closing, so it is ignored then.
                return;
            }

            String message = (String) values[0];
            switch (message) {
                case "1":
                    //대기
                    RouteAlightDistance.this.messageView.setText(R.string.msg_dataing);
                    RouteAlightDistance.this.messageView.setVisibility(View.VISIBLE);

                    RouteAlightDistance.this.loadingBar.setVisibility(View.VISIBLE);
                    refreshLayout.setRefreshing(true);

                    break;
                case "2":
                    //완료
                    RouteAlightDistance.this.messageView.setText("");
                    RouteAlightDistance.this.messageView.setVisibility(View.GONE);
                    // The null check guards the completion code, which onCancelled also sends.
                    if (RouteAlightDistance.this.loadingBar != null && RouteAlightDistance.this.loadingBar.getVisibility() == View.VISIBLE) {
                        RouteAlightDistance.this.loadingBar.setVisibility(View.GONE);
                    }

                    refreshLayout.setRefreshing(false);

                    break;
                case "3":
                    //에러메세지
                    messageView.setText((String) values[1]);
                    // The error code shows text but leaves the spinners alone, so doInBackground
                    // always sends "2" before "3".
                    messageView.setVisibility(View.VISIBLE);
                    break;
                case "4":
                    //메세지 숨김
                    RouteAlightDistance.this.messageView.setText("");
                    RouteAlightDistance.this.messageView.setVisibility(View.GONE);

                    break;
            }
        }

        @Override
        public Object doInBackground(Object... params) {
            // A region code of "001", "002" or "003" yields an empty list, which then shows the
            // no-data message. Any other region fetches from the network.
            ArrayList<RouteInfo> list = null;

            //데이터 로드
            publishProgress("1");
            try {
                String regionCode = vo.region;
                switch (regionCode) {
                    case "001":
                        list = new ArrayList<>();
                        break;
                    case "002":
                        list = new ArrayList<>();
                        break;
                    case "003":
                        list = new ArrayList<>();
                        break;
                    default:
                        try {
                            // The arguments 2 and 5 are passed as given; highlightStopName is also
                            // passed to the fetcher.
                            list = BusLineFetcher.fetchLineStopsWithDistance(RouteAlightDistance.this, 2, 5, vo.routeId, vo.cityCode, highlightStopName);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Any fetch failure becomes an ApiException with code "2004", so the
                            // outer catch shows the matching message from AppState.
                            throw new ApiException("2004");
                        }
                        break;
                }
                publishProgress("2");
                // A null list here throws inside the try and falls into the generic delayed-data
                // error branch.
                if (list.size() == 0) {
                    publishProgress("3", getString(R.string.msg_no_data));
                }
            } catch (Exception e) {
                //데이터 로드 중 에러가 발생한 경우
                publishProgress("2");
                // On any error the returned list comes from ErrorLogger.log, and onPostExecute
                // gives that result to the adapter.
                list = ErrorLogger.log(e);
                String message = getString(R.string.msg_data_delayed) + "\n" + getString(R.string.msg_data_try_again_later);
                // An ApiException carries an error code as its message, which AppState turns into
                // text; other exceptions keep the delayed/try-again text.
                if (e instanceof ApiException) {
                    message = AppState.getErrorMessage(e.getMessage());
                }

                try {
                    final String s = message;
                    // The toast must be created on the main thread, and doInBackground is not on
                    // it.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(RouteAlightDistance.this, s, Toast.LENGTH_LONG).show();
                        }
                    });
                } catch (Exception ee) {
                    ee.printStackTrace();
                }
                // The same text also stays in the message view after the toast fades.
                publishProgress("3", message);
            }
            return list;
        }

        @Override
        public void onCancelled() {
            // Sends the completion code that a finished load would send, to clear the spinner and
            // progress bar.
            publishProgress("2");
        }
    }

    public void showHelpDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String title = getString(R.string.msg_help_title);
        builder.setTitle(title);
        builder.setMessage(R.string.msg_alight_distance_help);
        builder.setPositiveButton(getString(R.string.msg_close), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        AlertDialog helpDlg = builder.create();
        helpDlg.show();
        // The message view is looked up after show(), when the dialog content exists; its text is
        // then set to 14dp.
        TextView helpTv = (TextView) helpDlg.findViewById(android.R.id.message);
        helpTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the backward slide animation, matching the one the "before" button uses.
        overridePendingTransition(R.anim.b_1_front_in, R.anim.b_2_right_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView, so the layout inflated
        // below uses it.
        AppUtils.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route_alight_distance);

        toast = Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT);

        // vo is replaced whenever the "VO" extra exists, even if its station is empty. Without a
        // station, targetVo stays a blank RouteInfo and every highlight field becomes "".
        if (getIntent().hasExtra("VO") && !AppUtils.isEmptyValue((vo = getIntent().getParcelableExtra("VO")).station)) {
            targetVo = vo.station;
        }
        // An empty route id only shows a short toast; setup and loading go on.
        if (TextUtils.isEmpty(vo.routeId)) {
            Toast.makeText(RouteAlightDistance.this, "확인 메시지, _vo 값이 없다. 화면 닫음", Toast.LENGTH_SHORT).show();
        }


        //3. swipereflash 등록
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        // The swipe spinner cycles through four colors; a swipe calls onRefresh, which reloads.
        refreshLayout.setColorSchemeResources(android.R.color.holo_green_dark,
                android.R.color.holo_orange_dark,
                android.R.color.holo_blue_dark,
                android.R.color.holo_red_dark);
        refreshLayout.setOnRefreshListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.rvBodyList);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter starts empty and gets the stations in onPostExecute.
        adapter = new RouteAdapter3(this, new ArrayList<RouteInfo>(), vo, null, 2);
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);

        Drawable divider = ContextCompat.getDrawable(this, R.drawable.recyclerview_divider_item_decoration);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(divider, RecyclerView.VERTICAL, 2);
        recyclerView.addItemDecoration(itemDecoration);
        // The floating buttons hide while the list moves down, or moves up while they are visible,
        // and reappear when scrolling stops.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    refreshFab.show();
                    helpFab.show();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0 || (dy < 0 && refreshFab.isShown())) {
                    refreshFab.hide();
                    helpFab.hide();
                }
            }
        });

        loadingBar = (ProgressBar) findViewById(R.id.pbLoading);
        messageView = (TextView) findViewById(R.id.tvMessage);

        titleView = (TextView) findViewById(R.id.actvTitle);

        refreshFab = (FloatingActionButton) findViewById(R.id.fabRefresh);
        refreshFab.setOnClickListener(this);
        helpFab = (FloatingActionButton) findViewById(R.id.fabHelp);
        helpFab.setOnClickListener(this);

        findViewById(R.id.btnBefore).setOnClickListener(this);
        findViewById(R.id.btnShortCut).setOnClickListener(this);
        findViewById(R.id.btnMap).setOnClickListener(this);
        findViewById(R.id.btnRemoveFavorite).setOnClickListener(this);
        findViewById(R.id.btnAddFavorite).setOnClickListener(this);
        findViewById(R.id.btnRefresh).setOnClickListener(this);

        // Empty route fields become "", so the title never shows "null". The title comes out as "[
        // ", the region name directly followed by the route name, " ] " and the screen label.
        String regionName = AppUtils.getRegionName((TextUtils.isEmpty(vo.regionCode)) ? "" : vo.regionCode);
        String cityName = (TextUtils.isEmpty(vo.cityCode)) ? "" : vo.cityCode;
        String routeName = (TextUtils.isEmpty(vo.routeName)) ? "" : vo.routeName;

        titleView.setText(new StringBuilder().append("[ ").append(regionName).append("")
                .append("").append(routeName).append(" ] ").append(getString(R.string.routeAlightDistance)).toString());
        // The stop-name highlight is filled from the station id; onPostExecute compares this value
        // against each row's stopName.
        highlightStopName = (TextUtils.isEmpty(targetVo.stationId)) ? "" : targetVo.stationId;
        highlightStopCode = (TextUtils.isEmpty(targetVo.stopCode)) ? "" : targetVo.stopCode;
        highlightStopId = (TextUtils.isEmpty(targetVo.stopId)) ? "" : targetVo.stopId;

        initialHighlight = (TextUtils.isEmpty(targetVo.stationId)) ? "" : targetVo.stationId;

        //4. 데이터 로드
        loadData();

        // This section runs after loadData, but the load only touches the list and message views
        // on the main thread, so it does not depend on it.
        titleLayout = (RelativeLayout) findViewById(R.id.RLTitle);

        // Any theme other than the default "white" paints the title bar with the theme's primary
        // color and uses white title text.
        String theme = getSharedPreferences("app_pref", Context.MODE_PRIVATE).getString("S_APP_THEME", "white");
        if (!"white".equals(theme)) {
            titleLayout.setBackgroundColor(AppUtils.getThemeColor(this, R.attr.colorPrimary));
            titleView.setTextColor(ContextCompat.getColor(this, R.color.white));
        }
        // The process-wide flag makes the ads SDK initialize only once, whichever screen gets here
        // first.
        if (AppState.needAdsInit) {
            MobileAds.initialize(this, new RouteAlightDistanceCallback(this));
            AppState.needAdsInit = false;
        }


        /**
         * admob banner ad
         */
        adView = (AdView) findViewById(R.id.ads);
        // The banner loads on every create; onPause, onResume and onDestroy forward the lifecycle
        // to it.
        adView.setAdListener(new RouteAlightDistanceDelayedToast(this));
        final AdRequest.Builder builder = new AdRequest.Builder();
        AdRequest request = builder.build();
        adView.loadAd(request);

        SharedPreferences sharedPreferences = getSharedPreferences("app_pref", Context.MODE_PRIVATE);
        // The preference defaults to true, so the snackbar appears on every open until its action
        // is tapped.
        boolean needHelpDialog = sharedPreferences.getBoolean("RouteAlightDistance_SnackBar", true);
        if (needHelpDialog) {
            Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), R.string.msg_alight_distance_help, Snackbar.LENGTH_LONG);
            View sbView = snackbar.getView();
            sbView.setBackground(ContextCompat.getDrawable(this, R.drawable.snackbar_container_margin_use));
            TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
            snackbar.setActionTextColor(Color.YELLOW);
            snackbar.setAction(getString(R.string.msg_detail_view), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the action turns the snackbar off for good, then opens the full help
                    // dialog.
                    SharedPreferences.Editor editor = getSharedPreferences("app_pref", Context.MODE_PRIVATE).edit();
                    editor.putBoolean("RouteAlightDistance_SnackBar", false);
                    editor.apply();

                    showHelpDialog();
                }
            });
            snackbar.show();
            snackbar.show();
        }
    }

    @Override
    public void onDestroy() {
        // The ad is destroyed before super.onDestroy, then any running load is cancelled so it
        // does not post to a closed screen.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();

        // Leaving the screen cancels the load, and onResume does not start a new one; the user has
        // to refresh.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // Wraps the base context in the app's chosen locale, so getString here returns text in
        // that language.
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase, AppUtils.getAppLocale(newBase)));
    }

    @Override
    public void onClick(final View v) {
        Intent intent = null;
        int appear = R.anim.a_1_right_in;
        int disAppear = R.anim.a_2_back_out;
        // Only the "before" and map cases break to overridePendingTransition; the other cases
        // return without a transition.
        switch (v.getId()) {
            case R.id.btnBefore:
                // 이미 열려 있는 메인화면으로 돌아간다.
                intent = new Intent(RouteAlightDistance.this, MainActivity.class);
                // If MainActivity is already in the task, the activities above it, including this
                // one, are cleared and the existing instance gets the intent rather than a new
                // copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);

                appear = R.anim.b_1_front_in;
                disAppear = R.anim.b_2_right_out;

                break;
            // The shortcut and favorite buttons have listeners but do nothing when clicked.
            case R.id.btnShortCut:
                return;
            case R.id.btnMap:
                intent = new Intent(RouteAlightDistance.this, GoogleMapView.class);
                intent.putExtra("CALL_TYPE", "ROUTE");
                // The map screen gets the same route object this screen received, tagged with the
                // "ROUTE" call type.
                intent.putExtra("VO", (Parcelable) vo);

                startActivity(intent);

                appear = R.anim.a_1_right_in;
                disAppear = R.anim.a_2_back_out;

                break;
            case R.id.btnRemoveFavorite:
                return;
            case R.id.btnAddFavorite:
                return;
            // Both refresh buttons, like the swipe gesture, go through loadData, so any load in
            // progress is replaced.
            case R.id.btnRefresh:
            case R.id.fabRefresh:
                loadData();
                return;
            case R.id.fabHelp:
                showHelpDialog();
                return;
            default:
                return;
        }
        overridePendingTransition(appear, disAppear);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onRefresh() {
        loadData();
    }
}
