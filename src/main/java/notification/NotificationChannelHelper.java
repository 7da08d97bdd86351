package notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.bravitra.agplove53.y2014.miryangbus.R;

/**
 * 알림 채널과 포그라운드 알림 도우미.
 */
public class NotificationChannelHelper {

    /**
     * Id of the last foreground notification posted here.
     */
    public static int id = 0;

    /**
     * Creates the channel once (API 26+). It is silent: the services play their own sound and
     * vibration as the settings say.
     */
    public static void createChannel(Context context, String channelId) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager.getNotificationChannel(channelId) != null) {
            return;
        }
        NotificationChannel channel = new NotificationChannel(channelId, context.getString(R.string.msg_alarm), NotificationManager.IMPORTANCE_DEFAULT);
        channel.setDescription(context.getString(R.string.msg_alarm) + context.getString(R.string.msg_channel_for_providing));
        channel.enableLights(true);
        channel.setLightColor(Color.GREEN);
        channel.setVibrationPattern(new long[] {0});
        channel.setSound(null, null);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        manager.createNotificationChannel(channel);
    }

    /**
     * Puts the service in the foreground with an ongoing notification under the given id. The
     * alarm services' notification is later replaced under the same id; swiping it away sends
     * notification_cancelled with the id, which stops the service.
     */
    public static void startForegroundNotification(Service service, String channelId, int notifyId) {
        createChannel(service, channelId);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(service, channelId);
        builder.setContentTitle(service.getString(R.string.app_name));
        builder.setContentText(service.getString(R.string.msg_dataing));
        builder.setSmallIcon(R.drawable.ic_custom_route_color_ffffffff);
        builder.setOngoing(true);
        builder.setOnlyAlertOnce(true);
        builder.setDeleteIntent(deleteIntent(service, notifyId));
        builder.setWhen(System.currentTimeMillis());

        id = notifyId;
        service.startForeground(notifyId, builder.build());
    }

    /**
     * The broadcast sent when the user swipes the notification away; NotificationBroadcastReceiver
     * then stops the service with that id.
     */
    public static PendingIntent deleteIntent(Context context, int notifyId) {
        Intent cancelIntent = new Intent(context.getString(R.string.notification_cancelled));
        cancelIntent.setPackage(context.getPackageName());
        cancelIntent.putExtra("I_ALARM_SERVICE_CLASS_ID", notifyId);
        return PendingIntent.getBroadcast(context, notifyId, cancelIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
