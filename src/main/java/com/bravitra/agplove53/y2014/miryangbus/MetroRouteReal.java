/*
 * Shows the stations of one metro route in a refreshing list, with favourite, shortcut, map and
 * ad-banner controls. onCreate reads the RouteInfo parcel under "VO", fills missing route fields
 * from TransitDbHelper, wires the views, then starts the favourite check and the horizontal menu
 * load. onResume calls stopTasks and then startAutoReload, whose Timer fires every
 * S_AUTO_RELOAD_TIME seconds; each firing replaces the RouteLoadTask that fills the station list
 * and the CountdownTask that drives the countdown bar. onPause and onDestroy cancel the load, the
 * timer and the countdown, so nothing reloads while the screen is hidden. The task fields, timer
 * fields and the static toast are shared between these callbacks.
 */
package com.bravitra.agplove53.y2014.miryangbus;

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
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.metro.adapter.ListRefresher;
import app.metro.adapter.RouteAdapter;
import app.metro.adapter.StationAdapter;
import api.ApiException;
import androidx.appcompat.app.AppCompatActivity;
import app.listener.MetroRouteRealCallback;
import app.listener.MetroRouteRealToastTask;
import logging.ErrorLogger;
import common.AppState;
import task.AsyncJob;
import app.transit.TransitDbHelper;
import app.transit.UserDbHelper;
import app.util.AppUtils;
import app.util.LocaleContextWrapper;
import model.RouteInfo;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Handles every button through onClick and pull-to-refresh through onRefresh, both of which end up
 * in startAutoReload or in dialogs that read and write bookmarks.
 */
