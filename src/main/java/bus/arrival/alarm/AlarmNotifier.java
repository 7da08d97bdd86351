/*
 * Drives one alarm slot from start to stop. restartPolling begins the cycle and releaseResources
 * ends it. Each poll starts an ArrivalJob, whose answer reaches handle. handle picks the bus to
 * follow, decides between waiting, arrival and giving up, publishes the result, and schedules the
 * next poll by posting pollTask again. Polls go through one Handler and the job field, so only the
 * newest job's answer is acted on, and no lookup starts after release.
 */
package bus.arrival.alarm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bravitra.agplove53.y2014.miryangbus.R;
import com.bravitra.agplove53.y2014.miryangbus.StationRealDialog;

import java.util.ArrayList;
import java.util.Locale;

import api.ApiException;
import app.util.AppUtils;
import bus.transit.BusLineFetcher;
import common.AppState;
import model.RouteInfo;
import notification.NotificationChannelHelper;
import task.AsyncJob;

/**
 * 버스 도착 알람 작업자 (AlarmService0..9, AlarmServiceSchedule0..9).
 * The service's intent holds the station as "VO" (its route in VO.route), the slot id
 * I_ALARM_SERVICE_CLASS_ID, S_ALARM_CALL_TYPE ("ONE" first bus, "TWO" second bus) and
 * S_SCHEDULE_YN. While running it looks up the route's arrival at the station every
 * POLL_INTERVAL ms (the lookup as an AsyncJob, the timing on the main looper), keeps the slot's
 * notification current and sends each result as the local broadcast "ArriveBroadcast" (the
 * extras StationRealDialog reads; iErrorType 0 estimate, -10 waiting at the start, -3 no bus,
 * -4 lookup failed, -2 arrived, -1 ended).
 * The bus is followed by its vehicle number; it has arrived when it is one stop or one minute
 * away, or when it has left the list. Then it alerts as the settings say (B_SOUND_EFFECT,
 * B_VIBRATION, and speech with B_SOUND_TTS when earphones are on or B_SOUND_TTS_SPEAKER) and
 * stops the service once the speech is done.
 */
public class AlarmNotifier {

    /**
     * The delay is counted from the moment each answer is handled, so one cycle lasts 20 s plus
     * the lookup time.
     */
    public static final long POLL_INTERVAL = 20000;

    /**
     * Lookups in a row without the route's bus before the alarm ends (-1).
     */
    public static final int MAX_EMPTY_COUNT = 15;

    public final Service service;
    public final RouteInfo station;
    public final RouteInfo route;
    public final int classId;
    public final String callType;
    public final String scheduleYn;

    /**
     * Runs pollTask and stopTask on the main thread, where handle also runs.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The newest lookup. onPostExecute compares itself with it, so the answer of a replaced job is
     * dropped.
     */
    public ArrivalJob job;
    public TextToSpeech tts;
    /**
     * Set only after the engine initialized successfully. While it is false, arrive stops the
     * service without speaking.
     */
    public volatile boolean ttsReady = false;
    /**
     * Once set, poll, restartPolling and onPostExecute do nothing.
     */
    public volatile boolean released = false;

    /**
     * Vehicle number of the bus being followed; empty until one is seen.
     */
    public String vehicleNumber = "";
    /**
     * Counts lookups in a row that found none of the route's buses; it is reset whenever the bus
     * is found.
     */
    public int emptyCount = 0;

