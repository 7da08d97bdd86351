/*
 * Runs the alarm slot with id 799, in the same way as its sibling slots. On Android 8.0 and later
 * it creates the "AlarmService" channel and goes foreground under 799 when created. Each start
 * stamps 799 into the intent as I_ALARM_SERVICE_CLASS_ID, wraps the intent in a new AlarmNotifier
 * and restarts polling. START_REDELIVER_INTENT has the intent redelivered after a kill. onDestroy
 * releases the notifier and silences speech.
 */
package com.bravitra.agplove53.y2014.miryangbus.service;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import bus.arrival.alarm.AlarmNotifier;
import notification.NotificationChannelHelper;

/**
 * 실시간 알람 서비스
 */
public class AlarmServiceSchedule9 extends Service {

	/**
	 * 실시간 알람 체커
	 */
	public AlarmNotifier alarm = null;
	
	/**
	 * 실시간 알람 서비스 클래스 고유번호
	 */
	public int alarmServiceClassId = 799;
	
	@Override
	public void onCreate() {

		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ){
			NotificationChannelHelper.createChannel( this, "AlarmService" );
			NotificationChannelHelper.startForegroundNotification( this, "AlarmService", alarmServiceClassId );
		}
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
	
		intent.putExtra("I_ALARM_SERVICE_CLASS_ID", alarmServiceClassId);
		
		this.alarm = new AlarmNotifier( this, intent );
		
		this.alarm.restartPolling();
		
		return Service.START_REDELIVER_INTENT;
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if( this.alarm != null ){
			this.alarm.releaseResources();
			this.alarm.stopSpeech();
			this.alarm = null;
		}
	}
	
	

}
