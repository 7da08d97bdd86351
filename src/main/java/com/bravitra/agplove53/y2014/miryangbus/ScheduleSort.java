/*
 * Loads the saved schedules from the user database on a background task, shows them in a draggable
 * list, and, once the user confirms a save, writes each item's list position back as its sort
 * value. If the list is empty after a load, the save instead deletes every row of the schedule
 * table. LoadScheduleTask fills the adapter and sets scheduleLoaded. SaveScheduleTask reads
 * adapter.items and checks that flag to tell a list the user emptied from one that has not loaded
 * yet. Drag gestures reach the ItemTouchHelper through onStartDrag, and the activity also colors
 * the title bar by theme and drives a banner ad's lifecycle.
 */
package com.bravitra.agplove53.y2014.miryangbus;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.listener.ScheduleSortCallback;
import app.listener.ScheduleSortToastTask;
import app.metro.adapter.ScheduleAdapter;
import app.transit.UserDbHelper;
import app.util.AppUtils;
import app.util.LocaleContextWrapper;
import common.AppState;
import model.RouteInfo;
import task.AsyncJob;
import touch.DragStartListener;
import touch.ItemTouchCallback;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

/**
 * 스케줄 순서 변경
 */
public class ScheduleSort extends AppCompatActivity implements View.OnClickListener, DragStartListener {

    /**
     * Banner ad found in onCreate; paused, resumed and destroyed alongside the activity's own
     * lifecycle callbacks.
     */
    public AdView adView;

    /**
     * Attached to recyclerView in onCreate; onStartDrag hands view holders to it so a drag can
     * begin.
     */
    public ItemTouchHelper itemTouchHelper;

    public RecyclerView recyclerView;
    public RecyclerView.LayoutManager layoutManager;
    public ScheduleAdapter adapter;

    public RelativeLayout titleLayout;
    public TextView titleView;
    public ProgressBar progressBar;
    public TextView messageView;

    /**
     * Task references are kept so that starting a new run can cancel the previous one first.
     */
    public LoadScheduleTask loadTask;
    public SaveScheduleTask saveTask;

    /**
     * Written on the main thread in LoadScheduleTask.onPostExecute and read on a worker thread in
     * SaveScheduleTask, hence volatile. It becomes true only after the loaded items are in the
     * adapter, so a save made before loading finishes cannot wipe the table.
     */
    private volatile boolean scheduleLoaded = false;

