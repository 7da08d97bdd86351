/*
 * Shows the user's saved bookmarks in a list filtered by a radio group, loading them from the user
 * database on a background task and, when a preference allows, running a repeating timer and a
 * per-second countdown. Each reload path (radio change, swipe, refresh button, resume) first calls
 * cancelTasks and then loadByType, which replaces any running LoadTask. LoadTask reports numbered
 * stages to its onProgressUpdate to drive the message, spinner and swipe indicator, then hands the
 * list to the adapter and decides whether startAutoReload runs. UpdateTask resolves one bookmark's
 * route list and writes its status, message and first route into the matching entry of bookMarks.
 * The context field is set in onAttach and cleared in onDetach, and the tasks check isAdded before
 * touching views.
 */
package app.route;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.bravitra.agplove53.y2014.miryangbus.BookMarkSort;
import com.bravitra.agplove53.y2014.miryangbus.MainActivity;
import com.bravitra.agplove53.y2014.miryangbus.R;

import java.util.ArrayList;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import app.metro.adapter.BookmarkAdapter;
import bus.transit.BusLineFetcher;
import bus.transit.BusTypeCity;
import bus.transit.BusTypeExpress;
import bus.transit.BusTypeMiddle;
import app.transit.UserDbHelper;
import model.RouteInfo;
import api.ApiException;
import task.AsyncJob;
import common.AppState;
import app.util.DividerItemDecoration;

/**
 * Fragment that is its own swipe-refresh and click listener, so onRefresh and onClick below are
 * wired through `this`.
 */
