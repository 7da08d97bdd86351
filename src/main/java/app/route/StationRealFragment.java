/*
 * Shows live arrival data for one route at one station and refreshes it on a timer. onCreate takes
 * the station object from the "VO" argument, along with the route nested inside it. onCreateView
 * binds the views and fills the fixed station and route header. onResume starts a Timer that runs
 * at once and then every S_AUTO_RELOAD_TIME seconds; each tick starts a fresh ArrivalTask to fetch
 * and render the first and second bus, and a fresh ReloadCountdownTask to drive the countdown bar.
 * Clicks open the bus detail dialog, the station, route or alighting-distance screens, or restart
 * the timer, and onPause and onDestroy cancel every task.
 */
package app.route;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.bravitra.agplove53.y2014.miryangbus.R;
import com.bravitra.agplove53.y2014.miryangbus.RouteAlightDistance;
import com.bravitra.agplove53.y2014.miryangbus.RouteRealMain;
import com.bravitra.agplove53.y2014.miryangbus.StationReal;
import com.bravitra.agplove53.y2014.miryangbus.StationRealDialog;

import app.util.AppUtils;
import api.ApiException;
import androidx.appcompat.app.AppCompatActivity;
import bus.transit.BusLineFetcher;
import androidx.core.content.ContextCompat;
import logging.ErrorLogger;
import model.RouteInfo;
import common.AppState;
import task.AsyncJob;
import text.TextJoiner;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 정류장-노선 실시간 도착 정보 화면
 */
