/*
 * Activity shown as a fixed-width dialog with one station's details and the live arrival state of
 * one route. onCreate reads the "VO" RouteInfo and control extras and fills the header views. When
 * opened as "ACTIVITY" without a schedule flag, it claims the first idle service of ten, registers
 * a local receiver for "ArriveBroadcast" and starts that service with the RouteInfo. When opened
 * as "SERVICE", it renders the launching intent itself or shows an end message. alarmServiceId is
 * shared state: it filters incoming broadcasts and tells stopAlarmService which service and
 * notification to stop. The receiver follows onResume/onPause/onDestroy, with a flag against
 * double registration.
 */
package com.bravitra.agplove53.y2014.miryangbus;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.util.AppUtils;
import app.util.LocaleContextWrapper;
import androidx.appcompat.app.AppCompatActivity;
import model.RouteInfo;
import text.TextJoiner;

import com.bravitra.agplove53.y2014.miryangbus.service.AlarmService0;
import com.bravitra.agplove53.y2014.miryangbus.service.AlarmService1;
import com.bravitra.agplove53.y2014.miryangbus.service.AlarmService2;
import com.bravitra.agplove53.y2014.miryangbus.service.AlarmService3;
import com.bravitra.agplove53.y2014.miryangbus.service.AlarmService4;
import com.bravitra.agplove53.y2014.miryangbus.service.AlarmService5;
import com.bravitra.agplove53.y2014.miryangbus.service.AlarmService6;
import com.bravitra.agplove53.y2014.miryangbus.service.AlarmService7;
import com.bravitra.agplove53.y2014.miryangbus.service.AlarmService8;
import com.bravitra.agplove53.y2014.miryangbus.service.AlarmService9;
import com.bravitra.agplove53.y2014.miryangbus.service.AlarmServiceSchedule0;
import com.bravitra.agplove53.y2014.miryangbus.service.AlarmServiceSchedule1;
import com.bravitra.agplove53.y2014.miryangbus.service.AlarmServiceSchedule2;
import com.bravitra.agplove53.y2014.miryangbus.service.AlarmServiceSchedule3;
import com.bravitra.agplove53.y2014.miryangbus.service.AlarmServiceSchedule4;
import com.bravitra.agplove53.y2014.miryangbus.service.AlarmServiceSchedule5;
import com.bravitra.agplove53.y2014.miryangbus.service.AlarmServiceSchedule6;
import com.bravitra.agplove53.y2014.miryangbus.service.AlarmServiceSchedule7;
import com.bravitra.agplove53.y2014.miryangbus.service.AlarmServiceSchedule8;
import com.bravitra.agplove53.y2014.miryangbus.service.AlarmServiceSchedule9;

public class StationRealDialog extends AppCompatActivity implements View.OnClickListener {
	/**
	 * Marks "no alarm service assigned". stopAlarmService does nothing for it, and the receiver
	 * uses it as the default when a broadcast has no id extra.
	 */
	public static final int NO_ID = 0;
	
    public TextView stationNameView,stationQrView,stationAreaView,stationTypeView;
    public TextView routeNumberView,routeNumberSubView,routeCategoryView,routeAreaView,routeDestView;
    public TextView nextStationView,startLastStationView,intervalView;
    public TextView info12View,info13View, info14View, info15View;
    public View line12View,line13View, line14View, line15View;

    public TextView noArriveView;
    public TextView messageView;
    public Button btnAlarmEnd;
    public Button btnClose;
    public ProgressBar loadingBar;
	/**
	 * callClass is "ACTIVITY" or "SERVICE". scheduleYn is tested for "Y", "Y1" and "N". arrivalYn
	 * is tested for "N", "Y" and "N1". Any other value falls through every branch in onCreate, so
	 * only the header is filled.
	 */
	public String callClass, callType, scheduleYn,  arrivalYn;
    /**
     * Holds 900, 911, … 999 for the lookup services, 700, 711, … 799 for the schedule services, or
     * NO_ID. The same number is used as the notification id cancelled in stopAlarmService.
     */
    public int alarmServiceId;
    public CardView noArriveCard;
    public CardView firstCard;

