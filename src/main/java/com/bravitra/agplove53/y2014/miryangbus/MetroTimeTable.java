/*
 * Shows a metro station's timetable for one day type, picked at startup from today's date and a
 * holiday check and changed later by the weekday, Saturday and holiday buttons. onCreate reads the
 * RouteInfo passed as the "VO" extra, sets dayType and dayLabel, builds the list and title, then
 * calls showDelaySnackBarAndLoad, which may show a morning delay notice and starts a
 * TimeTableTask. The task reports its state through publishProgress codes: "1" shows loading, "2"
 * hides it and "3" shows a message. onPostExecute hands the rows to the adapter and scrolls to the
 * current hour. Before a new load, and in onPause and onDestroy, the running loadTask is
 * cancelled.
 */
package com.bravitra.agplove53.y2014.miryangbus;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import api.ApiException;
import app.calendar.HolidayChecker;
import common.AppState;
import logging.ErrorLogger;
import app.listener.MetroTimeTableCallback;
import app.listener.MetroTimeTableDelayedTask;
import app.metro.adapter.MetroTimeTableAdapter;
import task.AsyncJob;
import app.util.AppUtils;
import app.util.DividerItemDecoration;
import app.util.LocaleContextWrapper;
import model.RouteInfo;

public class MetroTimeTable extends AppCompatActivity implements View.OnClickListener {
	public static final int INITIAL_VALUE = 0;

	public String dayType = "1";	// 1=평일, 2=토요일, 3=휴일 (기본값은 평일)
	public String dayLabel = "";	// 평일, 토요일, 휴일 라벨
	public String routeName = "";	// 노선 구분 이름

	public TextView titleView, messageView;
	public RelativeLayout titleLayout;
	public ProgressBar loadingBar;
	// RecyclerView
	public RecyclerView bodyList;
	public MetroTimeTableAdapter adapter;
	public LinearLayoutManager layoutManager;

	/**
	 * Replaced by the "VO" extra when present; otherwise this empty default feeds the title and
	 * the region switch.
	 */
	public RouteInfo routeInfo = new RouteInfo(); // 목록 클릭후 정보 받기

	public com.google.android.gms.ads.AdView adView;	// 광고

	/**
	 * Kept so a new load, onPause and onDestroy can cancel the running task; set to null after
	 * each cancel.
	 */
	public TimeTableTask loadTask; // 지하철 시간표 조회

	@Override
	public void attachBaseContext(Context newBase) {
		// Wraps the base context with the app's chosen locale so getString and layouts use it
		// instead of the device locale.
		super.attachBaseContext(LocaleContextWrapper.wrap(newBase, AppUtils.getAppLocale(newBase)));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		//----> 테마 변경을 위해 다른 어떤 동작보다 우선해서 반드시 있어야 한다.
		AppUtils.applyTheme(this);
		//<---- 테마 변경을 위해 다른 어떤 동작보다 우선해서 반드시 있어야 한다.

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_metro_time_table);
		Context context = MetroTimeTable.this;	// Context 설정


		if (getIntent().hasExtra("VO")) {	// DATA 수신
			routeInfo =  getIntent().getParcelableExtra("VO");
		}

