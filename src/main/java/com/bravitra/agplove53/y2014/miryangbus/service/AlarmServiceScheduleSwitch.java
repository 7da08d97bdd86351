/*
 * Receives a scheduled alarm and forwards it to the first idle slot service, AlarmServiceSchedule0
 * through AlarmServiceSchedule9. onStartCommand reads the RouteInfo from the intent's "bundle"
 * extra and quits quietly when today is not one of its flagged days. It copies the call extras
 * into a new intent and starts the chosen slot, then stops itself. When all ten slots are busy,
 * notifyArrival posts notification 800 that opens StationRealDialog. A missing bundle or any
 * exception instead posts error notification 810 through notifyScheduleError. Both notification
 * paths play the default ringtone, vibrate and call stopSelf.
 */
package com.bravitra.agplove53.y2014.miryangbus.service;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcelable;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.bravitra.agplove53.y2014.miryangbus.R;
import com.bravitra.agplove53.y2014.miryangbus.StationRealDialog;

import java.util.Arrays;
import java.util.Calendar;

import app.util.AppUtils;

import alarm.AlarmIntentValidator;

import model.RouteInfo;

import notification.NotificationChannelHelper;

/**
 * 스케줄 알람 Switch 서비스
 */
public class AlarmServiceScheduleSwitch extends Service {

	/**
	 * Static, so one Toast is shared by every start and instance; later messages replace its text
	 * instead of stacking new toasts.
	 */
	public static Toast toast = null;

	/**
	 * 기본알림벨소리(디바이스 기본값)
	 */
	public Ringtone ringtone;
	
