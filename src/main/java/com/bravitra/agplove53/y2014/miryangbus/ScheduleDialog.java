/*
 * Lets the user pick a station and route, an alarm time and weekdays, and saves them as a schedule
 * alarm, either as a new row or over an existing one. onCreate reads the call type and, for an
 * update, fills the form from the passed RouteInfo. onClick sends station search to
 * ListStationRoute with request code 100, which onActivityResult reads back to refresh scheduleVo,
 * stationVo and the two labels. Save stores the row through UserDbHelper, registers the alarm with
 * AlarmIntentValidator and closes the screen. On Android 8.0 and later, search and save are both
 * blocked until the app is exempt from battery optimization.
 */
package com.bravitra.agplove53.y2014.miryangbus;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import alarm.AlarmIntentValidator;
import common.AppState;
import app.transit.UserDbHelper;
import app.listener.ScheduleDialogCallback;
import app.listener.ScheduleDialogTaskCallback;
import app.listener.ScheduleDialogToastTask;
import app.listener.ScheduleToStationListAction;
import model.RouteInfo;
import app.util.AppUtils;
import app.util.LocaleContextWrapper;

public class ScheduleDialog extends AppCompatActivity implements View.OnClickListener {
	/**
	 * Header buttons; the floating buttons below do the same work, because onClick treats each
	 * pair as one case.
	 */
	public AppCompatImageButton   	btnBefore = null;
	public AppCompatImageButton   	btnSearch = null;
	public AppCompatImageButton   	btnSave = null;

	public FloatingActionButton 		fabSearch;
	public FloatingActionButton 		fabSave;
	public FloatingActionButton 		fabHelp;
	
	public TextView 			tvStationName = null;
	public TextView 			tvRouteNumber = null;
	
	public TimePicker			tpSchedule = null;
	/**
	 * The seven toggles map one to one onto scheduleVo.day1 to day7, stored as "Y" or "N".
	 */
	public ToggleButton		tbtn1 = null;
	public ToggleButton		tbtn2 = null;
	public ToggleButton		tbtn3 = null;
	public ToggleButton		tbtn4 = null;
	public ToggleButton		tbtn5 = null;
	public ToggleButton		tbtn6 = null;
	public ToggleButton		tbtn7 = null;
	
	public AdView 				ads = null;		//광고
	
	public String 				callType;	//전역변수
	/**
	 * Only shown when non-null; while it is null, search opens the station list directly instead.
	 */
	public InterstitialAd 		stationSearcher = null;	//전역변수
	
	/**
	 * Static so repeated messages reuse one Toast through setText instead of stacking new ones;
	 * onCreate creates it fresh and onDestroy clears it.
	 */
	public static Toast 		toast = null;
	/**
	 * Holds the chosen station and the schedule fields, while stationVo holds the route taken from
	 * scheduleVo.route; save needs scheduleVo.stationId and stationVo.routeId both non-empty.
	 */
	public RouteInfo 			scheduleVo = new RouteInfo();
	public RouteInfo 			stationVo = new RouteInfo();
	/**
	 * The enabled flag the next save starts from; "Y" for a new schedule, replaced by the stored
	 * useYn when an existing one is loaded.
	 */
	public String 				alarmYn = "Y";
	
	/**
	 * Stays -1 unless an existing schedule is loaded, and is then used as the row key on update.
	 */
	public int 				id = -1;
	
	public RelativeLayout titleLay;
    public TextView titleTextView;

	/**
	 * Explains how to exempt the app from battery optimization, as an HTML message turned into
	 * styled text by fromHtmlCompat; Yes opens the system list of battery optimization settings,
	 * No just dismisses.
	 */
	public void showBatteryOptimizationDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("안드로이드 오레오 8.0 이상 Android Doze Mode 설정");