    public final Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            poll();
        }
    };

    public final Runnable stopTask = new Runnable() {
        @Override
        public void run() {
            service.stopSelf();
        }
    };

    public AlarmNotifier(Service service, Intent intent) {
        this.service = service;
        // Without "VO" an empty RouteInfo is used, and lookups run with its default fields.
        RouteInfo vo = intent.getParcelableExtra("VO");
        this.station = (vo == null) ? new RouteInfo() : vo;
        // When the station carries no route, the station object itself supplies the route fields.
        this.route = (station.route == null) ? station : station.route;
        this.classId = intent.getIntExtra("I_ALARM_SERVICE_CLASS_ID", 0);
        String type = intent.getStringExtra("S_ALARM_CALL_TYPE");
        this.callType = (type == null) ? "ONE" : type;
        String schedule = intent.getStringExtra("S_SCHEDULE_YN");
        this.scheduleYn = (schedule == null) ? "N" : schedule;

        SharedPreferences pref = service.getSharedPreferences("app_pref", Context.MODE_PRIVATE);
        // The engine is made only when a speech setting is on, and at start, so it can be ready by
        // the time the bus arrives.
        if (pref.getBoolean("B_SOUND_TTS", false) || pref.getBoolean("B_SOUND_TTS_SPEAKER", false)) {
            tts = new TextToSpeech(service, new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    // tts can already be null here if stopSpeech ran before the engine finished
                    // starting.
                    if (status == TextToSpeech.SUCCESS && tts != null) {
                        tts.setLanguage(Locale.KOREAN);
                        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                            @Override
                            public void onStart(String utteranceId) {
                            }

                            @Override
                            public void onDone(String utteranceId) {
                                // The end or failure of the speech stops the service.
                                service.stopSelf();
                            }

                            @Override
                            public void onError(String utteranceId) {
                                service.stopSelf();
                            }
                        });
                        ttsReady = true;
                    }
                }
            });
        }
    }

    /**
     * Looks up now and then every POLL_INTERVAL ms.
     */
    public void restartPolling() {
        if (released) {
            return;
        }
        // Drops any pending poll and cancels the running job first, so two poll chains never run
        // side by side.
        handler.removeCallbacks(pollTask);
        if (job != null) {
            job.cancel(true);
        }
        handler.post(pollTask);
    }

    public void stopSpeech() {
        if (tts != null) {
            tts.stop();
            // Shutting down frees the engine, and setting tts to null makes a late init callback
            // and arrive skip it.
            tts.shutdown();
            tts = null;
        }
    }

    public void releaseResources() {
        released = true;
        // Also drops the 15-second stopTask fallback posted by arrive.
        handler.removeCallbacksAndMessages(null);
        if (job != null) {
            job.cancel(true);
            job = null;
        }
    }

    public void poll() {
        if (released) {
            return;
        }
        // job is replaced before the job starts, so any older job fails the job == this check.
        job = new ArrivalJob();
        job.executeOnExecutor(AsyncJob.THREAD_POOL_EXECUTOR);
    }

    /**
     * One lookup off the main thread; its answer (the rows or the failure) is handled on the main
     * looper.
     */
    public class ArrivalJob extends AsyncJob<Object, Object, Object> {
        @Override
        public Object doInBackground(Object... params) {
            try {
                return BusLineFetcher.fetchArrivalsChecked(service, station.region, station.stationId, station.stationQr);
            } catch (Exception e) {
                // The exception is returned as the answer, so handle can tell failure from rows by
                // type.
                return e;
            }
        }

        @Override
        public void onPostExecute(Object answer) {
            if (!released && job == this) {
                handle(answer);
            }
        }
    }

    @SuppressWarnings("unchecked")
    public void handle(Object answer) {
        Intent result = new Intent("ArriveBroadcast");
        result.putExtra("I_ALARM_SERVICE_CLASS_ID", classId);

        ArrayList<RouteInfo> rows;
        // Any ArrayList is taken as the rows; any other answer must be an Exception.
        if (answer instanceof ArrayList) {
            rows = (ArrayList<RouteInfo>) answer;
        } else {
            Exception e = (Exception) answer;
            e.printStackTrace();
            String message = service.getString(R.string.msg_data_delayed) + "\n" + service.getString(R.string.msg_data_try_again_later);
            if (e instanceof ApiException) {
                message = AppState.getErrorMessage(e.getMessage());
            }
            result.putExtra("iErrorType", -4);
            result.putExtra("sMessage", message);
            publish(result, message, false);
            // A failed lookup is retried after the interval without changing emptyCount.
            handler.postDelayed(pollTask, POLL_INTERVAL);
            return;
        }

        // The route's buses, nearest first.
        ArrayList<RouteInfo> buses = new ArrayList<>();
        for (RouteInfo row : rows) {
            // A row matches on either the route id or the route number, each only when the route
            // has it.
            if ((!TextUtils.isEmpty(route.routeId) && route.routeId.equals(row.routeId))
                    || (!TextUtils.isEmpty(route.routeNumber) && route.routeNumber.equals(row.routeNumber))) {
                buses.add(row);
            }
        }

        RouteInfo bus = null;
        if (TextUtils.isEmpty(vehicleNumber)) {
            if (buses.size() > 0) {
                // On the first sighting, "TWO" takes the second bus when there are two or more,
                // otherwise the first. With buses [A, B] and TWO, B is followed.
                bus = buses.get(("TWO".equals(callType) && buses.size() > 1) ? 1 : 0);
                // A bus without a vehicle number leaves vehicleNumber empty, so the next poll
                // chooses again.
                vehicleNumber = (bus.vehicleNumber1 == null) ? "" : bus.vehicleNumber1;
            }
        } else {
            // With no break, the last row carrying the number wins.
            for (RouteInfo row : buses) {
                if (vehicleNumber.equals(row.vehicleNumber1)) {
                    bus = row;
                }
            }
            if (bus == null) {
                // The followed bus is no longer on its way: it has passed the station.
                arrive(result);
                return;
            }
        }

        // Only possible while no bus has been chosen yet, that is when the list holds none of the
        // route's buses.
        if (bus == null) {
            // At 20 s a poll, 15 empty lookups give up after about five minutes plus lookup time.
            emptyCount++;
            if (emptyCount >= MAX_EMPTY_COUNT) {
                String message = service.getString(R.string.msg_station_route_endIng);
                result.putExtra("iErrorType", -1);
                result.putExtra("sMessage", message);
                publish(result, message, true);
                service.stopSelf();
                return;
            }
            String message = service.getString(R.string.msg_station_route_no_arrval);
            result.putExtra("iErrorType", -3);
            result.putExtra("sMessage", message);
            publish(result, message, false);
            handler.postDelayed(pollTask, POLL_INTERVAL);
            return;
        }
        emptyCount = 0;

        String stopName = (bus.currentStationName1 == null) ? "" : bus.currentStationName1;
        String busNumber = (bus.vehicleNumber1 == null) ? "" : bus.vehicleNumber1;
        result.putExtra("sVehicleNumber", busNumber);
        result.putExtra("sCurrentStationName", stopName);

        // A bus still waiting at its start reports -10 and keeps polling.
        if ("START".equals(bus.status1)) {
            String message = service.getString(R.string.msg_route_start_stand_by);
            result.putExtra("iErrorType", -10);
            result.putExtra("sMessage", message);
            publish(result, "[ " + stopName + " ] " + message, false);
            handler.postDelayed(pollTask, POLL_INTERVAL);
            return;
        }

        // toInt gives -1 for a missing or unreadable value, so the range checks below skip it.
        int minutes = toInt(bus.remainTime1);
        int stops = toInt(bus.remainStops1);
        // Stops "1" arrives; stops "5" with minutes "1" arrives; stops "3" with no minutes keeps
        // polling.
        if ((stops >= 0 && stops <= 1) || (minutes >= 0 && minutes <= 1)) {
            arrive(result);
            return;
        }

        String remainTime = (bus.remainTime1 == null) ? "" : bus.remainTime1;
        String remainStops = (bus.remainStops1 == null) ? "" : bus.remainStops1;
        String clock = AppUtils.addMinutesToNow(remainTime);
        String arrivalTime = TextUtils.isEmpty(remainTime) ? "" : remainTime + service.getString(R.string.msg_minute);
        // The clock is put in brackets only when addMinutesToNow gives text.
        String addTime = TextUtils.isEmpty(clock) ? "" : "[ " + clock + " ] ";
        result.putExtra("iErrorType", 0);
        result.putExtra("sMinuteTypeDiff", remainTime);
        result.putExtra("sCurrentArrivalTime", arrivalTime);
        result.putExtra("sMinuteAddTime", addTime);
        result.putExtra("sCurrentPosition", remainStops);

        String text = "";
        if (!TextUtils.isEmpty(arrivalTime)) {
            // The text is built from the string resources as "about <time> after [ clock ]
            // arrival", then the stop count and the current stop are added when present.
            text = service.getString(R.string.msg_about) + " " + arrivalTime + " " + service.getString(R.string.msg_after) + " " + addTime + service.getString(R.string.msg_arrval);
        }
        if (!TextUtils.isEmpty(remainStops)) {
            text += (TextUtils.isEmpty(text) ? "" : " / ") + remainStops + service.getString(R.string.msg_before_station);
        }
        if (!TextUtils.isEmpty(stopName)) {
            text += " [ " + stopName + " ]";
        }
        publish(result, text, false);
        handler.postDelayed(pollTask, POLL_INTERVAL);
    }

    /**
     * The bus is at the station: final notice, alert, then the service stops (after the speech).
     */
    public void arrive(Intent result) {
        String routeNumber = (route.routeNumber == null) ? "" : route.routeNumber;
        String stationName = (station.stationName == null) ? "" : station.stationName;
        String message = service.getString(R.string.msg_alarm_arrival, routeNumber, stationName);
        result.putExtra("iErrorType", -2);
        result.putExtra("sMessage", message);
        publish(result, message, true);

        SharedPreferences pref = service.getSharedPreferences("app_pref", Context.MODE_PRIVATE);
        AudioManager audio = (AudioManager) service.getSystemService(Context.AUDIO_SERVICE);
        // 2 is AudioManager's value for the normal ringer mode, so the sound plays only in that
        // mode.
        if (pref.getBoolean("B_SOUND_EFFECT", false) && AppUtils.getRingerModeValue(service) == 2) {
            try {
                Ringtone ringtone = RingtoneManager.getRingtone(service, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                if (ringtone != null) {
                    ringtone.play();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (pref.getBoolean("B_VIBRATION", false)) {
            Vibrator vibrator = (Vibrator) service.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                // Waits 0 ms, vibrates 500 ms, pauses 300 ms, vibrates 500 ms; -1 means no repeat.
                long[] pattern = new long[] {0, 500, 300, 500};
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    vibrator.vibrate(VibrationEffect.createWaveform(pattern, -1));
                } else {
                    vibrator.vibrate(pattern, -1);
                }
            }
        }
        @SuppressWarnings("deprecation")
        boolean earphones = audio != null && (audio.isWiredHeadsetOn() || audio.isBluetoothA2dpOn());
        // B_SOUND_TTS alone without earphones gives no speech, and the service stops at once.
        boolean speak = (pref.getBoolean("B_SOUND_TTS", false) && earphones) || pref.getBoolean("B_SOUND_TTS_SPEAKER", false);
        if (speak && tts != null && ttsReady) {
            // QUEUE_FLUSH drops any earlier speech; onDone or onError then stops the service.
            tts.speak(message, TextToSpeech.QUEUE_FLUSH, null, "ArriveAlarm" + classId);
            // In case the speech never reports its end.
            handler.postDelayed(stopTask, 15000);
        } else {
            service.stopSelf();
        }
    }

    /**
     * Sends the result to StationRealDialog and shows it in the slot's notification. A final
     * result leaves the notification behind when the service stops.
     */
    public void publish(Intent result, String text, boolean finished) {
        // LocalBroadcastManager delivers only to receivers in this process.
        LocalBroadcastManager.getInstance(service).sendBroadcast(result);

        Intent dialog = new Intent(service, StationRealDialog.class);
        dialog.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        dialog.putExtras(result);
        dialog.putExtra("S_ALARM_CALL_CLASS", "SERVICE");
        dialog.putExtra("S_ALARM_CALL_TYPE", callType);
        // A final arrival (-2) sends S_SCHEDULE_YN "Y1" and a final end (-1) sends S_ARRIVAL_YN
        // "Y"; every other result passes on the slot's flag and "N".
        dialog.putExtra("S_SCHEDULE_YN", finished && result.getIntExtra("iErrorType", 0) == -2 ? "Y1" : scheduleYn);
        dialog.putExtra("S_ARRIVAL_YN", finished && result.getIntExtra("iErrorType", 0) == -1 ? "Y" : "N");
        dialog.putExtra("VO", (Parcelable) station);
        // classId as request code gives each slot its own PendingIntent, and FLAG_UPDATE_CURRENT
        // puts the latest result's extras in it.
        PendingIntent contentIntent = PendingIntent.getActivity(service, classId, dialog, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        String routeNumber = (route.routeNumber == null) ? "" : route.routeNumber;
        String stationName = (station.stationName == null) ? "" : station.stationName;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(service, "AlarmService");
        builder.setContentTitle("[ " + routeNumber + " ] " + stationName);
        builder.setContentText(text);
        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(text));
        builder.setSmallIcon(R.drawable.ic_custom_route_color_ffffffff);
        builder.setContentIntent(contentIntent);
        builder.setDeleteIntent(NotificationChannelHelper.deleteIntent(service, classId));
        // The notification cannot be swiped away while polling; a final one can be, and a tap
        // dismisses it.
        builder.setOngoing(!finished);
        builder.setAutoCancel(finished);
        // Later updates under the same id change the text without alerting again.
        builder.setOnlyAlertOnce(true);
        builder.setWhen(System.currentTimeMillis());

        if (finished) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The service leaves the foreground but its notification stays, to be updated
                // below.
                service.stopForeground(Service.STOP_FOREGROUND_DETACH);
            } else {
                service.stopForeground(false);
            }
        }
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // The id classId replaces the slot's previous notification.
        manager.notify(classId, builder.build());
    }

    /**
     * The number in the text, or -1.
     */
    public static int toInt(String value) {
        try {
            // null throws inside and gives -1, " 3 " gives 3, and text with letters gives -1.
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return -1;
        }
    }
}