public class BookMarkFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    public static String TAG = BookMarkFragment.class.getSimpleName();

    /**
     * Set in onAttach and nulled in onDetach; startAutoReload, the tasks and every preference read
     * go through it, so they need the fragment attached.
     */
    public Context context;


    public FloatingActionButton fabSort;
    public FloatingActionButton fabRefresh;

    //Load
    public TextView txMessage;
    public ProgressBar pgLoading;
    public SwipeRefreshLayout srlBookMarkBody;

    public TextView tvCount;
    /**
     * timer and timerTask are replaced together by startAutoReload and cancelled and nulled
     * together by cancelTasks.
     */
    public Timer timer;
    public TimerTask timerTask;

    /**
     * At most one of each task is held; loadByType swaps loadTask, while cancelTasks covers
     * reloadTask and updateTask but not loadTask, which onPause and onDestroy cancel separately.
     */
    public LoadTask loadTask;
    public AutoReloadTask reloadTask;
    public UpdateTask updateTask;

    //Fragment
    public RecyclerView rvBookMarkList;
    public BookmarkAdapter bookMarkAdapter;
    public RadioGroup rgBookMarkType;

    /**
     * Assigned only by LoadTask.onPostExecute when the loaded list is non-empty and the
     * B_BOOK_MARK_REAL preference is on; UpdateTask.onPostExecute searches it by saveKey.
     */
    public ArrayList<RouteInfo> bookMarks;

    /**
     * Static helper that cancels any earlier timer task and timer before creating new ones, so a
     * repeated call replaces the old schedule instead of adding a second one. Requires
     * instance.context to be non-null.
     */
    public static void startAutoReload(BookMarkFragment instance) {

        //tvCount 표시
        instance.tvCount.setVisibility(View.VISIBLE);

        if (instance.timerTask != null) {
            instance.timerTask.cancel();
            instance.timerTask = null;
        }

        instance.timerTask = new AutoReloadTimerTask(instance);
        if (instance.timer != null) {
            instance.timer.cancel();
        }
        instance.timer = new Timer();
        // The period is the S_AUTO_RELOAD_TIME preference in seconds, default "60": 1000 × 60
        // gives 60000 ms between runs after a 100 ms first delay. Integer.parseInt throws
        // NumberFormatException if the stored string is not a whole number.
        int timeInterval = 1000 * Integer.parseInt(instance.context.getSharedPreferences("app_pref", Context.MODE_PRIVATE).getString("S_AUTO_RELOAD_TIME", "60"));
        instance.timer.schedule(instance.timerTask, 100, timeInterval);
    }


    public BookMarkFragment() {
    }

    /**
     * Maps the checked radio id to the filter string for UserDbHelper.getBookMarks: rd0 is the
     * empty string for all, rd1 route, rd2 station, rd3 route plus station. Any other id,
     * including -1 when no button is checked, returns before any task is touched, so a running
     * LoadTask keeps going.
     */
    public void loadByType(int type) {

        String loadType = "";
        switch (type) {
            case R.id.rd0: loadType = ""; break;
            case R.id.rd1: loadType = "routeId"; break;
            case R.id.rd2: loadType = "stationId"; break;
            case R.id.rd3: loadType = "routeId_stationId"; break;
            default: return;
        }

        // The earlier load is asked to stop before the new one is created, so only the newest
        // filter's load is held in loadTask.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        loadTask = new LoadTask();
        loadTask.executeOnExecutor(AsyncJob.THREAD_POOL_EXECUTOR, new String[]{loadType});
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_book_mark, container, false);

        rgBookMarkType = (RadioGroup) view.findViewById(R.id.rgBookMarkType);
        rgBookMarkType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                String resourceName = getResources().getResourceName(checkedId);

                // A filter change drops the timer and the reload and update tasks before loading
                // with the newly checked id.
                cancelTasks();
                loadByType(checkedId);
            }
        });

        srlBookMarkBody = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        srlBookMarkBody.setColorSchemeResources(android.R.color.holo_green_dark, android.R.color.holo_orange_dark, android.R.color.holo_blue_dark, android.R.color.holo_red_dark); //색 변경
        srlBookMarkBody.setOnRefreshListener(this); //refresh 리스너 등록

        txMessage = (TextView) view.findViewById(R.id.tvMessage);
        pgLoading = (ProgressBar) view.findViewById(R.id.pbLoading);
        tvCount = (TextView) view.findViewById(R.id.tvCount);

        //FAB
        fabRefresh = (FloatingActionButton) view.findViewById(R.id.fabRefresh);

        // RecyclerView
        rvBookMarkList = (RecyclerView) view.findViewById(R.id.rvBodyList);

        rvBookMarkList.setHasFixedSize(true); //리사이클러뷰 성능 강화

        //LayoutManager
        final LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        rvBookMarkList.setLayoutManager(layoutManager);
        //item 변동으로 인한 애니메이션 제거
        rvBookMarkList.setItemAnimator(null);

        // The adapter starts with this empty list; LoadTask.onPostExecute later supplies the real
        // items through refreshItems. This local list is separate from the bookMarks field.
        ArrayList<RouteInfo> bookMarks = new ArrayList<RouteInfo>();
        this.bookMarkAdapter = new BookmarkAdapter(context, null, bookMarks, 1);
        this.bookMarkAdapter.setHasStableIds(true);
        rvBookMarkList.setAdapter(this.bookMarkAdapter);

        // Uses the context field, which onAttach has already set because attachment comes before
        // onCreateView in the fragment lifecycle.
        Drawable divider = ContextCompat.getDrawable(this.context, R.drawable.recyclerview_divider_item_decoration);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(divider, 0, 2); //구분선 추가
        rvBookMarkList.addItemDecoration(dividerItemDecoration);

        fabSort = (FloatingActionButton) view.findViewById(R.id.fabSort);
        fabSort.setOnClickListener(this);
        fabRefresh = (FloatingActionButton) view.findViewById(R.id.fabRefresh);
        fabRefresh.setOnClickListener(this);

        rvBookMarkList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                // Precedence reads this as dy > 0 || (dy < 0 && fabSort.isShown()), so every
                // downward scroll calls hide(), but an upward one does so only while the button is
                // shown.
                if (dy > 0 || dy < 0 && fabSort.isShown()) {
                    fabSort.hide();
                }

                if (dy > 0 || dy < 0 && fabRefresh.isShown()) {
                    fabRefresh.hide();
                }

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {


                // Only the idle state calls show() on both buttons. Dragging and settling states do
                // nothing.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {

                    fabSort.show();
                    fabRefresh.show();
                }
            }
        });

        return view;
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        // Stops the load as well as the timer and other tasks, since cancelTasks alone leaves
        // loadTask running.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }

        cancelTasks();
    }

    @Override
    public void onDetach() {

        super.onDetach();
        // From here on the tasks' isAdded checks are what keep them from reading this field in
        // their main-thread callbacks.
        this.context = null;
    }

    @Override
    public void onPause() {

        super.onPause();
        // Same teardown as onDestroy, so nothing loads or counts down while paused; onResume then
        // starts a fresh load.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }

        cancelTasks();
    }

    @Override
    public void onResume() {

        super.onResume();

        try {

            //main 화면일때만 작동
            MainActivity ma = ((MainActivity) this.context);
            if (ma.viewPager.getCurrentItem() == 0) {

                cancelTasks();
                loadByType(rgBookMarkType.getCheckedRadioButtonId());
            }

        } catch (Exception e) {
            e.printStackTrace();

            cancelTasks();
            loadByType(rgBookMarkType.getCheckedRadioButtonId());
        }
    }


    /**
     * Stops the timer, dropping cancelled tasks from its queue with purge, stops its task and asks
     * the reload and update tasks to stop, nulling each field so the next startAutoReload begins
     * from empty fields; loadTask is left alone.
     */
    public void cancelTasks() {
        // 실행중인 쓰레드 취소
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }

        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }

        if (updateTask != null) {
            updateTask.cancel(true);
            updateTask = null;
        }

        if (reloadTask != null) {
            reloadTask.cancel(true);
            reloadTask = null;
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // startAutoReload and the tasks read preferences and strings through this field. onDetach
        // sets it back to null.
        this.context = context;
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            // Opens BookMarkSort and sets a slide transition; the cast requires the hosting
            // activity to be an AppCompatActivity.
            case R.id.fabSort:
                startActivity(new Intent(this.context, BookMarkSort.class));
                ((AppCompatActivity) this.context).overridePendingTransition(R.anim.a_1_right_in, R.anim.a_2_back_out);
                break;
            // The same cancel-then-reload as onRefresh(), using the current filter.
            case R.id.fabRefresh:
                cancelTasks();
                loadByType(rgBookMarkType.getCheckedRadioButtonId());
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Reloads with whatever filter is checked; LoadTask's stages 1 and 2 turn the swipe
        // indicator on and then off.
        cancelTasks();
        loadByType(rgBookMarkType.getCheckedRadioButtonId());
    }

    /**
     * Countdown task: each second it reports the loop index so the count label shows the seconds
     * that remain.
     */
    public class AutoReloadTask extends AsyncJob {

        public int interval = 60;
        @Override
        public void onPreExecute() {

            // Read at start so the countdown length follows the same S_AUTO_RELOAD_TIME preference
            // as the timer period.
            interval = Integer.parseInt(BookMarkFragment.this.context.getSharedPreferences("app_pref", Context.MODE_PRIVATE).getString("S_AUTO_RELOAD_TIME", "60"));
        }

        @Override
        public Object doInBackground(Object[] objects) {

            // 초단위
            publishProgress(new Integer[]{0});

            // Checks cancellation once per second, returning false when cancelled and true after
            // the full run. With interval 60 the index runs 0 to 59, about 60 seconds of sleeps.
            for (int i = 0; i < interval; i++) {

                if (isCancelled()) {

                    return false;
                }

                publishProgress(new Integer[]{i});
                SystemClock.sleep(1000);
            }

            return true;
        }

        @Override
        public void onProgressUpdate(final Object[] objects) {

            // The label shows interval minus the index: for interval 60 it reads 60 twice, from
            // the initial 0 and the first loop step, then 59 down to 1.
            final int bResult = ((Integer[]) objects)[0];
            // For index 30 and interval 60: 100 × 30 = 3000, divided by 59 gives 50 in integer
            // math, then × 100 / 100 stays 50.
            final int progress = (int) (((100 * bResult) / (interval - 1) * 100) / 100);
            final String cntMessage = String.valueOf(interval - bResult);

            if (BookMarkFragment.this.isAdded()) {

                if (tvCount != null)
                    tvCount.setText(cntMessage);
            }
        }

        @Override
        public void onPostExecute(final Object result) {
            final Boolean bResult = (Boolean) result;

        }

        @Override
        public void onCancelled() {

        }
    }

    // 즐겨찾기 갱신
    public class UpdateTask extends AsyncJob {

        @Override
        public Object doInBackground(Object[] params) {

            // Only the first element is used; its route must be non-null, otherwise the
            // NullPointerException from requireNonNull is caught below and the bookmark is marked
            // BOOKMARK_ERROR.
            RouteInfo[] bookmarks = (RouteInfo[]) params;
            RouteInfo bookmark = null;
            ArrayList<RouteInfo> routes = new ArrayList<RouteInfo>();
            publishProgress(new String[]{"1"});
            bookmark = bookmarks[0];
            RouteInfo r = bookmark.route;
            try {
                try {
                    // ApiException catch 유지용
                    if (false) {
                        throw (ApiException) null;
                    }
                    // 버스 유형별 처리
                    switch (bookmark.region) {
                        case "001": {
                            Objects.requireNonNull(r);
                            int code = BusTypeCity.CODE;
                            routes = new ArrayList<RouteInfo>();
                            break;
                        }

                        case "002": {
                            Objects.requireNonNull(r);
                            int code = BusTypeMiddle.CODE;
                            routes = new ArrayList<RouteInfo>();
                            break;
                        }

                        case "003": {
                            Objects.requireNonNull(r);
                            int code = BusTypeExpress.CODE;
                            routes = new ArrayList<RouteInfo>();
                            break;
                        }

                        default: {
                            Objects.requireNonNull(r);
                            int code = BusLineFetcher.SUCCESS;
                            routes = BusLineFetcher.fetchArrivalsChecked(BookMarkFragment.this.context, bookmark.stationId, bookmark.stationIdSub, bookmark.stationQr);
                            routes.removeIf(arrival -> !r.routeId.equals(arrival.routeId));
                            break;
                        }
                    }

                    bookmark.status = "BOOKMARK_OK";
                    bookmark.message = "";

                } catch (ApiException e) {
                    e.printStackTrace();

                    bookmark.status = "BOOKMARK_ERROR_HTTP";
                    // When isAdded() is false the fixed text is used, so no AppState lookup happens.
                    final String errorMessage = BookMarkFragment.this.isAdded() ? AppState.getErrorMessage(e.getMessage()) : "오류가 발생 하였습니다.";
                    bookmark.message = errorMessage;

                } catch (Exception e) {
                    e.printStackTrace();

                    bookmark.status = "BOOKMARK_ERROR";
                    final String errorMessage = BookMarkFragment.this.isAdded() ? BookMarkFragment.this.context.getString(R.string.msg_error) : "오류가 발생 하였습니다.";
                    bookmark.message = errorMessage;

                }
            } finally {

                // Runs on success and on failure, so locations is always assigned; if the fetch
                // throws, routes still holds the empty list made at the start.
                bookmark.locations = routes;
            }

            publishProgress(new String[]{"2"});

            return bookmark;
        }

        @Override
        public void onPreExecute() {

        }

        @Override
        public void onProgressUpdate(final Object[] objects) {

            // Every stage case below is empty, so the isAdded guard is the only part with an
            // effect.
            if (!BookMarkFragment.this.isAdded()) {

                return;
            }

            String type = ((String[]) objects)[0];
            switch (type) {

                case "1":


                    break;
                case "2":


                    break;
                case "3":


                    break;

                default:
                    break;
            }
        }

        @Override
        public void onPostExecute(final Object result) {

            final RouteInfo bookmark = (RouteInfo) result;
            if (!BookMarkFragment.this.isAdded()) {

                return;
            }

            RouteInfo firstItem = null;
            // firstItem stays null when there are no locations, which includes every error
            // result.
            if (bookmark.locations.size() > 0) {

                firstItem = bookmark.locations.get(0);
            }

            //model 해당 bookmark update
            for (int i = 0; i < bookMarks.size(); i++) {

                RouteInfo item = bookMarks.get(i);
                // Matched by saveKey. Only the first match is updated, and the result's key
                // must not be null.
                if (bookmark.saveKey.equals(item.saveKey)) {

                    item.bookmarkState = bookmark.status;
                    item.bookmarkMessage = bookmark.message;
                    item.realVo = firstItem;


                    break;
                }
            }

            // Redraws the whole list because the position of the changed entry is not kept.
            bookMarkAdapter.notifyDataSetChanged();
        }

        @Override
        public void onCancelled() {

            publishProgress(new String[]{"2"});
        }
    }

    //즐겨찾기 조회
    public class LoadTask extends AsyncJob {
        // Resolved when the task is created on the main thread, while the fragment is attached.
        private final String emptyText = getString(R.string.msg_bookmark_no);


        @Override
        public void onPreExecute() {

        }

        @Override
        public Object doInBackground(final Object[] params) {

            String[] bookmarkType = (String[]) params;
            publishProgress(new String[]{"1"});

            // routeId_sationId,stationId,routeId
            ArrayList<RouteInfo> bookMarks = UserDbHelper.getInstance(BookMarkFragment.this.context).getBookMarks(bookmarkType[0]);

            publishProgress(new String[]{"2"});

            // For an empty result, stage 2 first clears the spinner and the swipe indicator, then
            // stage 3 shows the no-bookmark text, so that message stays on screen.
            if (bookMarks.size() == 0) {

                publishProgress(new String[]{"3", emptyText});
            }

            return bookMarks;
        }

        @Override
        public void onProgressUpdate(final Object[] objects) {

            if (!BookMarkFragment.this.isAdded()) {

                return;
            }

            String[] values = (String[]) objects;
            String type = values[0];
            switch (type) {

                case "1":

                    // Stage 1 shows the loading text, spinner and swipe indicator together.
                    txMessage.setText(R.string.msg_dataing);
                    txMessage.setVisibility(View.VISIBLE);
                    pgLoading.setVisibility(View.VISIBLE);
                    srlBookMarkBody.setRefreshing(true);
                    break;
                case "2":

                    txMessage.setText("");
                    txMessage.setVisibility(View.GONE);
                    if (pgLoading != null) {

                        if (pgLoading.getVisibility() == View.VISIBLE) {

                            pgLoading.setVisibility(View.GONE);
                        }
                    }
                    srlBookMarkBody.setRefreshing(false);
                    break;
                // Stage 3 leaves the swipe indicator alone because stage 2, always sent first, has
                // already stopped it.
                case "3":

                    txMessage.setText(values[1]);
                    txMessage.setVisibility(View.VISIBLE);
                    if (pgLoading != null) {

                        if (pgLoading.getVisibility() == View.VISIBLE) {

                            pgLoading.setVisibility(View.GONE);
                        }
                    }

                    break;

                default:
                    break;
            }

        }

        @Override
        public void onPostExecute(final Object result) {

            final ArrayList<RouteInfo> tempList = (ArrayList<RouteInfo>) result;
            if (!BookMarkFragment.this.isAdded()) {

                return;
            }

            // Only the all-bookmarks filter decides the radio group's visibility: zero or one
            // bookmark hides the filters, two or more shows them. Under another filter the group
            // keeps its current visibility.
            int radioButtonID = rgBookMarkType.getCheckedRadioButtonId();
            if (radioButtonID == R.id.rd0) { //전체

                if (tempList.size() > 1) {

                    rgBookMarkType.setVisibility(View.VISIBLE);
                } else {

                    rgBookMarkType.setVisibility(View.GONE);
                }
            }

            bookMarkAdapter.refreshItems(tempList);

            // Real-time handling needs a non-empty list and B_BOOK_MARK_REAL, which counts as true
            // when unset; otherwise the refresh button and count are hidden and bookMarks keeps
            // its previous value.
            if (tempList.size() > 0 && BookMarkFragment.this.context.getSharedPreferences("app_pref", Context.MODE_PRIVATE).getBoolean("B_BOOK_MARK_REAL", true)) {

                bookMarks = tempList;
                int rbId = rgBookMarkType.getCheckedRadioButtonId();
                switch (rbId) {
                    case R.id.rd0: {

                        // startAutoReload makes tvCount visible, so the check below may hide it
                        // again when no bookmark has saveType "routeId_stationId".
                        startAutoReload(BookMarkFragment.this);
                        boolean bFindMinute = false;
                        for (int i = 0; i < bookMarks.size(); i++) {
                            RouteInfo item = bookMarks.get(i);
                            if ("routeId_stationId".equals(item.saveType)) {

                                bFindMinute = true;
                                break;
                            }
                        }

                        if (bFindMinute) {

                            fabRefresh.show();
                            tvCount.setVisibility(View.VISIBLE);
                        } else {

                            fabRefresh.hide();
                            tvCount.setVisibility(View.GONE);
                        }

                        break;
                    }

                    // The route-and-station filter always starts the timer and shows the refresh
                    // button and the count.
                    case R.id.rd3: {

                        startAutoReload(BookMarkFragment.this);
                        fabRefresh.show();
                        tvCount.setVisibility(View.VISIBLE);
                        break;
                    }

                    // Route-only and station-only filters start no timer and hide the refresh
                    // button and the count.
                    default: {

                        String tag = BookMarkFragment.TAG;

                        fabRefresh.hide();
                        tvCount.setVisibility(View.GONE);
                    }
                }

            } else {

                fabRefresh.hide();
                tvCount.setVisibility(View.GONE);
            }
        }

        @Override
        public void onCancelled() {

            // Sends stage 2, the stage that clears the loading message, spinner and swipe
            // indicator if the fragment is still added.
            publishProgress(new String[]{"2"});
            String tag = BookMarkFragment.TAG;
        }
    }
}