		String dlgMsg = "";
		dlgMsg = "안드로이드 오레오 8.0 이상 버전에서는 배터리 최적화(Doze Mode)를 허용해야, 스케줄 알람(네트워크, 백그라운드 작업)이 정상적으로 수행됩니다.";
		dlgMsg+= "<br><br>";
		dlgMsg+= "<font color=\"#0054FF\">";
		dlgMsg+= "1. \"배터리 최적화\" 설정화면으로 이동";
		dlgMsg+= "</font>";
		dlgMsg+= "<br><br>";
		dlgMsg+= "<font color=\"#0054FF\">";
		dlgMsg+= "2. \"최적화되지 않음\" 항목 대신 \"모든 앱\" 선택";
		dlgMsg+= "</font>";
		dlgMsg+= "<br><br>";
		dlgMsg+= "<font color=\"#0054FF\">";
		dlgMsg+= "3. 목록에서 \""+ getString(R.string.app_name) +"\" 어플 선택하여 터치";
		dlgMsg+= "</font>";
		dlgMsg+= "<br><br>";
		dlgMsg+= "<font color=\"#0054FF\">";
		dlgMsg+= "4. \"최적화화지 않음\" 선택 후 완료";
		dlgMsg+= "</font>";
		dlgMsg+= "<br><br>";
		dlgMsg+= "<strong><font color=\"#ff0000\">";
		dlgMsg+= "위 설정방법으로 설정 후 스케줄 알람 등록이 가능합니다.";
		dlgMsg+= "</font></strong>";
		dlgMsg+= "<br><br>";
		dlgMsg+= "설정화면으로 이동 하시겠습니까?";

		builder.setMessage(AppUtils.fromHtmlCompat(dlgMsg));
		
		// Not cancelable, so the dialog closes only through one of its two buttons.
		builder.setCancelable(false);
		
		builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which){
					Intent intent = new Intent();
					intent.setAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
					startActivity(intent);
				}
			});

		builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which){
					dialog.cancel();
				}
			});

		AlertDialog dlg = builder.create();
		dlg.show();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 100 is the request code used when onClick opens ListStationRoute.
		if(requestCode == 100) {
			if(resultCode == RESULT_OK) {
				if(data.hasExtra("VO")) {
					scheduleVo = (RouteInfo) data.getParcelableExtra("VO");
					
					if(!AppUtils.isEmptyValue(scheduleVo.route)) {
						// If the returned value has no route, stationVo keeps its previous route
						// selection.
						stationVo = scheduleVo.route;
					}
				}
				
				// The labels are rebuilt even when no VO extra came back, from the current
				// scheduleVo and stationVo. For example, a region named R, stationQr "123",
				// stationName "A" and no detail or operation type give "[R123] A".
				String regionName = AppUtils.getRegionName(scheduleVo.region);
				// This builds labels such as "[region+stationQr] name / detail / operation
				// type" and "[region] routeNumber / routeDetail", skipping empty parts.
				String stationCode = "["+ regionName + ( TextUtils.isEmpty(scheduleVo.stationQr) ? "" : scheduleVo.stationQr ) + "]";
				String stationLabel = stationCode + ( TextUtils.isEmpty(scheduleVo.stationName) ? "" : " "+ scheduleVo.stationName );
				String detailPart = ( TextUtils.isEmpty(scheduleVo.stationDetail) ? "" : " / "+ scheduleVo.stationDetail );
				String operationPart = ( TextUtils.isEmpty(scheduleVo.operationType) ? "" : " / "+ AppUtils.getOperationTypeName(scheduleVo.operationType) );
				
				String routeLabel = "["+ regionName +"]" + ( TextUtils.isEmpty(stationVo.routeNumber) ? "" : " "+ stationVo.routeNumber );
				String routeDetailPart = ( TextUtils.isEmpty(stationVo.routeDetail) ? "" : " / "+ stationVo.routeDetail );
				
				String station = stationLabel+ detailPart + operationPart;
				String route = routeLabel + routeDetailPart;
				
				tvStationName.setText(station);
				tvRouteNumber.setText(route);
			}
		}
	}
	 
	@Override
	public void onBackPressed() {
		// The dispatcher performs the default back handling first, then the reverse slide
		// animation is applied to the closing screen.
		getOnBackPressedDispatcher().onBackPressed();
		
		overridePendingTransition(R.anim.b_1_front_in, R.anim.b_2_right_out);
	}

	@Override
	public void onClick(View v) {
		getResources().getResourceName(v.getId());
        
        switch (v.getId()) {
			case R.id.btnBefore : {
				// CLEAR_TOP with SINGLE_TOP goes back to an existing MainActivity and drops the
				// screens above it, instead of stacking a new copy.
				startActivity(new Intent(ScheduleDialog.this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
				overridePendingTransition(R.anim.b_1_front_in, R.anim.b_2_right_out);
				break;
			}
			case R.id.fabSearch :
			case R.id.btnSearch : {
				// On API 26 and later the search is refused, showing the guide dialog, while the
				// app is still subject to battery optimization.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					PowerManager pm = (PowerManager)getSystemService(POWER_SERVICE);
					boolean isWhiteListing = pm.isIgnoringBatteryOptimizations(getPackageName());
					if(!isWhiteListing) {
						showBatteryOptimizationDialog();
						break;
					}
				}

				if(stationSearcher != null) {
					stationSearcher.show(ScheduleDialog.this);
				}
				else {
					startActivityForResult(new Intent(ScheduleDialog.this, ListStationRoute.class), 100);
					overridePendingTransition(R.anim.a_1_right_in, R.anim.a_2_back_out);
				}
				
				break;
			}
			case R.id.fabSave :
			case R.id.btnSave : {
				// The same battery optimization check guards save, so no alarm is registered while
				// the app is still optimized.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					PowerManager pm = (PowerManager)getSystemService(POWER_SERVICE);
					boolean isWhiteListing = pm.isIgnoringBatteryOptimizations(getPackageName());
					if(!isWhiteListing) {
						showBatteryOptimizationDialog();
						break;
					}
				}
				
				if(!TextUtils.isEmpty(scheduleVo.stationId) && !TextUtils.isEmpty(stationVo.routeId)) {
					int time_hour = 0;
					int time_min = 0;
					
					// Clearing focus commits a value still being typed into the picker, so the
					// hour and minute read below match what is shown.
					tpSchedule.clearFocus();
					
					//API Level 23 이상 메서드 변경
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						time_hour = tpSchedule.getHour();
						time_min = tpSchedule.getMinute();
					}
					else {
						time_hour = tpSchedule.getCurrentHour();
						time_min = tpSchedule.getCurrentMinute();
					}

					// Hour and minute each go through convertDateFormat, are joined as an HHmm
					// string and then turned into HH:mm, the form onCreate later reads back with
					// the "HH:mm" pattern.
					String hour = AppUtils.convertDateFormat(
						String.valueOf(AppUtils.convertDateFormat(String.valueOf(time_hour), "HH", "HH") +
						AppUtils.convertDateFormat(String.valueOf(time_min), "mm", "mm")), "HHmm", "HH:mm");

					scheduleVo.alarmTime = hour;
					scheduleVo.day1 = tbtn1.isChecked() ? "Y" : "N";
					scheduleVo.day2 = tbtn2.isChecked() ? "Y" : "N";
					scheduleVo.day3 = tbtn3.isChecked() ? "Y" : "N";
					scheduleVo.day4 = tbtn4.isChecked() ? "Y" : "N";
					scheduleVo.day5 = tbtn5.isChecked() ? "Y" : "N";
					scheduleVo.day6 = tbtn6.isChecked() ? "Y" : "N";
					scheduleVo.day7 = tbtn7.isChecked() ? "Y" : "N";

					scheduleVo.useYn = alarmYn;
					try {
						// Update keeps the existing row id and registers the alarm only if the
						// schedule was enabled; a failed registration or a disabled schedule is
						// saved with useYn "N".
						if("UPDATE".equals(callType)) {
							String useYn = "Y";
							scheduleVo.id = id;

							if("Y".equals(scheduleVo.useYn)) {
								if(!AlarmIntentValidator.register(ScheduleDialog.this, scheduleVo)) {
									//스케쥴 등록실패
									useYn = "N";
									
									if(toast == null) {
										toast = Toast.makeText(ScheduleDialog.this, R.string.msg_schedule_alarm_fail, Toast.LENGTH_SHORT);
									}
									else {
										toast.setText(R.string.msg_schedule_alarm_fail);
									}
									
									toast.show();
								}
							}
							else {
								useYn = "N";
							}
							
							scheduleVo.useYn = useYn;
							UserDbHelper.getInstance(ScheduleDialog.this).saveSchedule(scheduleVo.id, scheduleVo);
						}
						else if("INSERT".equals(callType)) {
							scheduleVo.useYn = "Y";
							int rowId = (int)UserDbHelper.getInstance(ScheduleDialog.this).saveSchedule(-1, scheduleVo);

							if(rowId != -1) {
								scheduleVo.id = rowId;
								
								if(!AlarmIntentValidator.register(ScheduleDialog.this, scheduleVo)) {
									if(toast == null) {
										toast = Toast.makeText(ScheduleDialog.this, R.string.msg_schedule_alarm_fail, Toast.LENGTH_SHORT);
									}
									else {
										toast.setText(R.string.msg_schedule_alarm_fail);
									}
									
									toast.show();
									
									// The row is already stored, so a failed registration only
									// marks it disabled instead of removing it.
									UserDbHelper.getInstance(ScheduleDialog.this).updateScheduleUseYn(rowId, "N");
								}
							}
							else {
								if(toast == null) {
									toast = Toast.makeText(ScheduleDialog.this, R.string.msg_schedule_alarm_fail, Toast.LENGTH_SHORT);
								}
								else {
									toast.setText(R.string.msg_schedule_alarm_fail);
								}
								
								toast.show();
							}
						}
					}
					catch(Exception ex) {
						ex.printStackTrace();
						
						if(toast == null) {
							toast = Toast.makeText(ScheduleDialog.this, R.string.msg_schedule_alarm_error, Toast.LENGTH_SHORT);
						}
						else {
							toast.setText(R.string.msg_schedule_alarm_error);
						}
						
						toast.show();
					}

					// Reached whether saving succeeded or not, as long as a station and a route
					// were chosen.
					finish();
					overridePendingTransition(R.anim.b_1_front_in, R.anim.b_2_right_out);
				}
				else {
					// Without both a station and a route nothing is saved and the screen stays
					// open.
					AppUtils.showSnackbar(ScheduleDialog.this, getString(R.string.msg_schedule_alarm_info), true, 3);
				}
				break;
			}
			case R.id.fabHelp :
				// Opens the guide through AppUtils, not through the local
				// showBatteryOptimizationDialog.
				AppUtils.showBatteryOptimizationDialog(ScheduleDialog.this);
				break;
			default :
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme is applied before super.onCreate and setContentView so the inflated views use
		// it.
		AppUtils.applyTheme(this);
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_schedule_dialog);
		toast = Toast.makeText(ScheduleDialog.this, "", Toast.LENGTH_SHORT);
	    
		// Without a CALL_TYPE extra callType stays null, so neither the update setup below nor
		// either save branch in onClick runs; an extra without a value falls back to "INSERT".
		if(getIntent().hasExtra("CALL_TYPE")) {
			callType = getIntent().getExtras().getString("CALL_TYPE", "INSERT");
		}
		
		tpSchedule = (TimePicker) findViewById(R.id.tpSchedule);
		
		tvStationName = (TextView) findViewById(R.id.tvStationName);
		tvRouteNumber = (TextView) findViewById(R.id.tvRouteNumber);
		
	    tbtn1 = (ToggleButton) findViewById(R.id.tbtn1);
	    tbtn2 = (ToggleButton) findViewById(R.id.tbtn2);
	    tbtn3 = (ToggleButton) findViewById(R.id.tbtn3);
	    tbtn4 = (ToggleButton) findViewById(R.id.tbtn4);
	    tbtn5 = (ToggleButton) findViewById(R.id.tbtn5);
	    tbtn6 = (ToggleButton) findViewById(R.id.tbtn6);
	    tbtn7 = (ToggleButton) findViewById(R.id.tbtn7);

	    btnBefore = (AppCompatImageButton) findViewById(R.id.btnBefore);
	    btnSearch = (AppCompatImageButton) findViewById(R.id.btnSearch);
	    btnSave = (AppCompatImageButton) findViewById(R.id.btnSave);

		btnBefore.setOnClickListener(this);
		btnSearch.setOnClickListener(this);
	    btnSave.setOnClickListener(this);

	    // Only an update fills the form from the passed VO; an insert keeps the empty RouteInfo
	    // objects and the picker's default time.
	    if("UPDATE".equals(callType) && getIntent().hasExtra("VO")) {
		    scheduleVo = (RouteInfo) getIntent().getParcelableExtra("VO");
		    
		    if(!AppUtils.isEmptyValue(scheduleVo.route)) {
		    	stationVo = scheduleVo.route;
		    }
		    
		    id = scheduleVo.id;
		    
		    String regionName = AppUtils.getRegionName(scheduleVo.region);
			String stationCode = "["+ regionName + ( TextUtils.isEmpty(scheduleVo.stationQr) ? "" : scheduleVo.stationQr ) + "]";
			String stationLabel = stationCode + ( TextUtils.isEmpty(scheduleVo.stationName) ? "" : " "+ scheduleVo.stationName );
			String detailPart = ( TextUtils.isEmpty(scheduleVo.stationDetail) ? "" : " / "+ scheduleVo.stationDetail );
			String operationPart = ( TextUtils.isEmpty(scheduleVo.operationType) ? "" : " / "+ AppUtils.getOperationTypeName(scheduleVo.operationType) );
			
			String routeLabel = "["+ regionName +"]" + ( TextUtils.isEmpty(stationVo.routeNumber) ? "" : " "+ stationVo.routeNumber );
			String routeDetailPart = ( TextUtils.isEmpty(stationVo.routeDetail) ? "" : " / "+ stationVo.routeDetail );
			
			String station = stationLabel+ detailPart + operationPart;
			String route = routeLabel + routeDetailPart;
			
			tvStationName.setText(station);
			tvRouteNumber.setText(route);
			
			// A schedule stored without a time opens with the picker at 13:00.
			String strTime = TextUtils.isEmpty(scheduleVo.alarmTime) ? "13:00" : scheduleVo.alarmTime;

			String strHour = AppUtils.convertDateFormat(strTime, "HH:mm", "HH");
			String strMin = AppUtils.convertDateFormat(strTime, "HH:mm", "mm");

			//API Level 23 이상 메서드 변경
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				tpSchedule.setHour(Integer.parseInt(strHour));
				tpSchedule.setMinute(Integer.parseInt(strMin));
			}
			else {
				tpSchedule.setCurrentHour(Integer.parseInt(strHour));
				tpSchedule.setCurrentMinute(Integer.parseInt(strMin));
			}
			
			tbtn1.setChecked("Y".equals(scheduleVo.day1) ? true : false);
			tbtn2.setChecked("Y".equals(scheduleVo.day2) ? true : false);
			tbtn3.setChecked("Y".equals(scheduleVo.day3) ? true : false);
			tbtn4.setChecked("Y".equals(scheduleVo.day4) ? true : false);
			tbtn5.setChecked("Y".equals(scheduleVo.day5) ? true : false);
			tbtn6.setChecked("Y".equals(scheduleVo.day6) ? true : false);
			tbtn7.setChecked("Y".equals(scheduleVo.day7) ? true : false);
			
			// Keeps the stored enabled state so that saving a disabled schedule does not register
			// its alarm.
			alarmYn = scheduleVo.useYn;
	    }

		final ProgressBar mProgress = (ProgressBar) findViewById(R.id.pbLoading);
		final NestedScrollView svMain = (NestedScrollView) findViewById(R.id.svMain);

		// Scrolling down, or no vertical change, hides the search and save buttons; scrolling up
		// shows them again. The buttons are looked up just below, before any scroll can arrive.
		svMain.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
			@Override
			public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY){
				try{
					if(scrollY >= oldScrollY){
						fabSearch.hide();
						fabSave.hide();
					}
					else{
						fabSearch.show();
						fabSave.show();
					}
				}
				catch(Exception ex){
					ex.printStackTrace();

					fabSearch.show();
					fabSave.show();
				}
			}
		});
		
		fabSearch = (FloatingActionButton) findViewById(R.id.fabSearch);
		fabSearch.setOnClickListener(this);

		fabSave = (FloatingActionButton) findViewById(R.id.fabSave);
		fabSave.setOnClickListener(this);

		fabHelp = (FloatingActionButton) findViewById(R.id.fabHelp);
		fabHelp.setOnClickListener(this);

		//왼쪽 밑에서 팝업
		if(AppUtils.isBatteryOptimizationEnabled(ScheduleDialog.this)) {
			Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), R.string.msg_doze_mode, Snackbar.LENGTH_LONG);
			View snackbarLayout = snackbar.getView();
			snackbarLayout.setBackground(ContextCompat.getDrawable(ScheduleDialog.this, R.drawable.snackbar_container_margin_use));
			
			TextView snackbarTextView = snackbarLayout.findViewById(R.id.snackbar_text);
			snackbarTextView.setTextColor(Color.WHITE);
			
			snackbar.setActionTextColor(Color.YELLOW);
			snackbar.setAction(getString(R.string.msg_detail_view),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AppUtils.showBatteryOptimizationDialog(ScheduleDialog.this);
					}
				});
			snackbar.show();
		}

        titleLay = (RelativeLayout)findViewById(R.id.RLTitle);
		titleTextView = (TextView)findViewById(R.id.actvTitle);

		// Any theme other than the default "white" gets a title bar in the theme's primary color
		// with white title text.
		SharedPreferences sharedPref = getSharedPreferences("app_pref", MODE_PRIVATE);
		String theme = sharedPref.getString("S_APP_THEME", "white");

		if(!"white".equals(theme)){
			titleLay.setBackgroundColor(AppUtils.getThemeColor(ScheduleDialog.this, R.attr.colorPrimary));
			titleTextView.setTextColor(ContextCompat.getColor(ScheduleDialog.this, R.color.white));
		}

	    // The process-wide flag makes MobileAds.initialize run once, on the first screen that
	    // reaches this point.
	    if(AppState.needAdsInit) {
		    MobileAds.initialize(this, new ScheduleDialogCallback(this));
		    
		    AppState.needAdsInit = false;
	    }
	    
	    ads = (AdView) findViewById(R.id.ads);
		ads.setAdListener(new ScheduleDialogToastTask(this));

		ads.loadAd(new AdRequest.Builder().build());
		
		// The interstitial is loaded asynchronously with callbacks that receive this activity, and
		// the content callback is passed through ScheduleDialogTaskCallback.
		String interstitialId = getString(R.string.admob_ad_unit_Interstitial_id);
		AdRequest interstitialRequest = new AdRequest.Builder().build();
		ScheduleToStationListAction contentCallback = new ScheduleToStationListAction(this);
		InterstitialAd.load(this, interstitialId, interstitialRequest,
			new ScheduleDialogTaskCallback(this, contentCallback));
	}

	@Override
	public void attachBaseContext(Context newBase){
		// Wrapping the base context with the app's chosen locale makes the resources of this
		// screen resolve in that language.
		super.attachBaseContext(LocaleContextWrapper.wrap(newBase, AppUtils.getAppLocale(newBase)));
	}

	@Override
	public void onDestroy() {
		// The AdView is destroyed before super.onDestroy, and the static toast is dropped so the
		// next screen instance creates its own.
		if (ads != null) {
			ads.destroy();
		}
		
		toast = null;
		
		super.onDestroy();
	}
	
	@Override
	public void onPause() {
		// Ad refresh is paused while the screen is not in the foreground and resumed in onResume.
		if (ads != null) {
			ads.pause();
		}
		
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		if (ads != null) {
			ads.resume();
		}
		
		// The help button is checked on every resume, so it disappears once the user has turned
		// battery optimization off in settings and returns.
		if(AppUtils.isBatteryOptimizationEnabled(ScheduleDialog.this)) {
			fabHelp.show();
		}
		else {
			fabHelp.hide();
		}
	}
}
