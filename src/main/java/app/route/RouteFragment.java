/*
 * Shows a swipe-refreshable list of bus routes, loaded by four background task types: the saved
 * route history read from the user database, and three transit-database queries (a keyword search
 * and two fixed queries). Each task publishes coded progress messages that toggle the message text
 * and the refresh spinner, then copies the finished list into routes and, for a non-empty list at
 * least, hands it to the adapter. Every completion calls showRegionLabel, which uses the floating
 * region button, so the view must be built before any task finishes. The history button and a
 * pull-to-refresh reload the history, the region button opens a single-choice area dialog, and
 * pending tasks are cancelled in onDestroy.
 */
package app.route;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.bravitra.agplove53.y2014.miryangbus.R;

import app.decoration.ScrollHelper;
import app.metro.adapter.RouteAdapter2;
import app.transit.TransitDbHelper;
import app.transit.UserDbHelper;
import app.util.AppUtils;
import app.util.DividerItemDecoration;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import model.RouteInfo;
import task.AsyncJob;

import java.util.ArrayList;

public class RouteFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener,View.OnClickListener {
    /**
     * Must be an AppCompatActivity, since loadAllRoutes and two tasks cast it for the keyboard
     * helper; the layout manager, adapter and divider drawable are also built from it.
     */
    public Context context;
    /**
     * Receives each finished list through updateRoutes; a data observer registered in onCreateView
     * refreshes headerDecoration on every change.
     */
    public RouteAdapter2 adapter;
    public LinearLayoutManager layoutManager;
    public SwipeRefreshLayout refreshLayout;
    public FloatingActionButton historyButton,regionButton;
    public TextView messageView;
    public ScrollHelper headerDecoration;
    /**
     * Each task field holds the latest task of its kind, and starting a new one cancels the old
     * one of that kind only; tasks of different kinds don't cancel each other, so whichever
     * finishes last sets routes and the adapter.
     */
    public LoadAllRoutesTask allRoutesTask;    //전체 노선 로드 작업
    public SearchRoutesTask searchTask;        //노선 검색 작업
    public LoadAreaRoutesTask areaLoadTask;
    public LoadDefaultRoutesTask defaultLoadTask;

    /**
     * Replaced by a new ArrayList copy on each completion rather than edited in place.
     */
    public ArrayList<RouteInfo> routes = new ArrayList<>();

    /**
     * Used as the pre-checked row of the area dialog; showRegionLabel with resetIndex true puts it
     * back to 0, and every task completion does that.
     */
    public int selectedArea = 0; //지정 지역 인덱스

    // 전체 노선 정보 읽음
    public void loadAllRoutes(boolean clearKeyboard){
        // The cast requires context to be a non-null AppCompatActivity, so this must not run after
        // onDetach has cleared it.
        if(clearKeyboard) AppUtils.hideKeyboard((AppCompatActivity) context);

        //기존 Task 중단
        if (allRoutesTask != null) {
            // The old task is asked to stop and dropped before a new one starts, so only the
            // newest history load stays referenced.
            allRoutesTask.cancel(true);
            allRoutesTask = null;
        }

        allRoutesTask = new LoadAllRoutesTask();
        // The empty parameter array is never read; doInBackground always reads the whole history
        // table.
        allRoutesTask.executeOnExecutor(AsyncJob.THREAD_POOL_EXECUTOR, new String[0]);
    }

    // 검색어로 노선 검색
    public void searchRoutes(String keyword){
        //기존 Task 중단
        if (searchTask != null) {
            searchTask.cancel(true);
            searchTask = null;
        }

        searchTask = new SearchRoutesTask();
        // The keyword reaches doInBackground as p[0]; unlike loadAllRoutes, this path does not
        // hide the keyboard itself.
        searchTask.executeOnExecutor(AsyncJob.THREAD_POOL_EXECUTOR, new String[]{keyword});
    }

