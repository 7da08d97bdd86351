/*
 * Stops one running alarm service when its notification is cancelled. The broadcast's action is
 * compared with the notification_cancelled string resource. The integer extra
 * I_ALARM_SERVICE_CLASS_ID is then mapped to one of twenty service classes, and stopService on
 * that class ends it. Stopping it makes the service's onDestroy release its AlarmNotifier. The
 * mapping holds only while each service's classId field equals the value tested here: 900, 911 …
 * 999 for AlarmService0–9, and 700, 711 … 799 for AlarmServiceSchedule0–9.
 */
package com.bravitra.agplove53.y2014.miryangbus.noti;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bravitra.agplove53.y2014.miryangbus.R;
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

import app.util.AppUtils;

public class NotificationBroadcastReceiver extends BroadcastReceiver {
    /**
     * Runs for every broadcast delivered to this receiver, but only the notification-cancelled
     * action leads to any work.
     */
    @Override
    public void onReceive(Context context, Intent receviedIntent) {

        String action = receviedIntent.getAction();
        // A null action or an intent without extras throws inside this block, so the exception
        // ends in the catch below rather than escaping onReceive.
        try {
            if (action.equals(context.getString(R.string.notification_cancelled))) {

                // Each alarm service stores its own ID in the intent extras.
                int iClassId = receviedIntent.getExtras().getInt("I_ALARM_SERVICE_CLASS_ID", 0);
                // Stays null only on the path that returns early, so stopService is never called
                // with null.
                Intent intent = null;
                // Ids step by 11 within each family: an extra of 944 selects AlarmService4 and 744
                // selects AlarmServiceSchedule4, while the default 0 from a missing key matches no
                // branch.
                if (900 == iClassId) {
                    intent = new Intent(context, AlarmService0.class);
                }
                else if (911 == iClassId) {
                    intent = new Intent(context, AlarmService1.class);
                }
                else if (922 == iClassId) {
                    intent = new Intent(context, AlarmService2.class);
                }
                else if (933 == iClassId) {
                    intent = new Intent(context, AlarmService3.class);
                }
                else if (944 == iClassId) {
                    intent = new Intent(context, AlarmService4.class);
                }
                else if (955 == iClassId) {
                    intent = new Intent(context, AlarmService5.class);
                }
                else if (966 == iClassId) {
                    intent = new Intent(context, AlarmService6.class);
                }
                else if (977 == iClassId) {
                    intent = new Intent(context, AlarmService7.class);
                }
                else if (988 == iClassId) {
                    intent = new Intent(context, AlarmService8.class);
                }
                else if (999 == iClassId) {
                    intent = new Intent(context, AlarmService9.class);
                }

                else if (700 == iClassId) {
                    // The scheduled variants use the 700 to 799 range, in the same steps of 11 as
                    // the 900 family above.
                    intent = new Intent(context, AlarmServiceSchedule0.class);
                }
                else if (711 == iClassId) {
                    intent = new Intent(context, AlarmServiceSchedule1.class);
                }
                else if (722 == iClassId) {
                    intent = new Intent(context, AlarmServiceSchedule2.class);
                }
                else if (733 == iClassId) {
                    intent = new Intent(context, AlarmServiceSchedule3.class);
                }
                else if (744 == iClassId) {
                    intent = new Intent(context, AlarmServiceSchedule4.class);
                }
                else if (755 == iClassId) {
                    intent = new Intent(context, AlarmServiceSchedule5.class);
                }
                else if (766 == iClassId) {
                    intent = new Intent(context, AlarmServiceSchedule6.class);
                }
                else if (777 == iClassId) {
                    intent = new Intent(context, AlarmServiceSchedule7.class);
                }
                else if (788 == iClassId) {
                    intent = new Intent(context, AlarmServiceSchedule8.class);
                }
                else if (799 == iClassId) {
                    intent = new Intent(context, AlarmServiceSchedule9.class);
                }
                else {
                    // An unknown id, including the default 0, leaves every service running.
                    return;
                }
                // A service that is not running is unaffected; a running one goes through
                // onDestroy, which releases its notifier and stops speech.
                context.stopService(intent);
            }
        }
        catch (Exception e) {
            // Errors are only printed, and the broadcast completes normally either way.
            e.printStackTrace();
        }
    }
}
