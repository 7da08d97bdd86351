/*
 * Keeps one AlarmNotifier polling inside a started service that cannot be bound; the notifier
 * comes from the start intent and is torn down in onDestroy.
 */
package com.bravitra.agplove53.y2014.miryangbus.service;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import bus.arrival.alarm.AlarmNotifier;
import notification.NotificationChannelHelper;

public class AlarmService7 extends Service {

    public AlarmNotifier worker = null;

    /**
     * Id 977, which the cancellation receiver resolves to this class.
     */
    public int classId = 977;

    @Override
    public void onDestroy() {

        super.onDestroy();

        if (null != worker) {
            worker.releaseResources();
            worker.stopSpeech();
            worker = null;
        }

    }

    @Override
    public IBinder onBind(Intent intent) {

        return null;
    }

    @Override
    public void onCreate() {
        // The foreground notification is posted on API 26 and above only.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannelHelper.createChannel(this, "AlarmService");
            NotificationChannelHelper.startForegroundNotification(this, "AlarmService", classId);
        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Must come before the notifier is constructed, so the intent it reads already carries the
        // id.
        intent.putExtra("I_ALARM_SERVICE_CLASS_ID", classId);
        worker = new AlarmNotifier(this, intent);
        worker.restartPolling();

        return Service.START_REDELIVER_INTENT;
    }
}
