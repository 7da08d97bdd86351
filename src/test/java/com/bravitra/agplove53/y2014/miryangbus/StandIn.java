package com.bravitra.agplove53.y2014.miryangbus;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Clock;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import app.transit.TransitDbHelper;
import app.transit.UserDbHelper;
import app.util.AppUtils;
import app.util.UnzipJob;
import app.util.UnzipTask;
import busserver.StandInServer;
import common.AppState;
import model.RouteInfo;
import task.AsyncJob;

/** Test set-up: the stand-in server on 127.0.0.1 at a fixed time, the app pointed at it, the transit DB installed; as a @Rule it stops after each test. */
public final class StandIn extends ExternalResource {
    /** Wednesday 06:56 in the city: at 밀양시청 (10107) route 2's bus is 1 minute away, route 1-1 waits to depart. */
    public static final LocalDateTime WEEKDAY_MORNING = LocalDateTime.of(2025, 1, 15, 6, 56);

    public final StandInServer server;
    public final Context context = RuntimeEnvironment.getApplication();
    final List<ActivityController<?>> started = new ArrayList<>();

    public StandIn(LocalDateTime at) throws Exception {
        ZoneId seoul = ZoneId.of("Asia/Seoul");
        server = new StandInServer(Paths.get("src/main/data/new_info.sql"), Paths.get("target/new_info.zip"),
                Clock.fixed(at.atZone(seoul).toInstant(), seoul));
        String base = "http://127.0.0.1:" + server.start(0);
        AppState.busServerBase = base;
        AppState.fileServerBase = base;
        AppState.pushServerBase = base;
        AppState.configServerBase = base;
    }

    /** The set-up most test classes share: WEEKDAY_MORNING with the transit DB installed. */
    public static StandIn withTransitDb() {
        try {
            return new StandIn(WEEKDAY_MORNING).installTransitDb();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Unpacks the transit DB zip into the databases folder and stores the server DB's time, as the app does after its download. */
    public StandIn installTransitDb() throws IOException {
        String dir = context.getDatabasePath("new_info.db").getParent();
        new UnzipTask(new UnzipJob("target/new_info.zip", dir)).run();
        String stamp = servedDbTime().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss"));
        context.getSharedPreferences("app_pref", 0).edit().putLong("iLocalFileTime", AppUtils.parseDateToMillis(stamp, "yyyyMMddHHmmss")).commit();
        return this;
    }

    /** The server DB's time that the stand-in publishes as remote config "miryangbus_db": the served zip's time in the city. */
    public static ZonedDateTime servedDbTime() throws IOException {
        return Files.getLastModifiedTime(Paths.get("target/new_info.zip")).toInstant().atZone(ZoneId.of("Asia/Seoul"));
    }

    /** Runs the main looper until the app's background jobs have finished and their results are delivered. */
    public static void settle() throws InterruptedException {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncJob.THREAD_POOL_EXECUTOR;
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (pool.getTaskCount() == pool.getCompletedTaskCount() && shadowOf(Looper.getMainLooper()).isIdle()) {
                return;
            }
            Thread.sleep(10);
        }
    }

    /**
     * settle() until the pool stays quiet over two pauses: a job just handed to a pool thread is not yet
     * counted (for longer on a busy machine), and a finished job often starts the next one.
     */
    public static void settleAll() throws InterruptedException {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncJob.THREAD_POOL_EXECUTOR;
        for (int quiet = 0; quiet < 2; ) {
            long done = pool.getCompletedTaskCount();
            settle();
            Thread.sleep(100);
            quiet = done == pool.getCompletedTaskCount() && pool.getActiveCount() == 0 ? quiet + 1 : 0;
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Screens with a reload timer keep the pool busy with their countdown, so wait for what the user sees. */
    public static void waitFor(BooleanSupplier shown) throws InterruptedException {
        for (int i = 0; i < 500 && !shown.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(shown.getAsBoolean());
    }

    /** The view of a list row, after laying the list out at a phone's size. */
    public static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Builds the screen to resumed, as the system starts it; stop() pauses it, which stops its reload timer. */
    public <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        started.add(controller);
        return controller.get();
    }

    /** What the given field reads in each row, leaving out the rows without it (headers, footers). */
    public static List<String> names(List<RouteInfo> rows, Function<RouteInfo, String> name) {
        List<String> out = new ArrayList<>();
        for (RouteInfo r : rows) if (name.apply(r) != null) out.add(name.apply(r));
        return out;
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Override
    protected void after() {
        stop();
    }

    public void stop() {
        for (ActivityController<?> controller : started) controller.pause();
        UserDbHelper.getInstance(context).close();
        TransitDbHelper.getInstance(context).close();
        server.stop();
    }
}