public class StationRealFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    public static String TAG = StationRealFragment.class.getSimpleName();

    /**
     * stationInfo is replaced by the "VO" argument in onCreate. routeInfo stays a
     * default-constructed RouteInfo unless that argument carries a non-empty nested route, so
     * reads such as routeInfo.routeId and routeCode fall back to that default object.
     */
    public RouteInfo stationInfo = new RouteInfo();
    public RouteInfo routeInfo = new RouteInfo();

    /**
     * Header views are filled once in onCreateView. firstBusInfo1 to firstBusInfo4 and
     * secondBusInfo1 to secondBusInfo4 are the four text rows of the first and second bus cards,
     * rewritten on every ArrivalTask result.
     */
    public TextView stationNameText, stationQrText, stationAreaText, stationTypeText, routeNumberText, routeNumberSubText, routeCategoryText,
            routeAreaText, routeDestText,nextStationText,startLastStationText,intervalText,firstBusInfo1,firstBusInfo2,firstBusInfo3,firstBusInfo4,
            secondBusInfo1,secondBusInfo2,secondBusInfo3,secondBusInfo4,distanceText,countText,messageText,noArriveText;

    /**
     * Each divider pairs with the text row of the same index in the same card. Progress code "5"
     * hides a row and its line together, so the two lists must stay in the same order.
     */
    public View firstRowLine1,firstRowLine2,firstRowLine3,firstRowLine4,secondRowLine1,secondRowLine2,secondRowLine3,secondRowLine4;
    /**
     * One image per bus card, shown by code "5" only when that bus's status is "OK".
     */
    public ImageView mainImage1, mainImage2;
    public CardView firstCard, secondCard, noArriveCard;
    public ProgressBar loadingProgress, countProgress;
    public SwipeRefreshLayout refreshLayout;
    public FloatingActionButton refreshFab, distanceFab;
    public Context context;
    /**
     * Holds the last list handed to ArrivalTask.onPostExecute. onClick reads only element 0, and
     * the list starts empty, so both cards report no arrival until the first fetch finishes.
     */
    public ArrayList<RouteInfo> arrivals = new ArrayList<>();

    /**
     * The handles are kept so each task or timer can be cancelled before it is replaced and when
     * the fragment pauses or is destroyed. At most one of each is referenced at a time.
     */
    public ArrivalTask arrivalTask;
    public Timer reloadTimer;
    public TimerTask reloadTask;
    public ReloadCountdownTask countdownTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are optional; with none, stationInfo and routeInfo keep their default objects.
        // The route is copied out only when AppUtils.isEmptyValue reports it non-empty.
        Bundle args = getArguments();
        if (args != null) {
            stationInfo = args.getParcelable("VO");
            if(!AppUtils.isEmptyValue(stationInfo.route)){
                routeInfo = stationInfo.route;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater vi, ViewGroup viewGroup, Bundle bundle) {

        // attachToRoot is false because a fragment returns its view and the framework attaches it
        // to the container.
        final View rootView = vi.inflate(R.layout.fragment_station_real_only, viewGroup, false);

        this.refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.refresh_layout);
        // The swipe spinner cycles through these four colours while refreshing.
        this.refreshLayout.setColorSchemeResources(android.R.color.holo_green_dark, android.R.color.holo_orange_dark, android.R.color.holo_blue_dark, android.R.color.holo_red_dark);
        // A pull-down calls onRefresh, which restarts the reload timer rather than fetching
        // directly.
        this.refreshLayout.setOnRefreshListener(this);
        this.stationNameText = (TextView) rootView.findViewById(R.id.tvStationName);
        TextView stationNameSubText = (TextView) rootView.findViewById(R.id.tvStationNameSub);
        TextView stationInfoText = (TextView) rootView.findViewById(R.id.tvStationInfo);
        TextView regionText = (TextView) rootView.findViewById(R.id.tvRegion);
        this.stationQrText = (TextView) rootView.findViewById(R.id.tvStationQr);
        this.stationAreaText = (TextView) rootView.findViewById(R.id.tvStationArea);
        this.stationTypeText = (TextView) rootView.findViewById(R.id.tvStationType);
        TextView stationTempText = (TextView) rootView.findViewById(R.id.tvStationTemp);

        this.routeNumberText = (TextView) rootView.findViewById(R.id.tvRouteNumber);
        this.routeNumberSubText = (TextView) rootView.findViewById(R.id.tvRouteNumberSub);
        TextView routeInfoText = (TextView) rootView.findViewById(R.id.tvRouteInfo);
        this.routeCategoryText = (TextView) rootView.findViewById(R.id.tvRouteCategory);
        this.routeAreaText = (TextView) rootView.findViewById(R.id.tvRouteArea);
        this.routeDestText = (TextView) rootView.findViewById(R.id.tvRouteDestName);
        this.nextStationText = (TextView) rootView.findViewById(R.id.tvNextStationName);

        this.startLastStationText = (TextView) rootView.findViewById(R.id.tvStartLastStationName);
        this.intervalText = (TextView) rootView.findViewById(R.id.tvInterval);
        TextView drivingTimeText = (TextView) rootView.findViewById(R.id.tvDrivingTime);

        // Each optional field falls back to "" when empty, and area and type keep a trailing space
        // so the pieces can be joined without extra checks; for example, stationArea "X" becomes
        // "X ".
        String stationRegionCode =  AppUtils.getRegionName(this.stationInfo.region);
        String stationId = TextUtils.isEmpty(this.stationInfo.stationId) ? "" : this.stationInfo.stationId;
        String resultStationArea = TextUtils.isEmpty(this.stationInfo.stationArea) ? "" : this.stationInfo.stationArea + " ";
        String resultStationType = TextUtils.isEmpty(this.stationInfo.stationType) ? "" :  AppUtils.getOperationTypeName(this.stationInfo.stationType)+" ";

        String resultRouteNumber = "";
        if(!TextUtils.isEmpty(this.routeInfo.routeCode)){
            resultRouteNumber = TextUtils.isEmpty(this.routeInfo.routeCode) ? "" : "[] " ;
        }

        String resultRouteArea = TextUtils.isEmpty(this.routeInfo.routeArea) ? "" : this.routeInfo.routeArea + " ";
        // context is set in onAttach, which runs before onCreateView, so it is available here.
        // With routeDirection "A" the text becomes "A " + msg_direction + " / ", and an empty
        // direction yields "".
        String resultDirection = TextUtils.isEmpty(this.routeInfo.routeDirection) ? "" : this.routeInfo.routeDirection +" "+ context.getString(R.string.msg_direction) + " / ";
        String resultNextStation = TextUtils.isEmpty(this.routeInfo.nextStation) ? "" :
                context.getResources().getString(R.string.msg_next)+" : "+this.routeInfo.nextStation+" / ";

        //간이 정보
        stationNameText.setText(this.stationInfo.stationName);
        // The region name and stationId are joined with no separator inside brackets; for example,
        // region name "R" and id "123" give "[ R123 ] ".
        stationQrText.setText("[ "+stationRegionCode + stationId+" ] ");
        stationAreaText.setText(resultStationArea);
        stationTypeText.setText(resultStationType);

        // The prefix computed above is joined to routeNumber with a trailing space.
        routeNumberText.setText(resultRouteNumber + this.routeInfo.routeNumber + " ");
        routeNumberText.setTextColor(Color.parseColor(TextUtils.isEmpty(this.routeInfo.routeCode) ? "#ff0054ff" : "#ff0054ff"));
        // These header rows are cleared because this screen has no value for them.
        routeNumberSubText.setText("");
        routeCategoryText.setText("");
        routeAreaText.setText(resultRouteArea);
        routeDestText.setText(resultDirection);
        nextStationText.setText(resultNextStation);

        startLastStationText.setText("");
        intervalText.setText("");
        //간이 정보

        //버스 도착 정보
        TextView firstBusInfo1Text = (TextView) rootView.findViewById(R.id.tvInfo11);
        // Only rows two to five of each card are kept as fields, so firstBusInfo1 maps to
        // tvInfo12, firstBusInfo2 to tvInfo13, and so on; the field index is one less than the id
        // suffix.
        this.firstBusInfo1 = (TextView) rootView.findViewById(R.id.tvInfo12);
        this.firstBusInfo2 = (TextView) rootView.findViewById(R.id.tvInfo13);
        this.firstBusInfo3 = (TextView) rootView.findViewById(R.id.tvInfo14);
        this.firstBusInfo4 = (TextView) rootView.findViewById(R.id.tvInfo15);

        TextView secondBusInfo1Text = (TextView) rootView.findViewById(R.id.tvInfo21);
        this.secondBusInfo1 = (TextView) rootView.findViewById(R.id.tvInfo22);
        this.secondBusInfo2 = (TextView) rootView.findViewById(R.id.tvInfo23);
        this.secondBusInfo3 = (TextView) rootView.findViewById(R.id.tvInfo24);
        this.secondBusInfo4 = (TextView) rootView.findViewById(R.id.tvInfo25);

        this.firstRowLine1 = (View) rootView.findViewById(R.id.viewLine12);
        this.firstRowLine2 = (View) rootView.findViewById(R.id.viewLine13);
        this.firstRowLine3 = (View) rootView.findViewById(R.id.viewLine14);
        this.firstRowLine4 = (View) rootView.findViewById(R.id.viewLine15);
        this.secondRowLine1 = (View) rootView.findViewById(R.id.viewLine22);
        this.secondRowLine2 = (View) rootView.findViewById(R.id.viewLine23);
        this.secondRowLine3 = (View) rootView.findViewById(R.id.viewLine24);
        this.secondRowLine4 = (View) rootView.findViewById(R.id.viewLine25);

        this.mainImage1 = (ImageView) rootView.findViewById(R.id.ivMain1);
        this.mainImage2 = (ImageView) rootView.findViewById(R.id.ivMain2);
        this.noArriveCard = (CardView) rootView.findViewById(R.id.cvNoArrive);
        // The cards, the station and route header blocks and both floating buttons all share this
        // fragment as click listener, and onClick dispatches on the view id.
        this.noArriveCard.setOnClickListener(this);
        this.firstCard = (CardView) rootView.findViewById(R.id.cvFirst);
        this.firstCard.setOnClickListener(this);
        this.secondCard = (CardView) rootView.findViewById(R.id.cvSecond);
        this.secondCard.setOnClickListener(this);
        RelativeLayout stationRelativeLayout = (RelativeLayout) rootView.findViewById(R.id.RLStation);
        stationRelativeLayout.setOnClickListener(this);
        RelativeLayout routeRelativeLayout = (RelativeLayout) rootView.findViewById(R.id.RLRoute);
        routeRelativeLayout.setOnClickListener(this);

        noArriveText = (TextView) rootView.findViewById(R.id.tvNoArrive);

        loadingProgress = (ProgressBar) rootView.findViewById(R.id.pbLoading);
        this.distanceText = (TextView) rootView.findViewById(R.id.tvDistance);
        this.countText = (TextView) rootView.findViewById(R.id.tvCount);
        this.messageText = (TextView) rootView.findViewById(R.id.tvMessage);
        this.countProgress = (ProgressBar) rootView.findViewById(R.id.pdCount);

        // scrollview hide/show fab
        NestedScrollView nsv = (NestedScrollView) rootView.findViewById(R.id.svMain);
        // The listener reads refreshFab and distanceFab only when a scroll happens, so it can be
        // registered before those fields are assigned further down.
        nsv.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                try {
                    // Scrolling down, or an event with no vertical change, hides both buttons and
                    // the distance text; scrolling up shows them again.
                    if (scrollY >= oldScrollY) {
                        refreshFab.hide();
                        distanceFab.hide();
                        distanceText.setVisibility(View.GONE);
                    } else {
                        refreshFab.show();
                        distanceFab.show();
                        distanceText.setVisibility(View.VISIBLE);
                    }
                }catch(Exception ex){
                    ex.printStackTrace();

                    refreshFab.show();
                    distanceFab.show();
                    distanceText.setVisibility(View.VISIBLE);
                }
            }
        });

        // The refresh button goes through onClick to startAutoReload, which runs a fetch after 100
        // ms and resets the countdown.
        this.refreshFab = (FloatingActionButton) rootView.findViewById(R.id.fabRefresh);
        this.refreshFab.setOnClickListener(this);

        this.distanceFab = (FloatingActionButton) rootView.findViewById(R.id.fabDistance);
        this.distanceFab.setOnClickListener(this);

        return rootView;
    }


    @Override
    public void onClick(View view) {
        // callType is sent to the detail dialog as S_ALARM_CALL_TYPE and selects which bus it
        // shows: "ONE" for the first card, "TWO" for the second.
        int id = view.getId();
        Intent intent;
        RouteInfo routeVo;
        String callType = "ONE";
        switch (id) {
            case R.id.cvFirst:
                // Only element 0 of the list is read. It carries both the first and the second
                // bus, so the second card below checks state2 on that same element.
                if(this.arrivals.size() == 0 || !"OK".equals(this.arrivals.get(0).state1)){
                    // showSnackbar takes the context cast to AppCompatActivity, so the host must
                    // be one or the cast throws ClassCastException.
                    AppUtils.showSnackbar((AppCompatActivity) context, getString(R.string.msg_station_route_no_arrval), true, 2);
                    return;
                }

                callType = "ONE";

                // FLAG_ACTIVITY_CLEAR_TOP brings an existing StationRealDialog in the task to the
                // front and removes activities above it, instead of stacking a second copy. The
                // dialog receives the whole station object plus the fixed "ACTIVITY" and "N"
                // flags.
                intent = new Intent(context, StationRealDialog.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("S_ALARM_CALL_CLASS", "ACTIVITY");
                intent.putExtra("S_ALARM_CALL_TYPE", callType);
                intent.putExtra("S_SCHEDULE_YN", "N");
                intent.putExtra("S_ARRIVAL_YN", "N");
                intent.putExtra("VO", (Parcelable) this.stationInfo);
                startActivity(intent);

                ((AppCompatActivity)context).overridePendingTransition(0, 0);
                break;
            case R.id.cvSecond:
                if(this.arrivals.size() == 0 || !"OK".equals(this.arrivals.get(0).state2)){
                    AppUtils.showSnackbar((AppCompatActivity) context, getString(R.string.msg_station_route_no_arrval), true, 2);
                    return;
                }

                // Mirrors the first card, but it is gated on state2 of the same element and sends
                // "TWO".
                callType = "TWO";

                intent = new Intent(context, StationRealDialog.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("S_ALARM_CALL_CLASS", "ACTIVITY");
                intent.putExtra("S_ALARM_CALL_TYPE", callType);
                intent.putExtra("S_SCHEDULE_YN", "N");
                intent.putExtra("S_ARRIVAL_YN", "N");
                intent.putExtra("VO", (Parcelable) this.stationInfo);
                startActivity(intent);

                ((AppCompatActivity)context).overridePendingTransition(0, 0);
                break;
            // The no-arrival card and the refresh button both restart the timer, so a new fetch
            // runs 100 ms later and the countdown starts over.
            case R.id.cvNoArrive:
            case R.id.fabRefresh:
                startAutoReload();
                break;
            case R.id.RLStation:
                // The station screen gets the same station object and opens with a slide-in
                // animation.
                intent = new Intent(context, StationReal.class);
                intent.putExtra("VO", (Parcelable) this.stationInfo);

                startActivity(intent);

                ((AppCompatActivity)context).overridePendingTransition(R.anim.a_1_right_in, R.anim.a_2_back_out);
                break;
            case R.id.RLRoute:
                intent = new Intent(context, RouteRealMain.class);
                // This builds an object centred on the route, with the station nested inside it.
                // Its own route is cleared so that the route is not nested inside itself
                // again.
                routeVo = (RouteInfo)this.stationInfo.route.clone();
                routeVo.station = (RouteInfo)this.stationInfo.clone();
                routeVo.route = null;
                intent.putExtra("VO", (Parcelable) routeVo);

                startActivity(intent);

                ((AppCompatActivity)context).overridePendingTransition(R.anim.a_1_right_in, R.anim.a_2_back_out);
                break;
            case R.id.fabDistance:
                intent = new Intent(context, RouteAlightDistance.class);
                // This uses the same route-centred object as the route screen. The station is
                // nested and route is cleared.
                routeVo = (RouteInfo)this.stationInfo.route.clone();
                routeVo.station = (RouteInfo)this.stationInfo.clone();
                routeVo.route = null;
                // routeName is filled from routeNumber on the clone only; the route screen above
                // does not receive this copy.
                routeVo.routeName = routeVo.routeNumber;
                intent.putExtra("VO", (Parcelable) routeVo);
                startActivity(intent);

                ((AppCompatActivity)context).overridePendingTransition(R.anim.a_1_right_in, R.anim.a_2_back_out);
                break;
        }
    }

    /* 새로고침 타이머 시작 */
    public void startAutoReload() {
        // Only one reload timer and task are kept. The previous ones are cancelled before the new
        // ones replace them.
        if (this.reloadTimer != null) {
            this.reloadTimer.cancel();
            this.reloadTimer = null;
        }
        if (this.reloadTask != null) {
            this.reloadTask.cancel();
            this.reloadTask = null;
        }

        // The task body runs on java.util.Timer's own background thread. On each tick it drops any
        // running fetch and countdown and starts new ones on AsyncJob.THREAD_POOL_EXECUTOR, so a
        // fetch and its countdown always start together.
        this.reloadTask = new TimerTask() {
            @Override
            public void run() {
                // 1. 실시간 도착정보 다시 조회하기
                if (arrivalTask != null) {
                    // The earlier fetch is cancelled and released before a new one is created, so
                    // the field references at most one ArrivalTask.
                    arrivalTask.cancel(true);
                    arrivalTask = null;
                }
                arrivalTask = new ArrivalTask();
                arrivalTask.executeOnExecutor(AsyncJob.THREAD_POOL_EXECUTOR);
                // 1.

                // 2. 진행바 리셋 및 카운트다운
                if (countdownTask != null) {
                    countdownTask.cancel(true);
                    countdownTask = null;
                }

                countdownTask = new ReloadCountdownTask();
                countdownTask.executeOnExecutor(AsyncJob.THREAD_POOL_EXECUTOR);
                // 2.

            }
        };

        this.reloadTimer = new Timer();
        // The first run is 100 ms after scheduling; after that the period is the preference value
        // in seconds times 1000. For example, the default "60" gives 60000 ms and "30" gives 30000
        // ms. Timer.schedule rejects a period that is not positive, so the value must parse to at
        // least 1.
        this.reloadTimer.schedule(this.reloadTask, 100, Integer.parseInt(context.getSharedPreferences("app_pref", Context.MODE_PRIVATE).getString("S_AUTO_RELOAD_TIME", "60")) * 1000);
    }

    /**
     * Stops the timer and the countdown but not arrivalTask; onPause and onDestroy cancel that
     * task themselves before calling here. purge drops cancelled tasks from the timer's queue.
     */
    public void stopAutoReload() {
        if (this.reloadTimer != null) {
            this.reloadTimer.cancel();
            this.reloadTimer.purge();
            this.reloadTimer = null;
        }
        if (this.reloadTask != null) {
            this.reloadTask.cancel();
            this.reloadTask = null;
        }
        if (this.countdownTask != null) {
            this.countdownTask.cancel(true);
            this.countdownTask = null;
        }
    }

    // 백그라운드 실시간 조회
    public class ArrivalTask extends AsyncJob<String, String, ArrayList> {

        @Override
        public void onPreExecute() {
        }

        /**
         * Progress codes sent from here and from onPostExecute drive onProgressUpdate: "1" shows
         * loading, "2" ends loading and makes every row visible, "3" shows an error in the
         * no-arrival card, "4" shows the no-arrival card, "5" shows the cards with per-row
         * visibility, and "6" hides the second bus.
         */
        @Override
        public ArrayList doInBackground(String... strings) {
            // This local list shadows the field, which is replaced only in onPostExecute on the
            // result returned here.
            ArrayList<RouteInfo> arrivals = new ArrayList<>();

            // Code "1" shows the loading message and both spinners before any network work starts.
            publishProgress("1"); //1=프로그래스바, 메시지 보이기
            try {

                // 버스 종류별 도착정보 목록
                switch(stationInfo.region){
                    // Regions "001", "002" and "003" skip the fetch and return an empty list,
                    // which leads to code "4". A null region makes the string switch throw
                    // NullPointerException, which is handled by the catch below.
                    case "001":
                    case "002":
                    case "003":
                        arrivals = new ArrayList<>();
                        break;
                    default:
                        // Fetches arrivals for every route at this station, located by its main
                        // id, sub id and QR value.
                        arrivals = BusLineFetcher.fetchArrivalsChecked(context, stationInfo.stationId, stationInfo.stationIdSub, stationInfo.stationQr);
                        // Keeps only entries for this screen's route. For example, arrivals for
                        // routes A, B and C with routeId B leave a single entry, which becomes
                        // element 0 in onPostExecute.
                        arrivals.removeIf(arrival -> !routeInfo.routeId.equals(arrival.routeId));
                        break;
                }

                // Loading is hidden before the size check so the spinner stops whether or not
                // anything arrived.
                publishProgress("2"); //2=프로그래스바, 메시지 감추기

                if(arrivals.size() == 0)
                    publishProgress("4"); // progressbar hide, message show

            } catch (Exception e) {
                // The spinner is hidden on failure too, before the error card is shown.
                publishProgress("2"); //2=프로그래스바, 메시지 감추기

                // On failure, onPostExecute receives whatever list ErrorLogger.log returns instead
                // of fetched data.
                arrivals = ErrorLogger.log(e);

                // The default text joins two string resources on separate lines. An ApiException's
                // message is mapped through AppState.getErrorMessage instead.
                String error = getString(R.string.msg_data_delayed)+"\n"+getString(R.string.msg_data_try_again_later);
                if(e instanceof ApiException)
                    error = AppState.getErrorMessage(e.getMessage());

                // The snackbar call has its own try so a failure there, for example after the
                // context is cleared in onDetach, still lets code "3" run.
                try {
                    AppUtils.showSnackbar((AppCompatActivity)StationRealFragment.this.context, error, true, 2);
                }catch(Exception ex){
                    ex.printStackTrace();
                }
                // values[1] carries the error text, which onProgressUpdate shows in red in the
                // no-arrival card.
                publishProgress("3", error); // no arrive info & message show
            }

            return arrivals;
        }

        @Override
        public void onPostExecute(ArrayList arrivals) {
            // The field is updated before the isAdded check, so onClick sees the latest list even
            // when no views are updated.
            StationRealFragment.this.arrivals = arrivals;
            if (!isAdded())
                return;

            // All eight rows are cleared first so text from an earlier refresh does not remain
            // when the new values are blank.
            firstBusInfo1.setText("");
            firstBusInfo2.setText("");
            firstBusInfo3.setText("");
            firstBusInfo4.setText("");
            secondBusInfo1.setText("");
            secondBusInfo2.setText("");
            secondBusInfo3.setText("");
            secondBusInfo4.setText("");
            if (arrivals.size() > 0) {
                // Only element 0 is rendered; after the routeId filter it is the entry for this
                // route, and it carries data for both buses.
                RouteInfo ri = (RouteInfo) arrivals.get(0);

                // A null status becomes "" so the equals and isEmpty checks below treat null and
                // empty the same way.
                String firstStatus = TextUtils.isEmpty(ri.state1) ? "" : ri.state1;
                String secondStatus = TextUtils.isEmpty(ri.state2) ? "" : ri.state2;

                // Badges come from flags: "1" adds the bracketed last-route label, and any other
                // value adds nothing.
                String lastRoute = "1".equals(ri.lastRouteFirst) ? "[ " + getString(R.string.msg_last_route) + " ] " : "";
                String lastRouteSecond = "1".equals(ri.lastRouteSecond) ? "[ " + getString(R.string.msg_last_route) + " ] " : "";

                // "1" adds the low-floor label, "4" adds "[ 2층 ] ", and any other value adds
                // nothing; the same rule applies to the second bus.
                String lowFloor = "1".equals(ri.lowFloorFirst) ? "[ " + getString(R.string.msg_low_floor) + " ] " : "4".equals(ri.lowFloorFirst) ? "[ 2층 ] " : "";
                String lowFloorSecond = "1".equals(ri.lowFloorSecond) ? "[ " + getString(R.string.msg_low_floor) + " ] " : "4".equals(ri.lowFloorSecond) ? "[ 2층 ] " : "";

                //첫번째
                String firstBusInfo1 = "";
                // These locals share names with the TextView fields, so the fields are reached
                // below as StationRealFragment.this.firstBusInfo1 and so on.
                String firstBusInfo2 = "";
                String firstBusInfo3 = "";
                String firstBusInfo4 = "";

                String firstRemain = "";

                // Under "OK" the rows carry remaining time, the station the bus is at and its
                // name. Any other status shows a status message instead, in grey.
                if ("OK".equals(firstStatus)) {
                    StationRealFragment.this.firstBusInfo2.setTextColor(ContextCompat.getColor(context, R.color.black));

                    // For example, place1 "3" gives "3" followed by msg_before_station; an empty
                    // place1 gives "".
                    String firstBeforeStation = TextUtils.isEmpty(ri.place1) ? "" : ri.place1 + getString(R.string.msg_before_station);
                    String firstExtra = TextUtils.isEmpty(ri.extraFirst) ? "" : "\n[ " + ri.extraFirst + " ]";

                    firstRemain = TextUtils.isEmpty(ri.time1) ? "" : ri.time1;

                    // With no time1 the first row stays "", and code "5" then hides it together
                    // with its divider.
                    if (!TextUtils.isEmpty(firstRemain)) {
                        String remainTime;
                        String arrivalTime;
                        // How time1 is read depends on busType. "001" and unknown types
                        // treat it as seconds. "002" and the city's "034" treat it as minutes.
                        // "003" treats it as free text.
                        switch(ri.busType){
                            // remainTime comes from AppUtils.formatMinutesSeconds, and the clock
                            // time from AppUtils.addSecondsToNow; the clock time is wrapped as " [
                            // t ] " only when it is non-empty.
                            case "001":
                                remainTime = AppUtils.formatMinutesSeconds(firstRemain);

                                String addSeconds = AppUtils.addSecondsToNow(firstRemain);
                                arrivalTime = TextUtils.isEmpty(addSeconds) ? "" : " [ " + addSeconds + " ] ";

                                if (!TextUtils.isEmpty(ri.direction)) {
                                    getString(R.string.msg_direction);
                                }
                                break;
                            case "002":
                            case "034":
                                // The minute value is suffixed with msg_minute, and the clock time
                                // comes from AppUtils.addMinutesToNow on the same value.
                                remainTime = (TextUtils.isEmpty(firstRemain) ? "" : firstRemain + context.getString(R.string.msg_minute));

                                String addMinutes1 = AppUtils.addMinutesToNow(firstRemain);
                                arrivalTime = TextUtils.isEmpty(addMinutes1) ? "" : " [ " + addMinutes1 + " ] ";
                                break;
                            case "003":
                                remainTime = (TextUtils.isEmpty(firstRemain) ? "" : firstRemain);
                                // After spaces are removed, the loop keeps the last "digits
                                // followed by 분" match. For example, "1분 / 12 분" becomes "1분/12분",
                                // which matches "1분" and then "12分" is not used; the result is
                                // "12". With no match, an empty string is passed to
                                // addMinutesToNow.
                                Pattern numPattern = Pattern.compile("[0-9]+분");
                                Matcher matcher = numPattern.matcher(firstRemain.replace(" ",""));
                                String skipMinutes = "";
                                while(matcher.find()){
                                    skipMinutes = matcher.group().replace("분","");
                                }

                                String addMinutes = AppUtils.addMinutesToNow(skipMinutes);
                                arrivalTime = TextUtils.isEmpty(addMinutes) ? "" : " [ " + addMinutes + " ] ";
                                break;
                            default:
                                // Unlisted bus types are handled like "001", reading the time as
                                // seconds.
                                remainTime = AppUtils.formatMinutesSeconds(firstRemain);

                                String addMinutes2 = AppUtils.addSecondsToNow(firstRemain);
                                arrivalTime = TextUtils.isEmpty(addMinutes2) ? "" : " [ " + addMinutes2 + " ] ";
                                break;
                        }

                        // Row one reads msg_about, the remaining time, msg_after, the optional
                        // bracketed clock time and msg_arrval. For example, type "002" with time1
                        // "5" gives "5" + msg_minute and the clock time five minutes from now.
                        firstBusInfo1 = getString(R.string.msg_about) + " " + remainTime + " " + getString(R.string.msg_after) + " " + arrivalTime + " " + getString(R.string.msg_arrval);
                    }

                    // Row two joins the bus's position, an optional extra on a new line, and
                    // msg_start.
                    firstBusInfo2 = firstBeforeStation + firstExtra + " " + getString(R.string.msg_start);
                    firstBusInfo3 = TextUtils.isEmpty(ri.stationName1) ? "" : ri.stationName1;
                    firstBusInfo4 = "";
                } else {
                    // Row two turns grey for every status other than "OK".
                    StationRealFragment.this.firstBusInfo2.setTextColor(ContextCompat.getColor(context, R.color.textGray));

                    // Empty or "EMPTY" shows no-info. "START" and "TURN" put extraFirst in
                    // brackets on row one and a waiting message on row two, and "END" shows the
                    // route-end text. Any other status leaves rows one and two empty.
                    if (TextUtils.isEmpty(firstStatus) || "EMPTY".equals(firstStatus)) {
                        firstBusInfo2 = getString(R.string.msg_arrive_no_info);
                    }else if ("START".equals(firstStatus)) {
                        firstBusInfo1 = (TextUtils.isEmpty(ri.extraFirst) ? "" : "[ " + ri.extraFirst + " ]");
                        firstBusInfo2 = getString(R.string.msg_route_start_stand_by);
                    } else if ("TURN".equals(firstStatus)) {
                        firstBusInfo1 = (TextUtils.isEmpty(ri.extraFirst) ? "" : "[ " + ri.extraFirst + " ]");
                        firstBusInfo2 = getString(R.string.msg_route_turn_waiting);
                    } else if ("END".equals(firstStatus)) {
                        firstBusInfo2 = getString(R.string.msg_route_end);
                    }

                    // The station name is trimmed only in this branch; the "OK" branch uses it
                    // unchanged.
                    firstBusInfo3 = TextUtils.isEmpty(ri.stationName1) ? "" : ri.stationName1.trim();
                    firstBusInfo4 = TextUtils.isEmpty(ri.extraFirstSub) ? "" : "\n[ " + ri.extraFirstSub + " ]";

                    // Clearing firstRemain here means the boarding and congestion badges below,
                    // which need a remaining time, appear only for an "OK" bus that has a time1.
                    firstRemain = "";
                }

                //두번째
                String secondResultBusInfo1 = "";
                String secondResultBusInfo2 = "";
                String secondResultBusInfo3 = "";
                String secondResultBusInfo4 = "";

                String secondRemain = "";

                // The second bus follows the same rules as the first, using time2, place2,
                // extraSecond, extraSecondSub and stationName2.
                if ("OK".equals(secondStatus)) {
                    StationRealFragment.this.secondBusInfo2.setTextColor(ContextCompat.getColor(context, R.color.black));

                    String secondBeforeStation = TextUtils.isEmpty(ri.place2) ? "" : ri.place2 + getString(R.string.msg_before_station);
                    String secondExtra = TextUtils.isEmpty(ri.extraSecond) ? "" : "\n[ " + ri.extraSecond + " ]";

                    secondRemain = TextUtils.isEmpty(ri.time2) ? "" : ri.time2;

                    if (!TextUtils.isEmpty(secondRemain)) {
                        String remainTime;
                        String arrivalTime;
                        // The second bus uses the same busType interpretation of the time value as
                        // the first.
                        switch(ri.busType){
                            case "001":
                                remainTime = AppUtils.formatMinutesSeconds(secondRemain);

                                String addSeconds = AppUtils.addSecondsToNow(secondRemain);
                                arrivalTime = TextUtils.isEmpty(addSeconds) ? "" : " [ " + addSeconds + " ] ";

                                if (!TextUtils.isEmpty(ri.direction)) {
                                    getString(R.string.msg_direction);
                                }
                                break;
                            case "002":
                            case "034":
                                if (TextUtils.isEmpty(secondRemain)) {
                                    remainTime = "";
                                } else {
                                    remainTime = secondRemain + context.getString(R.string.msg_minute);
                                }

                                String addMinutes1 = AppUtils.addMinutesToNow(secondRemain);
                                arrivalTime = TextUtils.isEmpty(addMinutes1) ? "" : " [ " + addMinutes1 + " ] ";
                                break;
                            case "003":
                                remainTime = (TextUtils.isEmpty(secondRemain) ? "" : secondRemain);

                                Pattern numPattern = Pattern.compile("[0-9]+분");
                                Matcher matcher = numPattern.matcher(secondRemain.replace(" ",""));
                                String skipMinutes = "";
                                while(matcher.find()){
                                    skipMinutes = matcher.group().replace("분","");
                                }

                                String addMinutes = AppUtils.addMinutesToNow(skipMinutes);
                                arrivalTime = TextUtils.isEmpty(addMinutes) ? "" : " [ " + addMinutes + " ] ";
                                break;
                            default:
                                remainTime = AppUtils.formatMinutesSeconds(secondRemain);

                                String addMinutes2 = AppUtils.addSecondsToNow(secondRemain);
                                arrivalTime = TextUtils.isEmpty(addMinutes2) ? "" : " [ " + addMinutes2 + " ] ";
                                break;
                        }

                        secondResultBusInfo1 = getString(R.string.msg_about) + " " + remainTime + " " + getString(R.string.msg_after) + " " + arrivalTime + " " + getString(R.string.msg_arrval);
                    }

                    secondResultBusInfo2 = secondBeforeStation + secondExtra + " " + getString(R.string.msg_start);
                    secondResultBusInfo3 = TextUtils.isEmpty(ri.stationName2) ? "" : ri.stationName2;
                    secondResultBusInfo4 = "";
                } else {
                    StationRealFragment.this.secondBusInfo2.setTextColor(ContextCompat.getColor(context, R.color.textGray));

                    if (TextUtils.isEmpty(secondStatus) || "EMPTY".equals(secondStatus)) {
                        secondResultBusInfo2 = getString(R.string.msg_arrive_no_info);
                    }else if ("START".equals(secondStatus)) {
                        secondResultBusInfo1 = (TextUtils.isEmpty(ri.extraSecond) ? "" : "[ " + ri.extraSecond + " ]");
                        secondResultBusInfo2 = getString(R.string.msg_route_start_stand_by);
                    } else if ("TURN".equals(secondStatus)) {
                        secondResultBusInfo1 = (TextUtils.isEmpty(ri.extraSecond) ? "" : "[ " + ri.extraSecond + " ]");
                        secondResultBusInfo2 = getString(R.string.msg_route_turn_waiting);
                    } else if ("END".equals(secondStatus)) {
                        secondResultBusInfo2 = getString(R.string.msg_route_end);
                    }

                    secondResultBusInfo3 = TextUtils.isEmpty(ri.stationName2) ? "" : ri.stationName2.trim();
                    secondResultBusInfo4 = TextUtils.isEmpty(ri.extraSecondSub) ? "" : "\n[ " + ri.extraSecondSub + " ]";

                    // This clears the time so the second bus's badges below are skipped, as for
                    // the first bus.
                    secondRemain = "";
                }

                // The boarding badge needs a non-empty count other than "-1" and a remaining time.
                // Type "002" labels it as empty seats, "003" shows none, and all others label it
                // as people boarding. For example, type "001" with "12" gives "[
                // msg_people_boarding : 12" + seat label + " ] ".
                String firstBusInfo5 = ""; // 대당 탑승 인원
                if (!TextUtils.isEmpty(ri.boardingFirst) && !"-1".equals(ri.boardingFirst) && !TextUtils.isEmpty(firstRemain)) {
                    switch(ri.busType){
                        case "002":
                            firstBusInfo5 = "[ "+getString( R.string.msg_empty_seat ) + " : " + ri.boardingFirst + AppUtils.getSeatLabel(context, ri.busType) + " ] ";
                            break;
                        case "003":
                            firstBusInfo5 = "";
                            break;
                        case "001":
                        default:
                            firstBusInfo5 = "[ "+getString( R.string.msg_people_boarding ) + " : " + ri.boardingFirst + AppUtils.getSeatLabel(context, ri.busType) + " ] ";
                            break;
                    }
                }

                // The boarding badge for the second bus follows the same rules, using
                // boardingSecond and secondRemain.
                String secondResultExtra5 = ""; // 대당 탑승 인원
                if (!TextUtils.isEmpty(ri.boardingSecond) && !"-1".equals(ri.boardingSecond) && !TextUtils.isEmpty(secondRemain)) {
                    switch(ri.busType){
                        case "002":
                            secondResultExtra5 = "[ "+getString( R.string.msg_empty_seat ) + " : " + ri.boardingSecond + AppUtils.getSeatLabel(context, ri.busType) + " ] ";
                            break;
                        case "003":
                            secondResultExtra5 = "";
                            break;
                        case "001":
                        default:
                            secondResultExtra5 = "[ "+getString( R.string.msg_people_boarding ) + " : " + ri.boardingSecond + AppUtils.getSeatLabel(context, ri.busType) + " ] ";
                            break;
                    }
                }

                // Congestion values "", "0" and "-1" are skipped, as is a bus with no remaining
                // time. The label comes from AppUtils.getCongestionLevel for the bus type and is
                // added only when it is non-empty.
                String firstBusInfo6 = ""; // 혼잡도
                if (!TextUtils.isEmpty(ri.congestionFirst) && !"0".equals(ri.congestionFirst) && !"-1".equals(ri.congestionFirst) && !TextUtils.isEmpty(firstRemain)) {
                    String congestionLevel = AppUtils.getCongestionLevel(ri.busType, ri.congestionFirst);

                    if(!TextUtils.isEmpty(congestionLevel))
                        firstBusInfo6 = "[ " + congestionLevel + " ] ";
                }

                String secondResultExtra6 = ""; // 혼잡도
                if (!TextUtils.isEmpty(ri.congestionSecond) && !"0".equals(ri.congestionSecond) && !"-1".equals(ri.congestionSecond) && !TextUtils.isEmpty(secondRemain)) {
                    String congestionLevel = AppUtils.getCongestionLevel(ri.busType, ri.congestionSecond);

                    if(!TextUtils.isEmpty(congestionLevel))
                        secondResultExtra6 = "[ " + congestionLevel + " ] ";
                }

                // Row three joins the station name with the optional sub line. Row four joins the
                // badges in this order: congestion, boarding, last route, then floor.
                StationRealFragment.this.firstBusInfo1.setText(firstBusInfo1);
                StationRealFragment.this.firstBusInfo2.setText(firstBusInfo2);
                StationRealFragment.this.firstBusInfo3.setText(firstBusInfo3+firstBusInfo4);
                StationRealFragment.this.firstBusInfo4.setText(firstBusInfo6+firstBusInfo5+lastRoute+lowFloor);

                StationRealFragment.this.secondBusInfo1.setText(secondResultBusInfo1);
                StationRealFragment.this.secondBusInfo2.setText(secondResultBusInfo2);
                StationRealFragment.this.secondBusInfo3.setText(secondResultBusInfo3+secondResultBusInfo4);
                StationRealFragment.this.secondBusInfo4.setText(secondResultExtra6+secondResultExtra5+lastRouteSecond+lowFloorSecond);

                // Only when both statuses are empty does the no-arrival card appear. The literal
                // "EMPTY" is not empty, so it goes to code "5" and is shown inside the card.
                if (TextUtils.isEmpty(firstStatus) && TextUtils.isEmpty(secondStatus)) {
                    publishProgress("4"); // progressbar hide, message show
                } else {
                    publishProgress("5", firstStatus, secondStatus); // progressbar hide, info show
                    // When only the second status is empty, code "6" hides the second bus after
                    // code "5" has shown both cards.
                    if (TextUtils.isEmpty(secondStatus)) {
                        publishProgress("6"); // second info hide
                    }
                }
            }
        }

        @Override
        public void onProgressUpdate(String... values) {
            // Views belong to the fragment, so every update is skipped once it is no longer added.
            if (!isAdded())
                return;

            // values[0] is the code. Only code "3" reads values[1], and only code "5" reads
            // values[1] and values[2] as the first and second statuses.
            switch (values[0]) {
                case "1": // prepare
                    messageText.setTextColor(ContextCompat.getColor(context, R.color.textGray));
                    messageText.setText(R.string.msg_dataing);
                    messageText.setVisibility(View.VISIBLE);
                    loadingProgress.setVisibility(View.VISIBLE);

                    // The swipe spinner is also turned on for timer-driven loads, not just for
                    // pull-downs.
                    refreshLayout.setRefreshing(true);
                    break;
                // Code "2" makes every row, divider and image visible again; a later code "5"
                // hides the empty ones.
                case "2": // arrival text hide
                    noArriveCard.setVisibility(View.GONE);

                    messageText.setText("");
                    messageText.setVisibility(View.GONE);

                    if (loadingProgress != null && loadingProgress.getVisibility() == View.VISIBLE)
                        loadingProgress.setVisibility(View.GONE);

                    refreshLayout.setRefreshing(false);

                    firstBusInfo1.setVisibility(View.VISIBLE);
                    firstBusInfo2.setVisibility(View.VISIBLE);
                    firstBusInfo3.setVisibility(View.VISIBLE);
                    firstBusInfo4.setVisibility(View.VISIBLE);
                    secondBusInfo1.setVisibility(View.VISIBLE);
                    secondBusInfo2.setVisibility(View.VISIBLE);
                    secondBusInfo3.setVisibility(View.VISIBLE);
                    secondBusInfo4.setVisibility(View.VISIBLE);

                    firstRowLine1.setVisibility(View.VISIBLE);
                    firstRowLine2.setVisibility(View.VISIBLE);
                    firstRowLine3.setVisibility(View.VISIBLE);
                    firstRowLine4.setVisibility(View.VISIBLE);
                    secondRowLine1.setVisibility(View.VISIBLE);
                    secondRowLine2.setVisibility(View.VISIBLE);
                    secondRowLine3.setVisibility(View.VISIBLE);
                    secondRowLine4.setVisibility(View.VISIBLE);

                    mainImage1.setVisibility(View.VISIBLE);
                    mainImage2.setVisibility(View.VISIBLE);

                    break;
                case "3": // errorMessage in card view
                    // An empty message, such as the one onCancelled sends, falls back to the
                    // network-check text.
                    if (TextUtils.isEmpty(values[1])) {
                        noArriveText.setText("\n" + getString(R.string.msg_network_error_check_need) + "\n");
                    } else {
                        noArriveText.setText("\n" + values[1] + "\n");
                    }
                    noArriveText.setTextColor(ContextCompat.getColor(context, R.color.red500));
                    // The error replaces both bus cards with the no-arrival card.
                    firstCard.setVisibility(View.GONE);
                    secondCard.setVisibility(View.GONE);
                    noArriveCard.setVisibility(View.VISIBLE);
                    break;
                case "4": // arrival text show
                    firstCard.setVisibility(View.GONE);
                    secondCard.setVisibility(View.GONE);
                    noArriveCard.setVisibility(View.VISIBLE);

                    // The blank lines pad the message vertically inside the card.
                    noArriveText.setText("\n\n" + getString(R.string.msg_station_route_no_arrval) + "\n\n");
                    noArriveText.setTextColor(ContextCompat.getColor(context, R.color.textGray));

                    AppUtils.showSnackbar((AppCompatActivity)StationRealFragment.this.context, getString(R.string.msg_station_route_no_arrval), true, 2);
                    break;
                case "5": // first_info & second_info show
                    noArriveCard.setVisibility(View.GONE);

                    firstCard.setVisibility(View.VISIBLE);
                    secondCard.setVisibility(View.VISIBLE);

                    // Each row is shown together with its divider only when TextJoiner.isEmpty
                    // reports the row non-empty; the same rule repeats for all eight rows.
                    if (TextJoiner.isEmpty(firstBusInfo1)){
                        firstBusInfo1.setVisibility(View.GONE);
                        firstRowLine1.setVisibility(View.GONE);
                    }else{
                        firstBusInfo1.setVisibility(View.VISIBLE);
                        firstRowLine1.setVisibility(View.VISIBLE);
                    }

                    if (TextJoiner.isEmpty(firstBusInfo2)){
                        firstBusInfo2.setVisibility(View.GONE);
                        firstRowLine2.setVisibility(View.GONE);

                    }else{
                        firstBusInfo2.setVisibility(View.VISIBLE);
                        firstRowLine2.setVisibility(View.VISIBLE);
                    }

                    if (TextJoiner.isEmpty(firstBusInfo3)){
                        firstBusInfo3.setVisibility(View.GONE);
                        firstRowLine3.setVisibility(View.GONE);
                    }else{
                        firstBusInfo3.setVisibility(View.VISIBLE);
                        firstRowLine3.setVisibility(View.VISIBLE);
                    }

                    if (TextJoiner.isEmpty(firstBusInfo4)){
                        firstBusInfo4.setVisibility(View.GONE);
                        firstRowLine4.setVisibility(View.GONE);
                    }else{
                        firstBusInfo4.setVisibility(View.VISIBLE);
                        firstRowLine4.setVisibility(View.VISIBLE);
                    }

                    if (TextJoiner.isEmpty(secondBusInfo1)){
                        secondBusInfo1.setVisibility(View.GONE);
                        secondRowLine1.setVisibility(View.GONE);
                    }else{
                        secondBusInfo1.setVisibility(View.VISIBLE);
                        secondRowLine1.setVisibility(View.VISIBLE);
                    }

                    if (TextJoiner.isEmpty(secondBusInfo2)){
                        secondBusInfo2.setVisibility(View.GONE);
                        secondRowLine2.setVisibility(View.GONE);
                    }else{
                        secondBusInfo2.setVisibility(View.VISIBLE);
                        secondRowLine2.setVisibility(View.VISIBLE);
                    }

                    if (TextJoiner.isEmpty(secondBusInfo3)){
                        secondBusInfo3.setVisibility(View.GONE);
                        secondRowLine3.setVisibility(View.GONE);
                    }else{
                        secondBusInfo3.setVisibility(View.VISIBLE);
                        secondRowLine3.setVisibility(View.VISIBLE);
                    }

                    if (TextJoiner.isEmpty(secondBusInfo4)){
                        secondBusInfo4.setVisibility(View.GONE);
                        secondRowLine4.setVisibility(View.GONE);
                    }else{
                        secondBusInfo4.setVisibility(View.VISIBLE);
                        secondRowLine4.setVisibility(View.VISIBLE);
                    }

                    // Each card's image follows its own status: it is visible only for "OK".
                    if (!"OK".equals(values[1])) {
                        mainImage1.setVisibility(View.GONE);
                    }else{
                        mainImage1.setVisibility(View.VISIBLE);
                    }

                    if (!"OK".equals(values[2])) {
                        mainImage2.setVisibility(View.GONE);
                    }else{
                        mainImage2.setVisibility(View.VISIBLE);
                    }
                    break;
                // For regions "001" and "002" only the second image is hidden and the card stays.
                // For any other region the whole second card is hidden.
                case "6": // second_info image or card hide
                    switch(stationInfo.region){
                        case "001":
                        case "002":
                            mainImage2.setVisibility(View.GONE);
                            break;
                        default:
                            secondCard.setVisibility(View.GONE);
                            break;
                    }
                    break;
            }
        }

        @Override
        public void onCancelled() {
            // A cancelled fetch ends with the error card and its network-check text.
            publishProgress("3", "");
        }
    }
    /* 백그라운드 실시간 조회 */

    /* 백그라운드 새로고침 카운팅 */
    public class ReloadCountdownTask extends AsyncJob<Integer, Integer, Boolean> {
        /**
         * Counts elapsed seconds over one reload period so the bar and counter show time until the
         * next fetch. The default is overwritten in onPreExecute from the same preference the
         * timer uses, so both share one period.
         */
        public int reloadSeconds = 60;

        @Override
        public void onPreExecute() {
            reloadSeconds = Integer.parseInt(context.getSharedPreferences("app_pref", Context.MODE_PRIVATE).getString("S_AUTO_RELOAD_TIME", "60"));
        }

        @Override
        public Boolean doInBackground(Integer... params) {
            // Progress 0 is published once before the loop and again at i = 0. Then each i up to
            // reloadSeconds - 1 is published one second apart.
            publishProgress(0);

            // The loop checks for cancellation at the start of each pass, so a replaced countdown
            // stops within about one second and returns false.
            for (int i = 0; i < (reloadSeconds); i++) {
                if (this.isCancelled()) {
                    return false;
                }

                publishProgress(i);
                // SystemClock.sleep does not end early on interrupt, so cancel(true) takes effect
                // only at the next isCancelled check.
                SystemClock.sleep(1000);
            }

            return true;
        }

        @Override
        public void onProgressUpdate(Integer... values) {
            // The value is a percentage of the period. With reloadSeconds 60, i = 0 gives 0, i =
            // 30 gives 3000 / 59 = 50 by integer division, and i = 59 gives 100.
            int progressValue = ((values[0] * 100) / (reloadSeconds - 1));

            if (!isAdded())
                return;

            if (null != countProgress) {
                countProgress.setProgress(progressValue * 100 / 100);
            }

            // The counter shows seconds left: with a period of 60 it starts at 60 and ends at 1,
            // since the last published i is 59.
            String remainSecond = String.valueOf((reloadSeconds - values[0]));
            if (null != countText && StationRealFragment.this.isAdded()) {
                countText.setText(remainSecond);
            }
        }

        @Override
        public void onPostExecute(Boolean result) {
        }

        @Override
        public void onCancelled() {
        }
    }
    /* 백그라운드 새로고침 카운팅 */

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context is kept for views, preferences and casts to AppCompatActivity. It is cleared in
        // onDetach.
        this.context = context;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Stopping first also cancels any leftover countdown, which startAutoReload does not
        // touch; the first fetch then runs 100 ms later.
        stopAutoReload();
        startAutoReload();
    }

    @Override
    public void onPause() {
        super.onPause();

        // The fetch is cancelled before the timer stops so no refresh continues while the screen
        // is not visible.
        if (this.arrivalTask != null ) {
            arrivalTask.cancel(true);
            arrivalTask = null;
        }

        stopAutoReload();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // This repeats the onPause cleanup; every step checks for null, so handles already cleared
        // there are skipped.
        if (this.arrivalTask != null ) {
            arrivalTask.cancel(true);
            arrivalTask = null;
        }

        stopAutoReload();
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // After this, pending task callbacks return at their isAdded checks before they touch
        // views.
        this.context = null;
    }

    @Override
    public void onRefresh() {
        // The swipe spinner stays on until progress code "2" turns it off after the fetch.
        startAutoReload();
    }
}