public class MetroRouteReal extends AppCompatActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

	/**
	 * Static and shared by every instance; the bookmark handlers reuse it with setText instead of
	 * building a new Toast for each message.
	 */
	public static Toast toast = null;
	public LinearLayoutManager layoutManager;
	public RecyclerView recyclerView;
	public RouteAdapter menuAdapter;
	public StationAdapter routeAdapter;
	/**
	 * Stays a blank RouteInfo when the intent has no "VO" extra, so later reads of its fields see
	 * defaults rather than null.
	 */
	public RouteInfo routeInfo = new RouteInfo();
	/**
	 * The Timer and its task are created only by startAutoReload and released only by stopTasks or
	 * the next startAutoReload.
	 */
	public Timer reloadTimer;
	public TimerTask reloadTimerTask;
	public SwipeRefreshLayout swipeRefresh;
	/**
	 * Assigned from the Timer thread inside the TimerTask and cancelled from the UI thread in
	 * onPause and onDestroy.
	 */
	public RouteLoadTask routeLoadTask;
	public FloatingActionButton refreshFab;
	public AppCompatImageButton addFavoriteButton;
	public AppCompatImageButton removeFavoriteButton;
	public TextView messageView, countView, routeNumberView, downInView, upOutView;
	public TextView titleView;
	public RelativeLayout titleLayout;
	public ProgressBar loadingBar, countdownBar;
	public AdView adView;

	public CountdownTask countdownTask;
	public FavoriteCheckTask favoriteCheckTask;
	public MenuLoadTask menuLoadTask;

	/**
	 * Station the screen was opened for, copied from routeInfo.stationVo when that is not empty.
	 */
	public RouteInfo stationInfo = new RouteInfo();
	/**
	 * Consumed once by RouteLoadTask.onPostExecute and then cleared, so only the first load after
	 * onCreate scrolls to it.
	 */
	public String focusStationName = "";
	/**
	 * Holds the station name from stationInfo and is matched against each item's stationName when
	 * fabBeenhere is pressed.
	 */
	public String stationId = "";
	@Override
	public void attachBaseContext(Context newBase) {
		// Wrapping the base context with the app locale makes every resource lookup in this
		// activity use that locale.
		super.attachBaseContext(LocaleContextWrapper.wrap(newBase, AppUtils.getAppLocale(newBase)));
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Applied before super.onCreate and setContentView so the layout inflates with the chosen
		// theme.
		AppUtils.applyTheme(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_metro_route_real);

		toast = Toast.makeText(getApplicationContext(),"",Toast.LENGTH_SHORT);


		if(getIntent().hasExtra("VO")) {
			routeInfo = getIntent().getParcelableExtra("VO");
			// When the parcel lacks a colour, the route row is looked up by region, routeId and
			// routeIdSub; each of the four copied fields falls back to "" when the stored value is
			// empty.
			if(TextUtils.isEmpty(routeInfo.routeColor)) {
				RouteInfo srvRouteInfo = TransitDbHelper.getInstance(this).findRouteById(routeInfo.region, routeInfo.routeId, routeInfo.routeIdSub);
				routeInfo.routeColor = TextUtils.isEmpty(srvRouteInfo.routeColor) ? "" : srvRouteInfo.routeColor;
				routeInfo.routeType = TextUtils.isEmpty(srvRouteInfo.routeType) ? "" : srvRouteInfo.routeType;
				routeInfo.startStationName = TextUtils.isEmpty(srvRouteInfo.startStationName) ? "" : srvRouteInfo.startStationName;
				routeInfo.endStationName = TextUtils.isEmpty(srvRouteInfo.endStationName) ? "" : srvRouteInfo.endStationName;
			}
			// If stationVo is empty, stationInfo stays blank and both focusStationName and
			// stationId become "".
			if(!AppUtils.isEmptyValue(routeInfo.stationVo))
			{
				this.stationInfo = routeInfo.stationVo;
			}
		}

		swipeRefresh = findViewById(R.id.refresh_layout);
		swipeRefresh.setColorSchemeResources(
				android.R.color.holo_green_dark,
				android.R.color.holo_orange_dark,
				android.R.color.holo_blue_dark,
				android.R.color.holo_red_dark);
		swipeRefresh.setOnRefreshListener(this);

		recyclerView = findViewById(R.id.rvBodyList);
		recyclerView.setHasFixedSize(true);
		layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
		recyclerView.setLayoutManager(layoutManager);
		// Starts empty; RouteLoadTask.onPostExecute fills it with updateItems.
		routeAdapter = new StationAdapter(MetroRouteReal.this, new ArrayList<RouteInfo>(), routeInfo);
		// With stable ids on, the adapter's getItemId must give each item a fixed id.
		routeAdapter.setHasStableIds(true);
		recyclerView.setAdapter(routeAdapter);
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Hides the refresh button while scrolling down, or while scrolling up if it is
                // still shown; onScrollStateChanged shows it again once scrolling stops.
                if (dy > 0 || (dy < 0 && refreshFab.isShown())) refreshFab.hide();
			}

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				if (newState == RecyclerView.SCROLL_STATE_IDLE) refreshFab.show();
			}
		});

		messageView = findViewById(R.id.tvMessage);
		countView = findViewById(R.id.tvCount);
		routeNumberView = findViewById(R.id.tvRouteNumber);
		AppCompatButton lineMapButton = findViewById(R.id.btnLineMap);
		lineMapButton.setOnClickListener(this);

		// routeColor is stored without the leading '#', so "FF0000" becomes "#FF0000"; an empty
		// value falls back to black. Color.parseColor throws IllegalArgumentException on a
		// malformed value.
		int routeColor = Color.parseColor(TextUtils.isEmpty(routeInfo.routeColor) ? "#000000" : "#" + routeInfo.routeColor);
		routeNumberView.setText("[ " + routeInfo.routeNumber + " ]");
		routeNumberView.setTextColor(routeColor);


		loadingBar = findViewById(R.id.pbLoading);
		countdownBar = findViewById(R.id.pdCount);
		FloatingActionButton top = findViewById(R.id.fabTop);
		top.setOnClickListener(this);
		FloatingActionButton beenhere = findViewById(R.id.fabBeenhere);
		beenhere.setOnClickListener(this);
		FloatingActionButton bottom = findViewById(R.id.fabBottom);
		bottom.setOnClickListener(this);
		refreshFab = findViewById(R.id.fabRefresh);
		refreshFab.setOnClickListener(this);
		AppCompatImageButton before = findViewById(R.id.btnBefore);
		before.setOnClickListener(this);
		AppCompatImageButton shortCut = findViewById(R.id.btnShortCut);
		shortCut.setOnClickListener(this);
		AppCompatImageButton map = findViewById(R.id.btnMap);
		map.setOnClickListener(this);
		removeFavoriteButton = findViewById(R.id.btnRemoveFavorite);
		removeFavoriteButton.setOnClickListener(this);
		addFavoriteButton = findViewById(R.id.btnAddFavorite);
		addFavoriteButton.setOnClickListener(this);
		AppCompatImageButton refresh = findViewById(R.id.btnRefresh);
		refresh.setOnClickListener(this);

		downInView = findViewById(R.id.tvDownIn);
		upOutView = findViewById(R.id.tvUpOut);

		// Route id "1002" gets its own pair of direction labels for the two columns; every other
		// route gets the second pair.
		if("1002".equals(routeInfo.routeId))
		{
			downInView.setText("내선");
			upOutView.setText("외선");
		}
		else
		{
			downInView.setText("하행");
			upOutView.setText("상행");
		}
		// Empty strings stand in for missing names so the later equals checks never run against
		// null.
		this.focusStationName = TextUtils.isEmpty(stationInfo.stationName) ? "" : stationInfo.stationName;
		String nextStationName = TextUtils.isEmpty(stationInfo.nextStationName) ? "" : stationInfo.nextStationName;
		String previousStationName = TextUtils.isEmpty(stationInfo.previousStationName) ? "" : stationInfo.previousStationName;

		this.stationId = TextUtils.isEmpty(stationInfo.stationName) ? "" : stationInfo.stationName;
		// The result of this check decides which of the add and remove favourite buttons is
		// visible.
		startFavoriteCheck();

		RecyclerView rvMenuList = findViewById(R.id.rvMenuList);
		rvMenuList.setHasFixedSize(true);
		rvMenuList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
		menuAdapter = new RouteAdapter(this, new ArrayList<>());
		menuAdapter.setHasStableIds(true);
		rvMenuList.setAdapter(menuAdapter);

		if(menuLoadTask != null) {
			menuLoadTask.cancel(true);
			menuLoadTask = null;
		}
		menuLoadTask = new MenuLoadTask();
		// Runs on AsyncJob's shared pool; the result lands in the horizontal menu adapter.
		menuLoadTask.executeOnExecutor(AsyncJob.THREAD_POOL_EXECUTOR, new String[0]);

		titleLayout = findViewById(R.id.RLTitle);
		titleView = findViewById(R.id.actvTitle);
		SharedPreferences pref = getSharedPreferences("app_pref", MODE_PRIVATE);
		// Any theme other than the default "white" colours the title bar with colorPrimary and
		// turns the title text white.
		String S_APP_THEME = pref.getString("S_APP_THEME", "white");
		if(!"white".equals(S_APP_THEME)) {
			titleLayout.setBackgroundColor(AppUtils.getThemeColor(this, R.attr.colorPrimary));
			titleView.setTextColor(ContextCompat.getColor(this, R.color.white));
		}

        // AppState.needAdsInit makes MobileAds initialise only once however many times this screen
        // is created.
        if (AppState.needAdsInit) {
            MobileAds.initialize(this, new MetroRouteRealCallback(this));
            AppState.needAdsInit = false;
        }

		adView = findViewById(R.id.ads);
		adView.setAdListener(new MetroRouteRealToastTask(this));
		AdRequest adRequest = new AdRequest.Builder()
				.build();

		this.adView.loadAd(adRequest);
	}
	/**
	 * Loads the menu routes with findRoutes(3, "") off the UI thread and hands the list to
	 * ListRefresher on the UI thread. The cast of adapter.context to AppCompatActivity holds here
	 * because menuAdapter is built with this activity.
	 */
	public class MenuLoadTask extends AsyncJob {
		@Override
		public void onPreExecute() {
		}

		@Override
		public void onCancelled() {
		}

		@Override
		public Object doInBackground(Object[] params) {
			return TransitDbHelper.getInstance(MetroRouteReal.this).findRoutes(3, "");
		}

		@Override
		public void onProgressUpdate(Object[] param_s) {
		}

		@Override
		public void onPostExecute(Object object) {
			ArrayList resultList = (ArrayList) object;
			RouteAdapter adapter = menuAdapter;
			((AppCompatActivity) adapter.context).runOnUiThread(new ListRefresher(adapter, resultList));
		}
	}
	@Override
	public void onResume() {
        super.onResume();

        if (adView != null) adView.resume();
		// The delay notice appears only inside the range AppUtils.isWithinTimeRange(7, 0, 9, 0)
		// accepts, and only until the user taps close.
		if(AppUtils.isWithinTimeRange(7, 0, 9, 0)) {
			SharedPreferences pref = getSharedPreferences("app_pref", MODE_PRIVATE);
			if(pref.getBoolean("MetroRouteReal_SnackBar", true)) {
				Snackbar snackbar = Snackbar
						.make(findViewById(android.R.id.content), R.string.msg_metro_delay,
								Snackbar.LENGTH_LONG);
				View sbView = snackbar.getView();
				sbView.setBackground(ContextCompat.getDrawable(this, R.drawable.snackbar_container_margin_use));
				TextView textView = (TextView) sbView
						.findViewById(R.id.snackbar_text);

				textView.setTextColor(Color.WHITE);
				TextView actionView = (TextView) sbView
						.findViewById(R.id.snackbar_action);
				actionView.setTextColor(Color.YELLOW);
				actionView.setTypeface(actionView.getTypeface(), Typeface.BOLD);
				snackbar.setAction(getString(R.string.msg_close), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Storing false under MetroRouteReal_SnackBar stops every later onResume
						// from showing the notice; apply writes it in the background.
						SharedPreferences.Editor editor = getSharedPreferences("app_pref", MODE_PRIVATE).edit();
						editor.putBoolean("MetroRouteReal_SnackBar", false);
						editor.apply();
					}
				});
				snackbar.show();
			}
		}

        // stopTasks cancels the old Timer before startAutoReload builds a new one, so each resume
        // leaves exactly one reload schedule running.
        stopTasks();
        startAutoReload();
	}
	/**
	 * Counts reloadSeconds seconds, publishing the elapsed count each second to drive countdownBar
	 * and countView. It reads the same S_AUTO_RELOAD_TIME preference as startAutoReload, so the
	 * countdown spans one timer period; Integer.parseInt throws NumberFormatException on a
	 * non-numeric value.
	 */
	public class CountdownTask extends AsyncJob {
		public int reloadSeconds = 60;
		@Override
		public void onPreExecute() {
			SharedPreferences pref = getSharedPreferences("app_pref", MODE_PRIVATE);
			String timeString = pref.getString("S_AUTO_RELOAD_TIME", "60");
			reloadSeconds = Integer.parseInt(timeString);
		}

		@Override
		public void onCancelled() {
		}

		@Override
		public Object doInBackground(Object[] param_s) {

			boolean isSuccess = false;
			publishProgress(new Integer[]{0});
			int i = 0;
			while(i < reloadSeconds) {
				// Checking once per second means cancel(true) from stopTasks or from the next
				// timer firing ends the loop within about a second, returning false.
				if(isCancelled()) return false;
				publishProgress(new Integer[]{i});
				SystemClock.sleep(1000);
				i++;
			}
			isSuccess = true;
			return isSuccess;
		}

		@Override
		public void onProgressUpdate(Object[] param_s) {

			Integer[] params = (Integer[])param_s;
			int count = params[0];
			int maxProgress = reloadSeconds;
			// Maps the elapsed count onto 0 to 100 using reloadSeconds - 1 as the last step: with
			// 60 seconds, count 0 gives 0, count 30 gives 3000 / 59 = 50 and count 59 gives 100.
			int intProgress = count*100/(maxProgress -1);
			intProgress = intProgress *100 / 100;
			// The isFinishing check keeps the countdown from touching views once the activity is
			// finishing.
			if(!isFinishing() && countdownBar != null) {
				countdownBar.setProgress(intProgress);
			}

			// Shows the seconds left: with 60 seconds the text runs from 60 down to 1, because the
			// loop stops after publishing 59.
			String StrCount = String.valueOf(maxProgress - params[0]);
			if(!isFinishing() && countView != null) {
				countView.setText(StrCount);
			}
		}

		@Override
		public void onPostExecute(Object object) {
			boolean isSuccess = (boolean) object;
		}
	}
	/**
	 * Asks UserDbHelper off the UI thread whether this route is bookmarked and switches the add
	 * and remove buttons to match.
	 */
	public class FavoriteCheckTask extends AsyncJob {
		@Override
		public void onPreExecute() {
		}

		@Override
		public void onCancelled() {
		}

		@Override
		public Object doInBackground(Object[] param_s) {

			// The bookmark key is routeId and routeIdSub joined together under type "routeId".
			// Insert and delete use the same key, so all three must stay consistent.
			Boolean result = UserDbHelper.getInstance(MetroRouteReal.this).existsBookMark(routeInfo.region, "routeId", routeInfo.routeId + routeInfo.routeIdSub);
			return result;
		}

		@Override
		public void onProgressUpdate(Object[] param_s) {
		}

		@Override
		public void onPostExecute(Object obj) {
			// A true result shows the remove button and hides the add button; false does the
			// reverse.
			if((Boolean)obj) {
                removeFavoriteButton.setVisibility(View.VISIBLE);
				addFavoriteButton.setVisibility(View.GONE);
			} else {
                removeFavoriteButton.setVisibility(View.GONE);
				addFavoriteButton.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Loads the station list off the UI thread and reports its phase through string codes: "1"
	 * shows the loading message, bar and swipe spinner, "2" hides them, "3" shows the message in
	 * the second element, "4" clears the message.
	 */
	public class RouteLoadTask extends AsyncJob {
		// ShowMetroRouteToast reaches the screen through this.
		public final MetroRouteReal outer = MetroRouteReal.this;

		@Override
		public void onPreExecute() {
		}

		@Override
		public void onCancelled() {
			// Publishes code 2, the same step that hides the loading bar and stops the swipe
			// spinner.
			publishProgress(new String[]{"2"});
		}

		@Override
		public Object doInBackground(Object[] param_s) {

			ArrayList<RouteInfo> list = null;
			String errorMessage = null;
			publishProgress(new String[]{"1"});
			try {
				switch (routeInfo.region) {
				case "000":
					list = new ArrayList<RouteInfo>();
					break;
				default:
					list = new ArrayList<RouteInfo>();
					break;
				}
				publishProgress(new String[]{"2"});
				// An empty list leaves the loading state closed and shows the no-arrival message
				// through code 3.
				if(list.size() == 0) {
					errorMessage = getString(R.string.msg_station_route_no_arrval);
					publishProgress(new String[]{"3", errorMessage});
				}
			} catch (Exception ex) {
				publishProgress(new String[]{"2"});
				list = ErrorLogger.log(ex);
				// The general delay message is the default; an ApiException replaces it with the
				// text AppState.getErrorMessage derives from the exception message.
				errorMessage = MetroRouteReal.this.getString(R.string.msg_data_delayed)+"\n"+MetroRouteReal.this.getString(R.string.msg_data_try_again_later);
				if(ex instanceof ApiException) {
					errorMessage = AppState.getErrorMessage(ex.getMessage());
				}
				try {
					// The toast has to be shown on the UI thread, so it is posted with
					// runOnUiThread; a failure there is only printed so the error message below is
					// still published.
					runOnUiThread(new ShowMetroRouteToast(this, errorMessage));
				} catch (Exception ex_i) {
					ex_i.printStackTrace();
				}
				publishProgress(new String[]{"3", errorMessage});
			}
			ArrayList<RouteInfo> retList = list;
			return retList;
		}

		@Override
		public void onProgressUpdate(Object[] param_s) {
			String intProgress = "0";
			// Returns before reading the code, so no view is touched once the activity is
			// finishing.
			if(isFinishing()) {
				return;
			}
			intProgress = ((String[])param_s)[0];

			switch (intProgress) {
			case "1":
				messageView.setText(R.string.msg_dataing);
				messageView.setVisibility(View.VISIBLE);
                loadingBar.setVisibility(View.VISIBLE);

				//스와이프 갱신 시작
				swipeRefresh.setRefreshing(true);
				break;
			case "2":
				messageView.setText("");
				messageView.setVisibility(View.GONE);
				// The loading bar is hidden only when it is currently visible.
				if(loadingBar != null && loadingBar.getVisibility() == View.VISIBLE) {
					loadingBar.setVisibility(View.GONE);
				}

				//스와이프 갱신 끝
				swipeRefresh.setRefreshing(false);
				break;
			case "3":
				messageView.setText(((String[])param_s)[1]);
				messageView.setVisibility(View.VISIBLE);
				break;
			case "4":
				messageView.setText("");
				messageView.setVisibility(View.GONE);
				break;
			}
		}

		@Override
		public void onPostExecute(Object object) {
			ArrayList<RouteInfo> resultList = (ArrayList<RouteInfo>) object;

			if(isFinishing()) {
				return;
			}

			// Replaces the adapter's items with the new list before any focus scrolling, so the
			// target position exists.
			routeAdapter.updateItems(resultList);

			//선택된 역 포커스
			if(resultList.size() > 0) {
				if(!TextUtils.isEmpty(focusStationName)) {
					int move = -1;
					// Takes the first item whose stationName equals the focus name; with focus "B"
					// and items A, B, C, move becomes 1.
					for(int i=0; i<resultList.size(); i++) {
						String pathStationNodeName = resultList.get(i).stationName;
						if(focusStationName.equals(pathStationNodeName)) {
							move = i;
							break;
						}
					}
					if(move != -1) {
						// The offset of a quarter of the list height puts the station a quarter of
						// the way down from the top; a height of 0 means the list is not measured
						// yet and no scroll happens.
						int height = recyclerView.getMeasuredHeight();
						if(height!=0) layoutManager.scrollToPositionWithOffset(move, height/4);
					}

					// Cleared whether or not the station was found or scrolled to, so timed
					// reloads never pull the list back.
					focusStationName = "";
				}
			}
		}
	}
	@Override
    public void onBackPressed() {
		super.onBackPressed();
		// Plays the back transition after the default back handling finishes the activity.
		overridePendingTransition(R.anim.b_1_front_in, R.anim.b_2_right_out);
	}

	@Override
	public void onClick(View view) {
		// Default nickname for both bookmark and shortcut dialogs: routeNumber "7" becomes "[7]".
		String shortCutTitle = "["+routeInfo.routeNumber+"]";
		AlertDialog dialog;
		AlertDialog.Builder alert;
		switch(view.getId()) {
			case R.id.btnBefore:
				// CLEAR_TOP with SINGLE_TOP returns to an existing MainActivity on the back stack,
				// removing the activities above it, instead of starting another copy.
				Intent intent = new Intent(MetroRouteReal.this, MainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

				startActivity(intent);
				overridePendingTransition(R.anim.b_1_front_in, R.anim.b_2_right_out);
				break;
			case R.id.btnLineMap:
				intent = new Intent(MetroRouteReal.this, WebBrowser.class);
				intent.putExtra("TYPE", "MetroLineMap");
				startActivity(intent);
				overridePendingTransition(R.anim.a_1_right_in, R.anim.a_2_back_out);
				break;
			case R.id.btnRefresh:
			case R.id.fabRefresh:
				// Both refresh buttons restart the timer, so the list reloads after 100 ms and the
				// countdown starts over.
				startAutoReload();
				break;
			case R.id.btnAddFavorite:
				alert = new AlertDialog.Builder(MetroRouteReal.this);
				alert.setTitle(getString(R.string.msg_bookmark_insert));

				final EditText input = new EditText(MetroRouteReal.this);
				input.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
				input.setText(shortCutTitle);
				input.setHint(shortCutTitle);

				input.setTextColor(ContextCompat.getColor(this, R.color.pink));
				input.setHintTextColor(ContextCompat.getColor(this, R.color.gray));

				alert.setView(input);
				alert.setPositiveButton(getString(R.string.msg_insert), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog_2, int which) {
						String nickName = input.getText().toString();
						// A cleared field falls back to the hint, which is the same bracketed
						// route number.
						if(TextUtils.isEmpty(nickName)) {
							nickName = input.getHint().toString();
						}
						RouteInfo param = new RouteInfo();
						param.region = routeInfo.region;
						param.route = routeInfo;
						// The bookmark stores a RouteInfo carrying the region and the whole
						// routeInfo as route; the buttons are switched directly rather than by
						// rerunning FavoriteCheckTask.
						UserDbHelper.getInstance(MetroRouteReal.this).saveBookMark("routeId", routeInfo.routeId+routeInfo.routeIdSub, nickName, param, false);
						if(toast == null) {
							toast = Toast.makeText(MetroRouteReal.this, R.string.msg_bookmark_insert_ok, Toast.LENGTH_SHORT);
						} else {
							toast.setText(R.string.msg_bookmark_insert_ok);
						}
						toast.show();
						removeFavoriteButton.setVisibility(View.VISIBLE);
						addFavoriteButton.setVisibility(View.GONE);
					}
				});
				alert.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog_2, int whichButton) {
						dialog_2.cancel();
					}
				});
				dialog = alert.create();
				// Clearing these window flags and asking for a visible soft input state lets the
				// keyboard open for the EditText as soon as the dialog shows.
				dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
				dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
				dialog.show();
				TextView dialogMessage = (TextView) dialog.findViewById(android.R.id.message);
				dialogMessage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
				break;
			case R.id.btnRemoveFavorite:
				alert = new AlertDialog.Builder(MetroRouteReal.this);
				alert.setTitle(getString(R.string.msg_bookmark_remove));

				alert.setPositiveButton(getString(R.string.msg_remove), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog_2, int which) {
						// On a failed delete the error toast is shown and the remove button stays
						// visible.
						Boolean result = UserDbHelper.getInstance(MetroRouteReal.this).deleteBookMark(routeInfo.region, "routeId", routeInfo.routeId + routeInfo.routeIdSub);
						if(result) {
							if(toast == null) {
								toast = Toast.makeText(MetroRouteReal.this, R.string.msg_bookmark_remove_ok, Toast.LENGTH_SHORT);
							} else {
								toast.setText(R.string.msg_bookmark_remove_ok);
							}
							toast.show();
							removeFavoriteButton.setVisibility(View.GONE);
							addFavoriteButton.setVisibility(View.VISIBLE);
						} else {
							if(toast == null) {
								toast = Toast.makeText(MetroRouteReal.this, R.string.msg_error, Toast.LENGTH_SHORT);
							} else {
								toast.setText(R.string.msg_error);
							}
							toast.show();
							removeFavoriteButton.setVisibility(View.VISIBLE);
							addFavoriteButton.setVisibility(View.GONE);
						}

					}
				});
				alert.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog_2, int whichButton) {
						dialog_2.cancel();
					}
				});
				dialog = alert.create();
				dialog.show();
				dialogMessage = (TextView) dialog.findViewById(android.R.id.message);
				dialogMessage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
				break;
			case R.id.btnShortCut:
				alert = new AlertDialog.Builder(MetroRouteReal.this);
				alert.setTitle(getString(R.string.msg_shortcut_insert));

				// Set an EditText view to get user input
				final EditText shortcutInput = new EditText(this);
				shortcutInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
				shortcutInput.setText(shortCutTitle);
				shortcutInput.setHint(shortCutTitle);

				shortcutInput.setTextColor(ContextCompat.getColor(this, R.color.pink));
				shortcutInput.setHintTextColor(ContextCompat.getColor(this, R.color.gray));
				alert.setView(shortcutInput);
				alert.setPositiveButton(getString(R.string.msg_insert), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog_2, int which) {
						String shortCutTitle = shortcutInput.getText().toString();
						if(TextUtils.isEmpty(shortCutTitle)) shortCutTitle = shortcutInput.getHint().toString();
						Intent shortCutIntent = new Intent(MetroRouteReal.this.getApplicationContext(),	MetroRouteReal.class);
						shortCutIntent.setAction("android.intent.action.MAIN");
						shortCutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

					}
				});

				alert.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog_2, int whichButton) {
						dialog_2.cancel();
					}
				});
				dialog = alert.create();
				dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
				dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
				dialog.show();

				dialogMessage = (TextView) dialog.findViewById(android.R.id.message);
				dialogMessage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
				break;
			case R.id.btnMap:
				intent = new Intent(MetroRouteReal.this, GoogleMapView.class);
				intent.putExtra("CALL_TYPE", "METRO_ROUTE");
				// GoogleMapView receives the whole route under "VO" with call type "METRO_ROUTE".
				intent.putExtra("VO", (Parcelable) routeInfo);
				startActivity(intent);
				overridePendingTransition(R.anim.a_1_right_in, R.anim.a_2_back_out);
				break;
			case R.id.fabTop:
				// Scrolls only when the list has items.
				if(routeAdapter.items.size() > 0) layoutManager.scrollToPosition(0);
				break;
			case R.id.fabBeenhere:
				try {
					// Inside the try, break leaves the switch, so an empty stationId, a station
					// not in the list or an unmeasured list ends the action without scrolling.
					if (TextUtils.isEmpty(this.stationId)) break;

					int stationIndex = -1;
					for (int i = 0; i < routeAdapter.items.size(); i++) {
						RouteInfo tempVo = routeAdapter.items.get(i);
						if (stationId.equals(tempVo.stationName)) {
							stationIndex = i;
							break;
						}
					}
					if (stationIndex == -1) break;
					int height = recyclerView.getMeasuredHeight();
					if (height == 0) break;
					// Uses the same quarter-height offset as the focus scroll in
					// RouteLoadTask.onPostExecute.
					layoutManager.scrollToPositionWithOffset(stationIndex, height / 4);
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				break;
			case R.id.fabBottom:
				// Scrolls to the last index, size - 1, only when the list has items.
				if(routeAdapter.items.size() > 0) layoutManager.scrollToPosition(routeAdapter.items.size() - 1);
				break;
		}
	}
	@Override
	public void onDestroy() {
		// The ad view is destroyed before super.onDestroy, then the pending load is cancelled and
		// stopTasks ends the timer and the countdown.
		if(this.adView != null) this.adView.destroy();
		super.onDestroy();
		if(routeLoadTask != null) {
			routeLoadTask.cancel(true);
			routeLoadTask = null;
		}
        stopTasks();
	}
	@Override
	public void onPause() {
		// The ad is paused and loading stops here; onResume restarts both, so nothing reloads
		// while the screen is in the background.
		if(this.adView != null) this.adView.pause();
		super.onPause();
		if(routeLoadTask != null) {
			routeLoadTask.cancel(true);
			routeLoadTask = null;
		}
        stopTasks();
	}

    /**
     * Cancels any check still held before starting a new one, so the field refers to at most one
     * running check.
     */
    public void startFavoriteCheck() {
        final AsyncJob previousFavoriteCheckTask = favoriteCheckTask;
        if (previousFavoriteCheckTask != null) {
            previousFavoriteCheckTask.cancel(true);
            favoriteCheckTask = null;
        }
        favoriteCheckTask = new FavoriteCheckTask();
        favoriteCheckTask.executeOnExecutor(AsyncJob.THREAD_POOL_EXECUTOR, new String[0]);
    }

    /**
     * Stops the reload timer, its pending task and the countdown. Nothing restarts until
     * startAutoReload runs again.
     */
    public void stopTasks() {
        // purge drops the cancelled task from the Timer queue; nulling the field lets
        // startAutoReload build a fresh Timer.
        if(this.reloadTimer != null) {
            this.reloadTimer.cancel();
            this.reloadTimer.purge();
            this.reloadTimer = null;
        }
        if(this.reloadTimerTask != null) {
            this.reloadTimerTask.cancel();
            this.reloadTimerTask = null;
        }
        if (countdownTask != null) {
            countdownTask.cancel(true);
            countdownTask = null;
        }
    }

	@Override
	public void onRefresh() {
		startAutoReload();
	}

	/**
	 * Replaces any earlier TimerTask and Timer with new ones. Each firing cancels the running
	 * RouteLoadTask and CountdownTask and starts fresh ones. TimerTask.run executes on the Timer's
	 * own background thread, so both tasks are started from that thread.
	 */
	public void startAutoReload() {
		final TimerTask previousTimerTask = this.reloadTimerTask;
		if(previousTimerTask != null) {
			previousTimerTask.cancel();
			this.reloadTimerTask = null;
		}
		this.reloadTimerTask = new TimerTask() {
			@Override
			public void run() {
				final AsyncJob previousRouteLoadTask = routeLoadTask;
				if(previousRouteLoadTask != null) {
					previousRouteLoadTask.cancel(true);
					routeLoadTask = null;
				}
				routeLoadTask = new RouteLoadTask();
				routeLoadTask.executeOnExecutor(AsyncJob.THREAD_POOL_EXECUTOR, new String[0]);

				final AsyncJob previousCountdownTask = countdownTask;
				if(previousCountdownTask != null) {
					previousCountdownTask.cancel(true);
					countdownTask = null;
				}
				countdownTask = new CountdownTask();
				countdownTask.executeOnExecutor(AsyncJob.THREAD_POOL_EXECUTOR, new Integer[0]);
			}
		};
		if(this.reloadTimer != null) {
			this.reloadTimer.cancel();
		}
		this.reloadTimer = new Timer();
		SharedPreferences pref = getSharedPreferences("app_pref", MODE_PRIVATE);
		String timeString = pref.getString("S_AUTO_RELOAD_TIME", "60");
		// The first run comes after 100 ms, then every S_AUTO_RELOAD_TIME seconds: "60" gives a
		// period of 60 * 1000 = 60000 ms. A non-numeric value throws NumberFormatException.
		this.reloadTimer.schedule(reloadTimerTask, 100, Integer.parseInt(timeString)*1000);
	}
}