    // 전체 노선 정보 읽는 Task
    public class LoadAllRoutesTask extends AsyncJob<String, String, Object> {
        // Resolved when the task is created on the main thread, while the fragment is attached.
        private final String loadingText = getString(R.string.msg_dataing);
        private final String emptyText = getString(R.string.msg_no_data);
        @Override
        public Object doInBackground(String... params) {
            // Progress values are a code and a text: "1" shows the text and starts the spinner,
            // "2" hides the text and stops the spinner, "3" shows the text and leaves the spinner
            // as it is.
            publishProgress(new String[]{"1", loadingText});
            UserDbHelper dbHelper = UserDbHelper.getInstance(context);
            // Every column except id and the two strftime values is wrapped in ifnull, so those
            // getString calls give an empty string instead of null; regSelectDate and
            // regSelectTime are regdate formatted as MM-DD and HH:MM. Rows come newest id first.
            String query = "select id, ifnull(region,'') region, ifnull(routeType,'') routeType, ifnull(routeId,'') routeId, ifnull(routeIdSub,'') routeIdSub, ifnull(routeNumber,'') routeNumber, ifnull(routeNumberSub,'') routeNumberSub, ifnull(routeClass,'') routeClass, ifnull(routeDirection,'') routeDirection, ifnull(routeArea,'') routeArea, ifnull(distance,'') distance, ifnull(drivingCount,'') drivingCount, ifnull(weekInterval,'') weekInterval, ifnull(saturInterval,'') saturInterval, ifnull(holiInterval,'') holiInterval, ifnull(startStationId,'') startStationId, ifnull(startStation,'') startStation, ifnull(lastStationId,'') lastStationId, ifnull(lastStation,'') lastStation, ifnull(turnStationId,'') turnStationId, ifnull(turnStation,'') turnStation, ifnull(weekStartTime,'') weekStartTime, ifnull(weekLastTime,'') weekLastTime, ifnull(saturStartTime,'') saturStartTime, ifnull(saturLastTime,'') saturLastTime, ifnull(holiStartTime,'') holiStartTime, ifnull(holiLastTime,'') holiLastTime, ifnull(company,'') company, ifnull(tel,'') tel, ifnull(fax,'') fax, ifnull(routeTemp,'') routeTemp, ifnull(regdate,'') regdate, strftime('%m-%d', regdate) regSelectDate, strftime('%H:%M', regdate) regSelectTime from "
                    + dbHelper.routeHistoryTable + " order by id desc";

            ArrayList<RouteInfo> items = new ArrayList<>();
            Cursor cursor = null;
            try {
                // A failure in the query or the loop is only logged, and the rows read before it
                // are still returned.
                cursor = dbHelper.database.rawQuery(query, null);
                while (cursor.moveToNext()) {
                    RouteInfo item = new RouteInfo();

                    // Columns are found by alias, so these names must match the select list; a
                    // missing alias gives index -1, and the resulting exception ends the loop
                    // through the catch below.
                    int routeIndex = cursor.getInt(cursor.getColumnIndex("id"));
                    String region = cursor.getString(cursor.getColumnIndex("region"));
                    String routeType = cursor.getString(cursor.getColumnIndex("routeType"));
                    String routeId = cursor.getString(cursor.getColumnIndex("routeId"));
                    String routeIdSub = cursor.getString(cursor.getColumnIndex("routeIdSub"));
                    String routeNumber = cursor.getString(cursor.getColumnIndex("routeNumber"));
                    String routeNumberSub = cursor.getString(cursor.getColumnIndex("routeNumberSub"));
                    String routeClass = cursor.getString(cursor.getColumnIndex("routeClass"));
                    String routeDirection = cursor.getString(cursor.getColumnIndex("routeDirection"));
                    String routeArea = cursor.getString(cursor.getColumnIndex("routeArea"));
                    String distance = cursor.getString(cursor.getColumnIndex("distance"));
                    String drivingCount = cursor.getString(cursor.getColumnIndex("drivingCount"));
                    String weekInterval = cursor.getString(cursor.getColumnIndex("weekInterval"));
                    String saturInterval = cursor.getString(cursor.getColumnIndex("saturInterval"));
                    String holiInterval = cursor.getString(cursor.getColumnIndex("holiInterval"));
                    String startStationId = cursor.getString(cursor.getColumnIndex("startStationId"));
                    String startStation = cursor.getString(cursor.getColumnIndex("startStation"));
                    String lastStationId = cursor.getString(cursor.getColumnIndex("lastStationId"));
                    String lastStation = cursor.getString(cursor.getColumnIndex("lastStation"));
                    String turnStationId = cursor.getString(cursor.getColumnIndex("turnStationId"));
                    String turnStation = cursor.getString(cursor.getColumnIndex("turnStation"));
                    String weekStartTime = cursor.getString(cursor.getColumnIndex("weekStartTime"));
                    String weekLastTime = cursor.getString(cursor.getColumnIndex("weekLastTime"));
                    String saturStartTime = cursor.getString(cursor.getColumnIndex("saturStartTime"));
                    String saturLastTime = cursor.getString(cursor.getColumnIndex("saturLastTime"));
                    String holiStartTime = cursor.getString(cursor.getColumnIndex("holiStartTime"));
                    String holiLastTime = cursor.getString(cursor.getColumnIndex("holiLastTime"));
                    String company = cursor.getString(cursor.getColumnIndex("company"));
                    String tel = cursor.getString(cursor.getColumnIndex("tel"));
                    String fax = cursor.getString(cursor.getColumnIndex("fax"));
                    String routeTemp = cursor.getString(cursor.getColumnIndex("routeTemp"));
                    String regDate = cursor.getString(cursor.getColumnIndex("regdate"));
                    String selectDate = cursor.getString(cursor.getColumnIndex("regSelectDate"));
                    String selectTime = cursor.getString(cursor.getColumnIndex("regSelectTime"));

                    item.id = routeIndex;
                    item.region = region;
                    item.routeType = routeType;
                    item.routeId = routeId;
                    item.routeIdSub = routeIdSub;
                    item.routeNumber = routeNumber;
                    item.routeNumberSub = routeNumberSub;
                    item.routeClass = routeClass;
                    item.routeDirection = routeDirection;
                    item.routeArea = routeArea;
                    item.distance = distance;
                    item.drivingCount = drivingCount;
                    item.weekInterval = weekInterval;
                    item.saturInterval = saturInterval;
                    item.holiInterval = holiInterval;
                    item.startStationId = startStationId;
                    item.startStation = startStation;
                    item.lastStationId = lastStationId;
                    item.lastStation = lastStation;
                    item.turnStationId = turnStationId;
                    item.turnStation = turnStation;
                    item.weekStartTime = weekStartTime;
                    item.weekLastTime = weekLastTime;
                    item.saturStartTime = saturStartTime;
                    item.saturLastTime = saturLastTime;
                    item.holiStartTime = holiStartTime;
                    item.holiLastTime = holiLastTime;
                    item.company = company;
                    item.tel = tel;
                    item.fax = fax;
                    item.routeTemp = routeTemp;
                    item.regDate = regDate;
                    item.regSelectDate = selectDate;
                    item.regSelectTime = selectTime;
                    items.add(item);
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closed on both the normal and the failing path.
                if (cursor != null) cursor.close();
            }
            // Trace for an empty table: "1" shows the loading text with the spinner, "2" hides it
            // and stops the spinner, then "3" shows the empty text with the spinner left off.
            publishProgress(new String[]{"2", ""});
            if (items.size() == 0) {
                publishProgress(new String[]{"3", emptyText});
            }
            return items;
        }

        @Override
        public void onPreExecute() {
            // Clears any leftover message and spinner before the background work starts.
            publishProgress(new String[]{"2", ""});
        }

        @Override
        public void onPostExecute(Object result_) {
            // The unchecked cast holds because doInBackground always returns an ArrayList of
            // RouteInfo, even when the query fails.
            ArrayList<RouteInfo> result = (ArrayList<RouteInfo>) result_;
            // Resets the region button label and selectedArea to 0 on every completion, so it
            // needs regionButton to exist.
            showRegionLabel(getString(R.string.msg_filter),true);
            // routes gets its own list object, while the adapter is handed result itself.
            routes = new ArrayList<>(result);
            // The adapter is updated even with an empty list, which clears the rows; only the
            // scroll to the top is skipped then.
            adapter.updateRoutes(result);
            if(result.size() > 0) layoutManager.scrollToPosition(0);    //스크롤 위치를 처음으로 이동
        }

        @Override
        public void onProgressUpdate(String... progress) {
            // Progress arriving while the fragment is not added is dropped, so the views are not
            // touched then.
            if (isAdded()) {
                switch (progress[0]) {
                    case "1":
                        messageView.setVisibility(View.VISIBLE);
                        messageView.setText(progress[1]);
                        refreshLayout.setRefreshing(true);
                        break;
                    case "2":
                        messageView.setVisibility(View.GONE);
                        messageView.setText(progress[1]);
                        refreshLayout.setRefreshing(false);
                        break;
                    case "3":
                        messageView.setVisibility(View.VISIBLE);
                        messageView.setText(progress[1]);
                        break;
                }
            }
        }

        /**
         * Cancellation resets no view state here.
         */
        @Override
        public void onCancelled() {
        }
    }