		// 평일 휴일 구별
		String holidayType;
		Calendar checkDay = Calendar.getInstance();	// 판단 기준일
		try {
			// 자정(24시)은 전날 기준으로 판단한다.
			String today;
			// Pattern "kk" counts hours 1 to 24, so it reads "24" during the midnight hour; e.g.
			// at 00:30 on a Monday the holiday check uses Sunday's date.
			if ("24".equals(new SimpleDateFormat("kk", Locale.KOREA).format(new Date()))) {
				// yesterday is the same object as checkDay, so the day-of-week switch below also
				// sees the previous day during the midnight hour.
				Calendar yesterday = checkDay;
				yesterday.add(Calendar.DATE, -1);
				today = new SimpleDateFormat("yyyyMMdd", Locale.KOREA).format(yesterday.getTime());
			} else {
				today = new SimpleDateFormat("yyyyMMdd", Locale.KOREA).format(new Date());
			}

			// Only the "3" result (HOLI) changes the outcome below; every other case, including
			// the error results, falls back to choosing by day of week.
			switch (HolidayChecker.getDayType(today)) { // 평일 휴일 구분
			case "SATUR":
				holidayType = "1";
				break;
			case "SUN":
				holidayType = "2";
				break;
			case "HOLI":
				holidayType = "3";
				break;
			case "ERROR_VERIFY":
			case "ERROR_WEEK":
				holidayType = "4";
				break;
			case "WEEK":
			default:
				holidayType = "0";
				break;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			holidayType = "0";
		}

		if (!"3".equals(holidayType)) {
			// 공휴일이 아니면 요일로 설정한다.
			switch (checkDay.get(Calendar.DAY_OF_WEEK)) {
		    case Calendar.SUNDAY:
		    	this.dayType = "3"; // 휴일
				this.dayLabel = " [" + getString(R.string.msg_holiDay) + "] ";
		        break;
			case Calendar.MONDAY:
			case Calendar.TUESDAY:
			case Calendar.WEDNESDAY:
			case Calendar.THURSDAY:
			case Calendar.FRIDAY:
				this.dayType = "1"; // 평일
				this.dayLabel = " [" + getString(R.string.msg_weekDay) + "] ";
				break;
			case Calendar.SATURDAY:
				this.dayType = "2"; // 토요일
				this.dayLabel = " [" + getString(R.string.msg_saturDay) + "] ";
				break;
			}
		} else {
			this.dayType = "3"; // 휴일
			this.dayLabel = " [" + getString(R.string.msg_holiDay) + "] ";
		}

		// 시간표 리스트
		bodyList = (RecyclerView)findViewById(R.id.rvBodyList);

		layoutManager = new LinearLayoutManager(this
				, LinearLayoutManager.VERTICAL
				, false);

		bodyList.setLayoutManager(layoutManager);

		ArrayList<RouteInfo> adapterItems = new ArrayList<>();

		adapter = new MetroTimeTableAdapter(context, adapterItems);
		// Stable ids let RecyclerView keep item views across updateItems calls, which relies on
		// the adapter returning a consistent id per row.
		adapter.setHasStableIds(true);
		bodyList.setAdapter(adapter);
		// divider
		Drawable dividerDrawable = ContextCompat.getDrawable(this, R.drawable.recyclerview_divider_item_decoration_metro_time_table);
		DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(dividerDrawable, 0, 2);
		bodyList.addItemDecoration(dividerItemDecoration);

		titleView = (TextView)findViewById(R.id.actvTitle);
		messageView = (TextView)findViewById(R.id.tvMessage);	// 조회 메시지 (기본 메시지 출력용)
		loadingBar = (ProgressBar)findViewById(R.id.pbLoading);

		findViewById(R.id.btnWeekDay).setOnClickListener(this);
		findViewById(R.id.btnSaturDay).setOnClickListener(this);
		findViewById(R.id.btnHoliDay).setOnClickListener(this);
		((AppCompatImageButton) findViewById(R.id.btnBefore)).setOnClickListener(this);
		((AppCompatImageButton) findViewById(R.id.btnShortCut)).setOnClickListener(this);

		// When stationType is empty, the title shows no route-type name.
		this.routeName = !TextUtils.isEmpty(routeInfo.stationType) ? AppUtils.getRouteTypeName(routeInfo.stationType) : "";

		// The title is built from stationName, routeName, dayLabel and the routeTimeTable string,
		// e.g. "[Station] Type [Weekday] Timetable"; refreshTitleAndLoad rebuilds it the same way.
		titleView.setText("[" + routeInfo.stationName + "] " + routeName +
				this.dayLabel + getString(R.string.routeTimeTable));

		// 시간표 조회
		showDelaySnackBarAndLoad();

		// 타이틀 뷰
		titleLayout = (RelativeLayout)findViewById(R.id.RLTitle);
		titleView = (TextView)findViewById(R.id.actvTitle);

		// Any theme other than the default "white" gets the primary theme colour as the title
		// background and white title text.
		String theme = getSharedPreferences("app_pref", Context.MODE_PRIVATE).getString("S_APP_THEME", "white");

		if (!"white".equals(theme)) {
			titleLayout.setBackgroundColor(AppUtils.getThemeColor(context, R.attr.colorPrimary));
			titleView.setTextColor(ContextCompat.getColor(this, R.color.white));
		}

		// 광고 초기화는 한 번만 한다.
		if (AppState.needAdsInit) {
			MobileAds.initialize(MetroTimeTable.this, new MetroTimeTableCallback(this));
			// The flag is cleared right after the call, so later creations of this screen skip
			// initialization.
			AppState.needAdsInit = false;
		}

		// 베너 광고
		adView = findViewById(R.id.ads);
		adView.setAdListener(new MetroTimeTableDelayedTask(this));	// 광고 리스너

		AdRequest adRequest = new AdRequest.Builder().build();	// 광고 요청 생성
		adView.loadAd(adRequest);	// 광고 요청
	}

