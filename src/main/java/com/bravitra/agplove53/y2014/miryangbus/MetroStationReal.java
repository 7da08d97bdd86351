/*
 * Shows a single metro station's header, its arrival list and a row of saved routes, and refreshes
 * the arrival list on a timer. onCreate takes the station from the "VO" intent extra into
 * stationVo, binds the header, and starts the saved-route and bookmark-state tasks. onResume
 * rebuilds the reload Timer, whose task starts a new ArrivalListTask and CountdownTask each
 * period. onPause and onDestroy cancel that work again. The background tasks share the task fields
 * and stationVo, and report to the UI thread through the "1", "2" and "3" progress states, which
 * show and hide the loading views. Button clicks open other screens, start the info and map
 * lookups, or show the bookmark dialogs.
 */
package com.bravitra.agplove53.y2014.miryangbus;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.metro.adapter.MetroStationRealAdapter;
import app.metro.adapter.RouteAdapter;
import app.metro.adapter.ListRefresher;
import common.AppState;
import app.transit.TransitDbHelper;
import app.transit.UserDbHelper;
import app.decoration.ScrollHelper;
import api.ApiException;
import app.listener.MetroStationDelayedToast;
import app.listener.MetroStationDismissListener;
import app.listener.MetroStationRealCallback;
import model.RouteInfo;
import model.StationDetail;
import task.AsyncJob;
import app.util.AppUtils;
import app.util.DividerItemDecoration;
import app.util.LocaleContextWrapper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class MetroStationReal extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
	/**
	 * One Toast shared by every instance, created in onCreate and reused by the bookmark dialogs
	 * through setText, so repeated messages update one Toast object instead of building a new one
	 * each time.
	 */
	public static Toast toast = null;

	/**
	 * Arrival list, filled by ArrivalListTask.onPostExecute through arrivalAdapter.updateItems on
	 * every reload period.
	 */
	public RecyclerView stationList;
	public SwipeRefreshLayout refreshLayout;

	/**
	 * Its data observer, registered in onCreate, refreshes itemDecoration whenever the adapter
	 * reports a change.
	 */
	public MetroStationRealAdapter arrivalAdapter;

	/**
	 * Built from arrivalAdapter and added after the divider decoration, so it draws after the
	 * dividers.
	 */
	public ScrollHelper itemDecoration;

	/**
	 * Starts as an empty RouteInfo and is replaced by the "VO" intent extra when one is present.
	 * Its region, stationType, stationId and stationIdSub drive every lookup and bookmark key in
	 * this activity.
	 */
	public RouteInfo stationVo = new RouteInfo();

	//정보 표현 관련
	public TextView messageText;
	public TextView beforeStationText, afterStationText, countText;
	public TextView stationNameText;
	public TextView regionText;
	public TextView stationQrText, areaText;
	public TextView stationTypeText, routeDestText;

	public Button moveButton;
	public AppCompatImageButton infoButton, removeFavoriteButton, addFavoriteButton;

	/**
	 * Set each time StationInfoTask shows a detail popup; the popup's OK button gets this activity
	 * through MetroStationDismissListener.
	 */
	public PopupWindow popupWindow;

	/**
	 * loadingBar is shown while an arrival or info fetch runs. countBar is set by CountdownTask to
	 * the share of the reload period that has passed.
	 */
	public ProgressBar loadingBar, countBar;

	/**
	 * Hidden while the list scrolls down and shown again when scrolling stops; a tap restarts the
	 * reload timer.
	 */
	public FloatingActionButton refreshFab;

	//즐겨찾기 관련
	public RouteAdapter menuAdapter;

	/**
	 * Gets the theme's primary color and white title text when the stored theme is anything other
	 * than "white".
	 */
	public RelativeLayout titleLayout;
	public TextView titleText;

	/**
	 * Resumed, paused and destroyed together with the activity's own lifecycle callbacks.
	 */
	public AdView adView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate and setContentView, so any theme it sets is in place when the
		// layout is inflated.
		AppUtils.applyTheme(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_metro_station_real);

		// Built from the application context, so the shared static Toast does not hold on to this
		// activity.
		MetroStationReal.toast = Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT);

		// Without the extra, stationVo stays the empty RouteInfo from its field initializer.
		if (getIntent().hasExtra("VO")) {
			stationVo = getIntent().getParcelableExtra("VO");
			AppUtils.isEmptyValue(stationVo.nextInfo);
		}

		refreshLayout = findViewById(R.id.refresh_layout);
		// The four colors cycle in the swipe-refresh spinner. A swipe calls onRefresh, which
		// restarts the reload timer.
		refreshLayout.setColorSchemeResources(
										android.R.color.holo_green_dark,
										android.R.color.holo_orange_dark,
										android.R.color.holo_blue_dark,
										android.R.color.holo_red_dark);

		//새로고침 이벤트 등록
		refreshLayout.setOnRefreshListener(this);

		stationList = findViewById(R.id.rvBodyList);
		stationList.setHasFixedSize(true);

		LinearLayoutManager layoutManager = new LinearLayoutManager(MetroStationReal.this, LinearLayoutManager.VERTICAL, false);
		stationList.setLayoutManager(layoutManager);

		ArrayList<RouteInfo> arrivalList = new ArrayList<>();
		arrivalAdapter = new MetroStationRealAdapter(MetroStationReal.this, arrivalList, 1);
		arrivalAdapter.setHasStableIds(true);
		stationList.setAdapter(arrivalAdapter);
		// itemDecoration is only assigned further down, but the observer reads the field when it
		// fires, not when it is registered.
		arrivalAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
			@Override
			public void onChanged() {
				itemDecoration.refresh();
			}
		});

		DividerItemDecoration dividerItemDecoration =
				new DividerItemDecoration(ContextCompat.getDrawable(this, R.drawable.recyclerview_divider_item_decoration), 1, 2);
		stationList.addItemDecoration(dividerItemDecoration);

		itemDecoration = new ScrollHelper(arrivalAdapter);
		stationList.addItemDecoration(itemDecoration);

		stationList.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				// Scrolling down always hides the button; scrolling up hides it only if it is
				// still showing.
				if (dy > 0 || (dy < 0 && refreshFab.isShown())) {
					refreshFab.hide();
				}
			}

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState)	{
				// Scroll speed and direction are not checked here: the button comes back whenever
				// scrolling comes to rest.
				if (newState == RecyclerView.SCROLL_STATE_IDLE) {
					refreshFab.show();
				}
			}
		});

		beforeStationText = findViewById(R.id.tvBeforeStationName);
		afterStationText = findViewById(R.id.tvAfterStationName);
		messageText = findViewById(R.id.tvMessage);
		countText = findViewById(R.id.tvCount);
		stationNameText = findViewById(R.id.tvStationName);
		TextView stationNameSubText = findViewById(R.id.tvStationNameSub);
		TextView stationInfoText = findViewById(R.id.tvStationInfo);
		regionText = findViewById(R.id.tvRegion);
		stationQrText = findViewById(R.id.tvStationQr);
		areaText = findViewById(R.id.tvStationArea);
		stationTypeText = findViewById(R.id.tvStationType);
		routeDestText = findViewById(R.id.tvRouteDestName);

		Button timeTableBtn = findViewById(R.id.btnTimeTable);
		timeTableBtn.setOnClickListener(this);
		Button lineMapBtn = findViewById(R.id.btnLineMap);
		lineMapBtn.setOnClickListener(this);
		moveButton = findViewById(R.id.btnMove);
		moveButton.setOnClickListener(this);
		infoButton =  findViewById(R.id.btnInfo);
		infoButton.setOnClickListener(this);

		// Needs the header TextViews found above and stationVo from the intent, so it has to run
		// after both are set up.
		bindStationInfo();

		//Menu List
		RecyclerView menuList = findViewById(R.id.rvMenuList);
		menuList.setHasFixedSize(true);

		// The saved-route menu scrolls horizontally, and FavoriteListTask fills it once it
		// finishes.
		LinearLayoutManager menuLayoutManager = new LinearLayoutManager(MetroStationReal.this, LinearLayoutManager.HORIZONTAL, false);
		menuList.setLayoutManager(menuLayoutManager);

		ArrayList<RouteInfo> menuItems = new ArrayList<>();
		menuAdapter = new RouteAdapter(MetroStationReal.this, menuItems);
		menuAdapter.setHasStableIds(true);
		menuList.setAdapter(menuAdapter);

		// AppState.routeIdFilter is process-wide static state, so every instance's onCreate
		// overwrites it. A station without stationTemp stores "" here.
		AppState.routeIdFilter = TextUtils.isEmpty(stationVo.stationTemp) ? "" : stationVo.stationTemp;
		startFavoriteList();

		loadingBar = findViewById(R.id.pbLoading);
		countBar = findViewById(R.id.pdCount);

		refreshFab = findViewById(R.id.fabRefresh);
		refreshFab.setOnClickListener(this);

		//여기서부터 Button Event binding
		AppCompatImageButton beforeBtn = findViewById(R.id.btnBefore);
		beforeBtn.setOnClickListener(this);
		AppCompatImageButton shortCutBtn = findViewById(R.id.btnShortCut);
		shortCutBtn.setOnClickListener(this);
		AppCompatImageButton placeBtn = findViewById(R.id.btnPlace);
		placeBtn.setOnClickListener(this);

		removeFavoriteButton = findViewById(R.id.btnRemoveFavorite);
		removeFavoriteButton.setOnClickListener(this);
		addFavoriteButton = findViewById(R.id.btnAddFavorite);
		addFavoriteButton.setOnClickListener(this);

		AppCompatImageButton refreshBtn = findViewById(R.id.btnRefresh);
		refreshBtn.setOnClickListener(this);

		//즐겨찾기 여부 확인
		startFavoriteCheck();

		titleLayout = findViewById(R.id.RLTitle);
		titleText = findViewById(R.id.actvTitle);

		// The default is "white" when nothing is stored, which keeps the layout's own title
		// colors.
		SharedPreferences appPref = getSharedPreferences("app_pref", Context.MODE_PRIVATE);
		String appTheme = appPref.getString("S_APP_THEME", "white");
		if (!"white".equals(appTheme)) {
			titleLayout.setBackgroundColor(AppUtils.getThemeColor(MetroStationReal.this, R.attr.colorPrimary));
			titleText.setTextColor(ContextCompat.getColor(MetroStationReal.this,R.color.white));
		}


		// The AppState flag makes MobileAds.initialize run once per process, even when this
		// activity is created many times.
		if (AppState.needAdsInit) {
			MobileAds.initialize(MetroStationReal.this, new MetroStationRealCallback(MetroStationReal.this));
			AppState.needAdsInit = false;
		}

		// The ad request is built and loaded on each onCreate, and MetroStationDelayedToast
		// listens for the result.
		adView = findViewById(R.id.ads);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.setAdListener(new MetroStationDelayedToast(MetroStationReal.this));
		adView.loadAd(adRequest);
	}

	@Override
	public void onResume() {
		super.onResume();

		// adView is assigned in onCreate, so the null guard matters only if a lifecycle call comes
		// before that.
		if (adView != null) adView.resume();

		// The hint snackbar is considered only inside the window that AppUtils.isWithinTimeRange
		// checks for the arguments 7, 0, 9, 0.
		if (AppUtils.isWithinTimeRange(7, 0, 9, 0)) {
			SharedPreferences appPref = getSharedPreferences("app_pref", Activity.MODE_PRIVATE);

			// The preference defaults to true. The Close action below writes false, so once the
			// user closes the snackbar it never appears again.
			if (appPref.getBoolean("MetroStationReal_SnackBar", true)) {

				Snackbar snackBar = Snackbar.make(findViewById(android.R.id.content), R.string.msg_metro_delay, Snackbar.LENGTH_LONG);

				View sbView = snackBar.getView();
				sbView.setBackground(ContextCompat.getDrawable(this, R.drawable.snackbar_container_margin_use));
				TextView sbTextView = sbView.findViewById(R.id.snackbar_text);
				sbTextView.setTextColor(Color.WHITE);

				TextView sbTextView2 = sbView.findViewById(R.id.snackbar_action);
				sbTextView2.setTextColor(Color.YELLOW);
				sbTextView2.setTypeface(sbTextView2.getTypeface(), Typeface.BOLD);

				// The snackbar dismisses itself when its action is tapped. The handler only needs
				// to save the preference.
				snackBar.setAction(getString(R.string.msg_close), new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						SharedPreferences appPref = getSharedPreferences("app_pref", Activity.MODE_PRIVATE);
						SharedPreferences.Editor prefEdit = appPref.edit();
						prefEdit.putBoolean("MetroStationReal_SnackBar", false);
						prefEdit.apply();
					}
				});
				snackBar.show();
			}
		}

		// Clears any timer and countdown left over before the reload timer is rebuilt. onPause's
		// cancelAllTasks has nulled favoriteCheckTask, so the check below restarts it, while the
		// first resume after onCreate keeps the check that onCreate started.
		cancelTasks();

		// The favourite check that a pause cancelled runs again.
		if (null == favoriteCheckTask) startFavoriteCheck();
		// The new timer fires 100 ms from now, so resuming reloads the arrival list almost at
		// once.
		startAutoReload();
	}

	@Override
	public void onPause() {
		// The ad is paused before super.onPause. The timers and tasks are cancelled afterwards, so
		// no reload runs while the activity is off screen.
		if (adView != null) adView.pause();

		super.onPause();
		// cancelAllTasks also nulls favoriteCheckTask and arrivalTask, which onResume relies on to
		// tell whether the bookmark check has to run again.
		cancelAllTasks();
	}

	@Override
	public void onDestroy() {
		if (adView != null) adView.destroy();

		super.onDestroy();
		// Stops the Timer thread, so TimerTask runs do not keep starting tasks after destroy.
		// favoriteListTask, stationInfoTask and mapLocationTask are not cancelled here.
		cancelAllTasks();
	}

	@Override
	public void attachBaseContext(Context newBase) {
		// Wraps the base context with the locale from AppUtils.getAppLocale before the activity
		// loads any resources.
		super.attachBaseContext(LocaleContextWrapper.wrap(newBase, AppUtils.getAppLocale(newBase)));
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Called after super.onBackPressed, so the b_1/b_2 animations replace the default
		// transition out of this screen.
		overridePendingTransition(R.anim.b_1_front_in, R.anim.b_2_right_out);
	}

	@Override
	public void onRefresh() {
		// A swipe restarts the whole reload cycle. The spinner is turned off again when
		// ArrivalListTask publishes the AFTER state.
		startAutoReload();
	}

	//여기부터 element bind Function 영역

	public void bindStationInfo() {
		// Splits the header over two TextViews. regionText gets "[ " plus the region name, and
		// stationQrText gets " <type name> - <subName> ]"; a missing part is left out, so with no
		// type and no subName it reads just " ]". The three texts are then colored with the route
		// color from the database.
		String regionCode = stationVo.region;
		String regionStr = AppUtils.getRegionName(regionCode);

		String routeType = stationVo.stationType;
		String subNameStr = stationVo.subName;

		subNameStr = TextUtils.isEmpty(subNameStr) ? "" : " - " + stationVo.subName;

		stationNameText.setText(stationVo.stationName);

		regionText.setText("[ " + regionStr);
		stationQrText.setText("");
		areaText.setText("");
		stationTypeText.setText("");
		routeDestText.setText("");

		String qrText = "";

		// Only a non-empty stationType adds text, and it is prefixed with one space.
		routeType = TextUtils.isEmpty(routeType) ? "" : " " + AppUtils.getRouteTypeName(routeType);

		qrText += routeType
				+ subNameStr
				+ " ]";

		stationQrText.setText(qrText);

		// Looks up the route for the station's region and type. Its colorHex carries no leading
		// "#", so the code adds one; for example "00A0E9" becomes "#00A0E9", and an empty value
		// becomes black "#000000".
		TransitDbHelper dbHelper = TransitDbHelper.getInstance(MetroStationReal.this);

		RouteInfo routeInfo = dbHelper.findRouteDetail(stationVo.region, stationVo.stationType, null);

		String colorHex = TextUtils.isEmpty(routeInfo.colorHex) ? "#000000" : "#" + routeInfo.colorHex;
		int color = Color.parseColor(colorHex);
		stationNameText.setTextColor(color);
		regionText.setTextColor(color);
		stationQrText.setTextColor(color);
	}

	//여기부터 Timer 관련 영역
	public void startAutoReload() {
		// Drops the previous TimerTask first. A cancelled TimerTask cannot be scheduled again, so
		// each call builds a new one.
		if (null != reloadTimerTask) {
			reloadTimerTask.cancel();
			reloadTimerTask = null;
		}

		reloadTimerTask = new TimerTask()	{
			@Override
			public void run() {
				// run() is called on the Timer's thread. Each period cancels the previous arrival
				// and countdown tasks and starts new ones, so the countdown always starts again
				// from the full period when a new fetch begins.
				if (null != arrivalTask) {
					arrivalTask.cancel(true);
					arrivalTask = null;
				}
				arrivalTask = new ArrivalListTask();
				arrivalTask.executeOnExecutor(AsyncJob.THREAD_POOL_EXECUTOR);

				if (null != countdownTask) {
					countdownTask.cancel(true);
					countdownTask = null;
				}
				countdownTask = new CountdownTask();
				countdownTask.executeOnExecutor(AsyncJob.THREAD_POOL_EXECUTOR);
			}
		};

		// The period is read again on every call, so a changed reload setting takes effect on the
		// next refresh, resume or swipe.
		SharedPreferences appPref = getSharedPreferences("app_pref", Activity.MODE_PRIVATE);
		String reloadTimeStr = appPref.getString("S_AUTO_RELOAD_TIME", "60");

		//타이머 태스크를 실행합니다.
		if (null != reloadTimer) {
			// A cancelled Timer cannot accept new tasks, so a fresh Timer is created below.
			reloadTimer.cancel();
		}
		reloadTimer = new Timer();
		// The first run is after 100 ms, then every period. With the default "60" the period is 60
		// * 1000 = 60000 ms, the same length CountdownTask counts down.
		reloadTimer.schedule(reloadTimerTask, 100, Integer.parseInt(reloadTimeStr) * 1000);
	}

	// progress states published by the background tasks
	private static final String CALL_TYPE_BEFORE = "1";
	/**
	 * The state code is always the first progress value. With CALL_TYPE_ERROR, ArrivalListTask's
	 * handler also reads the message from the second value.
	 */
	private static final String CALL_TYPE_AFTER = "2";
	private static final String CALL_TYPE_ERROR = "3";

	// Async Task list;
	public Timer reloadTimer;
	/**
	 * Together with reloadTimer, this is rebuilt by startAutoReload and cleared by cancelTasks.
	 */
	public TimerTask reloadTimerTask;
	public CountdownTask countdownTask;
	public ArrivalListTask arrivalTask;
	public MapLocationTask mapLocationTask;
	/**
	 * cancelAllTasks sets this to null, and onResume treats null as "run the bookmark check
	 * again".
	 */
	public FavoriteCheckTask favoriteCheckTask;

	public FavoriteListTask favoriteListTask;
	public StationInfoTask stationInfoTask;

	/**
	 * Stops only the periodic parts: the timer, its task and the countdown. An arrival fetch
	 * already running keeps going, which lets onResume rebuild the timer without dropping one.
	 */
	public void cancelTasks() {
		if (null != reloadTimer) {
			reloadTimer.cancel();
			reloadTimer.purge();
			reloadTimer = null;
		}

		if (null != reloadTimerTask) {
			reloadTimerTask.cancel();
			reloadTimerTask = null;
		}

		if (null != countdownTask) {
			countdownTask.cancel(true);
			countdownTask = null;
		}

	}

	/**
	 * Also stops the bookmark check and the arrival fetch, for use when the activity leaves the
	 * screen or is destroyed.
	 */
	public void cancelAllTasks() {
		if (null != favoriteCheckTask) {
			favoriteCheckTask.cancel(true);
			favoriteCheckTask = null;
		}
		if (null != arrivalTask) {
			arrivalTask.cancel(true);
			arrivalTask = null;
		}

		cancelTasks();
	}

	/**
	 * Counts one reload period down on the countBar and countText, one step per second.
	 */
	public class CountdownTask extends AsyncJob<Integer, Integer, Boolean> {
		public int reloadSeconds = 60;

		@Override
		public void onPreExecute(){
			// onPreExecute runs on the UI thread before doInBackground. It reads the same
			// S_AUTO_RELOAD_TIME setting that sets the timer period, so the count matches the
			// timer.
			SharedPreferences appPref = getSharedPreferences("app_pref", Activity.MODE_PRIVATE);
			this.reloadSeconds = Integer.parseInt(appPref.getString("S_AUTO_RELOAD_TIME", "60"));
		}

		@Override
		public Boolean doInBackground(Integer... params) {
			// Publishes step 0 right away; the first loop pass then publishes 0 again.
			publishProgress(0);

			Boolean result = true;
			// Publishes steps 0 through reloadSeconds - 1, one second apart. Cancellation is
			// checked once per second, and SystemClock.sleep is not cut short by an interrupt, so
			// cancel(true) takes effect at the next check.
			for (int i = 0; i < reloadSeconds; i++) {

				if (isCancelled()) {
					return false;
				}

				publishProgress(i);

				SystemClock.sleep(1000);
			}
			return result;
		}

		@Override
		public void onPostExecute(Boolean result) {
		}

		@Override
		public void onProgressUpdate(Integer... values) {
			// One step maps to a bar percentage. With reloadSeconds 60, step 30 gives 3000 / 59 =
			// 50, and step 59 gives 5900 / 59 = 100, so the last step fills the bar.
			int currentSecond = values[0];

			int percent = (currentSecond * 100) / (reloadSeconds - 1);
			// Multiplying by 100 and then dividing by 100 leaves the integer percentage unchanged.
			int progressRes = (percent * 100)/100;

			if(!MetroStationReal.this.isFinishing() && countBar!=null) {
				countBar.setProgress(progressRes);
			}

			// The text counts down from the full period. With 60, step 0 shows "60" and step 59
			// shows "1".
			currentSecond = reloadSeconds - currentSecond;
			String currentSecondStr = String.valueOf(currentSecond);

			if(!MetroStationReal.this.isFinishing() && countText!=null) {
				countText.setText(currentSecondStr);
			}

		}

		@Override
		public void onCancelled() {
		}
	}

	/**
	 * Fetches the arrival list and moves the loading UI through the BEFORE, AFTER and ERROR
	 * states.
	 */
	public class ArrivalListTask extends AsyncJob<String, String, ArrayList<RouteInfo>> {
		// ShowMetroStationToast reaches the screen through this.
		public final MetroStationReal outer = MetroStationReal.this;

		public ArrivalListTask(){
		}

		@Override
		public void onPreExecute(){
		}

		@Override
		public ArrayList<RouteInfo> doInBackground(String... params) {
			String message = "";

			ArrayList<RouteInfo> helpList = new ArrayList<>();

			// BEFORE shows the loading text, the loading bar and the refresh spinner before the
			// lookup starts.
			publishProgress(CALL_TYPE_BEFORE);

			try {
				// Both branches leave helpList empty, so the size check below publishes the
				// no-arrival help text.
				switch (stationVo.region) {
					case "000" :
						helpList = new ArrayList<>();
						break;

					default :
						helpList.clear();
				}

				publishProgress(CALL_TYPE_AFTER);

				// An empty list publishes ERROR with a help text built from three string
				// resources, which shows the message and the move button that opens the timetable.
				if (helpList.size() == 0) {
					String helpMsg = MetroStationReal.this.getString(R.string.routeRealMain)
									+ " "
							        + MetroStationReal.this.getString(R.string.msg_station_route_no_arrval)
							        + "\n\n"
									+ MetroStationReal.this.getString(R.string.msg_timeTableCheck);
					publishProgress(CALL_TYPE_ERROR, helpMsg);
				}
			} catch (Exception e) {
				// The exception path still publishes AFTER first, so the loading views are cleared
				// before the error message appears.
				publishProgress(CALL_TYPE_AFTER);

				helpList = new ArrayList<>();
				e.printStackTrace();

				message = MetroStationReal.this.getString(R.string.msg_data_delayed) + "\n" +
						  MetroStationReal.this.getString(R.string.msg_data_try_again_later);

				// An ApiException message is turned into display text by AppState.getErrorMessage.
				// Any other exception keeps the generic "delayed, try again later" text.
				if (e instanceof ApiException) {
					message = AppState.getErrorMessage(e.getMessage());
				}

				try {
					// doInBackground runs off the UI thread, so the toast is posted to it through
					// runOnUiThread.
					MetroStationReal.this.runOnUiThread(new ShowMetroStationToast(ArrivalListTask.this, message));
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				publishProgress(CALL_TYPE_ERROR, message);
			}

			return helpList;
		}

		@Override
		public void onPostExecute(ArrayList<RouteInfo> resultList) {
			// Nothing is updated once the activity is finishing, so a late fetch does not touch
			// views that are being torn down.
			if (MetroStationReal.this.isFinishing()) {
				return;
			}

			// routeIdFilter is set in onCreate from stationTemp; when it is empty the favorite list
			// is not reloaded after each arrival fetch.
			if (!TextUtils.isEmpty(AppState.routeIdFilter)) {
				// Every arrival fetch also starts the saved-route reload when the filter is set;
				// startFavoriteList cancels any list task still running.
				startFavoriteList();
			}

			// An empty result also goes through updateItems, which replaces the items shown
			// earlier.
			arrivalAdapter.updateItems(resultList);
		}

		@Override
		public void onProgressUpdate(String... values) {
			if (MetroStationReal.this.isFinishing()) {
				return;
			}

			// values[0] is one of the three CALL_TYPE codes. Any other value falls through to
			// default and changes nothing.
			String callType = values[0];
			switch (callType) {
				case CALL_TYPE_BEFORE:
					moveButton.setVisibility(View.GONE);
					messageText.setText(R.string.msg_dataing);
					messageText.setVisibility(View.VISIBLE);
					loadingBar.setVisibility(View.VISIBLE);
					refreshLayout.setRefreshing(true);
					break;

				// AFTER hides the move button, clears and hides the message, hides the loading bar
				// if it is showing, and stops the swipe spinner.
				case CALL_TYPE_AFTER:
					moveButton.setVisibility(View.GONE);
					messageText.setText("");
				    messageText.setVisibility(View.GONE);

					if (loadingBar != null) {
						if (loadingBar.getVisibility() == View.VISIBLE) {
							loadingBar.setVisibility(View.GONE);
						}
					}

					refreshLayout.setRefreshing(false);
					break;

				// Only ERROR reads values[1], so every ERROR publish must pass the message as the
				// second value.
				case CALL_TYPE_ERROR:
					String errorMsg = values[1];
					messageText.setText(errorMsg);
					messageText.setVisibility(View.VISIBLE);
				    moveButton.setVisibility(View.VISIBLE);
					break;

				default:
					break;
			}
		}

		@Override
		public void onCancelled() {
			// Publishes AFTER, whose handler hides the loading bar and stops the refresh spinner.
			publishProgress(CALL_TYPE_AFTER);
		}
	}

	/**
	 * Fetches the station detail behind the info button and shows it in a popup under that button.
	 */
	public class StationInfoTask extends AsyncJob<String, String, StationDetail> {

		public StationInfoTask(){
		}

		@Override
		public void onPreExecute(){
		}

		@Override
		public StationDetail doInBackground(String... params) {
			publishProgress(CALL_TYPE_BEFORE);

			StationDetail rowInfo = new StationDetail();
			String helpMsg = "";

			try {
				// The region "000" branch and the default branch both leave rowInfo as an empty
				// StationDetail.
				switch (stationVo.region) {
					case "000" :
						rowInfo = new StationDetail();
						break;

					default :
						break;
				}

				publishProgress(CALL_TYPE_AFTER);

				// An empty body counts as "no data": a snackbar tells the user, and onPostExecute
				// later returns before building the popup.
				if (TextUtils.isEmpty(rowInfo.body)) {
					helpMsg = MetroStationReal.this.getString(R.string.msg_no_data);

					AppUtils.showSnackbar(MetroStationReal.this, helpMsg, true, 1);
				}
			} catch (Exception e) {
				publishProgress(CALL_TYPE_AFTER);

				rowInfo = new StationDetail();
				e.printStackTrace();

				helpMsg = MetroStationReal.this.getString(R.string.msg_data_delayed) +
						  "\n" +
						  MetroStationReal.this.getString(R.string.msg_data_try_again_later);

				// As in ArrivalListTask, an ApiException is mapped to its own message, and
				// anything else gets the generic delayed-data text.
				if (e instanceof ApiException) {
					helpMsg = AppState.getErrorMessage(e.getMessage());
				}

				try {
					AppUtils.showSnackbar(MetroStationReal.this, helpMsg, true, 4);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				publishProgress(CALL_TYPE_ERROR, helpMsg);
			}

			return rowInfo;
		}

		@Override
		public void onPostExecute(StationDetail rowInfo) {
			if (MetroStationReal.this.isFinishing()) {
				return;
			}
			// Same empty-body test as in doInBackground, so the popup opens only for a detail with
			// body text.
			if (TextUtils.isEmpty(rowInfo.body)) {
				return;
			}

			MetroStationReal activity = MetroStationReal.this;

			LayoutInflater inflater = activity.getLayoutInflater();

			@SuppressLint("InflateParams")
			View popupView = inflater.inflate(R.layout.activity_station_real_popup, null);

			// Width fills the screen and height wraps the content. The popup is stored on the
			// activity field rather than in a local.
			activity.popupWindow = new PopupWindow(popupView);
			activity.popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			activity.popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

			// 외부 영역 선택히 PopUp 종료
			activity.popupWindow.setFocusable(true);

			// For PopupWindow, -1 selects the platform's default show and hide animation.
			activity.popupWindow.setAnimationStyle(-1);

			// Shown under infoButton with no offset. The text views are filled after this, which
			// updates the popup in place.
			activity.popupWindow.showAsDropDown(activity.infoButton, 0, 0);

			TextView address = popupView.findViewById(R.id.ADDRESS);            //주소
			TextView branchOffice = popupView.findViewById(R.id.BRANCH_OFFICE_NM); //관할역사
			TextView toilet = popupView.findViewById(R.id.TOILET);             //화장실
			TextView tel = popupView.findViewById(R.id.TEL);
			TextView fax = popupView.findViewById(R.id.FAX);
			TextView minwon = popupView.findViewById(R.id.MINWON);
			TextView infoteskView = popupView.findViewById(R.id.INFOTESK);
			TextView cultureView = popupView.findViewById(R.id.CULTURE);
			TextView ticket = popupView.findViewById(R.id.TICKET);
			TextView obstacle = popupView.findViewById(R.id.OBSTACLE);
			TextView meetPlace = popupView.findViewById(R.id.MEETPLACE);
			TextView parking = popupView.findViewById(R.id.PARKING);
			TextView office = popupView.findViewById(R.id.OFFICE);
			TextView nursing = popupView.findViewById(R.id.NURSING);
			TextView elevator = popupView.findViewById(R.id.ELEVATOR);
			TextView escalator = popupView.findViewById(R.id.ESCALATOR);
			TextView wheelchair = popupView.findViewById(R.id.WHEELCHAIR);
			TextView muin = popupView.findViewById(R.id.MUIN);
			TextView speedNate = popupView.findViewById(R.id.SPEEDNATE);
			TextView bicycle = popupView.findViewById(R.id.BICYCLE);
			TextView ure = popupView.findViewById(R.id.URE);

			// Each StationDetail field goes to the popup TextView with the matching id.
			address.setText(rowInfo.address);
			branchOffice.setText(rowInfo.branchOffice);
			toilet.setText(rowInfo.toilet);
			tel.setText(rowInfo.tel);
			fax.setText(rowInfo.fax);
			minwon.setText(rowInfo.minwon);
			infoteskView.setText(rowInfo.infoDesk);
			cultureView.setText(rowInfo.culture);
			ticket.setText(rowInfo.ticket);
			obstacle.setText(rowInfo.obstacle);
			meetPlace.setText(rowInfo.meetPlace);
			parking.setText(rowInfo.parking);
			office.setText(rowInfo.office);
			nursing.setText(rowInfo.nursing);
			elevator.setText(rowInfo.elevator);
			escalator.setText(rowInfo.escalator);
			wheelchair.setText(rowInfo.wheelchair);
			muin.setText(rowInfo.muin);
			speedNate.setText(rowInfo.speedGate);
			bicycle.setText(rowInfo.bicycle);
			ure.setText(rowInfo.ure);

			Button btnOk = popupView.findViewById(R.id.btnOk);
			btnOk.setOnClickListener(new MetroStationDismissListener(activity));
		}

		@Override
		public void onProgressUpdate(String... values) {
			if (MetroStationReal.this.isFinishing()) {
				return;
			}

			// In this task ERROR only shows messageText and hides the loading bar; the message in
			// values[1] is not read.
			String callType = values[0];
			switch (callType) {
				case CALL_TYPE_BEFORE:
					loadingBar.setVisibility(View.VISIBLE);
					break;

				case CALL_TYPE_AFTER:
					if (loadingBar != null) {
						if (loadingBar.getVisibility() == View.VISIBLE) {
							loadingBar.setVisibility(View.GONE);
						}
					}

					break;

				case CALL_TYPE_ERROR:
					messageText.setVisibility(View.VISIBLE);

					if (loadingBar != null) {
						if (loadingBar.getVisibility() == View.VISIBLE) {
							loadingBar.setVisibility(View.GONE);
						}
					}

					break;

				default:
					break;
			}
		}

		@Override
		public void onCancelled() {
			String helpMsg = "";
			// Publishes ERROR with an empty message, so a cancelled info fetch still hides the
			// loading bar.
			String callType = CALL_TYPE_ERROR;
			publishProgress(callType, helpMsg);
		}
	}

	/**
	 * Reads whether the current station is bookmarked and shows exactly one of the add and remove
	 * buttons.
	 */
	public class FavoriteCheckTask extends AsyncJob<String, String, Boolean> {

		public FavoriteCheckTask(){
		}

		@Override
		public void onPreExecute(){
		}

		@Override
		public Boolean doInBackground(String... params) {
			UserDbHelper uDbHelper = UserDbHelper.getInstance(MetroStationReal.this);

			// The bookmark key is stationId followed by stationIdSub. The save and delete dialogs
			// build the same key, so all three must stay in step.
			return uDbHelper.existsBookMark(stationVo.region, "stationId", stationVo.stationId + stationVo.stationIdSub);
		}

		@Override
		public void onPostExecute(Boolean isBookmarked) {
			// true shows the remove button and false shows the add button, the same pair the
			// bookmark dialogs switch.
			if (isBookmarked) {
				removeFavoriteButton.setVisibility(View.VISIBLE);
				addFavoriteButton.setVisibility(View.GONE);
			} else {
				removeFavoriteButton.setVisibility(View.GONE);
				addFavoriteButton.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onProgressUpdate(String... values) {
		}

		@Override
		public void onCancelled() {
		}
	}

	public void startFavoriteCheck() {
		// Cancels and replaces an earlier check, so only the newest check sets the buttons.
		if (null != favoriteCheckTask) {
			favoriteCheckTask.cancel(true);
			favoriteCheckTask = null;
		}
		favoriteCheckTask = new FavoriteCheckTask();
		favoriteCheckTask.executeOnExecutor(AsyncJob.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Loads the saved routes for the horizontal menu row from TransitDbHelper.
	 */
	public class FavoriteListTask     extends AsyncJob<String, String, ArrayList<RouteInfo>> {
		public FavoriteListTask(){
		}

		@Override
		public void onPreExecute() {

		}

		@Override
		public ArrayList<RouteInfo> doInBackground(String... params) {
			ArrayList<RouteInfo> helpList;

			TransitDbHelper dbHelper = TransitDbHelper.getInstance(MetroStationReal.this);
			// Calls findRoutes with mode 3 and an empty search string. The result replaces the
			// menu adapter's items.
			helpList = dbHelper.findRoutes(3, "");

			return helpList;
		}

		@Override
		public void onPostExecute(ArrayList<RouteInfo> resultList) {
			// the menu items are replaced on the UI thread of the adapter's activity
			((AppCompatActivity) menuAdapter.context).runOnUiThread(new ListRefresher(menuAdapter, resultList));
		}

		@Override
		public void onProgressUpdate(String... values) {
		}

		@Override
		public void onCancelled() {

		}
	}

	public void startFavoriteList() {
		// Called from onCreate and after each arrival fetch that has a route filter. An earlier
		// list task is cancelled, so only the newest result is applied.
		if (null != favoriteListTask) {
			favoriteListTask.cancel(true);
			favoriteListTask = null;
		}
		favoriteListTask = new FavoriteListTask();
		favoriteListTask.executeOnExecutor(AsyncJob.THREAD_POOL_EXECUTOR);
	}

//------------------Map Move 버튼에 대한 Async영역 --------------------------------------//
	public class MapLocationTask extends AsyncJob<Integer, String, ArrayList<RouteInfo>> {

		/**
		 * Looks up the station's coordinates and, for type 1, opens the map screen on the first
		 * match.
		 */
		public MapLocationTask(){
		}

		public int type = 0;

		@Override
		public void onPreExecute() {

		}

		@Override
		public ArrayList<RouteInfo> doInBackground(Integer... params) {
			// The type comes from the first execute argument. The place button passes 1, which
			// selects the map branch in onPostExecute.
			this.type = params[0];

			ArrayList<RouteInfo> helpList;

			TransitDbHelper dbHelper = TransitDbHelper.getInstance(MetroStationReal.this);
			// Searches with mode 7 using the station's region, stationId and stationIdSub; only
			// the first row is used.
			helpList = dbHelper.searchStations(7, "", stationVo.region, stationVo.stationId, stationVo.stationIdSub);

			return helpList;
		}

		@Override
		public void onPostExecute(ArrayList<RouteInfo> resultList) {
			// No rows shows the "no station info" snackbar, the same one shown for missing
			// coordinates.
			if (resultList.size() > 0) {
				double latitude = resultList.get(0).latX;
				double longitude = resultList.get(0).longY;

				// A latitude or longitude of exactly 0 counts as missing coordinates.
				if (latitude == 0 || longitude == 0) {
					//location null error
					String msg = MetroStationReal.this.getString(R.string.msg_station_no_info);
					AppUtils.showSnackbar(MetroStationReal.this, msg, true, 2);

					return;
				}

				switch (type) {
					case 1:
						Intent intent = new Intent(MetroStationReal.this, GoogleMapView.class);
						intent.putExtra("CALL_TYPE", "STATION");
						RouteInfo station = resultList.get(0);
						// The parcelled station gets a new empty RouteInfo as its nextInfo before
						// it is passed on with CALL_TYPE "STATION".
						station.nextInfo = new RouteInfo();
						intent.putExtra("VO", (Parcelable) station);
						startActivity(intent);
						overridePendingTransition(R.anim.a_1_right_in, R.anim.a_2_back_out);
						break;

					default:
						break;
				}
			} else {
				//data null error
				String msg = MetroStationReal.this.getString(R.string.msg_station_no_info);

				AppUtils.showSnackbar(MetroStationReal.this, msg, true, 2);
			}
		}

		@Override
		public void onProgressUpdate(String... values) {
		}

		@Override
		public void onCancelled() {
		}
	}

//------------------버튼에 대한 Async영역 --------------------------------------//
//------------------Map Move 버튼에 대한 Event Trigger영역 --------------------------------------//

	private void showInputAliasDialog(String alias) {
		// Asks for a bookmark name, using the generated station name both as the starting text and
		// as the hint.
		AlertDialog.Builder alert_confirm = new AlertDialog.Builder(MetroStationReal.this);
		String inputAliasMsg = MetroStationReal.this.getString(R.string.msg_bookmark_insert);
		alert_confirm.setTitle(inputAliasMsg);

		final EditText input = new EditText(MetroStationReal.this);

		input.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0F);
		input.setText(alias);
		input.setHint(alias);

		int pinkColor = ContextCompat.getColor(MetroStationReal.this,R.color.pink);
		input.setTextColor(pinkColor);

		int grayColor = ContextCompat.getColor(MetroStationReal.this,R.color.gray);
		input.setHintTextColor(grayColor);

		alert_confirm.setView(input);
		alert_confirm.setPositiveButton(MetroStationReal.this.getString(R.string.msg_insert), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				String editVal = input.getText().toString();
				// A cleared field falls back to the hint, so the bookmark is never saved under an
				// empty name.
				editVal = (TextUtils.isEmpty(editVal)) ? input.getHint().toString() : editVal;

				// stationVo.route is reset to a new RouteInfo before stationVo is saved as the
				// bookmark's data.
				stationVo.route = new RouteInfo();

				UserDbHelper uDbHelper = UserDbHelper.getInstance(MetroStationReal.this);
				// Saved under the same stationId + stationIdSub key that FavoriteCheckTask and the
				// delete dialog use.
				uDbHelper.saveBookMark("stationId", stationVo.stationId + stationVo.stationIdSub, editVal, stationVo, false);

				if (MetroStationReal.toast == null) {
					MetroStationReal.toast = Toast.makeText(MetroStationReal.this, R.string.msg_bookmark_insert_ok, Toast.LENGTH_SHORT);
				} else {
					MetroStationReal.toast.setText(R.string.msg_bookmark_insert_ok);
				}
				MetroStationReal.toast.show();

				// The buttons are flipped right away rather than by running FavoriteCheckTask
				// again.
				removeFavoriteButton.setVisibility(View.VISIBLE);
				addFavoriteButton.setVisibility(View.GONE);
	    	}
		});
		alert_confirm.setNegativeButton(MetroStationReal.this.getString(R.string.cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
            	dialog.cancel();
            }
		});
		AlertDialog dialog = alert_confirm.create();
		// Clearing these window flags and asking for a visible soft input opens the keyboard with
		// the dialog, so the user can edit the name at once.
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

		dialog.show();
		// The message view is looked up after show(), once the dialog's views are in place.
		TextView _message = dialog.findViewById(android.R.id.message);
		_message.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0F);
	}

	/**
	 * Asks the user to confirm removal of the station's bookmark, then removes it and updates the
	 * buttons.
	 */
	private void showDeleteAliasDialog() {
		AlertDialog.Builder alert_confirm = new AlertDialog.Builder(MetroStationReal.this);

		String inputAliasMsg = MetroStationReal.this.getString(R.string.msg_bookmark_remove);
		alert_confirm.setTitle(inputAliasMsg);

		alert_confirm.setPositiveButton(MetroStationReal.this.getString(R.string.msg_remove), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

	        	UserDbHelper uDbHelper = UserDbHelper.getInstance(MetroStationReal.this);
	        	// The region plus the stationId + stationIdSub key must match what was saved. The
	        	// returned flag decides both the toast text and which button stays visible.
	        	boolean isDeleted = uDbHelper.deleteBookMark(stationVo.region, "stationId", stationVo.stationId + stationVo.stationIdSub);

	        	int helpMsg;

	        	if (isDeleted) {
	        		helpMsg = R.string.msg_bookmark_remove_ok;

	        		removeFavoriteButton.setVisibility(View.GONE);
					addFavoriteButton.setVisibility(View.VISIBLE);
	        	} else {
					// If the delete fails, the remove button stays visible and an error toast is
					// shown.
					helpMsg = R.string.msg_error;
					removeFavoriteButton.setVisibility(View.VISIBLE);
					addFavoriteButton.setVisibility(View.GONE);
	        	}

	        	if (MetroStationReal.toast == null) {
	        		MetroStationReal.toast = Toast.makeText(MetroStationReal.this, helpMsg, Toast.LENGTH_SHORT);
	        	} else {
	        		MetroStationReal.toast.setText(helpMsg);
	        	}
	        	MetroStationReal.toast.show();
            }
        });
		alert_confirm.setNegativeButton(MetroStationReal.this.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            	dialog.cancel();
            }
        });
		AlertDialog dialog = alert_confirm.create();
		dialog.show();
		TextView _message = dialog.findViewById(android.R.id.message);
		_message.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0F);
	}

	/**
	 * Builds a name dialog with the same input setup and keyboard handling as the bookmark dialog.
	 */
	private void showInputShortCutDialog(String alias) {
		AlertDialog.Builder alert_confirm = new AlertDialog.Builder(MetroStationReal.this);

		String inputAliasMsg = MetroStationReal.this.getString(R.string.msg_shortcut_insert);
		alert_confirm.setTitle(inputAliasMsg);

		final EditText input = new EditText(MetroStationReal.this);

		input.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0F); //DIP
		input.setText(alias);
		input.setHint(alias);

		int pinkColor = ContextCompat.getColor(MetroStationReal.this,R.color.pink);
		input.setTextColor(pinkColor);

		int grayColor = ContextCompat.getColor(MetroStationReal.this,R.color.gray);
		input.setHintTextColor(grayColor);

		alert_confirm.setView(input);

		alert_confirm.setPositiveButton(MetroStationReal.this.getString(R.string.msg_insert), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				String editVal = input.getText().toString();
				editVal = (TextUtils.isEmpty(editVal)) ? input.getHint().toString() : editVal;
			}
		});

		alert_confirm.setNegativeButton(MetroStationReal.this.getString(R.string.cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});

		AlertDialog dialog = alert_confirm.create();
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

		dialog.show();
		TextView _message = dialog.findViewById(android.R.id.message);
		_message.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0F);
	}

	/**
	 * Every click first builds the default name "[" + type name + subName + "]" + " " +
	 * stationName. With type name "T", subName "A" and station "S" it reads "[TA] S". Then the
	 * view id picks the action.
	 */
	@Override
	public void onClick(View v) {
		int viewId = v.getId();

		AppUtils.getRegionName(stationVo.region);

		// Unlike the header, no " - " is put between the type name and subName here.
		String tempName = "[";
		tempName += (TextUtils.isEmpty(stationVo.stationType)) ? "" : AppUtils.getRouteTypeName(stationVo.stationType);

		String subName = stationVo.subName;
		tempName += (TextUtils.isEmpty(subName)) ? "" : subName;
		tempName += "]";

		subName = stationVo.stationName;
		tempName += (TextUtils.isEmpty(subName)) ? "" : " " + subName;
		String defaultName = tempName + "";

		Intent intent;

		switch (viewId) {
			// Both refresh controls rebuild the timer, which fires 100 ms later and starts the
			// countdown again.
			case R.id.btnRefresh:
			case R.id.fabRefresh:
				startAutoReload();
				break;

			case R.id.btnTimeTable:
				intent = new Intent(this, MetroTimeTable.class);
				intent.putExtra("VO", (Parcelable) stationVo);
				startActivity(intent);
				overridePendingTransition(R.anim.a_1_right_in, R.anim.a_2_back_out);
				break;

			case R.id.btnLineMap:
				intent= new Intent(this, WebBrowser.class);
				intent.putExtra("TYPE", "MetroLineMap");

				startActivity(intent);
				overridePendingTransition(R.anim.a_1_right_in, R.anim.a_2_back_out);
				break;

			// The move button, shown only in the ERROR state, opens the same timetable screen as
			// btnTimeTable.
			case R.id.btnMove:
				intent = new Intent(this, MetroTimeTable.class);
				intent.putExtra("VO", (Parcelable) stationVo);
				startActivity(intent);
				overridePendingTransition(R.anim.a_1_right_in, R.anim.a_2_back_out);
				break;

			// Cancels any earlier info fetch, so repeated taps open at most one new popup.
			case R.id.btnInfo:
				if (null != stationInfoTask) {
					stationInfoTask.cancel(true);
					stationInfoTask = null;
				}
				stationInfoTask = new StationInfoTask();
				stationInfoTask.executeOnExecutor(AsyncJob.THREAD_POOL_EXECUTOR);
				break;

			case R.id.btnBefore:
				intent = new Intent(this, MainActivity.class);
				// CLEAR_TOP with SINGLE_TOP reuses a MainActivity that is already running and
				// closes the activities above it, this one included.
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				overridePendingTransition(R.anim.b_1_front_in, R.anim.b_2_right_out);
				break;

			case R.id.btnShortCut:
				showInputShortCutDialog(defaultName); //단축버튼 만들기
				break;

			case R.id.btnPlace:
				if (null != mapLocationTask) {
					mapLocationTask.cancel(true);
					mapLocationTask = null;
				}
				mapLocationTask = new MapLocationTask();
				// The argument 1 becomes MapLocationTask.type, which makes onPostExecute open the
				// map screen.
				mapLocationTask.executeOnExecutor(AsyncJob.THREAD_POOL_EXECUTOR, 1);

				break;

			case R.id.btnRemoveFavorite:
				showDeleteAliasDialog();
				break;

			case R.id.btnAddFavorite:
				showInputAliasDialog(defaultName);
				break;

			default:
				break;
		}
	}

//------------------버튼에 대한 Event Trigger영역 --------------------------------------//
}