    // 검색어로 노선을 검색하는 Task
    public class SearchRoutesTask extends AsyncJob<String, String, Object> {
        private final String loadingText = getString(R.string.msg_dataing);
        private final String emptyText = getString(R.string.msg_no_data);
        @Override
        public Object doInBackground(String... p) {
            publishProgress(new String[]{"1", loadingText});
            // Mode 2 with the raw keyword; a null result from findRoutes would throw at size()
            // below.
            ArrayList<RouteInfo> result = TransitDbHelper.getInstance(context).findRoutes(2, p[0]);
            publishProgress(new String[]{"2", ""});
            if (result.size() == 0) {
                publishProgress(new String[]{"3", emptyText});
            }
            return result;
        }

        @Override
        public void onPreExecute() {
            publishProgress(new String[]{"2", ""});
        }

        @Override
        public void onPostExecute(Object result_) {
            // Unlike the history load, a search keeps the current scroll position, while an empty
            // result still clears the adapter.
            ArrayList<RouteInfo> result = (ArrayList<RouteInfo>) result_;
            showRegionLabel(getString(R.string.msg_filter),true);
            //지정 지역 초기화

            routes = new ArrayList<>(result);
            adapter.updateRoutes(result);
        }

        @Override
        public void onProgressUpdate(String... progress) {
            // Same code table as the history task; code "1" does not hide the keyboard here.
            if (isAdded()) {
                switch (progress[0]) {
                    case "1":
                        messageView.setVisibility(View.VISIBLE);
                        messageView.setText(progress[1]);
                        refreshLayout.setRefreshing(true);
                        break;
                    case "2":
                        messageView.setVisibility(View.GONE);
                        messageView.setText(progress[1]);
                        refreshLayout.setRefreshing(false);
                        break;
                    case "3":
                        messageView.setVisibility(View.VISIBLE);
                        messageView.setText(progress[1]);
                        break;
                }
            }
        }