	/********************************
	 * 지하철 시간표 조회
	 ********************************
	 */
	public class TimeTableTask extends AsyncJob {
		@Override
		public void onPreExecute() {}

		/**
		 * Posts "1" to show loading, builds the list, posts "2" to hide loading, then posts "3"
		 * with a message when the list is empty or loading failed; the returned list goes to
		 * onPostExecute.
		 */
		@Override
		public Object doInBackground(Object[] params) {
			String[] message;
			this.publishProgress(new String[]{ "1" }) ;

			ArrayList<RouteInfo> data;

			try {
				switch (MetroTimeTable.this.routeInfo.region) {
				case "000":
					data = new ArrayList<>();
					break;
				default :
					data = new ArrayList<>();
					break;
				}

				this.publishProgress(new String[]{ "2" }) ;	// 로딩바를 비활성화 한다.

				// An empty list is not an error: the no-data message is shown and onPostExecute
				// still receives the empty list.
				if(data.size() == 0) {
					message = new String[]{"3", MetroTimeTable.this.getString(R.string.msg_no_data)};
					this.publishProgress(message);
				}

			} catch (Exception e) {
				this.publishProgress(new String[]{ "2" }) ;	// 로딩바를 비활성화 한다.

				// The logger's return value becomes the result handed to onPostExecute.
				data = ErrorLogger.log(e);

				message = new String[]{"3", MetroTimeTable.this.getString(R.string.msg_data_delayed)
						+ "\n" + MetroTimeTable.this.getString(R.string.msg_data_try_again_later) };

				// For an ApiException the text comes from AppState.getErrorMessage and replaces
				// the generic delayed and try-later text.
				if (e instanceof ApiException) {	// Api 실패인 경우 관련 메시지를 출력한다.
					message = new String[]{"3", AppState.getErrorMessage(e.getMessage())};
				}

				// A failure to show the snackbar is only printed, so the message still reaches
				// messageView through publishProgress below.
				try{
					AppUtils.showSnackbar(MetroTimeTable.this, message[1] , true, 3);
				} catch(Exception ex){
					ex.printStackTrace();
				}

				this.publishProgress(message);
			}

			return data;
		}

