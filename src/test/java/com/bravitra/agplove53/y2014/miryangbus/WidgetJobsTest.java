/*
 * Sets up and uses the app's five home-screen widget kinds as a launcher host would, through
 * Robolectric's app-widget shadow. addWidget binds an id, and configure runs the ListStationRoute
 * set-up, which hands on to WidgetStationSettingColor. tap clicks a view of the widget's current
 * view and idles the main looper, while assertShows and nextStarted poll through settleUntil until
 * the expected text or screen appears. For the list widgets, rows builds the RemoteViewsService
 * factory, show puts its rows into the widget's list through a host-like adapter, and row and
 * tapRow find and click a row. All of these share the widgets shadow, which OneWidgetService ties
 * to the application's single AppWidgetManager, and the application's queue of started activities.
 */
package com.bravitra.agplove53.y2014.miryangbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import app.transit.TransitDbHelper;
import app.transit.UserDbHelper;
import com.bravitra.agplove53.y2014.miryangbus.widget.WidgetBookMark;
import com.bravitra.agplove53.y2014.miryangbus.widget.WidgetBookMarkService;
import com.bravitra.agplove53.y2014.miryangbus.widget.WidgetStationSettingColor;
import com.bravitra.agplove53.y2014.miryangbus.widget.WidgetStationStackView;
import com.bravitra.agplove53.y2014.miryangbus.widget.WidgetStationStackViewService;
import com.bravitra.agplove53.y2014.miryangbus.widget.WidgetStationThree;
import com.bravitra.agplove53.y2014.miryangbus.widget.WidgetStationThreeService;
import model.RouteInfo;
import task.AsyncJob;
import widget.StationWidget;
import widget.StationWidgetProvider;