        @Override
        public void onCancelled() {
        }
    }

    public class LoadAreaRoutesTask extends AsyncJob<Void, String, Object> {
        private final String loadingText = getString(R.string.msg_dataing);
        private final String emptyText = getString(R.string.msg_no_data);
        @Override
        public Object doInBackground(Void... arg0) {
            publishProgress(new String[]{"1", loadingText});
            // Mode 1 with an empty keyword, run through the same progress sequence as the search.
            ArrayList<RouteInfo> result = TransitDbHelper.getInstance(context).findRoutes(1, "");
            publishProgress(new String[]{"2", ""});
            if (result.size() == 0) {
                publishProgress(new String[]{"3", emptyText});
            }
            return result;
        }

        @Override
        public void onPreExecute() {
            publishProgress(new String[]{"2", ""});
        }

        @Override
        public void onPostExecute(Object result_) {
            ArrayList<RouteInfo> result = (ArrayList<RouteInfo>) result_;
            showRegionLabel(getString(R.string.msg_filter),true);
            routes = new ArrayList<RouteInfo>(result);
            // With an empty result routes is emptied but the adapter keeps showing its previous
            // rows, under the empty-data text from code "3".
            if(result.size()>0){
                adapter.updateRoutes(result);
                layoutManager.scrollToPosition(0);    //스크롤 위치를 처음으로 이동
            }
        }

        @Override
        public void onProgressUpdate(String... progress) {
            if (isAdded()) {
                switch (progress[0]) {
                    case "1":
                        // The cast needs context to be the host AppCompatActivity; the isAdded
                        // check above keeps this from running on a detached fragment.
                        AppUtils.hideKeyboard((AppCompatActivity) context);
                        messageView.setVisibility(View.VISIBLE);
                        messageView.setText(progress[1]);
                        refreshLayout.setRefreshing(true);
                        break;
                    case "2":
                        messageView.setVisibility(View.GONE);
                        messageView.setText(progress[1]);
                        refreshLayout.setRefreshing(false);
                        break;
                    case "3":
                        messageView.setVisibility(View.VISIBLE);
                        messageView.setText(progress[1]);
                        break;
                }
            }
        }