		@Override
		public void onProgressUpdate(Object[] deliveredParam) {
			// Updates that arrive after the activity starts finishing are dropped so a closing
			// screen's views are not touched.
			if (MetroTimeTable.this.isFinishing()) return;	// 예외 처리

			// param[0] is the code; code "3" also needs param[1] as the message text.
			String[] param = (String[])deliveredParam;

			switch (param[0]) {
			case "1":	// loadingBar를 홗성화 한다.
				// Clears the old rows first so a day switch never shows the previous day's
				// timetable next to the loading bar.
				MetroTimeTable.this.adapter.updateItems(new ArrayList<RouteInfo>());
				MetroTimeTable.this.messageView.setText(R.string.msg_dataing);
				MetroTimeTable.this.messageView.setVisibility(View.VISIBLE);

				MetroTimeTable.this.loadingBar.setVisibility(View.VISIBLE);
				break;
			case "2":	// loadingBar를 비활성화 한다.
				MetroTimeTable.this.messageView.setText("");
				MetroTimeTable.this.messageView.setVisibility(View.GONE);

				if (MetroTimeTable.this.loadingBar != null && MetroTimeTable.this.loadingBar.getVisibility() == View.VISIBLE)
					MetroTimeTable.this.loadingBar.setVisibility(View.GONE);
				break;
			case "3":	// 메시지를 출력한다.
				MetroTimeTable.this.messageView.setText(param[1]);
				MetroTimeTable.this.messageView.setVisibility(View.VISIBLE);
				break;
			}
		}

		@Override
		public void onCancelled() {
			this.publishProgress(new String[]{ "2" }) ;	// 로딩바를 비활성화 한다.
		}

		@Override
		public void onPostExecute(Object result) {
			// doInBackground declares its result as ArrayList<RouteInfo> on both the success and
			// the failure path.
			ArrayList<RouteInfo> data = (ArrayList<RouteInfo>)result;

			if (MetroTimeTable.this.isFinishing()) return;	// 예외 처리

			MetroTimeTable.this.adapter.updateItems(data);

			// 현재 시간에 맞춰 List Scroll 이동한다.
			if(data.size() > 0) {
				try {
					// 현재 시간
					Calendar todayCalendar = Calendar.getInstance();
					// Pattern "k" gives the hour 1 to 24 without a leading zero, e.g. "7" at 07:15
					// and "24" at 00:15, so it matches rows whose hour is stored the same way.
					SimpleDateFormat sdf = new SimpleDateFormat("k", Locale.KOREA);
					String param_time = sdf.format(todayCalendar.getTime());

					int timePos = -1;
					// Picks the first row whose hour equals the current hour; if none matches, the
					// list stays at the top.
					for(int idx = 0; idx < data.size(); ++idx) {
						RouteInfo vo = data.get(idx);

						// 시간 비교
						String arriveTime = vo.hour;

						if (param_time.equals(arriveTime)) {
							timePos = idx;
							break;
						}
					}

					// 동일 시간이 있는 경우 해당 위치로 scroll이동한다.
					if (timePos != -1) {
						int height = MetroTimeTable.this.bodyList.getMeasuredHeight();

						// A list not yet laid out reports height 0, and then the scroll is
						// skipped.
						if (height == 0)
							return;
						// Puts the matched row a quarter of the list height from the top, e.g. 200
						// px down in an 800 px list, so earlier departures stay visible above it.
						MetroTimeTable.this.layoutManager.scrollToPositionWithOffset(timePos, height/4);	// LinearLayoutManager에서만 가능
					}
				} catch (Exception ex) {ex.printStackTrace();}
			}
		}
	}