    public static final int DEFAULT_VALUE = 0;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        
        // The exit animation is applied after super so it overrides the default transition for
        // this finish.
        overridePendingTransition(R.anim.b_1_front_in, R.anim.b_2_right_out);
    }

    @Override
    public void onClick(View v) {
        this.getResources().getResourceName(v.getId());
        switch (v.getId()) {
            case R.id.btnBefore: {
                // 스케줄 보기 창으로 돌아가기
                Intent intent = new Intent(ScheduleSort.this, MainActivity.class);
                // With CLEAR_TOP and SINGLE_TOP, a MainActivity already in the task is brought
                // back with the activities above it removed, instead of a second copy being
                // created.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);

                overridePendingTransition(R.anim.b_1_front_in, R.anim.b_2_right_out);
                break;
            }

            // The floating button and the title-bar button both open the same confirmation dialog.
            case R.id.fabSave:
            case R.id.btnSave: {
                AlertDialog.Builder mDlgBox = new AlertDialog.Builder(this);
                mDlgBox.setMessage(getString(R.string.msg_save_want));
                // Not cancelable, so the user has to pick OK or Cancel.
                mDlgBox.setCancelable(false);

                mDlgBox.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Any earlier save run is cancelled before a new one starts, so two runs
                        // never write sort values at once.
                        if (saveTask != null) {
                            saveTask.cancel(true);
                            saveTask = null;
                        }
                        saveTask = new SaveScheduleTask();
                        saveTask.executeOnExecutor(AsyncJob.THREAD_POOL_EXECUTOR);
                    }
                });

                mDlgBox.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                    }

                });

                AlertDialog alert = mDlgBox.create();
                alert.show();

                // The message view exists only after show(), so its text size (14dip) is set here
                // rather than on the builder.
                TextView textView = (TextView) alert.findViewById(android.R.id.message);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

            }
        }
    }

    /**
     * Persists the current adapter order on a worker thread, shows a progress bar while doing so,
     * then closes the screen.
     */
    public class SaveScheduleTask extends AsyncJob<String, String, ArrayList<RouteInfo>> {
        @Override
        public void onPreExecute() {
        }

        @Override
        public ArrayList<RouteInfo> doInBackground(String... params) {
            publishProgress("1");

            // Each item gets its index in display order as its sort value; for example, three
            // items dragged into order C, A, B store C=0, A=1, B=2.
            if (adapter.items.size() != 0) {
                UserDbHelper udb = UserDbHelper.getInstance(ScheduleSort.this);
                int i = -1;
                for (RouteInfo info : adapter.items) {
                    i++;

                    // Both the index and the id are written as quoted literals inside the SQL
                    // string.
                    String query = "update " + udb.scheduleTable + " set  sort = '" + i + "' where id = '" + info.id + "';";
                    udb.database.execSQL(query);
                }
            } else if (scheduleLoaded) {
                // 전부 삭제했을 경우
                UserDbHelper udb = UserDbHelper.getInstance(ScheduleSort.this);
                String query = "delete from " + udb.scheduleTable + ";";
                udb.database.execSQL(query);
            }

            publishProgress("2");

            // The result is unused; onPostExecute only closes the screen.
            return null;
        }

        @SuppressWarnings("ConstantConditions")
        @Override
        public void onProgressUpdate(String... values) {
            // Skips UI updates once the activity is finishing.
            if (isFinishing()) {
                return;
            }

            // Code "1" shows the progress bar and "2" hides it if it is visible.
            switch (values[0]) {
                case "1":
                    progressBar.setVisibility(View.VISIBLE);

                    break;
                case "2":
                    if (progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
                        progressBar.setVisibility(View.GONE);
                    }

                    break;
                default:
                    break;
            }
        }

        @Override
        public void onPostExecute(ArrayList<RouteInfo> result) {
            if (isFinishing()) return;

            // Closes this screen after the writes complete, with the same exit animation as back.
            finish();
            overridePendingTransition(R.anim.b_1_front_in, R.anim.b_2_right_out);
        }

        @Override
        public void onCancelled() {
            // A cancelled save still hides the progress bar.
            publishProgress("2");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView so the inflated views use
        // it.
        AppUtils.applyTheme(this);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_schedule_sort);


        recyclerView = (RecyclerView) findViewById(R.id.rvBodyList);
        recyclerView.setHasFixedSize(true);

        // use a linear layout manager
        layoutManager = new LinearLayoutManager(ScheduleSort.this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // specify an adapter
        adapter = new ScheduleAdapter(ScheduleSort.this, this, new ArrayList<RouteInfo>(), 2);
        recyclerView.setAdapter(adapter);

        // 드래그를 위한 소스
        ItemTouchCallback callback = new ItemTouchCallback(adapter, false);
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        messageView = (TextView) findViewById(R.id.tvMessage);
        progressBar = (ProgressBar) findViewById(R.id.pbLoading);

        // 버튼 추가
        FloatingActionButton fabSave = (FloatingActionButton) findViewById(R.id.fabSave);
        fabSave.setOnClickListener(this);

        // 버튼 추가
        AppCompatImageButton btnBefore = (AppCompatImageButton) findViewById(R.id.btnBefore);
        btnBefore.setOnClickListener(this);

        // 버튼 추가
        AppCompatImageButton btnSave = (AppCompatImageButton) findViewById(R.id.btnSave);
        btnSave.setOnClickListener(this);

        // Any earlier load run is cancelled before a new one starts.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        loadTask = new LoadScheduleTask();
        loadTask.executeOnExecutor(AsyncJob.THREAD_POOL_EXECUTOR);

        titleLayout = (RelativeLayout) findViewById(R.id.RLTitle);
        titleView = (TextView) findViewById(R.id.actvTitle);

        // Any stored theme other than "white" (which is also the default when none is saved) gets
        // a primary-colored title bar with white text.
        SharedPreferences pref = getSharedPreferences("app_pref", Context.MODE_PRIVATE);
        String application_theme = pref.getString("S_APP_THEME", "white");
        if (!"white".equals(application_theme)) {
            titleLayout.setBackgroundColor(AppUtils.getThemeColor(this, R.attr.colorPrimary));
            titleView.setTextColor(ContextCompat.getColor(this, R.color.white));
        }

        // The shared flag is cleared after the first initialization, so later creations skip
        // MobileAds.initialize.
        if (AppState.needAdsInit) {
            MobileAds.initialize(this, new ScheduleSortCallback(this));
            AppState.needAdsInit = false;
        }

        // build ADR mob
        adView = findViewById(R.id.ads);
        adView.setAdListener(new ScheduleSortToastTask(this));
        AdRequest.Builder adrBuilder = new AdRequest.Builder();
        AdRequest adRequest = adrBuilder.build();
        adView.loadAd(adRequest);
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // Wraps the base context with the app's chosen locale, so resources load in that language.
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase, AppUtils.getAppLocale(newBase)));
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // Called through DragStartListener, letting the adapter start a drag for the given row.
        itemTouchHelper.startDrag(viewHolder);
    }

    /**
     * Reads all schedules on a worker thread, reports status text through progress codes, and
     * hands the list to the adapter.
     */
    public class LoadScheduleTask extends AsyncJob<String, String, ArrayList<RouteInfo>> {
        @Override
        public void onPreExecute() {
        }

        @Override
        public ArrayList<RouteInfo> doInBackground(String... params) {
            // Progress values are a code in values[0] and the message text in values[1].
            publishProgress("1", getString(R.string.msg_dataing));

            ArrayList<RouteInfo> infos = UserDbHelper.getInstance(ScheduleSort.this).getSchedules();

            publishProgress("2", "");

            // When the database has no schedules, code "3" replaces the cleared message with the
            // no-schedule text.
            if (infos.size() == 0) {
                publishProgress("3", getString(R.string.msg_schedule_no));
            }

            return infos;
        }

        @SuppressWarnings("ConstantConditions")
        @Override
        public void onProgressUpdate(String... values) {
            if (isFinishing()) {
                return;
            }

            // All three codes just set the message text; code "2" passes "" and so clears the
            // loading text.
            switch (values[0]) {
                case "1":
                    messageView.setText(values[1]);
                    break;
                case "2":
                    messageView.setText(values[1]);
                    break;
                case "3":
                    messageView.setText(values[1]);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onPostExecute(ArrayList<RouteInfo> result) {
            if (isFinishing()) return;

            // Items are placed in the adapter before the flag is set, so a save never sees the
            // flag set while the adapter is still empty from startup.
            adapter.replaceItems(result);
            scheduleLoaded = true;

            // Scrolls back to the top only when there is at least one row.
            if (result.size() > 0) {
                layoutManager.scrollToPosition(0);
            }
        }

        @Override
        public void onCancelled() {
            // A cancelled load clears the loading message.
            publishProgress("2", "");
        }
    }

    @Override
    public void onDestroy() {
        // The ad is released before the activity tears down.
        if (adView != null) adView.destroy();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (adView != null) adView.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) adView.resume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
