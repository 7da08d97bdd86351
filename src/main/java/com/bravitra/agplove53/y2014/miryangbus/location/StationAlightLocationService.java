/*
 * Runs as a foreground service that tracks the device while riding toward a chosen stop and raises
 * an alarm once it is within a distance the user saved. onStartCommand takes a RouteInfo from the
 * "VO" extra, posts a searching notification, starts fused location updates and a GPS-provider
 * listener, and then sets the target point. The fused callback built in onCreate writes distances
 * and speed into the shared alightInfo and calls notifyAlight with type 3 (inside the alarm
 * distance) or type 5 (outside it). notifyAlight replaces notification 999991234, vibrates or
 * rings according to the type, and sends the same intent as a local broadcast. Types 2, 3 and 4
 * call releaseResources, which stops both location sources and releases the wake lock; onDestroy
 * does the same and also cancels vibration.
 */
package com.bravitra.agplove53.y2014.miryangbus.location;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcelable;
import android.os.PowerManager;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.bravitra.agplove53.y2014.miryangbus.R;
import com.bravitra.agplove53.y2014.miryangbus.StationAlightDialog;

import notification.NotificationChannelHelper;
import app.util.AppUtils;
import model.RouteInfo;

/**
 * =======================================================================================
 *
 * @title : 정류장 내릴 정보 백그라운드 프로바이딩 서비스
 * @description :
 *               백그라운드 서비스
 * =======================================================================================
 */
public class StationAlightLocationService extends Service {

    //정류장 내릴 정보
    public RouteInfo alightInfo = new RouteInfo();

    /**
     * Created in onCreate and used by onStartCommand to request updates; releaseResources removes
     * the callback from it and then sets it to null.
     */
    public FusedLocationProviderClient mFusedLocationClient;

    /**
     * Built anew on each onStartCommand: 5 s interval, high accuracy, 30 m smallest displacement,
     * and a maximum wait taken from the saved alarm distance.
     */
    public LocationRequest locationRequest;

    /**
     * Created once in onCreate. Its updates arrive on the looper of the thread that called
     * onStartCommand, so it runs only after that method has returned and set targetLocation.
     */
    public LocationCallback locationCallback;

    /**
     * Registered with LocationManager for GPS_PROVIDER. Only its provider-disabled event does
     * anything: it posts type 2.
     */
    public GpsStatusListener gpsListener;
    /**
     * Stays null until onStartCommand runs; releaseResources removes gpsListener from it before
     * setting it to null.
     */
    public LocationManager locationManager = null;
    /**
     * Stays empty below API 26. From API 26 it holds the id of the channel created in onCreate,
     * and every NotificationCompat.Builder uses it.
     */
    public String channelId = "";

    /**
     * startLocation is the first fix after start, targetLocation is the stop taken from
     * alightInfo, and lastLocation is the previous fix, used to estimate speed when a fix carries
     * none.
     */
    public Location startLocation, targetLocation, lastLocation;

    /**
     * Set to false on the first fix, so the start point is captured only once.
     */
    public boolean firstLocation = true;

    //시스템 알람 소리
    public Ringtone ringtone;

    /**
     * Fetched lazily in notifyAlight. The arrival pattern repeats until cancel is called, which
     * onDestroy does.
     */
    public Vibrator vibrator = null;

    /**
     * Static toast created in onCreate and reused for the battery-saving message through setText.
     */
    public static Toast sharedToast = null;
    /**
     * Read only below API 28; it stays -1 on newer versions or when reading the setting throws.
     */
    public int locationMode = -1;

    //상태 표시 메시지 접두어
    public String statusPrefix = "";

    /**
     * Partial wake lock that keeps the CPU running while the screen is off. It is acquired in
     * onCreate and released only by releaseResources.
     */
    public PowerManager.WakeLock wakeLock = null;