        @Override
        public void onCancelled() {
        }
    }

    public class LoadDefaultRoutesTask extends AsyncJob<Void, String, Object> {
        private final String loadingText = getString(R.string.msg_dataing);
        private final String emptyText = getString(R.string.msg_no_data);
        @Override
        public Object doInBackground(Void... arg0) {
            publishProgress(new String[]{"1", loadingText});
            // Mode 3 with an empty keyword; apart from the mode this task matches the one above
            // step for step.
            ArrayList<RouteInfo> result = TransitDbHelper.getInstance(context).findRoutes(3, "");
            publishProgress(new String[]{"2", ""});
            if (result.size() == 0) {
                publishProgress(new String[]{"3", emptyText});
            }
            return result;
        }

        @Override
        public void onPreExecute() {
            publishProgress(new String[]{"2", ""});
        }

        @Override
        public void onPostExecute(Object result_) {
            ArrayList<RouteInfo> result = (ArrayList<RouteInfo>) result_;
            showRegionLabel(getString(R.string.msg_filter),true);
            routes = new ArrayList<RouteInfo>(result);
            // Same empty-result rule as the task above: routes empties, the adapter does not.
            if(result.size()>0){
                adapter.updateRoutes(result);
                layoutManager.scrollToPosition(0);    //스크롤 위치를 처음으로 이동
            }
        }

        @Override
        public void onProgressUpdate(String... progress) {
            if (isAdded()) {
                switch (progress[0]) {
                    case "1":
                        AppUtils.hideKeyboard((AppCompatActivity) context);
                        messageView.setVisibility(View.VISIBLE);
                        messageView.setText(progress[1]);
                        refreshLayout.setRefreshing(true);
                        break;
                    case "2":
                        messageView.setVisibility(View.GONE);
                        messageView.setText(progress[1]);
                        refreshLayout.setRefreshing(false);
                        break;
                    case "3":
                        messageView.setVisibility(View.VISIBLE);
                        messageView.setText(progress[1]);
                        break;
                }
            }
        }

        @Override
        public void onCancelled() {
        }
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // Kept for the tasks, the keyboard helper and the dialog builder. onDetach sets it back to null.
        this.context = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are looked up before showRegionLabel and loadAllRoutes at the end, which use
        // regionButton, messageView and refreshLayout.
        View rootView = inflater.inflate(R.layout.fragment_route, container, false);

        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.refresh_layout);
        refreshLayout.setColorSchemeResources(android.R.color.holo_green_dark,
                android.R.color.holo_orange_dark,
                android.R.color.holo_blue_dark,
                android.R.color.holo_red_dark);
        refreshLayout.setOnRefreshListener(this);

        RecyclerView rvList = (RecyclerView) rootView.findViewById(R.id.rvBodyList);
        //리스트 성능 상승을 위해 컨텐츠가 바뀌어도 크기가 동일함을 보장
        rvList.setHasFixedSize(true);
        // Built from context, so onAttach must have run; the tasks scroll this layout manager back
        // to position 0.
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL,false);
        rvList.setLayoutManager(layoutManager);