	/**
	 * Between 07:00 and 09:00, unless the user closed it before, shows a delay notice; then always
	 * cancels any running load and starts a new TimeTableTask.
	 */
	public void showDelaySnackBarAndLoad() {

		// 오전 7시~9시 사이에 요청이 들어오는 경우 Delay 안내 노출
		if (AppUtils.isWithinTimeRange(7, 0, 9, 0)) {
			boolean showSnackBar =
					getSharedPreferences("app_pref", MODE_PRIVATE)
					.getBoolean("MetroTimeTable_SnackBar", true);

			if (showSnackBar) {
				View container = findViewById(android.R.id.content);

				Snackbar snackbar =
						Snackbar.make(container, R.string.msg_metro_delay, BaseTransientBottomBar.LENGTH_LONG);

				View sbView = snackbar.getView();
				sbView.setBackground(ContextCompat.getDrawable(this, R.drawable.snackbar_container_margin_use));

				TextView tv = sbView.findViewById(R.id.snackbar_text);
				tv.setTextColor(Color.WHITE);

				TextView textView = sbView.findViewById(R.id.snackbar_action);
				textView.setTextColor(Color.YELLOW);
				textView.setTypeface(textView.getTypeface(), Typeface.BOLD);

				// The close action writes MetroTimeTable_SnackBar = false to app_pref, the same
				// flag read above.
				snackbar.setAction(getString(R.string.msg_close), view -> {
					// 닫으면 다시 보여주지 않는다.
					SharedPreferences.Editor sharedPreferencesEditor =
							getSharedPreferences("app_pref", MODE_PRIVATE).edit();

					sharedPreferencesEditor.putBoolean("MetroTimeTable_SnackBar", false);
					sharedPreferencesEditor.apply();
				});

				snackbar.show();
			}
		}

		// Cancelling first keeps a single load at a time writing to the adapter and the message
		// view.
		if (loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}

		loadTask = new TimeTableTask();
		// The empty params array is passed because doInBackground reads no arguments.
		loadTask.executeOnExecutor(AsyncJob.THREAD_POOL_EXECUTOR, new String[0]);
	}

	/**
	 * Used after a day button changes dayType and dayLabel, so the title and the list follow the
	 * new day.
	 */
	public void refreshTitleAndLoad() {
		titleView.setText(
				"[" + routeInfo.stationName + "] " + routeName +
				this.dayLabel + getString(R.string.routeTimeTable));

		showDelaySnackBarAndLoad();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btnBefore :
			// CLEAR_TOP with SINGLE_TOP returns to an existing MainActivity and removes this
			// screen above it, instead of stacking a new main screen.
			Intent intent = new Intent(this, MainActivity.class);
	        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
	        startActivity(intent);
	        overridePendingTransition(R.anim.b_1_front_in, R.anim.b_2_right_out);
			break;
		// Each day button sets dayType and dayLabel as a pair and then reloads through
		// refreshTitleAndLoad.
		case R.id.btnWeekDay :	// 주중 운행 형태
			{
				this.dayType = "1"; // 평일
				this.dayLabel = " [" + getString(R.string.msg_weekDay) + "] ";
			}

			refreshTitleAndLoad();
			break;
		case R.id.btnSaturDay :	// 토요일 운행 형태
			{
				this.dayType = "2"; // 토요일
				this.dayLabel = " [" + getString(R.string.msg_saturDay) + "] ";
			}

			refreshTitleAndLoad();
			break;
		case R.id.btnHoliDay :	// 휴일 운행형태
			{
				this.dayType = "3"; // 휴일
				this.dayLabel = " [" + getString(R.string.msg_holiDay) + "] ";
			}

			refreshTitleAndLoad();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		if (adView != null)
			adView.resume();
	}

	/**
	* Activity가 백그라운드로 실행될 경우 사용하는 메소드
	*/
	@Override
	public void onPause() {
		// Pauses the ad and cancels any running load; onResume only resumes the ad and does not
		// reload the timetable.
		if ( adView != null )
			adView.pause();

		super.onPause();

		if (loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}
	}

	/**
	* Activity가 소멸될때 사용하는 메소드
	*/
	@Override
	public void onDestroy() {
		// The ad is destroyed before super.onDestroy, and any running load is cancelled after it.
		if ( adView != null )
			adView.destroy();

		super.onDestroy();

		if (loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();	// 최상단부터 메인화면이므로 액티비티가 차곡차곡 쌓이지 않도록 한다.
		overridePendingTransition(R.anim.b_1_front_in, R.anim.b_2_right_out);
	}
}
