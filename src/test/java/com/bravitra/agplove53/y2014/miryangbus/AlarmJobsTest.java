/*
 * Drives the arrival-alarm and scheduled-alarm flows under Robolectric. Each test starts a StandIn
 * at a set clock time, opens StationRealDialog, ScheduleDialog, MainActivity or ScheduleSort, runs
 * the services they start by hand, and checks the views, the saved schedules, the AlarmManager
 * entries and the notifications. Lookups are counted by the local "ArriveBroadcast" receiver
 * registered before each test, and settleUntil waits on that count because the jobs run on pool
 * threads. markRunning fills service slots through the ActivityManager shadow so that the
 * free-slot search can be steered.
 */
package com.bravitra.agplove53.y2014.miryangbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.Parcelable;
import android.os.PowerManager;
import android.os.Vibrator;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

import alarm.AlarmIntentValidator;
import app.metro.adapter.ScheduleAdapter;
import app.route.ScheduleFragment;
import app.transit.TransitDbHelper;
import app.transit.UserDbHelper;
import bus.arrival.alarm.AlarmNotifier;
import bus.transit.BusLineFetcher;
import common.AppState;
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
import com.bravitra.agplove53.y2014.miryangbus.service.AlarmServiceScheduleSwitch;
import model.RouteInfo;