        ArrayList<RouteInfo> items = new ArrayList <RouteInfo>();
        adapter = new RouteAdapter2(context,items) ;
        // Stable ids make RecyclerView depend on the adapter's getItemId being unique and
        // unchanged for each row.
        adapter.setHasStableIds(true);
        rvList.setAdapter(adapter);
        //데이터가 바뀌면 데코레이션을 갱신
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                // headerDecoration is read when a change arrives, not at registration, so
                // assigning it a few lines below is enough as long as no change is reported before
                // then.
                headerDecoration.refresh();
            }
        });
        headerDecoration = new ScrollHelper(adapter);
        rvList.addItemDecoration( headerDecoration);

        //리스트 아이템 구분선 데코레이션
        Drawable divider = ContextCompat.getDrawable(context, R.drawable.recyclerview_divider_item_decoration);
        rvList.addItemDecoration(new DividerItemDecoration(divider, 1, 2));

        //스크롤이 발생하면 fab을 감추고, 스크롤이 멈추면 다시 보여줌
        rvList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // State 0 is SCROLL_STATE_IDLE, so the history button comes back whenever
                // scrolling stops.
                if (newState == 0) historyButton.show();
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Any vertical movement hides it, downward always and upward only while it is
                // still shown; a dy of 0 changes nothing.
                if (dy > 0 || (dy < 0 && historyButton.isShown())) { historyButton.hide(); }
            }
        });

        messageView= (TextView) rootView.findViewById(R.id.tvMessage);

        //버스 이력 플로팅 버튼
        historyButton = (FloatingActionButton) rootView.findViewById(R.id.fabHistory);
        // Both buttons go to onClick, which tells them apart by view id.
        historyButton.setOnClickListener(this);
        //버스 지정노선 플로팅 버튼
        regionButton = (FloatingActionButton) rootView.findViewById(R.id.fabRegionArea);
        regionButton.setOnClickListener(this);
        //지정 지역 라벨과 인덱스 초기화
        String regionText =getString(R.string.msg_filter);
        // Runs after regionButton is found, since showRegionLabel calls methods on it.
        showRegionLabel(regionText,true);
        // The first history load starts as soon as the view exists, with the keyboard hidden.
        loadAllRoutes(true);

        return rootView;
    }

    @Override
    public void onClick(View v) {
        AlertDialog.Builder builder = null;
        switch(v.getId()){
            //검색이력
            case R.id.fabHistory:
                loadAllRoutes(true);
                break;
            //지정 지역 선택
            case R.id.fabRegionArea:
                builder = new AlertDialog.Builder(context);
                builder.setTitle(R.string.msg_area_select);
                // With cancelable false, back presses and outside touches leave the dialog open;
                // the negative button closes it through DialogCancelListener.
                builder.setCancelable(false);
                // The row at selectedArea starts checked, and the fragment itself is handed to
                // RegionDialogClickListener.
                builder.setSingleChoiceItems(R.array.regionarea, selectedArea, new RegionDialogClickListener(RouteFragment.this));
                builder.setNegativeButton(getString(R.string.cancel), new DialogCancelListener(RouteFragment.this));
                AlertDialog alert = builder.create();
                alert.show();
                break;
        }
    }


    /**
     * Needs regionButton set, so it can only run once onCreateView has built the view. The label is drawn as
     * a 30-unit white text bitmap and centred without adjusting bounds.
     */
    public void showRegionLabel(String label, boolean resetIndex) {
        // With resetIndex false the current area index is kept and only the label changes.
        if(resetIndex) selectedArea = 0;
        regionButton.setImageBitmap(AppUtils.createTextBitmap(label, 30.0F, Color.WHITE));
        regionButton.setScaleType(ImageView.ScaleType.CENTER);
        regionButton.setAdjustViewBounds(false);
        regionButton.show();
    }



    @Override
    public void onRefresh() {
        // A pull always reloads the history, whatever list is showing, and hides the keyboard.
        loadAllRoutes(true);
    }

    /**
     * Asks each still-referenced task to cancel and clears its field; null fields are skipped, so
     * calling this twice does no harm.
     */
    public void cancelTasks(){
        if (allRoutesTask != null) {
            allRoutesTask.cancel(true);
            allRoutesTask = null;
        }
        if (searchTask != null) {
            searchTask.cancel(true);
            searchTask = null;
        }
        if (areaLoadTask != null) {
            areaLoadTask.cancel(true);
            areaLoadTask = null;
        }
        if (defaultLoadTask != null) {
            defaultLoadTask.cancel(true);
            defaultLoadTask = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending loads are cancelled here, so a load started before a pause still finishes.
        cancelTasks();
    }
    @Override
    public void onDetach() {
        super.onDetach();
        // Fragment lifecycle runs onDestroy, and so cancelTasks, before this clears context.
        context = null;
    }
    @Override
    public void onPause() {
        super.onPause();
    }
    @Override
    public void onResume() {
        // Nothing reloads on resume; the list stays as the last finished task left it.
        super.onResume();
    }
}