    /**
     * Prepares the channel, foreground state, wake lock, location-mode warning and fused callback;
     * no location requests start until onStartCommand.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            channelId = "AlightLocationService_New";
            NotificationManager notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
            // The channel is created only if it is missing, because an existing channel keeps the
            // settings it was created with. Its sound is null and its vibration pattern is {0}, so
            // on API 26+ any audible or haptic alert comes from this service's own Ringtone and
            // Vibrator.
            if (notificationManager.getNotificationChannel("AlightLocationService_New") == null) {
                NotificationChannel channel = new NotificationChannel("AlightLocationService_New", getString(R.string.msg_alight_alarm), NotificationManager.IMPORTANCE_DEFAULT);
                channel.setDescription(getString(R.string.msg_alight_alarm) + getString(R.string.msg_channel_for_providing));
                channel.enableLights(true);
                channel.setLightColor(Color.GREEN);
                channel.enableVibration(true);
                channel.setVibrationPattern(new long[] {0});
                channel.setSound(null, null);
                channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
                notificationManager.createNotificationChannel(channel);
            }
            // Uses the same id, 999991234, that notifyAlight later posts with, so the status
            // updates replace this notification.
            NotificationChannelHelper.startForegroundNotification(this, channelId, 999991234);
        }

        sharedToast = Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT);
        if (wakeLock == null) {
            PowerManager powerManager = (PowerManager)this.getSystemService(POWER_SERVICE);
            // PARTIAL_WAKE_LOCK : CPU 구동         SCREEN_DIM_WAKE_LOCK : 화면  약한 밝기
            // SCREEN_BRIGHT_WAKE_LOCK: 화면 강한 밝기      FULL_WAKE_LOCK : 화면 및 키보드  강한 밝기
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, this.getPackageName() + ":StationAlightLocationService");
            // Acquired with no timeout, so the lock stays held until releaseResources releases it.
            wakeLock.acquire();
        }
        try {
            if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.P) {
                // Settings.Secure.getInt throws when the setting is absent; the catch below covers
                // that, leaving locationMode at -1.
                locationMode = Settings.Secure.getInt(getContentResolver(), Settings.Secure.LOCATION_MODE);
                if(locationMode == Settings.Secure.LOCATION_MODE_BATTERY_SAVING) {
                    // In battery-saving mode the prefix is stored, and notifyAlight puts it in
                    // front of the content text, ticker and big text of every later notification.
                    statusPrefix = getString(R.string.msg_location_mode) + " ";
                    if(sharedToast == null) {
                        sharedToast = Toast.makeText(this, statusPrefix, Toast.LENGTH_SHORT);
                    }
                    else {
                        sharedToast.setText(statusPrefix);
                    }
                    sharedToast.show();
                }
            }
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }

        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        //콜백 함수 객체
        locationCallback = new LocationCallback() {

            @Override
            public void onLocationResult(LocationResult r_locationResult) {
                // When location has changed
                if (null != r_locationResult) {
                    // When updates are batched by the max wait time, only the newest location in
                    // the result is used.
                    Location location = r_locationResult.getLastLocation();

                    alightInfo.currentLatitude = location.getLatitude();
                    alightInfo.currentLongitude = location.getLongitude();

                    // The first fix becomes the start point, both as a Location and in alightInfo.
                    // lastLocation is seeded with the same fix so the speed fallback has a
                    // previous fix to compare against.
                    if(firstLocation) {
                        firstLocation = false;

                        startLocation = new Location("startLocation");
                        startLocation.setLatitude(location.getLatitude());  //위도
                        startLocation.setLongitude(location.getLongitude()); //경도

                        alightInfo.startLatitude = location.getLatitude();
                        alightInfo.startLongitude = location.getLongitude();

                        lastLocation = location;
                    }

                    //모니터링 시작한 위치부터 내릴목적지까지의 거리
                    double totalDistance = startLocation.distanceTo(targetLocation);
                    // distanceTo returns meters. The start and target points do not change after
                    // the first fix, so this value stays constant from fix to fix.
                    alightInfo.startToTargetDistance = totalDistance;
                    //모니터링 시작한 위치로부터 현재 위치까지의 거리
                    double gpsDistance = startLocation.distanceTo(location);
                    // Straight-line distance from the start point, not the length of the path
                    // actually travelled.
                    alightInfo.movedDistance = gpsDistance;

                    //현재위치부터 내림목적지까지의 거리
                    double gpsDistance_target = targetLocation.distanceTo(location);
                    alightInfo.remainDistance = gpsDistance_target;

                    //GPS 측정값
                    double fltSpeed = location.hasSpeed() ? location.getSpeed() :
                                        ((double)lastLocation.distanceTo(location)/((location.getTime()-lastLocation.getTime())/1000));
                    // Converts m/s to km/h: 10 m/s gives 36. The fallback divides the meters
                    // between fixes by the elapsed whole seconds, so 150 m over 10000 ms gives 15
                    // m/s, which is 54 km/h.
                    fltSpeed = fltSpeed * 3.6;         //Kilometer 단위로 변환

                    //속도구하기 안될경우
                    try {
                        // On the first fix without a speed, lastLocation is the same fix, so the
                        // fallback computes 0.0/0 and gets NaN; this check turns that into 0.
                        if (Double.isNaN(fltSpeed)) {
                            fltSpeed = 0;
                        }
                    }
                    catch(Exception ex) {
                        ex.printStackTrace();
                    }
                    alightInfo.currentSpeed = fltSpeed;

                    int alight_type = 0;

                    //내릴거리를 알람거리기본값설정을 해둔것을 읽어들임
                    SharedPreferences settings = getSharedPreferences("app_pref", MODE_PRIVATE);
                    // The preference is read on every fix, so a changed alarm distance takes
                    // effect from the next update. It defaults to 1000 m.
                    int alarmDistance = settings.getInt("ALIGHT_DISTANCE", 1000);

                    //현재위치부터 종료지점까지의 거리가 정해둔알람거리보다 작을경우 내릴시간임을 알림
                    if(gpsDistance_target < alarmDistance) {
                        // Example: with the default 1000 m and 800 m remaining, the type is 3
                        // (arrival); with 1200 m remaining, the type is 5 (plain status update).
                        alight_type = 3;
                    }
                    else {
                        alight_type = 5;
                    }
                    // Type 3 makes notifyAlight call releaseResources, so location updates stop
                    // after the first arrival.
                    notifyAlight(getApplicationContext(), alight_type);
                    // Updated only after notifying, so the next fix estimates its speed against
                    // this one.
                    lastLocation = location;
                }
            }

            @Override
            public void onLocationAvailability(LocationAvailability r_locationAvailability) {
            }
        };
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stops both location sources and releases the wake lock before the vibrator is stopped.
        releaseResources();

        if (vibrator != null) {
            // Stops the arrival vibration, which otherwise loops because its repeat index is 0.
            vibrator.cancel();
            vibrator = null;
        }
    }

    @Override
    public int onStartCommand(Intent r_intent, int r_flags, int r_startId) {
        super.onStartCommand(r_intent, r_flags, r_startId);

        Intent intent = r_intent;
        // When the service is restarted with START_REDELIVER_INTENT, the same extras come back, so
        // alightInfo is restored from "VO".
        if (intent.hasExtra("VO")) {
            alightInfo = intent.getParcelableExtra("VO");
        }
        if (AppUtils.isEmptyValue(alightInfo)) {
            // If the route info is empty, the method returns without starting any location
            // request.
            return START_REDELIVER_INTENT;
        }

        // Posted before any fix arrives, so the distances shown are whatever alightInfo held when
        // it was delivered.
        notifyAlight(this, 1);

        locationRequest = LocationRequest.create();
        //업데이트를 받는 주기
        locationRequest.setInterval(5 * 1000);
        //다른 앱에서 위치를 요청한 경우 그 위치를 전달받아 주기
        //가장 빠른 업데이트를 받는 주기
        locationRequest.setFastestInterval(5 * 1000);
        //위치를 가져오는 정확도 (높은순서부터 상수입력)
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        //갱신후 위치정보가 변경된경우 변경된 거리 (이 이상 변경되면 갱신)
        locationRequest.setSmallestDisplacement(30.f);

        SharedPreferences settings = getSharedPreferences("app_pref", MODE_PRIVATE);
        int alarmDistance = settings.getInt("ALIGHT_DISTANCE", 1000);
        if(alarmDistance <= 100) {
            // The maximum wait time depends on the saved alarm distance. Up to 100 m gives 6000,
            // up to 500 gives 10000, up to 1000 (the default) gives 15000, and anything larger
            // gives 30000.
            locationRequest.setMaxWaitTime(10 * 600);
        }
        else if(alarmDistance > 100 && alarmDistance <= 500) {
            // A max wait longer than the 5 s interval allows fixes to be delivered in batches; the
            // callback keeps only the last one.
            locationRequest.setMaxWaitTime(10 * 1000);
        }
        else if(alarmDistance > 500 && alarmDistance <= 1000) {
            locationRequest.setMaxWaitTime(10 * 1500);
        }
        else {
            locationRequest.setMaxWaitTime(10 * 3000);
        }
        // Below API 23, permissions are granted at install time, so no runtime check is made.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            int hasFindLocationPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
            int hasCoarseLocationPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);

            // Both fine and coarse location must be granted. Otherwise type 4 is posted, which
            // also calls releaseResources.
            if ((hasFindLocationPermission != PackageManager.PERMISSION_GRANTED) || (hasCoarseLocationPermission != PackageManager.PERMISSION_GRANTED)) {
                notifyAlight(this, 4);
            } else {
                // Looper.myLooper() here is the main looper, because onStartCommand runs on the
                // main thread.
                mFusedLocationClient.requestLocationUpdates(this.locationRequest, this.locationCallback, Looper.myLooper());
            }
        } else {
            mFusedLocationClient.requestLocationUpdates(this.locationRequest, this.locationCallback, Looper.myLooper());
        }
        try {
            gpsListener = new GpsStatusListener();
            locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

            int hasFindLocationPermission2 = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
            int hasCoarseLocationPermission2 = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);

            if((hasFindLocationPermission2 != PackageManager.PERMISSION_GRANTED) || (hasCoarseLocationPermission2 != PackageManager.PERMISSION_GRANTED)) {
                notifyAlight(this, 4);
            }
            else {
                // Registered only while the GPS provider is enabled. minTime is 600000 ms and
                // minDistance is 10000 m, and onLocationChanged does nothing, so in practice only
                // the disable event matters.
                if(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 600 * 1000, 10 * 1000, gpsListener);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Set after the requests are registered; this works because callbacks run on the main
        // looper only after this method returns.
        targetLocation = new Location("targetLocation");
        targetLocation.setLatitude(alightInfo.alightLatitude);    //위도
        targetLocation.setLongitude(alightInfo.alightLongitude);   //경도

        // If the process is killed, the system recreates the service and delivers the last intent
        // again.
        return START_REDELIVER_INTENT;
    }

    /**
     * GPS 상태 변화 리스너
     */
    public class GpsStatusListener implements LocationListener {
        @Override
        public void onProviderDisabled(String s) {
            // GPS being switched off posts type 2, which also stops both location sources and
            // releases the wake lock, so monitoring ends.
            notifyAlight(StationAlightLocationService.this, 2);
        }