/** Arrival alarms and scheduled alarms (jobs 20-25), against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlarmJobsTest {
    /** Wednesday 06:05: route 1-1's first bus (70가1000) is 7 minutes from 밀양시청; at 06:11 it is 1 minute away. */
    private static final LocalDateTime BUS_ON_ITS_WAY = LocalDateTime.of(2025, 1, 15, 6, 5);
    /**
     * Used when lookups resume after the outage, so the third lookup sees the arriving bus and the
     * alarm fires.
     */
    private static final LocalDateTime BUS_ARRIVING = LocalDateTime.of(2025, 1, 15, 6, 11);

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds every intent broadcast as ArriveBroadcast during a test, in order; the tests wait on
     * its size to know how many lookups have finished.
     */
    private final List<Intent> lookups = new ArrayList<>();
    /**
     * Null until a test assigns it; every test assigns it first, because tearDown calls stop on it
     * without a null check.
     */
    private StandIn standIn;

    @Before
    public void listen() {
        // Registered on the local broadcast manager, so only broadcasts sent through
        // LocalBroadcastManager in this process are counted.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                lookups.add(intent);
            }
        }, new IntentFilter("ArriveBroadcast"));
    }

    @After
    public void tearDown() {
        // Stops whichever StandIn the test left in place, including one created after an earlier
        // stop.
        standIn.stop();
    }

    /** 밀양시청 with route 1-1, as the route+station screen holds it. */
    private RouteInfo stationWithRoute() {
        TransitDbHelper db = TransitDbHelper.getInstance(app);
        // Looks up 밀양시청 by its identifiers in the transit database that StandIn installed, then
        // attaches route 1-1 so the alarm screens have both a station and a route.
        RouteInfo station = db.findStation(1, "034", "3400107", "");
        station.route = db.findRouteById("034", "3410011", "");
        return station;
    }

    /** The intent StationRealFragment's first bus card sends. */
    private Intent alarmDialogIntent() {
        Intent intent = new Intent(app, StationRealDialog.class);
        // The four string extras match the bus card's, so the dialog takes the same path; VO
        // carries the station as a Parcelable.
        intent.putExtra("S_ALARM_CALL_CLASS", "ACTIVITY");
        intent.putExtra("S_ALARM_CALL_TYPE", "ONE");
        intent.putExtra("S_SCHEDULE_YN", "N");
        intent.putExtra("S_ARRIVAL_YN", "N");
        intent.putExtra("VO", (Parcelable) stationWithRoute());
        return intent;
    }

    /**
     * Replaces the running-service list that the ActivityManager shadow reports, so each named
     * class looks started; the dialog and the schedule switch then take the first slot not in this
     * list, as the slot tests assert.
     */
    private void markRunning(Class<?>... services) {
        List<ActivityManager.RunningServiceInfo> running = new ArrayList<>();
        for (Class<?> service : services) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(app, service);
            running.add(info);
        }
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(running);
    }

    /** A schedule for every day, saved and registered as ScheduleDialog does. */
    private RouteInfo saveSchedule(String time) {
        RouteInfo schedule = stationWithRoute();
        schedule.alarmTime = time;
        // With all seven days set to "Y", the schedule is due on any weekday the clock shows.
        schedule.day1 = schedule.day2 = schedule.day3 = schedule.day4 = schedule.day5 = schedule.day6 = schedule.day7 = "Y";
        schedule.useYn = "Y";
        // The returned long is narrowed to the schedule's int id, which the edit and sort tests
        // compare.
        schedule.id = (int) UserDbHelper.getInstance(app).saveSchedule(-1, schedule);
        // register must succeed for the AlarmManager checks that follow to find this alarm.
        assertTrue(AlarmIntentValidator.register(app, schedule));
        return schedule;
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets work posted by the button click run before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** StandIn.settle() until done: settle() alone may return before a job just handed to an idle pool thread has started. */
    private static void settleUntil(BooleanSupplier done) throws InterruptedException {
        // Gives up after 1000 rounds of settle plus a 10 ms sleep, at least ten seconds in all;
        // the loop never fails by itself, and the assertion after it does.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            StandIn.settle();
            Thread.sleep(10);
        }
    }

    private Notification notification(int id) {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(id);
    }

    @Test
    public void arrivalAlarmTakesAFreeSlotFollowsTheBusAndAlertsOnArrival() throws Exception {
        standIn = new StandIn(BUS_ON_ITS_WAY).installTransitDb();
        // Turns vibration on so that the last check can see the vibrator running when the alarm
        // fires.
        app.getSharedPreferences("app_pref", Context.MODE_PRIVATE).edit().putBoolean("B_VIBRATION", true).commit();
        // With slot 0 marked busy, the dialog must start AlarmService1, the next free slot.
        markRunning(AlarmService0.class);
        StationRealDialog dialog = Robolectric.buildActivity(StationRealDialog.class, alarmDialogIntent()).setup().get();

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(AlarmService1.class.getName(), started.getComponent().getClassName());
        // Robolectric records the start without running the service, so the test builds the
        // service from the recorded intent.
        ServiceController<AlarmService1> service = Robolectric.buildService(AlarmService1.class, started).create().startCommand(0, 1);
        // One broadcast means the first arrival lookup has finished before the views are checked.
        settleUntil(() -> lookups.size() == 1);

        assertEquals("1-1 ", dialog.routeNumberView.getText().toString());
        assertEquals("[ 10107 ] ", dialog.stationQrView.getText().toString());
        assertEquals(View.VISIBLE, dialog.firstCard.getVisibility());
        assertEquals("70가1000", dialog.info14View.getText().toString());
        // The bus is seven minutes out at BUS_ON_ITS_WAY, so both the dialog and the ongoing
        // notification show 7분.
        assertTrue(dialog.info12View.getText().toString().contains("7분"));
        assertTrue(notification(911).extras.getString(Notification.EXTRA_TEXT).contains("7분"));

        // The server is out for one lookup: the dialog says so and the alarm keeps going.
        standIn.stop();
        // Advancing the main clock by one poll interval triggers the next lookup, which now fails
        // because the StandIn is stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AlarmNotifier.POLL_INTERVAL));
        settleUntil(() -> lookups.size() == 2);
        // The message for code 2004, wrapped in newlines, is what the dialog shows for the failed
        // lookup.
        assertEquals("\n" + AppState.getErrorMessage("2004") + "\n", dialog.noArriveView.getText().toString());

        // Back, and the bus is one minute away.
        standIn = new StandIn(BUS_ARRIVING);
        // A new StandIn at BUS_ARRIVING answers the third lookup; it is built without
        // installTransitDb.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AlarmNotifier.POLL_INTERVAL));
        settleUntil(() -> lookups.size() == 3);

        // The arrival text takes the route and station names, and both the dialog and the
        // notification must show exactly this text.
        String arrived = app.getString(R.string.msg_alarm_arrival, "1-1", "밀양시청");
        assertEquals(arrived, dialog.noArriveView.getText().toString());
        assertEquals(arrived, notification(911).extras.getString(Notification.EXTRA_TEXT));
        assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        // Once the bus arrives, the service stops itself rather than waiting to be stopped.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void endAlarmStopsTheServiceWhichThenLooksUpNoMore() throws Exception {
        standIn = new StandIn(BUS_ON_ITS_WAY).installTransitDb();
        StationRealDialog dialog = Robolectric.buildActivity(StationRealDialog.class, alarmDialogIntent()).setup().get();
        // Builds AlarmService0 from the started intent, the slot taken when no slot is marked
        // running.
        ServiceController<AlarmService0> service = Robolectric.buildService(AlarmService0.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        settleUntil(() -> lookups.size() == 1);

        // Ending the alarm must stop the service, clear its notification under id 900 and close
        // the dialog.
        dialog.btnAlarmEnd.performClick();
        assertEquals(AlarmService0.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertNull(notification(900));
        assertTrue(dialog.isFinishing());

        // Destroying the service and then letting a full poll interval pass checks that no lookup
        // was left pending: the count stays at 1.
        service.destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AlarmNotifier.POLL_INTERVAL));
        StandIn.settle();
        assertEquals(1, lookups.size());
        assertNull(notification(900));
    }

    @Test
    public void allTenSlotsBusyShowsTheMaxCountMessage() throws Exception {
        standIn = new StandIn(BUS_ON_ITS_WAY).installTransitDb();
        // All ten arrival slots look busy, so no slot can be taken.
        markRunning(AlarmService0.class, AlarmService1.class, AlarmService2.class, AlarmService3.class, AlarmService4.class,
                AlarmService5.class, AlarmService6.class, AlarmService7.class, AlarmService8.class, AlarmService9.class);
        StationRealDialog dialog = Robolectric.buildActivity(StationRealDialog.class, alarmDialogIntent()).setup().get();

        assertEquals("\n" + app.getString(R.string.msg_alarm_max_count) + "\n", dialog.noArriveView.getText().toString());
        // No service is started at all; the user sees only the max-count message.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void schedulesTabListsSwitchesOffAndOnEditsAndDeletes() throws Exception {
        standIn = new StandIn(StandIn.WEEKDAY_MORNING).installTransitDb();
        RouteInfo saved = saveSchedule("07:30");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(3).select();
        // Tab 3 holds the schedules, and its fragment is found by the tag that a
        // FragmentPagerAdapter gives page 3 of the view pager.
        ScheduleFragment tab = (ScheduleFragment) main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + main.viewPager.getId() + ":3");
        RecyclerView list = tab.getView().findViewById(R.id.rvBodyList);
        // Waits until the list has loaded and bound position 1, the row checked below.
        settleUntil(() -> list.findViewHolderForAdapterPosition(1) != null);
        ScheduleAdapter.ScheduleItemHolder row = (ScheduleAdapter.ScheduleItemHolder) list.findViewHolderForAdapterPosition(1);
        assertEquals("07:30", row.scheduleTime.getText().toString());
        assertTrue(row.stationName.getText().toString().contains("밀양시청"));
        assertTrue(row.routeNumber.getText().toString().contains("1-1"));

        // The first click turns the schedule off, saving useYn N and cancelling its alarm; the
        // second turns it back on with exactly one alarm.
        row.scheduleSwitch.performClick();
        assertEquals("N", UserDbHelper.getInstance(app).getSchedules().get(0).useYn);
        assertTrue(alarms().getScheduledAlarms().isEmpty());
        row.scheduleSwitch.performClick();
        assertEquals("Y", UserDbHelper.getInstance(app).getSchedules().get(0).useYn);
        assertEquals(1, alarms().getScheduledAlarms().size());

        // Settings opens ScheduleDialog in UPDATE mode with the saved schedule as VO, matched by
        // id.
        row.settingButton.performClick();
        Intent edit = shadowOf(main).getNextStartedActivity();
        assertEquals(ScheduleDialog.class.getName(), edit.getComponent().getClassName());
        assertEquals("UPDATE", edit.getStringExtra("CALL_TYPE"));
        assertEquals(saved.id, ((RouteInfo) edit.getParcelableExtra("VO")).id);
        // The edit dialog opened from that intent must show the station code and name.
        String label = standIn.open(ScheduleDialog.class, edit).tvStationName.getText().toString();
        assertTrue(label, label.startsWith("[10107] 밀양시청"));

        // Removing asks for confirmation; after the positive button, both the alarm and the saved
        // schedule are gone.
        row.removeButton.performClick();
        confirm();
        assertTrue(alarms().getScheduledAlarms().isEmpty());
        assertTrue(UserDbHelper.getInstance(app).getSchedules().isEmpty());
    }

    @Test
    public void scheduleDialogSavesThePickedStationAndRouteAndSetsTheAlarm() throws Exception {
        standIn = new StandIn(StandIn.WEEKDAY_MORNING).installTransitDb();
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        ScheduleDialog dialog = Robolectric.buildActivity(ScheduleDialog.class, new Intent(app, ScheduleDialog.class).putExtra("CALL_TYPE", "INSERT")).setup().get();

        dialog.btnSearch.performClick();
        // The search button starts ListStationRoute for a result instead of picking in place.
        ShadowActivity.IntentForResult search = shadowOf(dialog).getNextStartedActivityForResult();
        assertEquals(ListStationRoute.class.getName(), search.intent.getComponent().getClassName());
        // What ListStationRoute hands back: the picked station, with the picked route of its arrivals.
        RouteInfo picked = TransitDbHelper.getInstance(app).searchStations(3, "10107", "", "", "").get(0);
        // Route 2 is taken from the live arrivals at station 10107, and its route id 3410020 is
        // what saving must store.
        for (RouteInfo row : BusLineFetcher.fetchArrivalsChecked(app, "034", picked.stationId, picked.stationQr)) {
            if ("2".equals(row.routeNumber)) picked.route = row;
        }
        // Feeding this result back makes the dialog show the picked station as if ListStationRoute
        // had returned it.
        shadowOf(dialog).receiveResult(search.intent, Activity.RESULT_OK, new Intent().putExtra("VO", (Parcelable) picked));
        String label = dialog.tvStationName.getText().toString();
        assertTrue(label, label.startsWith("[10107] 밀양시청"));
        dialog.tpSchedule.setHour(7);
        dialog.tpSchedule.setMinute(30);
        // Only the fourth day toggle is on, so the saved day flags read NNNYNNN.
        dialog.tbtn4.setChecked(true);
        dialog.btnSave.performClick();

        RouteInfo saved = UserDbHelper.getInstance(app).getSchedules().get(0);
        assertEquals("07:30", saved.alarmTime);
        assertEquals("NNNYNNN", saved.day1 + saved.day2 + saved.day3 + saved.day4 + saved.day5 + saved.day6 + saved.day7);
        assertEquals("10107", saved.stationQr);
        assertEquals("3410020", saved.route.routeId);
        assertEquals("Y", saved.useYn);
        // The next alarm must fall at 07:30 local time, which is minute 7 × 60 + 30 = 450 of the
        // day, and must start AlarmServiceScheduleSwitch.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(7 * 60 + 30, at.get(Calendar.HOUR_OF_DAY) * 60 + at.get(Calendar.MINUTE));
        assertEquals(AlarmServiceScheduleSwitch.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void firedScheduleStartsAFreeScheduleSlotThatWatchesTheBus() throws Exception {
        standIn = new StandIn(BUS_ON_ITS_WAY).installTransitDb();
        saveSchedule("06:05");
        // Fires the intent held by the scheduled PendingIntent by hand instead of waiting for
        // AlarmManager; the schedule time matches the StandIn clock.
        Intent fired = shadowOf(alarms().peekNextScheduledAlarm().operation).getSavedIntent();
        Robolectric.buildService(AlarmServiceScheduleSwitch.class, fired).create().startCommand(0, 1);

        // The switch service hands off to the first free schedule slot, which is
        // AlarmServiceSchedule0 when none is marked running.
        Intent slot = shadowOf(app).getNextStartedService();
        assertEquals(AlarmServiceSchedule0.class.getName(), slot.getComponent().getClassName());
        Robolectric.buildService(AlarmServiceSchedule0.class, slot).create().startCommand(0, 1);
        settleUntil(() -> lookups.size() == 1);
        // The slot's notification under id 700 shows the same seven-minute arrival that the dialog
        // shows.
        assertTrue(notification(700).extras.getString(Notification.EXTRA_TEXT).contains("7분"));
    }

    @Test
    public void firedScheduleWithNoScheduleOrNoFreeSlotNotifies() throws Exception {
        standIn = new StandIn(BUS_ON_ITS_WAY).installTransitDb();
        // Given an intent with none of the extras a registered alarm carries, the switch posts an
        // error notification under id 810 and has created the AlarmService channel.
        Robolectric.buildService(AlarmServiceScheduleSwitch.class, new Intent(app, AlarmServiceScheduleSwitch.class)).create().startCommand(0, 1);
        assertEquals(app.getString(R.string.msg_schedule_error), notification(810).extras.getString(Notification.EXTRA_TITLE));
        assertNotNull(((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel("AlarmService"));

        saveSchedule("06:05");
        // Now with a valid schedule but all ten schedule slots busy, nothing starts, and id 800
        // carries the max-count text.
        markRunning(AlarmServiceSchedule0.class, AlarmServiceSchedule1.class, AlarmServiceSchedule2.class, AlarmServiceSchedule3.class,
                AlarmServiceSchedule4.class, AlarmServiceSchedule5.class, AlarmServiceSchedule6.class, AlarmServiceSchedule7.class,
                AlarmServiceSchedule8.class, AlarmServiceSchedule9.class);
        Intent fired = shadowOf(alarms().peekNextScheduledAlarm().operation).getSavedIntent();
        Robolectric.buildService(AlarmServiceScheduleSwitch.class, fired).create().startCommand(0, 1);
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(app.getString(R.string.msg_schedule_alarm_max_count), notification(800).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void sortSavesTheDraggedOrder() throws Exception {
        standIn = new StandIn(StandIn.WEEKDAY_MORNING).installTransitDb();
        RouteInfo early = saveSchedule("07:00");
        RouteInfo late = saveSchedule("08:00");
        ScheduleSort sort = Robolectric.buildActivity(ScheduleSort.class).setup().get();
        settleUntil(() -> sort.adapter.getItemCount() > 0);
        assertEquals(late.id, sort.adapter.items.get(1).id);

        // Calls onItemMove directly rather than through a drag; after saving, the stored order
        // must read early and then late.
        sort.adapter.onItemMove(1, 2);
        sort.findViewById(R.id.btnSave).performClick();
        confirm();
        // Saving runs in the background, so the test waits until the screen finishes.
        settleUntil(sort::isFinishing);
        List<RouteInfo> order = UserDbHelper.getInstance(app).getSchedules();
        assertEquals(List.of(early.id, late.id), List.of(order.get(0).id, order.get(1).id));
        assertTrue(sort.isFinishing());
    }

    @Test
    public void sortSavedBeforeItsListLoadsKeepsTheSchedules() throws Exception {
        standIn = new StandIn(StandIn.WEEKDAY_MORNING).installTransitDb();
        saveSchedule("07:00");
        saveSchedule("08:00");
        UserDbHelper user = UserDbHelper.getInstance(app);
        user.database.beginTransaction(); // the list's load waits for the database...
        ScheduleSort sort = Robolectric.buildActivity(ScheduleSort.class).setup().get();
        // cancel(true) returns true here only because the blocked load has not finished; AsyncJob
        // then skips onPostExecute.
        assertTrue(sort.loadTask.cancel(true)); // ...and never delivers
        user.database.endTransaction();

        // Saving while the list is still unloaded must leave both schedules in the database.
        sort.findViewById(R.id.btnSave).performClick();
        confirm();
        settleUntil(sort::isFinishing);
        assertTrue(sort.isFinishing());
        assertEquals(2, user.getSchedules().size());
    }

    @Test
    public void swipingTheAlarmNotificationAwayStopsItsService() throws Exception {
        standIn = new StandIn(BUS_ON_ITS_WAY).installTransitDb();
        // Started directly rather than through the dialog, with only the station as VO.
        Intent start = new Intent(app, AlarmService0.class).putExtra("VO", (Parcelable) stationWithRoute());
        Robolectric.buildService(AlarmService0.class, start).create().startCommand(0, 1);
        settleUntil(() -> lookups.size() == 1);

        // Sending the delete intent stands for the user's swipe; the receiver of the cancelled
        // broadcast must then stop AlarmService0.
        notification(900).deleteIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AlarmService0.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }
}
