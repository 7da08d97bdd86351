/*
 * Shows the timetable screen for one route, whose RouteInfo comes from the "VO" intent extra.
 * onCreate wires an initially empty list adapter, the day radio group, the refresh controls and a
 * banner ad, then starts a load. Every load goes through reloadTimeTable, which drops any running
 * TimeTableLoader first, so the loader field holds only the latest one. The loader sends progress
 * codes "1", "2" and "3" to onProgressUpdate to drive the message text and progress bar, and
 * passes its final list to RouteListUpdater. Pause and destroy cancel the loader, and resume
 * starts a new one when none is held.
 */
package com.bravitra.agplove53.y2014.miryangbus;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.metro.adapter.RouteListUpdater;
import app.metro.adapter.RouteTimeAdapter;
import api.ApiException;
import task.AsyncJob;
import app.listener.RouteTimeTableCallback;
import app.listener.RouteTimeTableToastTask;
import logging.ErrorLogger;
import model.RouteInfo;
import common.AppState;
import transit.TransitType;
import app.util.AppUtils;
import app.util.DividerItemDecoration;
import app.util.LocaleContextWrapper;

import java.util.ArrayList;
import java.util.List;

public class RouteTimeTable extends AppCompatActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    public RecyclerView bodyList;
    public RouteTimeAdapter adapter;

    public RadioButton weekdayButton;
    public RadioButton saturdayButton;
    public RadioButton sundayButton;
    public RadioButton vacationWeekdayButton;

    public TextView messageView;
    public ProgressBar progressBar;

    public FloatingActionButton refreshFab;

    /**
     * Static, so it is shared by every instance of this screen; onCreate replaces it each time,
     * built on the application context with empty text.
     */
    public static Toast toast = null;

    public AdView adView;
    /**
     * If the intent has no "VO" extra, this default object is kept, and the title is still built
     * from its routeNumber.
     */
    public RouteInfo routeInfo = new RouteInfo();

    public TextView titleView;
    public RelativeLayout titleLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The theme is applied before super.onCreate and setContentView so that the inflated
        // layout picks it up.
        AppUtils.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route_time_table);

        toast = Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT);

        if (getIntent().hasExtra("VO")) {
            routeInfo = getIntent().getParcelableExtra("VO");
        }

        bodyList = (RecyclerView) findViewById(R.id.rvBodyList);
        bodyList.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        bodyList.setLayoutManager(layoutManager);
        ArrayList<RouteInfo> list = new ArrayList<>();
        adapter = new RouteTimeAdapter(this, list);
        adapter.setHasStableIds(true);
        bodyList.setAdapter(adapter);

        DividerItemDecoration itemDecoration = new DividerItemDecoration(ContextCompat.getDrawable(RouteTimeTable.this, R.drawable.recyclerview_divider_item_decoration), RecyclerView.VERTICAL, 2);
        bodyList.addItemDecoration(itemDecoration);

        bodyList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Scrolling down, or scrolling up while the button is showing, hides the refresh
                // button. onScrollStateChanged shows it again once scrolling goes idle.
                if (dy > 0 || (dy < 0 && refreshFab.isShown())) {
                    refreshFab.hide();
                }
            }
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    refreshFab.show();
                }
            }
        });


        ((RadioGroup)findViewById(R.id.rgDay)).setOnCheckedChangeListener(this);
        weekdayButton = (RadioButton)findViewById(R.id.rbWeekday);
        saturdayButton = (RadioButton)findViewById(R.id.rbSaturday);
        sundayButton = (RadioButton)findViewById(R.id.rbSunday);
        vacationWeekdayButton = (RadioButton)findViewById(R.id.rbVacationWeekday);
        messageView = (TextView)findViewById(R.id.tvMessage);
        progressBar = (ProgressBar)findViewById(R.id.pbLoading);

        refreshFab = (FloatingActionButton)findViewById(R.id.fabRefresh);
        refreshFab.setOnClickListener(this);

        ((AppCompatImageButton)findViewById(R.id.btnBefore)).setOnClickListener(this);
        ((AppCompatImageButton)findViewById(R.id.btnRefresh)).setOnClickListener(this);

        // This leaves loader non-null, so the onResume that follows onCreate skips a second
        // reload.
        reloadTimeTable();

        titleLayout = (RelativeLayout) findViewById(R.id.RLTitle);
        titleView = (TextView) findViewById(R.id.actvTitle);
        titleView.setText("[ " + routeInfo.routeNumber + " ] " + RouteTimeTable.this.getString(R.string.routeTimeTable));
        // 설정값 테마 지정에 따른 활성 처리

        String appTheme = getSharedPreferences("app_pref", MODE_PRIVATE).getString("S_APP_THEME", "white");
        // Any stored theme other than "white", including one that is missing and so defaults to
        // "white" only when absent, gets a primary-coloured title bar with white text.
        if(!"white".equals(appTheme)) {
            titleLayout.setBackgroundColor(AppUtils.getThemeColor(this, R.attr.colorPrimary));
            titleView.setTextColor(ContextCompat.getColor(this, R.color.white));
        }

        // Clearing the shared flag right after initializing keeps later screens from calling
        // MobileAds.initialize again while it stays false.
        if (AppState.needAdsInit) {
            MobileAds.initialize(this, new RouteTimeTableCallback(this));
            AppState.needAdsInit = false;
        }
        adView = (AdView)findViewById(R.id.ads);
        adView.setAdListener(new RouteTimeTableToastTask(this));
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        AdRequest adRequest = adRequestBuilder.build();
        adView.loadAd(adRequest);
    }

    @Override
    public void onDestroy() {

        if (adView != null) {
            adView.destroy();
        }

        super.onDestroy();
        // Cancelling here means a load still in flight does not keep delivering updates to a
        // destroyed screen.
        if (loader != null) {
            loader.cancel(true);
            loader = null;
        }
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
        // cancel returns false when the task has already finished. In that case loader is kept, so
        // onResume will not reload a timetable that is already shown.
        if (loader != null && loader.cancel(true)) {
            loader = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
        if (loader == null) {
            reloadTimeTable();
        }
    }

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase, AppUtils.getAppLocale(newBase)));
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        // Any change of day selection restarts the load, whichever button was picked.
        reloadTimeTable();
    }

    public TimeTableLoader loader;

    public void reloadTimeTable() {

        // The previous loader is cancelled and discarded before the new one is created, so only
        // the most recent load is referenced.
        if (loader != null) {
            loader.cancel(true);
            loader = null;
        }

        loader = new TimeTableLoader();
        // No parameters are passed; doInBackground reads the screen's own fields instead.
        loader.executeOnExecutor(AsyncJob.THREAD_POOL_EXECUTOR, new String[0]);
    }

    public class TimeTableLoader extends AsyncJob {
        // ShowRouteTimeTableToast reaches the screen through this.
        public final RouteTimeTable outer = RouteTimeTable.this;

        @Override
        public void onPreExecute() {
            // Code "2" clears and hides the message, and hides the progress bar only if it is
            // currently visible.
            publishProgress("2");
        }

        @Override
        public Object doInBackground(Object[] params) {

            // Code "1" shows the loading text. It then falls through to the end of
            // onProgressUpdate, where the progress bar copies the now VISIBLE message view.
            publishProgress("1");

            List<RouteInfo> list;

            try {

                // The day selection is read, but the list is always built empty here
                weekdayButton.isChecked();
                saturdayButton.isChecked();
                sundayButton.isChecked();
                vacationWeekdayButton.isChecked();

                int transitType = TransitType.current;
                list = new ArrayList<>();

                publishProgress("2");

                if (list.size() == 0) {
                    // Code "3" shows the given text but returns early, so the progress bar keeps
                    // whatever state code "2" left it in.
                    publishProgress("3", getString(R.string.msg_no_data));
                }

            } catch (Exception ex) {

                publishProgress("2");

                // On failure, the list returned to onPostExecute is whatever ErrorLogger.log gives
                // back for the exception.
                list = ErrorLogger.log(ex);

                String message = RouteTimeTable.this.getString(R.string.msg_no_data);

                // Only ApiException messages are mapped through AppState.getErrorMessage; any
                // other exception keeps the no-data text.
                if (ex instanceof ApiException) {
                    message = AppState.getErrorMessage(ex.getMessage());
                }

                try {
                    // The toast is posted to the UI thread because this runs in the background. A
                    // failure there is only printed, so the code "3" update below still runs.
                    RouteTimeTable.this.runOnUiThread(new ShowRouteTimeTableToast(this, message));

                } catch (Exception e) {
                    e.printStackTrace();
                }

                publishProgress("3", message);
            }

            return list;
        }

        @Override
        public void onProgressUpdate(Object[] values) {

            // Updates arriving after the activity has started finishing are ignored.
            if (isFinishing()) {
                return;
            }

            // values[0] is the code; case "3" also expects the message text in values[1].
            String gubun = (String) values[0];
            switch(gubun) {
                case "1" :
                    messageView.setText(R.string.msg_dataing);
                    messageView.setVisibility(View.VISIBLE);
                    break;

                case "2" :
                    messageView.setText("");
                    messageView.setVisibility(View.GONE);
                    // Only a visible progress bar gets hidden
                    if (progressBar == null || progressBar.getVisibility() != View.VISIBLE) {
                        return;
                    }
                    break;

                case "3" :
                    messageView.setText((String) values[1]);
                    messageView.setVisibility(View.VISIBLE);
                    return;

                default:
                    return;
            }

            // The progress bar takes the message view's visibility. Code "1" makes both VISIBLE,
            // and code "2" leaves both GONE.
            progressBar.setVisibility(messageView.getVisibility());
        }

        @Override
        public void onPostExecute(Object result) {

            if (isFinishing()) {
                return;
            }

            // The cast assumes doInBackground returned an ArrayList.
            ArrayList<RouteInfo> list = (ArrayList<RouteInfo>) result;
            // A non-empty list gets an empty entry at each end
            if (list.size() > 0) {
                // For example, a 3-row result becomes 5 rows, with a blank RouteInfo first and
                // last. An empty result stays empty.
                list.add(0, new RouteInfo());
                list.add(new RouteInfo());
            }
            ((AppCompatActivity) adapter.context).runOnUiThread(new RouteListUpdater(adapter, list));
        }

        @Override
        public void onCancelled() { }
    }

    @Override
    public void onClick(View v) {
        int resID = v.getId();
        String resName = getResources().getResourceName(resID);
        switch (resID) {
            case R.id.btnBefore:
                Intent intent = new Intent(RouteTimeTable.this, MainActivity.class);
                // Together these flags bring back an existing MainActivity in the task and clear
                // the activities above it, rather than stacking a new copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                RouteTimeTable.this.startActivity(intent);
                this.overridePendingTransition(R.anim.b_1_front_in, R.anim.b_2_right_out);
                break;
            case R.id.fabRefresh:
            case R.id.btnRefresh:
                reloadTimeTable();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The back press is handed to the dispatcher first. The slide-out animation is then set
        // for the transition it triggers.
        getOnBackPressedDispatcher().onBackPressed();
        this.overridePendingTransition(R.anim.b_1_front_in, R.anim.b_2_right_out);
    }
}
