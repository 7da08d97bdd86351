package alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;

import com.bravitra.agplove53.y2014.miryangbus.service.AlarmServiceScheduleSwitch;

import java.util.Calendar;

import model.RouteInfo;

/**
 * 스케줄 알람 등록/취소/확인. Each schedule has one AlarmManager alarm (request code = schedule id)
 * that starts AlarmServiceScheduleSwitch at alarmTime ("HH:mm") with the schedule in the "bundle"
 * extra under "VO". The alarm is one-shot; validate() re-arms it for the next day each time it
 * fires, and the switch service skips days that are not set.
 */
public class AlarmIntentValidator {

    public static boolean register(Context context, RouteInfo vo) {
        try {
            String[] time = vo.alarmTime.split(":");
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time[0]));
            calendar.set(Calendar.MINUTE, Integer.parseInt(time[1]));
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
                calendar.add(Calendar.DAY_OF_MONTH, 1);
            }

            Bundle bundle = new Bundle();
            bundle.putParcelable("VO", (Parcelable) vo);
            Intent intent = new Intent(context, AlarmServiceScheduleSwitch.class);
            intent.putExtra("bundle", bundle);
            PendingIntent pendingIntent = PendingIntent.getService(context, vo.id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            AlarmManager alarmManager = (AlarmManager) context.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
            // Without the exact-alarm permission (API 31+) the alarm may come a little late.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !alarmManager.canScheduleExactAlarms()) {
                alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
            } else {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * True also when no alarm was set for the schedule.
     */
    public static boolean cancel(Context context, RouteInfo vo) {
        try {
            PendingIntent pendingIntent = find(context, vo);
            if (pendingIntent != null) {
                ((AlarmManager) context.getApplicationContext().getSystemService(Context.ALARM_SERVICE)).cancel(pendingIntent);
                pendingIntent.cancel();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean isRegistered(Context context, RouteInfo vo) {
        return find(context, vo) != null;
    }

    /**
     * Called by the switch service when the alarm fires: sets the schedule's alarm for the next
     * day. False when the intent holds no schedule or the alarm cannot be set.
     */
    public static boolean validate(Context context, Intent intent) {
        Bundle bundle = intent.getBundleExtra("bundle");
        if (bundle == null) {
            return false;
        }
        bundle.setClassLoader(RouteInfo.class.getClassLoader());
        RouteInfo vo = bundle.getParcelable("VO");
        return vo != null && register(context, vo);
    }

    public static PendingIntent find(Context context, RouteInfo vo) {
        Intent intent = new Intent(context, AlarmServiceScheduleSwitch.class);
        return PendingIntent.getService(context, vo.id, intent, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
    }
}