        @Override
        public void onLocationChanged(Location location) {
        }

        @Override
        public void onProviderEnabled(String s) {
        }

        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {
        }
    }

    /**
     * 상태바에 Notification 표시
     * @param context
     * @param r_alightType (1:데이터탐색중,2:GPS꺼짐,3:정류장도착,4:권한필요,5:기본)
     */
    public final void notifyAlight(Context context, int r_alightType) {
        //총 이동거리
        String totalDistance = AppUtils.formatDistance(alightInfo.startToTargetDistance, ".00");
        //현재 위치까지 몇 미터 이동했는지
        String movedDistance = AppUtils.formatDistance(alightInfo.movedDistance, ".00");
        //현재위치부터 정류장까지 남은 거리
        String remainDistance_target = AppUtils.formatDistance(alightInfo.remainDistance, ".00");
        //현재 속도
        String gpsCurSpeed = AppUtils.formatSpeed(alightInfo.currentSpeed, ".00");

        // The intent opens StationAlightDialog with the type and the current alightInfo. It is
        // used both by the notification tap and by the local broadcast at the end of this method.
        Intent intent = new Intent(this.getApplicationContext(), StationAlightDialog.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("ALIGHT_CALL_CLASS", "SERVICE");
        intent.putExtra("ALIGHT_TYPE", r_alightType);
        intent.putExtra("VO", (Parcelable)alightInfo);

        SharedPreferences settings = getSharedPreferences("app_pref", MODE_PRIVATE);
        int alarmDistance = settings.getInt("ALIGHT_DISTANCE", 1000);

        final NotificationManager mNotificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

        PendingIntent pendingIntent = null;
        String tempMessageTitle = "";
        String tempSummaryMsg = "";
        String tempTickerMsg = "";
        String tempImageMsg = "";
        String tempBigMsg = "";
        long when = System.currentTimeMillis();
        Notification notification;

        // Types 1 to 4 get a label; type 5 and any other value leave it empty, so the text begins
        // directly with the distances.
        if(1 == r_alightType) {
            tempImageMsg = "[ " + getString(R.string.msg_dataing) + " ] ";
        }
        else if(2 == r_alightType) {
            tempImageMsg = "[ " + getString(R.string.msg_gps_off) + " ] ";
        }
        else if(3 == r_alightType) {
            tempImageMsg = "[ " + getString(R.string.msg_alight_station_end) + " ] ";
        }
        else if(4 == r_alightType) {
            tempImageMsg = getString(R.string.msg_gps_permission_allow) + " ";
        }
        // Because the request code is fixed and FLAG_UPDATE_CURRENT is set, each call replaces the
        // extras of the one shared PendingIntent instead of creating a new one.
        pendingIntent = PendingIntent.getActivity(getApplicationContext(), 999999999, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);

        //요약 메시지 표시
        tempSummaryMsg = tempImageMsg
                            + getString(R.string.msg_remain_distance) + remainDistance_target
                            + " / " + getString(R.string.msg_total_distance) + totalDistance
                            + " / " + getString(R.string.msg_alarm_distance) + alarmDistance + "m";

        //이미지 메시지
        tempTickerMsg = tempImageMsg
                        + getString(R.string.msg_total_distance) + totalDistance
                        + " [" + alightInfo.primaryName + alightInfo.secondaryName + "]";

        //상세 메시지 표시
        tempBigMsg = (TextUtils.isEmpty(tempImageMsg) ? "\n" : tempImageMsg + "\n\n")
                        + getString(R.string.msg_remain_distance) + remainDistance_target
                        + " / " + getString(R.string.msg_total_distance) + totalDistance
                        + " / " + getString(R.string.msg_move_speed) + gpsCurSpeed
                        + " / " + getString(R.string.msg_alarm_distance) + alarmDistance + " m"
                        + "\n\n" + alightInfo.primaryName + " - " + alightInfo.secondaryName;

        //알림 창 제목
        tempMessageTitle = "[" +  getString(R.string.msg_alight) + "] " + alightInfo.primaryName + alightInfo.secondaryName;

        // Below API 26 channelId is empty; the compat builder does not use channels on those
        // versions.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);

        //알림창 제목
        builder.setContentTitle(tempMessageTitle);
        //스크롤 메시지
        builder.setContentText(this.statusPrefix + tempSummaryMsg);
        //알림창 메시지
        builder.setTicker(this.statusPrefix + tempTickerMsg);
        //진행 중 알림으로 표시
        builder.setOngoing(true);
        //알림창 클릭 시 자동 삭제 여부
        builder.setAutoCancel(false);
        //알림창 클릭 시 Activity 설정
        builder.setContentIntent(pendingIntent);
        //시간 설정
        builder.setWhen(when);

        //알림창 아이콘
        builder.setSmallIcon(R.drawable.ic_custom_route_color_ffffffff);

        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.setBigContentTitle("");
        //알림풀창에 보이는 메시지
        bigTextStyle.bigText(this.statusPrefix + tempBigMsg);
        // Summary line shows the route names, joined without a separator.
        bigTextStyle.setSummaryText(alightInfo.primaryName + alightInfo.secondaryName);
        builder.setStyle(bigTextStyle);

        // Type 1 on API 26+ vibrates once (repeat -1): 0 ms delay, 500 ms on, 500 ms off. Below
        // API 26 the default notification sound and the same pattern are attached to the
        // notification instead.
        if(1 == r_alightType) {
            long[] vibrate = new long[] {0, 500, 500};
            Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                if(vibrate != null && vibrate.length > 0) {
                    long[] r_pattern = vibrate;

                    if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                        if(null == vibrator) {
                            vibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
                        }
                        vibrator.vibrate(VibrationEffect.createWaveform(r_pattern, -1));
                    }
                }
            }
            else {
                if(uri != null) {
                    builder.setSound(uri);
                }
                builder.setVibrate(vibrate);
            }
        }
        else if(2 == r_alightType || 4 == r_alightType) {
            // Types 2 and 4 use a single 2000 ms buzz followed by a 1000 ms pause, and then stop
            // all tracking.
            long[] vibrate = new long[] {0, 2000, 1000};
            Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                if(vibrate != null && vibrate.length > 0) {
                    long[] r_pattern = vibrate;

                    if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                        if(null == vibrator) {
                            vibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
                        }
                        vibrator.vibrate(VibrationEffect.createWaveform(r_pattern, -1));
                    }
                }
            }
            else {
                if(uri != null) {
                    builder.setSound(uri);
                }
                builder.setVibrate(vibrate);
            }

            StationAlightLocationService.this.releaseResources();
        }
        else if(3 == r_alightType) {
            // For arrival, arrival-specific strings are passed to the title, text and ticker setters a
            // second time, after the calls above.
            builder.setContentTitle("[" +  getString(R.string.msg_alight) + "] " + getString(R.string.msg_alarm_distance) + alarmDistance + "m, " + alightInfo.primaryName + alightInfo.secondaryName);
            // The arrival title also shows the alarm distance, and the text puts the remaining
            // distance before the label and speed.
            builder.setContentText(getString(R.string.msg_remain_distance) + remainDistance_target + " " + tempImageMsg
                    + getString(R.string.msg_move_speed) + gpsCurSpeed + ", " + getString(R.string.msg_total_distance) + totalDistance);
            builder.setTicker(tempImageMsg + " " + getString(R.string.msg_total_distance) + totalDistance
                    + ", " + getString(R.string.msg_remain_distance) + remainDistance_target
                    + ", " + getString(R.string.msg_move_speed) + gpsCurSpeed
                    + " [" + alightInfo.primaryName + alightInfo.secondaryName + "]");

            long[] vibrate = new long[] {0, 2000, 1000};
            Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                //음소거가 아닐경우 소리를 한번 들려줌
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    // The ringtone plays only in normal ringer mode, not in silent or vibrate
                    // mode. It is cached in the field, so later arrivals reuse the same Ringtone
                    // object.
                    if (AppUtils.getRingerModeValue(this) == AudioManager.RINGER_MODE_NORMAL) {
                        try {
                            Uri alert = RingtoneManager.getActualDefaultRingtoneUri(this, RingtoneManager.TYPE_NOTIFICATION);
                            if(null == ringtone) {
                                ringtone = RingtoneManager.getRingtone(this, alert);
                            }
                            if(null != ringtone) {
                                ringtone.play();
                            }
                        }
                        catch(Exception ex) {
                            //no ringtone available
                            ex.printStackTrace();
                        }
                    }
                }
                // Tracking and the wake lock are released before the looping vibration starts.
                StationAlightLocationService.this.releaseResources();

                //진동 패턴을 반복
                if(null == vibrator) {
                    vibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
                }
                // Repeat index 0 loops the whole 2000/1000 ms pattern until onDestroy calls
                // vibrator.cancel.
                vibrator.vibrate(VibrationEffect.createWaveform(vibrate, 0));
            }
            else {
                StationAlightLocationService.this.releaseResources();
                if(uri != null) {
                    builder.setSound(uri);
                }
                builder.setVibrate(vibrate);
            }
        }
        notification = builder.build();

        //정류장 도착 알림은 확인할 때까지 반복
        if(3 == r_alightType && android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
            // FLAG_INSISTENT makes the notification sound repeat until the notification is
            // cancelled or opened; on API 26+ the looping vibration above plays that role instead.
            notification.flags |= Notification.FLAG_INSISTENT;
        }

        // Posting with the same id replaces the previous status or foreground notification instead
        // of adding a new one.
        mNotificationManager.notify(999991234, notification);

        // LocalBroadcastManager delivers only to receivers in this app's process that are
        // registered for "LocationBroadcast".
        Intent msgrcv = new Intent("LocationBroadcast");
        msgrcv.putExtra("SEND_BROADCAST", intent);

        // The same intent given to the notification is also sent through LocalBroadcastManager,
        // wrapped under "SEND_BROADCAST".
        LocalBroadcastManager.getInstance(this).sendBroadcast(msgrcv);
    }

    /**
     * Each step has its own try block so that a failure in one does not skip the rest. Fields are
     * set to null as they are released, so a second call finds nothing left to remove or release.
     */
    public final void releaseResources() {
        try {
            if(null != mFusedLocationClient) {
                // Updates must be removed while the callback reference still exists, because
                // removal matches on the same callback object that was registered.
                mFusedLocationClient.removeLocationUpdates(locationCallback);
                mFusedLocationClient = null;
            }
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
        try {
            if(null != locationCallback) {
                locationCallback = null;
            }
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
        try {
            if(null != locationRequest) {
                locationRequest = null;
            }
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
        try {
            if(null != locationManager) {
                // Uses gpsListener before the next block sets it to null.
                locationManager.removeUpdates(gpsListener);
                locationManager = null;
            }
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
        try {
            if(null != gpsListener) {
                gpsListener = null;
            }
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
        try {
            if(null != wakeLock) {
                // The null check together with resetting the field means the lock is released once
                // even when several alarm types call this method.
                wakeLock.release();
                wakeLock = null;
            }
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }
}