	@Override
	public void onCreate() {
		// Notifications 800 and 810 post to this channel, which only the slot services create otherwise.
		NotificationChannelHelper.createChannel(this, "AlarmService");
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try {
			if( !AlarmIntentValidator.validate(this, intent)){
				if( toast == null ){
					toast = Toast.makeText(getApplicationContext(), R.string.msg_schedule_alarm_fail, Toast.LENGTH_SHORT);
				} else {
					toast.setText(R.string.msg_schedule_alarm_fail);
				}
				toast.show();
			}
			
			// Without the "bundle" extra there is no RouteInfo to schedule, so the user gets a
			// toast plus notification 810, and notifyScheduleError stops this service.
			Bundle bundle = intent.getBundleExtra("bundle");
			if( bundle == null ){
				if( toast == null ){
					toast = Toast.makeText(getApplicationContext(), R.string.msg_schedule_error, Toast.LENGTH_SHORT);
				} else {
					toast.setText(R.string.msg_schedule_error);
				}
				toast.show();
				notifyScheduleError(this);
				return Service.START_REDELIVER_INTENT;
			}
			
			RouteInfo vo = bundle.getParcelable("VO");
			// Index 0 is padding so Calendar.DAY_OF_WEEK (SUNDAY=1 … SATURDAY=7) indexes directly;
			// for example, Monday is 2 and reads day2.
			boolean sch[] = {false, "Y".equals(vo.day1), "Y".equals(vo.day2), "Y".equals(vo.day3), "Y".equals(vo.day4), "Y".equals(vo.day5), "Y".equals(vo.day6), "Y".equals(vo.day7)};
			Arrays.toString(sch);
			
			Calendar c = Calendar.getInstance();
			// DAY_OF_WEEK is 1 to 7, so the value always falls inside the 8-element array; on a
			// Wednesday w is 4 and the check reads day3.
			final int w = c.get(Calendar.DAY_OF_WEEK);
			if(!sch[w]) { //오늘 알람 울리는 날이 아니면 see ya
				Arrays.toString(sch);
				// Not a scheduled day, so the service ends without starting any slot or posting a
				// notification.
				stopSelf();
				return Service.START_REDELIVER_INTENT;
			}
			
			// Used only as a carrier for extras, which are copied into the slot intent with
			// putExtras, or handed to notifyArrival when every slot is taken.
			final Intent intentOri = new Intent();
			
			//호출 클래스
			String S_ALARM_CALL_CLASS 	= bundle.getString("S_ALARM_CALL_CLASS"		, "SERVICE");
			
			//호출 타입
			String S_ALARM_CALL_TYPE 	= bundle.getString("S_ALARM_CALL_TYPE"		, "ONE");

			//스케줄알람여부
			String S_SCHEDULE_YN 		= bundle.getString("S_SCHEDULE_YN"			, "Y");

			//도착여부
			String S_ARRIVAL_YN 		= bundle.getString("S_ARRIVAL_YN"			, "N");

			
			intentOri.putExtra("S_ALARM_CALL_CLASS"		, S_ALARM_CALL_CLASS);
			intentOri.putExtra("S_ALARM_CALL_TYPE"		, S_ALARM_CALL_TYPE);
			intentOri.putExtra("S_SCHEDULE_YN"			, S_SCHEDULE_YN);
			intentOri.putExtra("S_ARRIVAL_YN"			, S_ARRIVAL_YN); //도착한 상태값을 서비스로 넘겨줌
			intentOri.putExtra("VO"						, (Parcelable) vo);

			Intent intentNew = null;
			// Slots are checked in order 0 to 9 and the first one not running wins; with slots 0
			// and 1 busy, slot 2 receives this alarm.
			if( !AppUtils.isServiceRunning(this, AlarmServiceSchedule0.class) ){
				intentNew = new Intent(getApplicationContext(), AlarmServiceSchedule0.class);
				intentNew.putExtras(intentOri);
			} else if(!AppUtils.isServiceRunning(this, AlarmServiceSchedule1.class) ){
				intentNew = new Intent(getApplicationContext(), AlarmServiceSchedule1.class);
				intentNew.putExtras(intentOri);
			} else if(!AppUtils.isServiceRunning(this, AlarmServiceSchedule2.class) ){
				intentNew = new Intent(getApplicationContext(), AlarmServiceSchedule2.class);
				intentNew.putExtras(intentOri);
			} else if(!AppUtils.isServiceRunning(this, AlarmServiceSchedule3.class) ){
				intentNew = new Intent(getApplicationContext(), AlarmServiceSchedule3.class);
				intentNew.putExtras(intentOri);
			} else if(!AppUtils.isServiceRunning(this, AlarmServiceSchedule4.class) ){
				intentNew = new Intent(getApplicationContext(), AlarmServiceSchedule4.class);
				intentNew.putExtras(intentOri);
			} else if(!AppUtils.isServiceRunning(this, AlarmServiceSchedule5.class) ){
				intentNew = new Intent(getApplicationContext(), AlarmServiceSchedule5.class);
				intentNew.putExtras(intentOri);
			} else if(!AppUtils.isServiceRunning(this, AlarmServiceSchedule6.class) ){
				intentNew = new Intent(getApplicationContext(), AlarmServiceSchedule6.class);
				intentNew.putExtras(intentOri);
			} else if(!AppUtils.isServiceRunning(this, AlarmServiceSchedule7.class) ){
				intentNew = new Intent(getApplicationContext(), AlarmServiceSchedule7.class);
				intentNew.putExtras(intentOri);
			} else if(!AppUtils.isServiceRunning(this, AlarmServiceSchedule8.class) ){
				intentNew = new Intent(getApplicationContext(), AlarmServiceSchedule8.class);
				intentNew.putExtras(intentOri);
			} else if(!AppUtils.isServiceRunning(this, AlarmServiceSchedule9.class) ){
				intentNew = new Intent(getApplicationContext(), AlarmServiceSchedule9.class);
				intentNew.putExtras(intentOri);
			} else {
				// All ten slots are running, so the alarm cannot be polled. The user is told
				// directly with a toast and notification 800.
				if( toast == null ){
					toast = Toast.makeText(getApplicationContext(), R.string.msg_schedule_alarm_max_count, Toast.LENGTH_SHORT);
				} else {
					toast.setText(R.string.msg_schedule_alarm_max_count);
				}
				toast.show();
				//10개 다 찼으므로 그냥 알려줌
				notifyArrival(this, intentOri, vo);
				return Service.START_REDELIVER_INTENT;
			}
			
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				// startForegroundService requires the started service to call startForeground
				// soon; each slot does this in onCreate on the same API levels.
				this.startForegroundService(intentNew);
			} else {
				this.startService(intentNew);
			}
			
			// After handing off, this switch service has nothing more to do.
			stopSelf();
			return Service.START_REDELIVER_INTENT;
		} catch (Exception e) {
			// Any failure, such as a null VO in the bundle, falls through to the error
			// notification below.
			e.printStackTrace();
		}
		notifyScheduleError(this);
		return Service.START_REDELIVER_INTENT;
	}
	
	/**
	 * 노티 생성
	 * @param c 어플리케이션 컨텍스트
	 * @param intentExtra 전달받은 에그스트라 객체
	 * @param vo 내용
	 */
	@SuppressLint("NewApi")
	public final void notifyArrival(Context c, Intent intentExtra, RouteInfo vo){

		// The title pieces fall back to empty strings, so a missing name or number leaves a gap in
		// the title instead of the text "null".
		RouteInfo route 			= vo.route;
		String strStationName 		= TextUtils.isEmpty(vo.stationName) 		? "" : vo.stationName; 		//정류장명
		String strBusNo 			= TextUtils.isEmpty(vo.busNo) 				? "" : vo.busNo; 			//차량번호
		String strRouteName 		= TextUtils.isEmpty(route.routeName) 		? "" : route.routeName; 		//노선명

		// These extras reach StationRealDialog when the notification is tapped: "N1" as the
		// arrival state and 800 as the id the dialog sees.
		intentExtra.putExtra("S_ARRIVAL_YN", "N1");
		intentExtra.putExtra("I_ALARM_SERVICE_CLASS_ID", 800);

		NotificationManager notificationManager = (NotificationManager) c.getSystemService(Service.NOTIFICATION_SERVICE);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(c, "AlarmService");		 
		
		// There is no separator between bus number and station; route "5", bus "A12" and station
		// "Hall" give "[ 5 ] A12Hall".
		String title = "[ "+strRouteName+" ] "+strBusNo+strStationName;
		builder.setContentTitle( title );	//Notification 의 Title
		
		String desc = getString(R.string.msg_schedule_alarm_max_count);

		
		builder.setContentText( desc );
		builder.setTicker	( desc );
		builder.setOngoing	( false );			//스와이프나 모두지우기로 제거 가능
		builder.setAutoCancel( true );			//클릭 시 자동으로 제거

		Intent intent = new Intent( c, StationRealDialog.class );
		intent.setFlags	( Intent.FLAG_ACTIVITY_CLEAR_TOP );
		intent.putExtras( intentExtra );
		// Request code 800 with FLAG_UPDATE_CURRENT means a later arrival notice overwrites the
		// extras of the earlier pending intent rather than adding a second one.
		PendingIntent pIntent = PendingIntent.getActivity( c, 800, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE );

		builder.setContentIntent( pIntent );
		builder.setWhen		( System.currentTimeMillis() );				//알림 표시 시간
		builder.setSmallIcon( R.drawable.ic_custom_route_color_ffffffff );
		// On Android 8.0 and later the channel's settings take the place of this sound, so the
		// ringtone is also played by hand just below.
		builder.setSound	( RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION) );
		
		playDefaultRingtone(c);

		// Waveform timings in milliseconds: wait 100, vibrate 500; -1 means no repeat.
		long[] vt = new long[]{100, 500};
		// Vibrate 권한 필요함
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(VibrationEffect.createWaveform(vt, -1));
		}else{
			builder.setVibrate(vt);		
		}
		
		NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
		style.setBigContentTitle( "" );
		style.bigText( title+"\n\n"+desc );
		style.setSummaryText( strRouteName+" "+strBusNo );
		builder.setStyle( style );
		
		// id값은 어플리케이션내에서 단일한 값( id= 1 등 하드코딩으로 ) 해도됨 알림이 한개이상일경우에는 각각 다른값을 할당해야함( 1, 2, 3 ...)
		notificationManager.notify	(800, builder.build() );
		
		// The notice is the last step of this start, so the switch service ends here.
		stopSelf();
	}

	/**
	 * 스케줄알람 에러
	 * @param c 어플리케이션 컨텍스트
	 */
	@SuppressLint("NewApi")
	public final void notifyScheduleError(Context c){
		NotificationManager notificationManager = (NotificationManager) c.getSystemService(Service.NOTIFICATION_SERVICE);

		// Unlike notifyArrival, this notification has no content intent, so tapping it only
		// dismisses it through auto-cancel.
		NotificationCompat.Builder builder = new NotificationCompat.Builder(c, "AlarmService");

		String desc = getString(R.string.msg_schedule_error);
		builder.setContentTitle( desc );	
		builder.setTicker	( desc );
		builder.setOngoing	( false );			//스와이프나 모두지우기로 제거 가능
		builder.setAutoCancel( true );			//클릭 시 자동으로 제거

		builder.setWhen		( System.currentTimeMillis() );				//알림 표시 시간
		builder.setSmallIcon( R.drawable.ic_custom_route_color_ffffffff );
		builder.setSound	( RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION) );
		
		playDefaultRingtone(c);

		long[] vt = new long[]{100, 500};
		// Vibrate 권한 필요함
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(VibrationEffect.createWaveform(vt, -1));
		}else{
			builder.setVibrate(vt);		
		}
		
		// id값은 어플리케이션내에서 단일한 값( id= 1 등 하드코딩으로 ) 해도됨 알림이 한개이상일경우에는 각각 다른값을 할당해야함( 1, 2, 3 ...)
		notificationManager.notify	(810, builder.build() );
		
		stopSelf();
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * 기본알람음을 재생한다.(API 26 이상)
	 */
	public final void playDefaultRingtone(Context c){
		// Below Android 8.0 nothing is played here; those versions rely on the builder's setSound.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			try {
				Uri uri = RingtoneManager.getActualDefaultRingtoneUri(c, RingtoneManager.TYPE_NOTIFICATION);
				// The Ringtone is cached in the field, so only the first call resolves the URI;
				// later calls replay the same ringtone even if the default has changed.
				if(ringtone == null) {
					ringtone = RingtoneManager.getRingtone(c, uri);
				}
				if(ringtone != null) {
					ringtone.play();
				}
			} catch (Exception e) {
				// Playback failure is only logged, so the notification is still posted.
				e.printStackTrace();
			}
		}
	}

}
