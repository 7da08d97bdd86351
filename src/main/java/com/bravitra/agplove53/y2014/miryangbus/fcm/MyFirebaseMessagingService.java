/*
 * Receives Firebase Cloud Messaging pushes and acts on them according to the data payload's
 * comboType value, and registers refreshed FCM tokens with a push server. onMessageReceived passes
 * each message to handleMessage. handleMessage URL-decodes title, content, url and comboType, then
 * does one of four things: stores a notice in the user database, posts a system notification that
 * opens InitActivity, runs "^^^"-separated SQL against the user or transit database, or stores an
 * app-update flag in shared preferences. onNewToken starts RegisterTokenTask on AsyncJob's thread
 * pool, which POSTs the region and the token as a form to AppState.pushServerBase plus a fixed
 * path.
 */
package com.bravitra.agplove53.y2014.miryangbus.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.bravitra.agplove53.y2014.miryangbus.InitActivity;
import com.bravitra.agplove53.y2014.miryangbus.R;

import app.transit.TransitDbHelper;
import app.transit.UserDbHelper;
import common.AppState;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import notification.NotificationChannelHelper;

import okhttp3.CacheControl;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import task.AsyncJob;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Compared against the data map's size, so a payload with no keys fails the check below.
     */
    public static final int ZERO = 0;

    /**
     * Any Exception thrown while reading or handling the message is caught and printed here, so it
     * does not propagate out of the Firebase callback.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        try {
            remoteMessage.getFrom();
            remoteMessage.getData().size();

            // Check if message contains a data payload.
            if (remoteMessage.getData().size() > ZERO) {
                Objects.toString(remoteMessage.getData());
            }

            // Check if message contains a notification payload.
            if (remoteMessage.getNotification() != null) {
                String notificationTitle = remoteMessage.getNotification().getTitle();
            }

            remoteMessage.getData().toString();
            String title = "";
            String content = "";
            String url = "";
            String comboType = "";

            title = remoteMessage.getData().get("title");
            content = remoteMessage.getData().get("content");
            url = remoteMessage.getData().get("url");
            comboType = remoteMessage.getData().get("comboType");

            // 메세지 받았을 경우
            handleMessage(remoteMessage);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passing a String[] directly makes it the varargs array itself, which is why
     * RegisterTokenTask can cast params to String[] and read index 0; the HTTP call then runs on
     * AsyncJob.THREAD_POOL_EXECUTOR instead of the calling thread.
     */
    @Override
    public void onNewToken(String slackBotToken) {
        try {
            new RegisterTokenTask().executeOnExecutor(AsyncJob.THREAD_POOL_EXECUTOR, new String[]{slackBotToken});
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Declared as an inner, non-static class so doInBackground can call getPackageName() on the
     * enclosing service.
     */
    public class RegisterTokenTask extends AsyncJob {

        @Override
        public Object doInBackground(Object... params) {
            String slackBotToken = ((String[]) params)[0];

            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();

            // set your desired log level
            logging.setLevel(HttpLoggingInterceptor.Level.BASIC);

            OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
            httpClient.interceptors().add(logging);
            // Connect, read and write are each limited to 5000 ms, so a stalled server makes the
            // call fail after 5 seconds per phase.
            httpClient.connectTimeout(5000, TimeUnit.MILLISECONDS);
            httpClient.readTimeout(5000, TimeUnit.MILLISECONDS);
            httpClient.writeTimeout(5000, TimeUnit.MILLISECONDS);
            // 5초 지연되면 Timeout 발생

            OkHttpClient client = httpClient.build();

            Request.Builder builder = new Request.Builder();
            // noStore asks that neither the request nor its response be kept in a cache.
            builder.cacheControl(new CacheControl.Builder().noStore().build());
            builder.addHeader("Content-Type", "text/html; charset=UTF-8");

            // Falls back to "testbus" when the package name has no dot or getPackageName throws;
            // otherwise the last segment is used, e.g. com.bravitra.agplove53.y2014.miryangbus
            // gives "miryangbus".
            String appId = "testbus";
            try {
                String packageName = getPackageName();

                if (packageName.lastIndexOf(".") != -1) {
                    appId = packageName.substring(packageName.lastIndexOf(".")+1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Keys and values are parallel lists: the entry at index i of one pairs with index i
            // of the other, giving region first and fcm_id second.
            ArrayList<String> firebaseFormKeys = new ArrayList<>();
            ArrayList<String> firebaseFormValues = new ArrayList<>();
            firebaseFormKeys.add("region");
            firebaseFormValues.add(appId);
            firebaseFormKeys.add("fcm_id");
            firebaseFormValues.add(slackBotToken);

            int i = 0;

            FormBody.Builder formBuilder = new FormBody.Builder();
            for(i=0;i<firebaseFormKeys.size();i++) {
                formBuilder.add(firebaseFormKeys.get(i), firebaseFormValues.get(i));
            }
            FormBody formBody = formBuilder.build();
            builder.method("POST", formBody);

            String adminUrl = AppState.pushServerBase + "/fcm/fcm_common_reg.php";
            builder.url(adminUrl);

            Request request = builder.build();
            int code = 0;
            try {
                // FirebasePerfOkHttpClient.execute runs the call synchronously on this pool thread
                // and records it for Firebase Performance Monitoring.
                Response response = FirebasePerfOkHttpClient.execute(client.newCall(request));

                code = response.code();

                // For a non-2xx status the body is closed before throwing so the connection is
                // released; the exception is only printed below, and the token is not resent.
                if (!response.isSuccessful()) {
                    response.body().close();
                    throw new Exception("HTTP 상태 코드가 200이 아님 : " + code);
                }

                response.body().close();
            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                e.getMessage();
            }

            return null;
        }
    }

    // comboType 에 따라 공지 저장, 알림 표시, SQL 실행, 앱 업데이트 여부 저장
    public final void handleMessage(RemoteMessage remoteMessage) {
        String json = "";
        String title = "";
        String content = "";
        String url = "";
        String comboType = "";

        try {
            json = java.net.URLDecoder.decode(remoteMessage.getData().toString(), "UTF-8");
        } catch(Exception e) {
            e.printStackTrace();
        }
        try {
            // URLDecoder turns "+" into a space and %XX escapes into UTF-8 bytes, e.g. "a+b%21"
            // becomes "a b!".
            title = java.net.URLDecoder.decode(remoteMessage.getData().get("title"), "UTF-8");
        } catch(Exception e) {
            e.printStackTrace();
        }
        try {
            content = java.net.URLDecoder.decode(remoteMessage.getData().get("content"), "UTF-8");
        } catch(Exception e) {
            e.printStackTrace();
        }
        try {
            url = java.net.URLDecoder.decode(remoteMessage.getData().get("url"), "UTF-8");
        } catch(Exception e) {
            e.printStackTrace();
        }
        try {
            comboType = java.net.URLDecoder.decode(remoteMessage.getData().get("comboType"), "UTF-8");
        } catch(Exception e) {
            e.printStackTrace();
        }

        // comboType is matched exactly and case-sensitively; any value other than Y, N, Q, Q1, UY
        // or UN does nothing.
        if("Y".equals(comboType)) {
            // 공지사항일 경우
            try {
                UserDbHelper dbHelper = UserDbHelper.getInstance(this);
                // Stores the decoded title, content and url as a notice row in the user database.
                dbHelper.insertNotice(title, content, url);
            } catch(Exception e) {
                e.printStackTrace();
            }
        } else if("N".equals(comboType)) {
            // 알림일 경우

            // Android API 26버전 이상에서 알림(Notification)을 위해 NotificationChannel 생성
            int notifyId = 999991235;
            // Notification channels exist only from API 26; on older versions NotificationCompat
            // ignores the channel id.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                int channelHelperId = NotificationChannelHelper.id;

                NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);

                // The channel is created only once; later pushes reuse the existing channel with
                // whatever settings it already has.
                if (notificationManager.getNotificationChannel(String.valueOf(notifyId)) == null) {
                    String description = getString(R.string.title_activity_notice) + getString(R.string.msg_alarm);
                    int importance = NotificationManager.IMPORTANCE_DEFAULT;
                    NotificationChannel notificationChannel = new NotificationChannel(String.valueOf(notifyId), getString(R.string.title_activity_notice), importance);
                    notificationChannel.setDescription(description);
                    notificationChannel.enableLights(true);
                    notificationChannel.setLightColor(Color.GREEN);
                    notificationChannel.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), null);
                    notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

                    notificationManager.createNotificationChannel(notificationChannel);
                }
            }

            // Notification 생성
            Intent intent = new Intent(this, InitActivity.class);
            // If InitActivity is already in the task, the activities above it are finished instead
            // of a new copy being stacked on top.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // FLAG_ONE_SHOT lets the PendingIntent fire only once. FLAG_MUTABLE declares its
            // mutability, which API 31 and later require. Request code 0 means each notification
            // shares one PendingIntent slot.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_MUTABLE);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, String.valueOf(notifyId));
            // Tapping the notification removes it from the tray as it opens InitActivity.
            builder.setAutoCancel(true);
            builder.setSmallIcon(R.drawable.ic_custom_route_color_ffffffff);
            builder.setContentTitle(title);
            builder.setContentText(content);
            builder.setContentIntent(pendingIntent);

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(notifyId /* ID of notification */, builder.build() /* Notification */);
        } else if("Q".equals(comboType)) {
            // SQL
            try {
                // "^" is a regex anchor, so each one is escaped; "A^^^B^^^" splits into ["A", "B"]
                // because split drops trailing empty strings.
                String[] qs = content.split("\\^\\^\\^");
                // SQL 구분자 : ^^^
                int i = 0;
                for (i = 0; i < qs.length; i++) {
                    try {
                        // Each statement gets its own try block, so one failing statement is
                        // printed and the loop continues with the next.
                        UserDbHelper dbHelper = UserDbHelper.getInstance(this);
                        try {
                            // 하나 실패해도 나머지 SQL은 계속 실행
                            dbHelper.database.execSQL(qs[i]);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if("Q1".equals(comboType)) {
            // SQL
            try {
                // Same splitting and per-statement handling as the "Q" case, but the SQL runs
                // against TransitDbHelper's db instead of the user database.
                String[] qs = content.split("\\^\\^\\^");
                // SQL 구분자 : ^^^
                int i = 0;
                for (i = 0; i < qs.length; i++) {
                    try {
                        TransitDbHelper dbHelper = TransitDbHelper.getInstance(this);
                        try {
                            // 하나 실패해도 나머지 SQL은 계속 실행
                            dbHelper.db.execSQL(qs[i]);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if("UY".equals(comboType) || "UN".equals(comboType)) {
            // 푸시 메세지 수신을 통한 앱 업데이트 여부 받기
            try {
                boolean isAppUpdate = false;
                // "UY" stores true and "UN" stores false under APP_UPDATE in the private
                // "app_pref" preferences file.
                if("UY".equals(comboType)) {
                    isAppUpdate = true;
                } else if ("UN".equals(comboType)) {
                    isAppUpdate = false;
                }
                SharedPreferences prefs = getSharedPreferences("app_pref", Context.MODE_PRIVATE);
                SharedPreferences.Editor editorPrefs = prefs.edit();
                editorPrefs.putBoolean("APP_UPDATE", isAppUpdate); // 앱 업데이트 여부
                // apply commits the change to memory at once and writes it to disk asynchronously,
                // without blocking this thread.
                editorPrefs.apply();

                prefs.getBoolean("APP_UPDATE", false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