	/**
	 * arrivalInfo is the station-level record passed as "VO", and routeInfo is its nested route.
	 * Both start as empty objects, so the header code can read their fields even when no extra was
	 * sent.
	 */
	public RouteInfo arrivalInfo = new RouteInfo();
    public RouteInfo routeInfo = new RouteInfo();
    
    /**
     * Set on the first call to stopAlarmService, so later calls from the button, the service
     * branches or repeated events do nothing.
     */
    public boolean alarmStopped = false;
    /**
     * Starts true because nothing is registered yet. registerArriveReceiver and
     * unregisterArriveReceiver flip it, so lifecycle methods can call them freely.
     */
    public boolean receiverUnregistered = true;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    @Override
    public void attachBaseContext(Context newBase) {
        // Wraps the base context before the activity uses it, so every getString and layout
        // resource below resolves in the app's chosen locale instead of the device's.
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase, AppUtils.getAppLocale(newBase)));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView so the inflated views pick up the selected
        // theme.
        AppUtils.applyTheme(this);
        super.onCreate(savedInstanceState);

        
        setContentView(R.layout.activity_station_real_dialog);

        // Keeps the dialog open on outside touches; it closes only through btnClose, btnAlarmEnd
        // or back.
        setFinishOnTouchOutside(false);

        // 350 dp is converted to pixels for the current density; the height wraps whatever cards
        // are visible.
        int width = AppUtils.dpToPx(this,350);
        getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Without a "VO" extra the empty default RouteInfo objects are used. routeInfo is replaced
        // only when route is not empty.
        if(getIntent().hasExtra("VO")) {
            arrivalInfo = getIntent().getParcelableExtra("VO");
            if (!AppUtils.isEmptyValue(arrivalInfo.route)) {
                routeInfo = arrivalInfo.route;
            }

        }
        
        
        // Each control extra falls back to a default when absent: "ACTIVITY", "ONE", "N", "N".
        // That puts an intent with no extras on the lookup-service path.
        if(getIntent().hasExtra("S_ALARM_CALL_CLASS"))
        	callClass = getIntent().getExtras().getString("S_ALARM_CALL_CLASS","ACTIVITY");
        else
        	callClass = "ACTIVITY";

        if(getIntent().hasExtra("S_ALARM_CALL_TYPE"))
        	callType = getIntent().getExtras().getString("S_ALARM_CALL_TYPE","ONE");
        else
        	callType = "ONE";
        
        if(getIntent().hasExtra("S_SCHEDULE_YN"))
        	scheduleYn = getIntent().getExtras().getString("S_SCHEDULE_YN","N");
        else
        	scheduleYn = "N";
	
        if(getIntent().hasExtra("S_ARRIVAL_YN"))
        	arrivalYn = getIntent().getExtras().getString("S_ARRIVAL_YN","N");
        else
        	arrivalYn = "N";
        
        // When the extra is absent, alarmServiceId keeps its field default 0 (NO_ID). The ACTIVITY
        // path later overwrites it with the id of the service it starts.
        if(getIntent().hasExtra("I_ALARM_SERVICE_CLASS_ID"))
        	alarmServiceId = getIntent().getExtras().getInt("I_ALARM_SERVICE_CLASS_ID",NO_ID);
        
        stationNameView = (TextView) findViewById(R.id.tvStationName);
        TextView stationNameSubView = (TextView) findViewById(R.id.tvStationNameSub);
        TextView stationInfoView = (TextView) findViewById(R.id.tvStationInfo);
        TextView regionView = (TextView) findViewById(R.id.tvRegion);
        stationQrView = (TextView) findViewById(R.id.tvStationQr);
        stationAreaView = (TextView) findViewById(R.id.tvStationArea);
        stationTypeView = (TextView) findViewById(R.id.tvStationType);
        TextView stationTempView = (TextView) findViewById(R.id.tvStationTemp);
        routeNumberView = (TextView) findViewById(R.id.tvRouteNumber);
        routeNumberSubView = (TextView) findViewById(R.id.tvRouteNumberSub);
        TextView routeInfoView = (TextView) findViewById(R.id.tvRouteInfo);
        routeCategoryView = (TextView) findViewById(R.id.tvRouteCategory);
        routeAreaView = (TextView) findViewById(R.id.tvRouteArea);
        routeDestView = (TextView) findViewById(R.id.tvRouteDestName);
        nextStationView = (TextView) findViewById(R.id.tvNextStationName);
        startLastStationView = (TextView) findViewById(R.id.tvStartLastStationName);
        intervalView = (TextView) findViewById(R.id.tvInterval);
        TextView drivingTimeView = (TextView) findViewById(R.id.tvDrivingTime);
        // Each header fragment becomes "" when its source is empty; otherwise it gets a trailing
        // space so the pieces can be concatenated. For example, stationArea "Center" gives "Center
        // ".
        String region = AppUtils.getRegionName(arrivalInfo.region);
        String stationNo = (TextUtils.isEmpty(arrivalInfo.stationQr)) ? "" : arrivalInfo.stationQr;
        String stationAreaName = (TextUtils.isEmpty(arrivalInfo.stationArea)) ? "" : arrivalInfo.stationArea + " ";
        String stationOperationType = (TextUtils.isEmpty(arrivalInfo.operationType)) ? "" : AppUtils.getOperationTypeName(arrivalInfo.operationType) + " ";
        String routeCategory = "";
        String corp = "";
        String routeArea = "";
        String routeDestName = "";
        String routeStartLast = "";
        String interval = "";
        String nextStationName = "";

        // Only the presence of routeCategory matters here. A non-empty category adds the fixed
        // prefix "[] " in front of the route number, not the category text itself.
        if (TextUtils.isEmpty(routeInfo.routeCategory)) {
            routeCategory = "";
        }else {
            routeCategory = "[] ";
        }

        routeArea = (TextUtils.isEmpty(routeInfo.routeArea)) ? "" : routeInfo.routeArea + " ";
        // With destination "Terminal" this yields "Terminal <direction text> / ". nextStationName
        // likewise yields "<next text> : X / ", so the two read as slash-separated parts.
        routeDestName = (TextUtils.isEmpty(routeInfo.destinationName)) ? "" : routeInfo.destinationName + " " + getResources().getString(R.string.msg_direction) + " / ";
        nextStationName = (TextUtils.isEmpty(routeInfo.nextStationName)) ? "" : getResources().getString(R.string.msg_next) + " : " + routeInfo.nextStationName + " / ";
        stationNameView.setText(arrivalInfo.stationName);
        // Region name and stop number are joined without a space, e.g. region "A" and stationQr
        // "123" give "[ A123 ] ".
        stationQrView.setText("[ " + region + stationNo + " ] ");

        stationAreaView.setText(stationAreaName);
        stationTypeView.setText(stationOperationType);
        routeNumberView.setText(routeCategory+routeInfo.routeNumber + " ");
        routeNumberView.setTextColor(Color.parseColor("#ff0054ff"));
        // corp, routeStartLast and interval are never filled in, so these views are set to empty
        // text.
        routeNumberSubView.setText(corp);
        routeCategoryView.setText("");
        routeAreaView.setText(routeArea);
        routeDestView.setText(routeDestName);
        nextStationView.setText(nextStationName);
        startLastStationView.setText(routeStartLast);
        intervalView.setText(interval);

        TextView info11View = (TextView) findViewById(R.id.tvInfo11);
        info12View = (TextView) findViewById(R.id.tvInfo12);
        info13View = (TextView) findViewById(R.id.tvInfo13);
        info14View = (TextView) findViewById(R.id.tvInfo14);
        info15View = (TextView) findViewById(R.id.tvInfo15);
        // Each line view is the separator under the matching info row. showArrivalInfo hides and
        // shows them together with their row.
        line12View = (View) findViewById(R.id.viewLine12);
        line13View = (View) findViewById(R.id.viewLine13);
        line14View = (View) findViewById(R.id.viewLine14);
        line15View = (View) findViewById(R.id.viewLine15);

        // The two cards take turns. firstCard holds the arrival rows and noArriveCard holds a
        // single message, and each branch below makes exactly one of them visible.
        noArriveCard = (CardView) findViewById(R.id.cvNoArrive);
        noArriveCard.setOnClickListener(this);
        firstCard = (CardView) findViewById(R.id.cvFirst);
        firstCard.setOnClickListener(this);
        RelativeLayout stationButton = (RelativeLayout) findViewById(R.id.RLStation);
        stationButton.setOnClickListener(this);
        RelativeLayout routeButton = (RelativeLayout) findViewById(R.id.RLRoute);
        routeButton.setOnClickListener(this);
        noArriveView = (TextView) findViewById(R.id.tvNoArrive);
        loadingBar = (ProgressBar) findViewById(R.id.pbLoading);
        TextView countView = (TextView) findViewById(R.id.tvCount);
        messageView = (TextView) findViewById(R.id.tvMessage);
        ProgressBar countBar = (ProgressBar) findViewById(R.id.pdCount);
        btnAlarmEnd = (Button) findViewById(R.id.btnAlarmEnd);
        btnClose = (Button) findViewById(R.id.btnClose);
        btnAlarmEnd.setOnClickListener(this);
        btnClose.setOnClickListener(this);
        
        if("ACTIVITY".equals(callClass)) {
        	int alarmServiceClassId = 900;
        	// Scheduled calls ("Y" or "Y1") start no lookup service from here; only the header is
        	// shown.
        	if((!"Y".equals(scheduleYn)) && (!"Y1".equals(scheduleYn))){
	        	//조회 서비스 시작
        		Intent intentActivity = null;
        		
        		// Takes the first of the ten lookup services not running. Service i gets id 900 +
        		// 11·i; for example, with services 0 and 1 running, AlarmService2 is chosen with
        		// id 922.
        		if(!AppUtils.isServiceRunning(this, AlarmService0.class)) {
        			alarmServiceClassId = 900;
            		intentActivity = new Intent(this, AlarmService0.class);
        		}else if(!AppUtils.isServiceRunning(this, AlarmService1.class)) {
        			alarmServiceClassId = 911;
            		intentActivity = new Intent(this, AlarmService1.class);
        		}else if(!AppUtils.isServiceRunning(this, AlarmService2.class)) {
        			alarmServiceClassId = 922;
            		intentActivity = new Intent(this, AlarmService2.class);
        		}else if(!AppUtils.isServiceRunning(this, AlarmService3.class)) {
        			alarmServiceClassId = 933;
            		intentActivity = new Intent(this, AlarmService3.class);
        		}else if(!AppUtils.isServiceRunning(this, AlarmService4.class)) {
        			alarmServiceClassId = 944;
            		intentActivity = new Intent(this, AlarmService4.class);
        		}else if(!AppUtils.isServiceRunning(this, AlarmService5.class)) {
        			alarmServiceClassId = 955;
            		intentActivity = new Intent(this, AlarmService5.class);
        		}else if(!AppUtils.isServiceRunning(this, AlarmService6.class)) {
        			alarmServiceClassId = 966;
            		intentActivity = new Intent(this, AlarmService6.class);
        		}else if(!AppUtils.isServiceRunning(this, AlarmService7.class)) {
        			alarmServiceClassId = 977;
            		intentActivity = new Intent(this, AlarmService7.class);
        		}else if(!AppUtils.isServiceRunning(this, AlarmService8.class)) {
        			alarmServiceClassId = 988;
            		intentActivity = new Intent(this, AlarmService8.class);
        		}else if(!AppUtils.isServiceRunning(this, AlarmService9.class)) {
        			alarmServiceClassId = 999;
            		intentActivity = new Intent(this, AlarmService9.class);
        		}else {
        			//모든 알림 서비스 사용 중
        			messageView.setText("");
        			// All ten services are busy, so the max-count message is shown. The return
        			// comes before the receiver is registered or any service is started, and
        			// alarmServiceId stays unchanged.
        			messageView.setVisibility(View.GONE);
        			loadingBar.setVisibility(View.GONE);
        			firstCard.setVisibility(View.GONE);
        			noArriveCard.setVisibility(View.VISIBLE);
        			noArriveView.setText("\n"+getString(R.string.msg_alarm_max_count)+"\n");
                    return;
        		}
        		
        		// Stored so the receiver accepts only this service's broadcasts and
        		// stopAlarmService can map the id back to the same class.
        		alarmServiceId = alarmServiceClassId;
        		
        		// Registered before the service starts. onResume calls this again right after
        		// onCreate, and the flag keeps it at one registration.
        		registerArriveReceiver();
        		
	        	intentActivity.putExtra("S_ALARM_CALL_TYPE", callType);
	        	// The started service always gets "N" for scheduling, whatever this activity
	        	// received, along with the call type and the full arrivalInfo parcel.
	        	intentActivity.putExtra("S_SCHEDULE_YN", "N");
	        	intentActivity.putExtra("VO", (Parcelable) arrivalInfo);
				// From Android 8.0, startForegroundService is required to start a service from a
				// context that may be in the background. The service then has to call
				// startForeground promptly.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					startForegroundService(intentActivity);
				} else {
					startService(intentActivity);
				}
	        	
        	}
        	        	
        }else if("SERVICE".equals(callClass)) {
        	// Here the launching service passes its result in this intent: "Y1" shows the
        	// service's sMessage and stops it.
        	if("Y1".equals(scheduleYn)) {
        		String message = getIntent().getExtras().getString("sMessage","");
        		messageView.setText("");
    			messageView.setVisibility(View.GONE);
    			loadingBar.setVisibility(View.GONE);
    			firstCard.setVisibility(View.GONE);
    			noArriveCard.setVisibility(View.VISIBLE);
    			noArriveView.setText("\n"+message+"\n");
    			stopAlarmService();
        	}else if("N".equals(arrivalYn)) {
        		//조회
        		messageView.setText("");
    			messageView.setVisibility(View.GONE);
    			loadingBar.setVisibility(View.GONE);
        		showArrivalInfo(getIntent());
                return;
        	}else if("Y".equals(arrivalYn)) {
        		messageView.setText("");
    			messageView.setVisibility(View.GONE);
    			loadingBar.setVisibility(View.GONE);
    			firstCard.setVisibility(View.GONE);
    			noArriveCard.setVisibility(View.VISIBLE);
    			String message = getString(R.string.msg_station_route_endIng);
    			noArriveView.setText("\n"+message+"\n");
    			stopAlarmService();
        	}else if("N1".equals(arrivalYn)) {
        		// Shows the schedule max-count message without calling stopAlarmService.
        		messageView.setText("");
    			messageView.setVisibility(View.GONE);
    			loadingBar.setVisibility(View.GONE);
    			firstCard.setVisibility(View.GONE);
    			noArriveCard.setVisibility(View.VISIBLE);
    			noArriveView.setText("\n"+getString(R.string.msg_schedule_alarm_max_count)+"\n");
        	}
        }
    }

    /**
     * The flag makes this idempotent, so calls from onCreate and onResume register arriveReceiver
     * only once.
     */
    public final void registerArriveReceiver() {
        if(receiverUnregistered) {
            LocalBroadcastManager.getInstance(this).registerReceiver(arriveReceiver, new IntentFilter("ArriveBroadcast"));
            receiverUnregistered = false;
        }
    }

    /**
     * Skips the call when nothing is registered, so onPause followed by onDestroy, or an error
     * case followed by onPause, unregisters once.
     */
    public final void unregisterArriveReceiver() {
        if(!receiverUnregistered) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(arriveReceiver);
            receiverUnregistered = true;
        }
    }

    /**
     * Several alarm services can broadcast the same "ArriveBroadcast" action at once. The receiver
     * renders only intents whose service id equals alarmServiceId.
     */
    public BroadcastReceiver arriveReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
			int alarmServiceClassId = alarmServiceId;
        	// A broadcast without the id reads as NO_ID. It is accepted only if this activity also
        	// has no assigned service.
        	int iAlarmServiceId = intent.getExtras().getInt("I_ALARM_SERVICE_CLASS_ID",NO_ID);
                                    	
        	if(alarmServiceClassId != iAlarmServiceId){
        		return;
        	}
        	messageView.setText("");
			messageView.setVisibility(View.GONE);
			loadingBar.setVisibility(View.GONE);
        	showArrivalInfo(intent);
        }
    };

    /**
     * Renders one result intent by switching on iErrorType. A missing value counts as 0, which is
     * the arrival-details case. Values outside the listed cases change nothing on screen.
     */
    public void showArrivalInfo(Intent intent) {
        int iErrorType = intent.getExtras().getInt("iErrorType",0);

		String sVehicleNo = intent.getExtras().getString("sVehicleNumber", "");
        String sMessage = intent.getExtras().getString("sMessage", "");

        switch (iErrorType) {
            // The message text is: current station, newline, then vehicle number and a blank line
            // if present, then the message. Station "S", vehicle "V" and message "M" give
            // "S\nV\n\nM".
            case -30:
            case -20:
            case -10:
                firstCard.setVisibility(View.GONE);
                noArriveCard.setVisibility(View.VISIBLE);
                String sNowStation = intent.getExtras().getString("sCurrentStationName", "");
                StringBuilder strbB = (TextUtils.isEmpty(sVehicleNo)) ? new StringBuilder(sNowStation).append("\n") : new StringBuilder(sNowStation).append("\n").append(sVehicleNo).append("\n\n");
                noArriveView.setText(strbB.append(sMessage).toString());
                break;

            // Uses the service's message, or the "data delayed" string when it is empty, with a
            // newline before and after.
            case -4:
                noArriveCard.setVisibility(View.VISIBLE);
                firstCard.setVisibility(View.GONE);
                StringBuilder strbB4 = (TextUtils.isEmpty(sMessage)) ? new StringBuilder().append("\n").append(getString(R.string.msg_data_delayed)) : new StringBuilder().append("\n").append(sMessage);
                noArriveView.setText(strbB4.append("\n").toString());

                break;

            case -3:
                firstCard.setVisibility(View.GONE);
                noArriveCard.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(sVehicleNo)) {
                    noArriveView.setText(sMessage);
                } else {
                    noArriveView.setText(sVehicleNo + "\n\n" + sMessage);
                }
                break;

			// Stops listening for further broadcasts but leaves the service running. onResume
			// registers the receiver again if the activity comes back to the foreground.
			case -2:
				unregisterArriveReceiver();
				firstCard.setVisibility(View.GONE);
				noArriveCard.setVisibility(View.VISIBLE);
				noArriveView.setText(sMessage);
				break;

            // Route has ended: stop listening and show the end text padded with blank lines.
            case -1:
                unregisterArriveReceiver();
                noArriveCard.setVisibility(View.VISIBLE);
                firstCard.setVisibility(View.GONE);
                noArriveView.setText("\n\n"+getString(R.string.msg_station_route_endIng)+"\n\n");
                break;

            case 0: //도착예정 정보
                //도착정보 표시
                String sMinuteTypeDiff = intent.getExtras().getString("sMinuteTypeDiff", "");
                String sCurrentArrivalTime = intent.getExtras().getString("sCurrentArrivalTime", "");
                String sCurrentPosition = intent.getExtras().getString("sCurrentPosition", "");
                String sCurrentStationName = intent.getExtras().getString("sCurrentStationName", "");
                String sIsLast = intent.getExtras().getString("sIsLast", "");
                String sRouteCategory = intent.getExtras().getString("sRouteCategory", "");
                String sRemainSeatCnt = intent.getExtras().getString("sRemainSeatCnt", "");
                String sCongestion = intent.getExtras().getString("sCongestion", "");
                sVehicleNo = intent.getExtras().getString("sVehicleNumber", "");
                String sMinuteAddTime = intent.getExtras().getString("sMinuteAddTime", "");
                // row1 combines stops-away and current station. Position "3" and station "X" give
                // "3<before text> \n[ X ] ", and info13 then appends the start text. row1 is empty
                // only when both are empty.
                String row1 = "";
                row1 += (TextUtils.isEmpty(sCurrentPosition) ? "" : sCurrentPosition +getString(R.string.msg_before_station)+" ");
                row1 += (TextUtils.isEmpty(sCurrentStationName) ? "" : "\n[ " + sCurrentStationName + " ] ");
                // Built only when an arrival time exists, as "<about> T <after> " followed
                // directly by sMinuteAddTime and the arrival text.
                String sArrivalTime = (TextUtils.isEmpty(sCurrentArrivalTime)) ? "" : getString(R.string.msg_about) + " " + sCurrentArrivalTime + " "+getString(R.string.msg_after)+" " + sMinuteAddTime + getString(R.string.msg_arrval);


                info12View.setText(sArrivalTime);
                info13View.setText(TextUtils.isEmpty(row1) ? "" : row1 +getString(R.string.msg_start));
                info14View.setText(sVehicleNo);
                // The four status strings are concatenated without separators, so they must carry
                // their own spacing. The row is empty only when all four are empty.
                info15View.setText(sCongestion + sRemainSeatCnt+ sIsLast + sRouteCategory);

                firstCard.setVisibility(View.VISIBLE);
                noArriveCard.setVisibility(View.GONE);

                // Each info row is hidden together with its separator line when its text is empty,
                // so absent fields leave no blank rows or stray lines.
                if (TextJoiner.isEmpty(info12View)) {
                    info12View.setVisibility(View.GONE);
                    line12View.setVisibility(View.GONE);
                } else {
                    info12View.setVisibility(View.VISIBLE);
                    line12View.setVisibility(View.VISIBLE);
                }
                if (TextJoiner.isEmpty(info13View)) {
                    info13View.setVisibility(View.GONE);
                    line13View.setVisibility(View.GONE);
                } else {
                    info13View.setVisibility(View.VISIBLE);
                    line13View.setVisibility(View.VISIBLE);
                }
                if (TextJoiner.isEmpty(info14View)) {
                    info14View.setVisibility(View.GONE);
                    line14View.setVisibility(View.GONE);
                } else {
                    info14View.setVisibility(View.VISIBLE);
                    line14View.setVisibility(View.VISIBLE);
                }
                if (TextJoiner.isEmpty(info15View)) {
                    info15View.setVisibility(View.GONE);
                    line15View.setVisibility(View.GONE);
                } else {
                    info15View.setVisibility(View.VISIBLE);
                    line15View.setVisibility(View.VISIBLE);
                }
                break; //도착정보 표시

        }

    }
    
    @Override
    public void onClick(View v) {
        String referrer = "";
        referrer = getResources().getResourceName(v.getId());

        switch (v.getId()) {
            
            case R.id.btnClose:
                finish();
                break;

            // Stops the tracking service and cancels its notification before closing. btnClose
            // only closes and leaves the service running.
            case R.id.btnAlarmEnd:
                stopAlarmService();
                finish();
                break;

            // Opens the station screen with arrivalInfo unchanged as its "VO".
            case R.id.RLStation:
                Intent intent = new Intent(this, StationReal.class);
                RouteInfo stationReqVO = arrivalInfo;
                intent.putExtra("VO", (Parcelable) stationReqVO);
                startActivity(intent);
                break;

            case R.id.RLRoute:
                Intent intent2 = new Intent(this, RouteRealMain.class);
                // Builds the route request from copies, attaching this station as station and
                // clearing route on the request object.
                if (arrivalInfo.route == null) {
                    // Without a route, the route screen is not opened.
                    break;
                }
                RouteInfo routeReqVO = (RouteInfo) arrivalInfo.route.clone();
                routeReqVO.station = (RouteInfo) arrivalInfo.clone();
                routeReqVO.route = null;
                intent2.putExtra("VO", (Parcelable) routeReqVO);
                startActivity(intent2);
                break;

        }
    }

    /**
     * Maps alarmServiceId back to its service class, then cancels the notification with that id
     * and stops the service. alarmStopped is set before any checks, so even a call with NO_ID or
     * an unknown id blocks every later call.
     */
    public void stopAlarmService(){

        if(alarmStopped) return;
        alarmStopped = true;

        Intent intentActivity = null;

        if(NO_ID != alarmServiceId) {
            if (900 == alarmServiceId) {
                intentActivity = new Intent(this, AlarmService0.class);
            } else if (911 == alarmServiceId) {
                intentActivity = new Intent(this, AlarmService1.class);
            } else if (922 == alarmServiceId) {
                intentActivity = new Intent(this, AlarmService2.class);
            } else if (933 == alarmServiceId) {
                intentActivity = new Intent(this, AlarmService3.class);
            } else if (944 == alarmServiceId) {
                intentActivity = new Intent(this, AlarmService4.class);
            } else if (955 == alarmServiceId) {
                intentActivity = new Intent(this, AlarmService5.class);
            } else if (966 == alarmServiceId) {
                intentActivity = new Intent(this, AlarmService6.class);
            } else if (977 == alarmServiceId) {
                intentActivity = new Intent(this, AlarmService7.class);
            } else if (988 == alarmServiceId) {
                intentActivity = new Intent(this, AlarmService8.class);
            } else if (999 == alarmServiceId) {
                intentActivity = new Intent(this, AlarmService9.class);

                //여기부터 스케쥴용
            } else if (700 == alarmServiceId) {
                intentActivity = new Intent(this, AlarmServiceSchedule0.class);
            } else if (711 == alarmServiceId) {
                intentActivity = new Intent(this, AlarmServiceSchedule1.class);
            } else if (722 == alarmServiceId) {
                intentActivity = new Intent(this, AlarmServiceSchedule2.class);
            } else if (733 == alarmServiceId) {
                intentActivity = new Intent(this, AlarmServiceSchedule3.class);
            } else if (744 == alarmServiceId) {
                intentActivity = new Intent(this, AlarmServiceSchedule4.class);
            } else if (755 == alarmServiceId) {
                intentActivity = new Intent(this, AlarmServiceSchedule5.class);
            } else if (766 == alarmServiceId) {
                intentActivity = new Intent(this, AlarmServiceSchedule6.class);
            } else if (777 == alarmServiceId) {
                intentActivity = new Intent(this, AlarmServiceSchedule7.class);
            } else if (788 == alarmServiceId) {
                intentActivity = new Intent(this, AlarmServiceSchedule8.class);
            } else if (799 == alarmServiceId) {
                intentActivity = new Intent(this, AlarmServiceSchedule9.class);
            } else {
                // An id outside both series returns without cancelling any notification or
                // stopping any service.
                return;
            }


            NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Cancels by the same number as the service id, so the notification is removed along
            // with the service that stopped.
            nm.cancel(alarmServiceId);
            stopService(intentActivity);
        }
    }

    /**
     * Registers the receiver again on every return to the foreground, including after a -1 or -2
     * result unregistered it.
     */
    @Override
    public void onResume() {
        super.onResume();

        registerArriveReceiver();
    }
    
    /**
     * Broadcasts sent while paused are not delivered. The cards keep their last state until the
     * next matching broadcast arrives after onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        unregisterArriveReceiver();
    }

    /**
     * Usually a no-op, because onPause already unregistered; the flag makes the second call
     * harmless.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterArriveReceiver();
    }

}