/**
 * The home-screen widgets, set up and used as on a home screen: ListStationRoute / WidgetStationSettingColor set-up,
 * taps on the widget's views, the list factories asked for rows as the host asks them. At 밀양시청 (10107) route 2 is
 * 1 minute and 1 stop away and heads the stop's arrival list; route 1-1 waits to depart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = WidgetJobsTest.OneWidgetService.class)
public class WidgetJobsTest {
    /** One widget service for every context, as on a device (Robolectric keeps one per context). */
    @Implements(AppWidgetManager.class)
    public static class OneWidgetService extends ShadowAppWidgetManager {
        /**
         * Any context gets the application's APPWIDGET_SERVICE. The app's providers and this test
         * therefore update and read the same widget views.
         */
        @Implementation
        protected static AppWidgetManager getInstance(Context context) {
            return (AppWidgetManager) RuntimeEnvironment.getApplication().getSystemService(Context.APPWIDGET_SERVICE);
        }
    }

    /**
     * The rule gives each test a fresh instance with the transit DB in place.
     */
    @Rule
    public final StandIn standIn = StandIn.withTransitDb();
    /**
     * Field initializers run in declaration order, so standIn must be declared above this line or
     * context would be read before the rule exists.
     */
    private final Context context = standIn.context;
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));

    /**
     * StandIn.settle until what the user waits for shows (10 s at most): work handed to an idle pool thread is not
     * counted as active until that thread wakes up, which on a busy machine can take a while.
     */
    private static void settleUntil(BooleanSupplier shown) throws InterruptedException {
        // 500 rounds of settle plus a 20 ms sleep give about 10 s. If the condition never holds it
        // returns quietly, and the caller's assertEquals reports the actual value.
        for (int i = 0; i < 500 && !shown.getAsBoolean(); i++) {
            StandIn.settle();
            Thread.sleep(20);
        }
    }

    private static boolean has(ArrayList<RouteInfo> items, Predicate<RouteInfo> item) {
        return items.stream().anyMatch(item);
    }

    /** The host adds a widget of this provider and binds its id. */
    private int addWidget(Class<? extends AppWidgetProvider> provider, int layout) {
        // createWidget inflates the layout for a new id, but it leaves no provider info attached
        // to that id.
        int id = widgets.createWidget(provider, layout);
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName(context, provider);
        // Stores info whose provider is this class's component, so lookups of the id's provider
        // info find it.
        widgets.putWidgetInfo(id, info);
        return id;
    }

    private static void clickRow(RecyclerView list, int position) {
        // The RecyclerView is measured and laid out at 1080×4000, so the row's view holder exists.
        // Without a layout pass, findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.RLBody).performClick();
    }

    /** The configuration screen the host opens: search 밀양시청, pick it, then (if given) the route. */
    private void configure(int id, String route) throws Exception {
        ListStationRoute setup = Robolectric.buildActivity(ListStationRoute.class,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup().get();
        StandIn.settle();
        ((EditText) setup.findViewById(R.id.edSearch)).setText("밀양시청");
        // The station search results arrive asynchronously, so the loop waits until they include
        // stop number 10107.
        settleUntil(() -> has(setup.stationAdapter.items, r -> "10107".equals(r.stationQr)));
        clickRow(setup.stationRecyclerView, 1);
        if (route != null) {
            // The routes of the picked stop load after the station click, so the loop waits for
            // the given route number first.
            settleUntil(() -> has(setup.routeAdapter.items, r -> route.equals(r.routeNumber)));
            for (int i = 0; i < setup.routeAdapter.items.size(); i++) {
                if (route.equals(setup.routeAdapter.items.get(i).routeNumber)) {
                    clickRow(setup.routeRecyclerView, i);
                }
            }
        }
        // A finished set-up returns RESULT_OK and opens the colour screen next, as the widgets'
        // set-up chain requires.
        assertEquals(Activity.RESULT_OK, shadowOf(setup).getResultCode());
        assertEquals(WidgetStationSettingColor.class.getName(),
                shadowOf(setup).getNextStartedActivity().getComponent().getClassName());
    }

    /** Taps a view of the widget as shown on the home screen. */
    private void tap(int id, int viewId) {
        // getViewFor is the view the shadow built from the provider's RemoteViews. performClick
        // fires the pending intent set on viewId, and idle runs the work that the click posted to
        // the main looper.
        widgets.getViewFor(id).findViewById(viewId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the widget's view viewId reads text, and checks it. */
    private void assertShows(int id, int viewId, String text) throws InterruptedException {
        settleUntil(() -> text.equals(StandIn.text(widgets.getViewFor(id), viewId)));
        // Asserted again after the wait, so a timeout fails with the text actually shown.
        assertEquals(text, StandIn.text(widgets.getViewFor(id), viewId));
    }

    /** Waits until a screen is started, and checks it is this one. */
    private Intent nextStarted(Class<?> screen) throws InterruptedException {
        // Widget clicks start screens from the application context, so the application's queue is
        // read. peek leaves the intent in the queue, and getNext then takes it out, so the next
        // call sees the start that follows.
        settleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The host binds the widget's list service and asks its factory for rows. */
    private RemoteViewsService.RemoteViewsFactory rows(Class<? extends RemoteViewsService> service, int id) throws Exception {
        // The same intent, carrying the widget id, is used for both the service and its factory,
        // so the factory loads that widget's data.
        Intent intent = new Intent(context, service).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        RemoteViewsService.RemoteViewsFactory factory = Robolectric.buildService(service, intent).create().get()
                .onGetViewFactory(intent);
        // onCreate runs before onDataSetChanged, in the order a host calls them.
        factory.onCreate();
        factory.onDataSetChanged();
        return factory;
    }

    /** The widget's list shows the factory's rows, marked as list rows, as the host's adapter for the service does. */
    private AdapterView<?> show(RemoteViewsService.RemoteViewsFactory factory, int id) throws InterruptedException {
        // The factory may fill its rows asynchronously, so show waits for at least one row before
        // building the list.
        settleUntil(() -> factory.getCount() > 0);
        AdapterView list = widgets.getViewFor(id).findViewById(R.id.list);
        list.setAdapter(new BaseAdapter() {
            public int getCount() { return factory.getCount(); }
            public Object getItem(int position) { return null; }
            public long getItemId(int position) { return factory.getItemId(position); }
            public View getView(int position, View old, ViewGroup parent) {
                RemoteViews row = factory.getViewAt(position);
                // Marking the row as a collection child makes its fill-in click intents merge into
                // the list's pending-intent template, instead of being treated as ordinary clicks.
                row.addFlags(RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD);
                return row.apply(context, parent);
            }
        });
        // The list is measured and laid out at 1080×2000 so the adapter's rows become child views
        // that row() can search.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2000);
        return list;
    }

    /** The shown row whose text view textId reads text. */
    private static View row(AdapterView<?> list, int textId, String text) {
        // Only the laid-out children are searched, so the wanted row must fit within the
        // 2000-pixel height.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView view = list.getChildAt(i).findViewById(textId);
            if (view != null && text.equals(view.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** Taps a row: the row's fill-in goes into the list's template broadcast. */
    private static void tapRow(AdapterView<?> list, View row) {
        int position = list.getPositionForView(row);
        // The position is also passed as the id, so the template click sees the same row that
        // getViewAt built.
        list.performItemClick(row, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Adds widget One or Two at 밀양시청 with this route, and taps its body to load the arrival. */
    private int oneRouteWidget(Class<? extends AppWidgetProvider> provider, int layout, String route) throws Exception {
        int id = addWidget(provider, layout);
        configure(id, route);
        // The widget shows its arrival only once its body has been tapped, so the tap is needed
        // before the station name appears.
        tap(id, R.id.RLMain);
        assertShows(id, R.id.tvStationName, "10107[밀양시청]");
        return id;
    }

    @Test
    public void widgetOneShowsTheChosenRouteAtTheChosenStopAndOpensAlarmAndStation() throws Exception {
        // Route 2 is one stop and one minute from 10107 at this clock, so the widget reads "1정류장
        // 전" and "1분".
        int id = oneRouteWidget(StationWidget.class, R.layout.activity_widget_station_one, "2");
        assertShows(id, R.id.tvRoutePlace, "1정류장 전");
        assertShows(id, R.id.tvRouteTime, "1분");
        tap(id, R.id.ibAlarm);
        // The alarm button opens StationRealDialog, whose VO carries the chosen route as
        // route.routeNumber.
        assertEquals("2", ((RouteInfo) nextStarted(StationRealDialog.class).getParcelableExtra("VO")).route.routeNumber);
        tap(id, R.id.tvStationName);
        assertEquals("10107", ((RouteInfo) nextStarted(StationReal.class).getParcelableExtra("VO")).stationQr);
    }

    @Test
    public void widgetTwoKeepsTheChosenRouteWhereAnotherHeadsTheStopsList() throws Exception {
        // The widget keeps route 1-1 even though route 2 heads the stop's arrival list.
        int id = oneRouteWidget(StationWidgetProvider.class, R.layout.activity_widget_station_two, "1-1");
        // 1-1 waits to depart, while route 2 (1 minute away) heads the stop's list
        assertShows(id, R.id.tvRouteTime, context.getString(R.string.msg_route_start_stand_by));
        // A route that is waiting to depart gets the no-alarm toast instead of the alarm screen.
        tap(id, R.id.ibAlarm);
        String noAlarm = context.getString(R.string.msg_station_route_no_alarm);
        settleUntil(() -> noAlarm.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(noAlarm, ShadowToast.getTextOfLatestToast());
        tap(id, R.id.tvStationName);
        assertEquals("10107", ((RouteInfo) nextStarted(StationReal.class).getParcelableExtra("VO")).stationQr);
        // route 2, 1 minute away, in minutes
        assertShows(oneRouteWidget(StationWidgetProvider.class, R.layout.activity_widget_station_two, "2"), R.id.tvRouteTime, "1분");
    }

    @Test
    public void widgetTwoKeepsItsStationNameAndTapsAfterAFailedReload() throws Exception {
        // Every update rebuilds the widget view from the new RemoteViews alone. A reload that
        // failed to set the station name or the click intents would then show up below.
        widgets.setAlwaysRecreateViewsDuringUpdate(true);
        int id = oneRouteWidget(StationWidgetProvider.class, R.layout.activity_widget_station_two, "2");
        // The server stops after the first load, so the next reload fails.
        standIn.server.stop();
        StandIn.settleAll();
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncJob.THREAD_POOL_EXECUTOR;
        long done = pool.getCompletedTaskCount();
        tap(id, R.id.RLMain);
        // One more completed pool task marks the end of the failed reload.
        settleUntil(() -> pool.getCompletedTaskCount() > done); // the reload has failed
        StandIn.settle();
        // The station name and its click still come from the stored set-up after the failure.
        assertEquals("10107[밀양시청]", StandIn.text(widgets.getViewFor(id), R.id.tvStationName));
        tap(id, R.id.tvStationName);
        assertEquals("10107", ((RouteInfo) nextStarted(StationReal.class).getParcelableExtra("VO")).stationQr);
    }

    private void stopWidget(Class<? extends AppWidgetProvider> provider, int layout,
                            Class<? extends RemoteViewsService> service) throws Exception {
        int id = addWidget(provider, layout);
        // A null route stops configure after the station is picked, which is all the stop widgets
        // need.
        configure(id, null);
        // ibReRoad triggers the load that the factory's rows come from.
        tap(id, R.id.ibReRoad);
        AdapterView<?> list = show(rows(service, id), id);
        // Two rows are expected, one each for 1-1 and 2, the routes that serve stop 10107.
        assertEquals(2, list.getCount());
        View route2 = row(list, R.id.tvRouteNumber, "2");
        // The one-minute arrival of route 2 is read with the leading space that the row's text
        // carries.
        assertEquals(" 1분", StandIn.text(route2, R.id.tvCurrentArrivalTime1));
        tapRow(list, route2);
        // Tapping a row opens RouteRealMain for that row's route.
        assertEquals("2", ((RouteInfo) nextStarted(RouteRealMain.class).getParcelableExtra("VO")).routeNumber);
        tap(id, R.id.tvStationTitle);
        assertEquals("10107", ((RouteInfo) nextStarted(StationReal.class).getParcelableExtra("VO")).stationQr);
    }

    @Test
    public void widgetThreeListsEveryRouteArrivingAtTheStop() throws Exception {
        stopWidget(WidgetStationThree.class, R.layout.activity_widget_station_three, WidgetStationThreeService.class);
    }

    @Test
    public void stackViewWidgetListsEveryRouteArrivingAtTheStop() throws Exception {
        stopWidget(WidgetStationStackView.class, R.layout.activity_widget_station_stackview,
                WidgetStationStackViewService.class);
    }

    @Test
    public void underDataSaverTheStopWidgetsShowTheNotice() throws Exception {
        // Data saver is turned on by reporting the background restriction as enabled.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setRestrictBackgroundStatus(ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED);
        int three = addWidget(WidgetStationThree.class, R.layout.activity_widget_station_three);
        int stack = addWidget(WidgetStationStackView.class, R.layout.activity_widget_station_stackview);
        // The widgets are not configured; only creating their factories is enough to put up the
        // notice.
        rows(WidgetStationThreeService.class, three);
        rows(WidgetStationStackViewService.class, stack);
        // The 100 ms idle lets any delayed update from the factories reach the widget views.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        String notice = context.getString(R.string.msg_data_saving_mode);
        assertEquals(notice, StandIn.text(widgets.getViewFor(three), R.id.tvMessage));
        assertEquals(notice, StandIn.text(widgets.getViewFor(stack), R.id.tvMessage));
    }

    /** Sets the picker's channels (A, R, G, B) and presses 확인. */
    private static void pick(int... argb) {
        // The click that opens the picker has posted work, and the dialog is read only after that
        // work has run.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // Each SeekBar is found by its tag, and argb is read in the same A, R, G, B order.
        String[] channels = {"A", "R", "G", "B"};
        for (int i = 0; i < 4; i++) {
            ((SeekBar) picker.getWindow().getDecorView().findViewWithTag(channels[i])).setProgress(argb[i]);
        }
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bookmarkWidgetListsTheBookmarksInTheChosenColours() throws Exception {
        // The bookmark is saved straight into the user DB for the first station with stop number
        // 10107, under the label "집앞".
        RouteInfo station = TransitDbHelper.getInstance(context).searchStations(4, "10107", "", "", "").get(0);
        station.route = new RouteInfo();
        UserDbHelper.getInstance(context).saveBookMark("stationId", station.stationId, "집앞", station, false);
        int id = addWidget(WidgetBookMark.class, R.layout.activity_widget_bookmark);

        WidgetStationSettingColor colours = Robolectric.buildActivity(WidgetStationSettingColor.class,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup().get();
        // The colour screen has already set RESULT_OK during setup, before anything is picked.
        assertEquals(Activity.RESULT_OK, shadowOf(colours).getResultCode());
        colours.findViewById(R.id.tvTitle).performClick();
        pick(255, 255, 0, 0);
        colours.findViewById(R.id.tvContent).performClick();
        // 255, 0, 0, 255 gives 0xFF0000FF, the colour expected on the list background.
        pick(255, 0, 0, 255);
        colours.findViewById(R.id.btnSave).performClick();

        AdapterView<?> list = show(rows(WidgetBookMarkService.class, id), id);
        // The one saved bookmark gives a single row.
        assertEquals(1, list.getCount());
        View widget = widgets.getViewFor(id);
        assertEquals(0xFFFF0000, ((ColorDrawable) widget.findViewById(R.id.tvStationTitle).getBackground()).getColor());
        assertEquals(0xFF0000FF, ((ColorDrawable) widget.findViewById(R.id.list).getBackground()).getColor());
        tapRow(list, row(list, R.id.tvViewName, "집앞"));
        assertEquals("10107", ((RouteInfo) nextStarted(StationReal.class).getParcelableExtra("VO")).stationQr);
        // The widget's title opens MainActivity.
        tap(id, R.id.tvStationTitle);
        nextStarted(MainActivity.class);
    }
}
