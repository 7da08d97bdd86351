/*
 * Runs the main screen: a tabbed pager of four pages, a header bar of buttons, a navigation drawer
 * and a banner ad. onCreate restores the start tab and theme from the "app_pref" preferences,
 * reads the server DB time from Firebase Remote Config when Play services are present, and starts
 * NoticeLoadTask, which opens a Notice screen for each of up to three unread notices. A DB refresh
 * starts in downloadDb, which picks a mirror URL and runs DownloadDbTask. On success that task
 * stores iLocalFileTime and starts UnzipTask, which closes both DB helpers, extracts the zip and
 * restarts the app through InitActivity. State is shared through static AppState fields (dbTime,
 * useSourceforge, zipFilePath, dbDirPath), the static toast and the three task fields, and each
 * task field is cancelled and cleared before a new task is stored in it.
 */
package com.bravitra.agplove53.y2014.miryangbus;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MenuItem;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.content.ContextCompat;
import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;

import adapter.MainPagerAdapter;
import androidx.appcompat.app.AppCompatActivity;
import common.AppState;
import app.transit.TransitDbHelper;
import app.transit.UserDbHelper;
import app.route.RouteFragment;
import app.route.StationFragment;
import app.listener.DbUpdateCallback;
import app.listener.MainActivityCallback;
import app.listener.MainActivityClickListener;
import app.listener.MainActivityCloseListener;
import app.listener.MainActivityDatabaseCheckListener;
import app.listener.MainActivityToastTask;
import app.listener.MainCancelListener;
import app.listener.MainFailureCallback;
import app.listener.MainSuccessCallback;
import app.listener.MainTabSelectedListener;
import app.listener.SearchEditorActionListener;
import app.listener.SearchTextWatcher;
import model.NoticeVo;
import app.util.AppUtils;
import app.util.LocaleContextWrapper;
import app.util.LocationAgreeClickListener;
import app.util.LocationAgreeDialogListener;
import app.util.ToastHolder;
import app.util.UnzipJob;
import task.AsyncJob;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.material.internal.NavigationMenuView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.bravitra.agplove53.y2014.miryangbus.view.ViewPagerFixed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Serves as the click listener for the six header buttons and as the drawer's item listener. The
 * static helpers and nested tasks in this class read and replace its public task fields,
 * appUpdateManager and the static toast.
 */
public class MainActivity extends AppCompatActivity
        implements View.OnClickListener, NavigationView.OnNavigationItemSelectedListener {
    /**
     * Every header button is registered in onCreate with this activity as listener, so all of them
     * route through onClick.
     */
    public AppCompatImageButton drawerMenuButton;
    public RelativeLayout titleLayout;
    public TextView titleView;
    public EditText searchEdit;
    public AppCompatImageButton metroButton;
    public AppCompatImageButton allButton;
    public AppCompatImageButton addScheduleButton;
    public AppCompatImageButton sortButton;
    public AppCompatImageButton myAroundButton;

    /**
     * The current page index decides what onClick does: btnAll acts on pages 1 and 2, btnMetro
     * only on page 1, and btnSort only on pages 0 and 3.
     */
    public ViewPagerFixed viewPager;
    /**
     * onBackPressed reads and updates lastToastTime here to decide between warning and exiting,
     * and finishes through its baseActivity.
     */
    public ToastHolder backPressHandler;
    /**
     * These three fields hold at most one task of each kind. A new task is stored only after the
     * previous one is cancelled and cleared, and cancelTasks clears all three.
     */
    public DownloadDbTask downloadTask;
    public UnzipTask unzipTask;
    public NoticeLoadTask noticeTask;

    /**
     * This stays null until fetchAppUpdateInfo creates it. onResume queries update info only once
     * it is set, and startAppUpdate uses it without a null check.
     */
    public AppUpdateManager appUpdateManager;

    /**
     * This is static and shared by UnzipTask.onPostExecute and handleUpdateResult. Each reuses the
     * existing instance through setText when one exists.
     */
    public static Toast toast = null;
    public DrawerLayout drawerLayout;
    public NavigationView navigationView;
    /**
     * Both drawer-header labels are filled here only on the path without Play services.
     */
    public TextView localTimeView;
    public TextView serverTimeView;
    /**
     * handleUpdateResult hides appVersionCheckButton when it receives request code 1.
     */
    public AppCompatButton dbUpdateButton;
    public AppCompatButton appVersionCheckButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This runs ahead of super.onCreate and setContentView, the order a theme change needs to
        // reach the views inflated below.
        AppUtils.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Recreated on every onCreate, from the application context, so the shared toast holds no
        // finished MainActivity.
        toast = Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT);
        // The holder keeps this activity as baseActivity, which onBackPressed uses for resources,
        // the toast and finish.
        backPressHandler = new ToastHolder(this);

        // The returned instance is discarded; the call is made only to create the analytics
        // instance for this context.
        FirebaseAnalytics.getInstance(this);

        drawerLayout = findViewById(R.id.drawer_layout);

        navigationView = findViewById(R.id.nav_view);
        // A null tint list makes drawer items draw their icons in their own colors instead of a
        // shared tint.
        navigationView.setItemIconTintList(null);
        navigationView.setNavigationItemSelectedListener(this);

        if (null != navigationView) {
            // The cast assumes the NavigationView's first child is its menu list; it is used to
            // hide the vertical scrollbar here and to scroll to the top in onClick.
            NavigationMenuView navigationMenuView =
                    ((NavigationMenuView) navigationView.getChildAt(0));
            if (null != navigationMenuView) {
                navigationMenuView.setVerticalScrollBarEnabled(false);
            }

            View headerView = navigationView.getHeaderView(0);

            // If the package lookup throws, the version label is set to an empty string.
            String versionName;
            try {
                PackageInfo packageInfo =
                        getPackageManager().getPackageInfo(getPackageName(), 0);
                versionName = packageInfo.versionName;
            } catch (Exception e) {
                e.printStackTrace();
                versionName = "";
            }

            ((TextView) headerView.findViewById(R.id.tvAppVersion))
                    .setText(versionName);
            localTimeView =
                    headerView.findViewById(R.id.tvLocalTime);
            serverTimeView =
                    headerView.findViewById(R.id.tvServerTime);

            // The two header buttons get listeners built with this activity; one checks the DB and
            // one checks the app version.
            dbUpdateButton = headerView.findViewById(R.id.btnDbUpdate);
            dbUpdateButton.setOnClickListener(
                    new MainActivityDatabaseCheckListener(this));

            appVersionCheckButton = headerView.findViewById(R.id.btnAppVersionCheck);
            appVersionCheckButton.setOnClickListener(
                    new MainActivityClickListener(this));

            LinearLayout llHeader = headerView.findViewById(R.id.LLHeader);
            RelativeLayout rl = headerView.findViewById(R.id.RLAppVersion);
        }

        drawerMenuButton = findViewById(R.id.btnDrawerMenu);

        titleLayout = findViewById(R.id.RLTitle);
        titleView = findViewById(R.id.actvTitle);
        searchEdit = findViewById(R.id.edSearch);
        metroButton = findViewById(R.id.btnMetro);
        allButton = findViewById(R.id.btnAll);
        addScheduleButton = findViewById(R.id.btnAddSchedule);
        sortButton = findViewById(R.id.btnSort);
        myAroundButton = findViewById(R.id.btnMyAround);

        drawerMenuButton.setOnClickListener(this);
        metroButton.setOnClickListener(this);
        allButton.setOnClickListener(this);
        addScheduleButton.setOnClickListener(this);
        sortButton.setOnClickListener(this);
        myAroundButton.setOnClickListener(this);

        // The tab strip height is fixed at 30 dp, converted to pixels for the layout params.
        TabLayout tabLayout = findViewById(R.id.tabs);
        ViewGroup.LayoutParams params = tabLayout.getLayoutParams();
        params.height = AppUtils.dpToPx(this, 30);
        tabLayout.setLayoutParams(params);

        // The first child of TabLayout is checked as a LinearLayout before the divider is set.
        // Each divider between tabs is a black 5 x 1 px drawable with 20 px padding, and 2 is used
        // as the show-dividers mode.
        View view = tabLayout.getChildAt(0);
        if (view instanceof LinearLayout) {
            LinearLayout vg = (LinearLayout) view;
            final int SHOW_DIVIDER_MIDDLE = 2;
            vg.setShowDividers(SHOW_DIVIDER_MIDDLE);

            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(ContextCompat.getColor(this, R.color.black));
            drawable.setSize(5, 1);
            vg.setDividerPadding(20);
            vg.setDividerDrawable(drawable);
        }

        viewPager = findViewById(R.id.viewpager);
        // Linking the tabs to the pager first lets the tabs take their titles from the adapter
        // that is set next.
        tabLayout.setupWithViewPager(viewPager);
        MainPagerAdapter adapter =
                new MainPagerAdapter(getSupportFragmentManager(), this);
        viewPager.setAdapter(adapter);
        // A limit of 4 keeps up to four pages on each side of the current one alive, so the
        // fragments that onClick looks up by tag stay in the fragment manager.
        viewPager.setOffscreenPageLimit(4);

        // keep the tab indicator in sync with the pager
        TabLayout.TabLayoutOnPageChangeListener pageChangeListener =
                new TabLayout.TabLayoutOnPageChangeListener(tabLayout);
        viewPager.addOnPageChangeListener(pageChangeListener);

        // Reactions to tab selection are handled in MainTabSelectedListener, which gets this
        // activity.
        MainTabSelectedListener tabSelectedListener = new MainTabSelectedListener(this);
        tabLayout.addOnTabSelectedListener(tabSelectedListener);

        // S_APP_START is stored as a string holding a page index and parsed to int. The default
        // "0" opens the first page, and a stored "3" opens page 3.
        SharedPreferences pref = getSharedPreferences("app_pref", MODE_PRIVATE);
        viewPager.setCurrentItem(
                Integer.parseInt(pref.getString("S_APP_START", "0")));
        // The search box routes both text changes and editor actions to listener classes built
        // with this activity.
        searchEdit.addTextChangedListener(new SearchTextWatcher(this));
        searchEdit.setOnEditorActionListener(new SearchEditorActionListener(this));

        // Any theme value other than "white" switches the tabs and title to white text on the
        // theme's primary color, and the search text and hint to gray.
        String appTheme =
                getSharedPreferences("app_pref", MODE_PRIVATE).getString("S_APP_THEME", "white");
        if (!appTheme.equals("white")) {
            tabLayout.setTabTextColors(ContextCompat.getColor(this, R.color.white),
                    ContextCompat.getColor(this, R.color.white));
            tabLayout.setBackgroundColor(AppUtils.getThemeColor(this, R.attr.colorPrimary));
            titleLayout.setBackgroundColor(
                    AppUtils.getThemeColor(this, R.attr.colorPrimary));
            titleView.setTextColor(ContextCompat.getColor(this, R.color.white));
            searchEdit.setTextColor(ContextCompat.getColor(this, R.color.gray));
            searchEdit.setHintTextColor(ContextCompat.getColor(this, R.color.gray));
        }

        // Only a return value of 0 counts as available. An exception from the check is treated as
        // unavailable.
        boolean bOkPlayService;
        try {
            bOkPlayService = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) == 0;
        } catch (Exception e) {
            e.printStackTrace();
            bOkPlayService = false;
        }

        // Without the remote config both labels show the stored local file time, and AppState.dbTime
        // is set to that same value. A newer DB version can then never be reported on this path.
        // With nothing stored yet, 0 formats as the epoch instant in the device time zone.
        if (!bOkPlayService) {
            SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA);
            long localFileTime = getSharedPreferences("app_pref", MODE_PRIVATE)
                    .getLong("iLocalFileTime", 0);
            localTimeView.setText(fmt.format(localFileTime));
            serverTimeView.setText(fmt.format(getSharedPreferences("app_pref", MODE_PRIVATE)
                    .getLong("iLocalFileTime", 0)));
            AppState.dbTime = getSharedPreferences("app_pref", MODE_PRIVATE)
                    .getLong("iLocalFileTime", 0);
        } else {
            // Firebase is initialized only when no FirebaseApp exists yet, so a second onCreate in
            // the same process does not initialize it again.
            if (FirebaseApp.getApps(this).isEmpty()) {
                FirebaseApp.initializeApp(this);
            }

            try {
                // remoteConfig is an instance field, so this setup block runs once for each new
                // MainActivity.
                if (remoteConfig == null) {
                    remoteConfig = FirebaseRemoteConfig.getInstance();

                    FirebaseRemoteConfigSettings.Builder settingsBuilder =
                            new FirebaseRemoteConfigSettings.Builder();
                    // 43200 seconds is 12 hours, the shortest interval allowed between fetches
                    // from the server.
                    settingsBuilder.setMinimumFetchIntervalInSeconds(43200L);
                    FirebaseRemoteConfigSettings configSettings = settingsBuilder.build();
                    remoteConfig.setConfigSettingsAsync(configSettings);

                    HashMap<String, Object> remoteConfigDefault = new HashMap<>();
                    // Defaults apply until a fetched value arrives. The DB default 20180101120000
                    // is the same yyyyMMddHHmmss literal that DownloadDbTask.onPostExecute parses and
                    // compares against, so an unfetched default is never saved as iLocalFileTime.
                    remoteConfigDefault.put("miryangbus_db", 20180101120000L);
                    // These string defaults are what the flags read as until a fetched value
                    // replaces them.
                    remoteConfigDefault.put("download_sourceforge", "true");
                    remoteConfigDefault.put("performance", "true");
                    remoteConfigDefault.put("miryangbus_app_emergency_update", "");
                    remoteConfig.setDefaultsAsync(remoteConfigDefault);
                }
                // The completion listener is bound to this activity, so the Tasks API removes it
                // when the activity stops. DbUpdateCallback receives this activity to act on the
                // result.
                remoteConfig.fetchAndActivate().addOnCompleteListener(this, new DbUpdateCallback(this));
            } catch (Exception e) {
                // A failure in the remote-config setup is only printed; AppState.dbTime is not
                // touched on this path.
                e.printStackTrace();
            }
        }

        // Same replace-before-start pattern as in cancelTasks and downloadDb: the old task is
        // given cancel(true) and released before a new one is stored.
        if (null != noticeTask) {
            noticeTask.cancel(true);
            noticeTask = null;
        }
        noticeTask = new NoticeLoadTask(this);
        // The empty parameter array is ignored; NoticeLoadTask.doInBackground reads nothing from it.
        noticeTask.executeOnExecutor(AsyncJob.THREAD_POOL_EXECUTOR, new String[0]);

        // AppState.needAdsInit is a static flag, so the Mobile Ads SDK is initialized once per
        // process and later activities skip it.
        if (AppState.needAdsInit) {
            MobileAds.initialize(this, new MainActivityCallback(this));
            AppState.needAdsInit = false;
        }

        // The ad listener comes from MainActivityToastTask, and a plain AdRequest loads the banner
        // right after it is attached.
        adView = findViewById(R.id.ads);
        adView.setAdListener(new MainActivityToastTask(this));
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    @Override
    public void onBackPressed() {
        // Two-press exit. A press more than 2000 ms after the last warning shows msg_toastBack and
        // records the time, and a press within 2000 ms finishes the activity. Example: with
        // lastToastTime 0, a press at t=10000 warns and stores 10000; a press at 11500 is within
        // 12000 and exits; a press at 12500 would warn again.
        ToastHolder handler = backPressHandler;
        long currentTimeMillis = System.currentTimeMillis();
        long limit = handler.lastToastTime + 2000L;
        long now = System.currentTimeMillis();
        if (currentTimeMillis > limit) {
            handler.lastToastTime = now;
            Resources resources = handler.baseActivity.getResources();
            // The ToastHolder toast is created on first use and reused afterwards with only its
            // text changed.
            if (ToastHolder.toast == null) {
                ToastHolder.toast = Toast.makeText(handler.baseActivity,
                        resources.getString(R.string.msg_toastBack), Toast.LENGTH_SHORT);
            } else {
                ToastHolder.toast.setText(resources.getString(R.string.msg_toastBack));
            }
            ToastHolder.toast.show();
        } else if (now <= handler.lastToastTime + 2000L) {
            try {
                // A toast is created if none exists yet, so cancel always has an instance to act
                // on.
                if (ToastHolder.toast == null) {
                    ToastHolder.toast = Toast.makeText(handler.baseActivity, "", Toast.LENGTH_SHORT);
                }
                ToastHolder.toast.cancel();
                // finish is called in both the try and the catch, so the activity still closes if
                // cancelling the toast throws.
                handler.baseActivity.finish();
            } catch (Exception e) {
                e.printStackTrace();
                handler.baseActivity.finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        Intent i = null;
        Resources res = getResources();
        String msg = res.getResourceName(v.getId());
        switch (v.getId()) {
            // The schedule editor opens with CALL_TYPE "INSERT". The break lets the shared slide
            // transition at the end of onClick run.
            case R.id.btnAddSchedule:
                i = new Intent(MainActivity.this,
                        ScheduleDialog.class);
                i.putExtra("CALL_TYPE", "INSERT");
                startActivity(i);
                break;
            case R.id.btnAll:
                // "android:switcher:<pager id>:<position>" is the tag that a FragmentPagerAdapter
                // gives the fragments it creates, so this finds the RouteFragment for page 1.
                // Locale.ENGLISH keeps the formatted digits ASCII.
                if (viewPager.getCurrentItem() == 1) {
                    RouteFragment fragment = (RouteFragment) getSupportFragmentManager()
                            .findFragmentByTag(String.format(Locale.ENGLISH, "android:switcher:%d:%d",
                                    viewPager.getId(),
                                    viewPager.getCurrentItem()));
                    // Any running area-route load is cancelled and cleared before a new
                    // LoadAreaRoutesTask is created and started on the thread pool.
                    if (null != fragment.areaLoadTask) {
                        fragment.areaLoadTask.cancel(true);
                        fragment.areaLoadTask = null;
                    }
                    fragment.areaLoadTask = fragment.new LoadAreaRoutesTask();
                    fragment.areaLoadTask.executeOnExecutor(AsyncJob.THREAD_POOL_EXECUTOR, new Void[0]);
                } else if (viewPager.getCurrentItem() == 2) {
                    StationFragment stationFragment = (StationFragment) getSupportFragmentManager()
                            .findFragmentByTag(String.format(Locale.ENGLISH, "android:switcher:%d:%d",
                                    viewPager.getId(),
                                    viewPager.getCurrentItem()));
                    // On page 2 the same replace-then-start pattern runs for the station
                    // fragment's all-stations task.
                    if (null != stationFragment.allStationsTask) {
                        stationFragment.allStationsTask.cancel(true);
                        stationFragment.allStationsTask = null;
                    }
                    stationFragment.allStationsTask = stationFragment.new AllStationsTask();
                    stationFragment.allStationsTask.executeOnExecutor(AsyncJob.THREAD_POOL_EXECUTOR, new Void[0]);
                }
                // return, unlike break, skips the slide transition at the end of onClick.
                return;
            case R.id.btnDrawerMenu: {
                // The button toggles the drawer: if the drawer is open it only closes it.
                if (drawerLayout.isDrawerOpen(Gravity.START)) {
                    drawerLayout.closeDrawer(Gravity.START);
                    return;
                }
                try {
                    // Before opening, the drawer menu is scrolled back to its first item. A
                    // failure here is printed and the drawer still opens.
                    NavigationMenuView navigationMenuView =
                            (NavigationMenuView) navigationView.getChildAt(0);
                    navigationMenuView.scrollToPosition(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                drawerLayout.openDrawer(Gravity.START);
                return;
            }
            case R.id.btnMetro:
                // btnMetro acts only on page 1, where it reloads the default routes with the same
                // cancel-and-replace pattern.
                if (viewPager.getCurrentItem() == 1) {
                    RouteFragment fragment = (RouteFragment) getSupportFragmentManager()
                            .findFragmentByTag(String.format(Locale.ENGLISH, "android:switcher:%d:%d",
                                    viewPager.getId(),
                                    viewPager.getCurrentItem()));
                    if (null != fragment.defaultLoadTask) {
                        fragment.defaultLoadTask.cancel(true);
                        fragment.defaultLoadTask = null;
                    }
                    fragment.defaultLoadTask = fragment.new LoadDefaultRoutesTask();
                    fragment.defaultLoadTask.executeOnExecutor(AsyncJob.THREAD_POOL_EXECUTOR, new Void[0]);
                }
                return;
            case R.id.btnMyAround: {
                // When B_LOCATION_USE is already true, MyAround opens directly. Otherwise the
                // location agreement dialog is shown instead, and the dialog cannot be dismissed
                // by cancel.
                boolean mainLocationAgree =
                        getSharedPreferences("app_pref", MODE_PRIVATE)
                                .getBoolean("B_LOCATION_USE", false);
                if (mainLocationAgree) {
                    i = new Intent(MainActivity.this,
                            MyAround.class);
                    startActivity(i);
                    overridePendingTransition(R.anim.a_1_right_in,
                            R.anim.a_2_back_out);
                    return;
                }
                View view = View.inflate(MainActivity.this,
                        R.layout.custom_location_agree_layout, null);
                CheckBox cbAgree = view.findViewById(R.id.cbAgree);
                CheckBox cbAgreeUp14 = view.findViewById(R.id.cbAgreeUp14);
                view.findViewById(R.id.btnDetail).setOnClickListener(
                        new LocationAgreeClickListener(MainActivity.this));
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                String title = getString(R.string.msg_gps_title);
                builder.setTitle(title);
                builder.setView(view);
                builder.setCancelable(false);
                // Both buttons get null listeners here. The show listener built below receives the
                // dialog, both check boxes, this activity and the value 1.
                builder.setPositiveButton(getString(R.string.msg_gps_agree), null);
                builder.setNegativeButton(getString(R.string.msg_gps_not_agree), null);

                AlertDialog dialog = builder.create();
                LocationAgreeDialogListener locationListener =
                        new LocationAgreeDialogListener(
                                dialog, cbAgree, MainActivity.this, cbAgreeUp14, 1);
                dialog.setOnShowListener(locationListener);
                dialog.show();
                return;
            }
            case R.id.btnSort:
                // Page 0 opens the bookmark sort screen and page 3 the schedule sort screen. On
                // other pages nothing starts, but the break still runs the transition.
                if (viewPager.getCurrentItem() == 0) {
                    i = new Intent(MainActivity.this,
                            BookMarkSort.class);
                    startActivity(i);
                } else if (viewPager.getCurrentItem() == 3) {
                    i = new Intent(MainActivity.this,
                            ScheduleSort.class);
                    startActivity(i);
                }
                break;
            // Any other view id returns without a transition.
            default:
                return;
        }
        // Only the add-schedule and sort cases reach this slide transition.
        overridePendingTransition(R.anim.a_1_right_in,
                R.anim.a_2_back_out);
    }

    /**
     * Drawer items: each opens its screen, then the drawer closes.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        Intent i;
        int id = item.getItemId();
        // The settings, notice and permission items each open their own activity. The permission
        // screen is told it was opened with CALL_TYPE "MAIN".
        if (id == R.id.nav_setting) {
            i = new Intent(this, PreferencesSetting.class);
        } else if (id == R.id.nav_notice) {
            i = new Intent(this, NoticeList.class);
        } else if (id == R.id.nav_permission) {
            i = new Intent(this, PermissionNotice.class).putExtra("CALL_TYPE", "MAIN");
        } else {
            // Every other item opens WebBrowser with a TYPE string, and any id not matched in the
            // chain gets "help".
            String type = id == R.id.nav_open_source ? "openSource" : id == R.id.nav_privacy_policy ? "PrivacyPolicy"
                    : id == R.id.nav_source_target ? "sourceTarget" : id == R.id.nav_app_link ? "appLink" : "help";
            i = new Intent(this, WebBrowser.class).putExtra("TYPE", type);
        }
        startActivity(i);
        overridePendingTransition(R.anim.a_1_right_in, R.anim.a_2_back_out);
        drawerLayout.closeDrawer(Gravity.START);
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // adView is null-checked here because it is assigned only near the end of onCreate.
        if (null != adView) {
            adView.resume();
        }
        // Once fetchAppUpdateInfo has created the manager, every resume queries update info again.
        // When updateAvailability() returns 3, startAppUpdate runs with the fetched info.
        if (null != appUpdateManager) {
            Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();
            OnSuccessListener onSuccessListener = new OnSuccessListener() {
                @Override
                public void onSuccess(Object o) {
                    AppUpdateInfo result = (AppUpdateInfo) o;
                    try {
                        if (result.updateAvailability() == 3) {
                            startAppUpdate(MainActivity.this, result);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            // The success listener runs on the main thread, which startUpdateFlowForResult needs
            // because it passes the activity.
            appUpdateInfoTask.addOnSuccessListener(TaskExecutors.MAIN_THREAD, onSuccessListener);
        }
    }

    /**
     * Drops all three background tasks. It is called from onDestroy, and 100 ms after an onPause
     * when the activity is finishing. Any task replaced while running is handled the same way.
     */
    public void cancelTasks() {
        if (null != noticeTask) {
            noticeTask.cancel(true);
            noticeTask = null;
        }
        if (null != downloadTask) {
            downloadTask.cancel(true);
            downloadTask = null;
        }
        if (null != unzipTask) {
            unzipTask.cancel(true);
            unzipTask = null;
        }
    }

    @Override
    public void attachBaseContext(Context base) {
        // The base context is wrapped in the app's chosen locale before super receives it, so
        // resources for this activity resolve in that locale.
        base = LocaleContextWrapper.wrap(base, AppUtils.getAppLocale(base));
        super.attachBaseContext(base);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroy() {
        // The ad is destroyed before super.onDestroy, and cancelTasks then drops every background
        // task.
        if (null != adView) {
            adView.destroy();
        }
        super.onDestroy();
        cancelTasks();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the newest intent instead of the one that
        // created the activity.
        if (null != intent) {
            setIntent(intent);
        }
    }

    @Override
    public void onPause() {
        // The ad is paused before super.onPause.
        if (null != adView) {
            adView.pause();
        }

        super.onPause();
        // The handler posts to the main looper, so cancelTasks runs on the same thread as the
        // tasks' UI callbacks.
        Handler handler = new Handler(Looper.getMainLooper());
        // The cancel is posted to run 100 ms later and only acts when the activity is finishing,
        // so a short pause leaves a download or unzip in progress; onDestroy drops the rest.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    cancelTasks();
                }
            }
        }, 100);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    /**
     * This stays null until onCreate assigns it, which is why the lifecycle methods check it
     * before use.
     */
    public AdView adView;

    /**
     * This dialog cannot be cancelled by tapping outside it. Download calls downloadDb with true,
     * the first-choice mirror, and No only closes the dialog.
     */
    public final void showDbFirstDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.msg_alert_db);
        builder.setMessage(R.string.msg_alert_db_first);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.msg_download, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                downloadDb(MainActivity.this, true);
            }
        });

        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        AlertDialog exit_dialog = builder.create();
        exit_dialog.show();

        ((TextView) exit_dialog.findViewById(android.R.id.message))
                .setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0F);
    }

    /**
     * This has the same layout and buttons as showDbFirstDialog, but has no title and shows a
     * recovery message.
     */
    public final void showDbRecoveryDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.msg_alert_db_recovery);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.msg_download, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                downloadDb(MainActivity.this, true);
            }
        });

        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        AlertDialog exit_dialog = builder.create();
        exit_dialog.show();

        ((TextView) exit_dialog.findViewById(android.R.id.message))
                .setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0F);
    }

    /**
     * Shows the local DB version and the server DB version side by side. If AppState.dbTime is still
     * 0, the new version formats as the epoch instant.
     */
    public final void showDbUpdateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.msg_dbupdate_title);

        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA);

        // The local version is iLocalFileTime, the value DownloadDbTask.onPostExecute stores after
        // a successful download.
        long time = getSharedPreferences("app_pref", MODE_PRIVATE)
                .getLong("iLocalFileTime", 0);
        // The message is HTML: the local version on one line, then the new version as a bold red
        // paragraph, then the update prompt. AppUtils.fromHtmlCompat turns it into styled text.
        String message = "Local DB Ver : " + fmt.format(time) +
                "<p><b>New DB Ver : <font color='#FF0000'>" + fmt.format(AppState.dbTime) + "</font></b></p>" +
                getString(R.string.msg_db_update);

        Spanned spanned = AppUtils.fromHtmlCompat(message);
        builder.setMessage(spanned);
        builder.setCancelable(false);
        // Download runs downloadDb on the first-choice mirror, and Later closes the dialog without
        // changing anything.
        builder.setPositiveButton(R.string.msg_download, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                downloadDb(MainActivity.this, true);
            }
        });
        builder.setNegativeButton(R.string.msg_later, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        AlertDialog exit_dialog = builder.create();
        exit_dialog.show();

        ((TextView) exit_dialog.findViewById(android.R.id.message))
                .setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0F);
    }

    /**
     * This is assigned in onCreate only on the Play-services path, and stays null otherwise.
     */
    public FirebaseRemoteConfig remoteConfig;

    /**
     * The failure text is shown after the fixed message on a new line. Retry uses the first-choice
     * mirror through true, and the neutral button, labelled with the retry text plus "1", uses the
     * other mirror through false.
     */
    public void showDownloadErrorDialog(String errorMsg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String message = getString(R.string.msg_alert_db_download_fail) + "\n" + errorMsg;
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.msg_retry, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                downloadDb(MainActivity.this, true);
            }
        });
        builder.setNegativeButton(R.string.msg_close, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        String neutralText = getString(R.string.msg_retry) + "1";
        DialogInterface.OnClickListener neutralListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                downloadDb(MainActivity.this, false);
            }
        };
        builder.setNeutralButton(neutralText, neutralListener);

        AlertDialog exit_dialog = builder.create();
        exit_dialog.show();

        ((TextView) exit_dialog.findViewById(android.R.id.message))
                .setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0F);
    }

    /**
     * Downloads the DB zip to AppState.zipFilePath and reports progress as Integer arrays. Code 1
     * opens the dialog, code 2 sets the total size, and code 9 sets the byte count. On success it
     * starts UnzipTask; on failure it shows the error dialog with errorMessage.
     */
    public static class DownloadDbTask extends AsyncJob {
        /**
         * The dialog and its views are created only in onProgressUpdate code 1. Codes 2 and 9
         * expect code 1 to have run first, which doInBackground ensures by publishing 1 first.
         */
        public Dialog progressDialog;
        public ProgressBar progressBar;
        public TextView titleView;
        public TextView percentView;
        public TextView currentView;
        public TextView totalView;
        public MainActivity activity;
        /**
         * This is cleared in onPreExecute and set on each failure path of doInBackground;
         * onPostExecute passes it to showDownloadErrorDialog.
         */
        public String errorMessage = "";
        /**
         * Only a weak reference is kept from construction. onPreExecute copies it into activity, and
         * onProgressUpdate and onPostExecute then use that field.
         */
        public WeakReference<MainActivity> activityRef;

        public DownloadDbTask(MainActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public Object doInBackground(Object[] params) {
            String[] urls = (String[]) params;
            // Code 1 is published before any network work, so the progress dialog appears while
            // the connection is being made.
            publishProgress(new Integer[]{1});

            InputStream input = null;

            FileOutputStream output = null;
            try {
                URL url = new URL(urls[0]);

                HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
                // Level NONE makes the added interceptor log nothing.
                interceptor.setLevel(HttpLoggingInterceptor.Level.NONE);

                OkHttpClient.Builder client = new OkHttpClient.Builder();

                client.addInterceptor(interceptor);
                // Connect and write wait up to 3 s. The read timeout of 20 s applies to each wait
                // for more data, not to the whole download.
                client.connectTimeout(3L * 1000, TimeUnit.MILLISECONDS);
                client.writeTimeout(3L * 1000, TimeUnit.MILLISECONDS);
                client.readTimeout(20L * 1000, TimeUnit.MILLISECONDS);

                OkHttpClient okHttpClient = client.build();

                Request.Builder requestBuilder = new Request.Builder();
                // noStore asks OkHttp not to store the response in any cache.
                requestBuilder.cacheControl(new CacheControl.Builder().noStore().build());
                requestBuilder.url(url);
                Request request = requestBuilder.build();

                // FirebasePerfOkHttpClient.execute runs the call synchronously on this worker
                // thread and records it for Firebase Performance Monitoring.
                Response response = FirebasePerfOkHttpClient.execute(okHttpClient.newCall(request));

                int code = response.code();
                // For a non-2xx response, the status code and reason go into errorMessage, for
                // example "Message : 404, Not Found", and the response is closed.
                if (!response.isSuccessful()) {
                    errorMessage = "Message : " + code + ", " + response.message();
                    response.close();
                    return false;
                }

                // contentLength is -1 when the server sends no length, so a response without a
                // known size also fails the check below.
                long fileLength = response.body().contentLength();

                if (fileLength <= 0) {
                    errorMessage = "Message : File size zero";
                    response.close();
                    return false;
                }

                // mkdir creates only the last directory of dbDirPath, so its parent must already
                // exist.
                File file = new File(AppState.dbDirPath);
                if (!file.exists()) {
                    file.mkdir();
                }

                File file1 = new File(AppState.zipFilePath);
                // The old zip is removed before writing. From here on, a failure leaves a partial
                // or empty zip at zipFilePath.
                if (file1.exists()) {
                    file1.delete();
                }
                file1.createNewFile();
                output = new FileOutputStream(file1);

                // The length is cast to int for the progress bar, so sizes are kept in int range
                // on this path.
                publishProgress(new Integer[]{2, (int) fileLength});

                long total = 0;

                int progress = 0;
                publishProgress(new Integer[]{9, progress});

                input = response.body().byteStream();

                byte[] data = new byte[4096];
                int count;

                // Each read writes up to 4096 bytes and publishes the running total. For a
                // 10000-byte file the totals could be 4096, 8192 and 10000, although reads may
                // return fewer bytes.
                while ((count = input.read(data)) != -1) {
                    output.write(data, 0, count);
                    total += count;
                    publishProgress(new Integer[]{9, (int) total});
                }

                // A stream that ends early, for example 8192 bytes read of 10000 expected, fails
                // with "File size difference".
                if (total != fileLength) {
                    errorMessage = "Message : File size difference";
                    return false;
                }
                publishProgress(new Integer[]{9, (int) fileLength});
            } catch (Exception e) {
                e.printStackTrace();
                errorMessage = "Message : " + e.getMessage();
                return false;
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                errorMessage = "Message : " + e.getMessage();
                return false;
            } finally {
                // Both streams are closed on every exit path, including the early returns above,
                // and output is flushed before it is closed.
                try {
                    if (null != output) {
                        output.flush();
                        output.close();
                    }
                    if (null != input) {
                        input.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return true;
        }

        @Override
        public void onPreExecute() {
            // The weak reference is turned into the strong activity field here, and the later
            // callbacks use that field.
            MainActivity activity = activityRef.get();
            this.activity = activity;
            if (null == activity || activity.isFinishing()) {
                return;
            }

            errorMessage = "";
        }

        @Override
        public void onProgressUpdate(Object[] params) {
            Integer[] values = (Integer[]) params;
            // Progress updates are dropped once the activity is finishing.
            if (activity.isFinishing()) {
                return;
            }

            switch (values[0]) {
                case 1:
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    View view = activity.getLayoutInflater()
                            .inflate(R.layout.progressbar_style_horizontal, null);

                    titleView = view.findViewById(R.id.tvTitle);
                    RelativeLayout dialog_Layout =
                            view.findViewById(R.id.RLMain);
                    progressBar = view.findViewById(R.id.progressbar);
                    percentView = view.findViewById(R.id.tvPercent);
                    currentView = view.findViewById(R.id.tvCurrent);
                    totalView = view.findViewById(R.id.tvTotal);

                    titleView.setText(activity.getString(R.string.msg_progress_download));
                    titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0F);
                    progressBar.setIndeterminate(false);
                    progressBar.setProgressTintList(
                            ColorStateList.valueOf(Color.RED));
                    progressBar.setIndeterminateTintList(
                            ColorStateList.valueOf(Color.RED));

                    builder.setView(view);
                    builder.setCancelable(false);
                    // The only button is labelled Cancel and wired to
                    // MainActivityCancelClickListener with this task.
                    builder.setPositiveButton(android.R.string.cancel,
                            new MainActivityCancelClickListener(this));
                    progressDialog = builder.create();
                    progressDialog.show();
                    break;
                case 2:
                    // Code 2 sets the bar maximum to the file length and resets the labels to
                    // zero.
                    progressBar.setMax(values[1]);
                    totalView.setText(String.valueOf(values[1]));
                    currentView.setText("0 / ");
                    percentView.setText("0 %");
                    break;
                case 9:
                    progressBar.setProgress(values[1]);
                    currentView.setText(values[1] + " / ");
                    // Example: 2500000 of 5000000 bytes gives 50.0, shown as "50 %". The int cast
                    // truncates, so 4999 of 10000 shows "49 %".
                    double percent =
                            ((double) values[1] / (double) progressBar.getMax()) * 100.0;
                    percentView.setText(String.valueOf((int) percent) + " %");
                    break;
            }
        }

        @Override
        public void onPostExecute(Object o) {
            Boolean result = (Boolean) o;
            // If the activity is gone or finishing, nothing is saved and no unzip starts.
            if (null == activityRef.get() || activityRef.get().isFinishing()) {
                return;
            }

            if (null != progressDialog
                    && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            if (result) {
                // This parses the same literal that onCreate uses as the remote-config default for
                // miryangbus_db.
                long defaultDbTime = AppUtils.parseDateToMillis(String.valueOf(20180101120000L), "yyyyMMddHHmmss");
                long serverDbTime = AppState.dbTime;
                SharedPreferences.Editor editor;
                // A fetched server time is saved as the local DB version. If dbTime is 0 or equals
                // the parsed default, the current clock time is saved instead.
                if (serverDbTime != 0L && serverDbTime != defaultDbTime) {
                    editor = activity.getSharedPreferences("app_pref",
                            Context.MODE_PRIVATE).edit();
                    editor.putLong("iLocalFileTime", serverDbTime);
                } else {
                    long currentTime = System.currentTimeMillis();
                    editor = activity.getSharedPreferences("app_pref",
                            Context.MODE_PRIVATE).edit();
                    editor.putLong("iLocalFileTime", currentTime);
                }
                editor.apply();

                MainActivity activity = this.activity;
                // Any earlier unzip task is cancelled and cleared before the new one runs on the
                // thread pool.
                if (null != activity.unzipTask) {
                    activity.unzipTask.cancel(true);
                    activity.unzipTask = null;
                }
                activity.unzipTask = new UnzipTask(activity);
                activity.unzipTask.executeOnExecutor(AsyncJob.THREAD_POOL_EXECUTOR, new Void[0]);
            } else {
                // On failure, the error dialog offers retry on either mirror with the stored
                // errorMessage.
                this.activity.showDownloadErrorDialog(errorMessage);
            }
        }

        @Override
        public void onCancelled() {
            // The progress dialog is dismissed when the task is cancelled, because onPostExecute
            // does not run after cancellation.
            if (null != progressDialog
                    && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Mirror choice. With useSourceforge false, true picks the first URL and false the second. With
     * useSourceforge true, the two are swapped.
     */
    public static void downloadDb(MainActivity activity, boolean isUseGitLab) {
        // useSourceforge swaps which mirror is tried first
        String baseUrlDb = (isUseGitLab ? !AppState.useSourceforge : AppState.useSourceforge)
                ? AppState.fileUrl("https://gitlab.example/routeinfo/raw/master/034_miryangbus/new_info.zip")
                : AppState.fileUrl("https://github.example/routeinfo/master/034_miryangbus/new_info.zip");

        // A running download is cancelled and cleared before the new task is stored and started
        // with the chosen URL as its only parameter.
        if (null != activity.downloadTask) {
            activity.downloadTask.cancel(true);
            activity.downloadTask = null;
        }
        activity.downloadTask = new DownloadDbTask(activity);
        activity.downloadTask.executeOnExecutor(AsyncJob.THREAD_POOL_EXECUTOR, new String[]{baseUrlDb});
    }

    /**
     * Loads up to three unread notices from the user DB on a worker thread and opens a Notice
     * screen for each one found. Only a weak reference to the activity is held.
     */
    public static class NoticeLoadTask extends AsyncJob {
        public WeakReference<MainActivity> activityRef;

        public NoticeLoadTask(MainActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public Object doInBackground(Object[] params) {
            String sqlSelect = "";
            // The helper comes from whatever activity the weak reference still holds when the
            // background work starts.
            UserDbHelper db = UserDbHelper.getInstance(activityRef.get());
            ArrayList<NoticeVo> list = new ArrayList<>();

            // The query keeps rows with readYn 'N', newest id first, at most three. strftime
            // splits regdate into a date column and an HH:MM time column.
            sqlSelect
                    = "select id, title, content, url, readYn, regdate"
                    + ", strftime('%Y-%m-%d', regdate) as regSelectDate"
                    + ", strftime('%H:%M', regdate) as regSelectTime"
                    + " from " + db.noticeTable
                    + " where readYn = 'N' order by id desc limit 3"
            ;

            Cursor cursor = null;
            try {
                cursor = db.database.rawQuery(sqlSelect, null);

                // Each row is copied field by field into a new NoticeVo, looking up every column
                // by name.
                while (cursor.moveToNext()) {
                    int iId = cursor.getInt(cursor.getColumnIndex("id"));
                    String sTitle = cursor.getString(cursor.getColumnIndex("title"));
                    String sContent = cursor.getString(cursor.getColumnIndex("content"));
                    String sUrl = cursor.getString(cursor.getColumnIndex("url"));
                    String sReadYn = cursor.getString(cursor.getColumnIndex("readYn"));
                    String sRegDate = cursor.getString(cursor.getColumnIndex("regdate"));
                    String sRegSelectDate = cursor.getString(cursor.getColumnIndex("regSelectDate"));
                    String sRegSelectTime = cursor.getString(cursor.getColumnIndex("regSelectTime"));

                    NoticeVo vo = new NoticeVo();
                    vo.id = iId;
                    vo.title = sTitle;
                    vo.content = sContent;
                    vo.url = sUrl;
                    vo.readYn = sReadYn;
                    vo.regDate = sRegDate;
                    vo.regSelectDate = sRegSelectDate;
                    vo.regSelectTime = sRegSelectTime;

                    list.add(vo);
                }
            } catch (Exception e) {
                // On a query error the list so far is still returned, which may be empty.
                e.printStackTrace();
            } finally {
                if (null != cursor) {
                    cursor.close();
                }
            }

            return list;
        }

        @Override
        public void onPreExecute() {

        }

        @Override
        public void onProgressUpdate(Object[] values) {

        }

        @Override
        public void onPostExecute(Object o) {
            ArrayList<NoticeVo> result = (ArrayList<NoticeVo>) o;
            MainActivity activity = activityRef.get();

            // When the activity is alive, each notice is passed as the "VO" extra to its own
            // Notice activity. They start in descending id order, so the smallest id of the three
            // starts last.
            if (null != activity && !activity.isFinishing()) {
                if (result.size() > 0) {
                    for (NoticeVo data : result) {
                        Intent i = new Intent(activity, Notice.class);
                        i.putExtra("VO", data);
                        activity.startActivity(i);
                        activity.overridePendingTransition(R.anim.f_1_fade_in, R.anim.f_2_fade_out);
                    }
                }
            }
        }

        @Override
        public void onCancelled() {

        }
    }

    /**
     * Replaces the DB files from the downloaded zip. An app.util.UnzipTask thread does the work while
     * doInBackground polls unzipper.done. On success the app restarts through InitActivity.
     */
    public static class UnzipTask extends AsyncJob {
        /**
         * activity is set from activityRef in onPreExecute. unzipper holds the extraction state
         * that the polling loop and the progress updates read.
         */
        public MainActivity activity;
        public UnzipJob unzipper;
        public Dialog progressDialog;
        public ProgressBar progressBar;
        public TextView titleView;
        public TextView percentView;
        public TextView currentView;
        public TextView totalView;
        public WeakReference<MainActivity> activityRef;

        public UnzipTask(MainActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public Object doInBackground(Object[] params) {
            // Code 1 builds and shows the progress dialog before extraction starts.
            publishProgress(new Integer[]{1});

            try {
                // Created once per task instance and reused if doInBackground runs again.
                if (null == unzipper) {
                    unzipper = new UnzipJob(AppState.zipFilePath, AppState.dbDirPath);
                }
                // Extraction runs on its own thread. This worker polls done every millisecond and
                // publishes code 9 on each pass so the bar follows the job.
                new Thread(new app.util.UnzipTask(unzipper)).start();
                while (!unzipper.done) {
                    // A cancelled task ends the wait and returns false.
                    if (isCancelled()) {
                        return false;
                    }

                    SystemClock.sleep(1);
                    publishProgress(new Integer[]{9});
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

            return true;
        }

        @Override
        public void onPreExecute() {
            MainActivity activity = activityRef.get();
            this.activity = activity;
            if (null == activity || activity.isFinishing()) {
                return;
            }

            // Both DB helpers are closed before extraction writes into the DB directory. This is
            // skipped when the activity is gone or finishing.
            TransitDbHelper.getInstance(activity).close();
            UserDbHelper.getInstance(activity).close();
        }

        @Override
        public void onProgressUpdate(Object[] params) {
            Integer[] values = (Integer[]) params;
            if (activity.isFinishing()) {
                return;
            }

            switch (values[0]) {
                case 1:
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    View view = activity.getLayoutInflater()
                            .inflate(R.layout.progressbar_style_horizontal, null);

                    titleView = view.findViewById(R.id.tvTitle);
                    RelativeLayout dialog_Layout =
                            view.findViewById(R.id.RLMain);
                    progressBar = view.findViewById(R.id.progressbar);
                    percentView = view.findViewById(R.id.tvPercent);
                    currentView = view.findViewById(R.id.tvCurrent);
                    totalView = view.findViewById(R.id.tvTotal);

                    titleView.setText(
                            activity.getString(R.string.msg_alert_unziping));
                    titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0F);

                    progressBar.setIndeterminate(false);
                    // The bar works in percent here, so the maximum and the total label are both
                    // fixed at 100.
                    progressBar.setMax(100);

                    totalView.setText("100");

                    progressBar.setProgressTintList(
                            ColorStateList.valueOf(Color.RED));
                    progressBar.setIndeterminateTintList(
                            ColorStateList.valueOf(Color.RED));

                    builder.setView(view);
                    builder.setCancelable(false);
                    // There are no buttons and the dialog cannot be cancelled, so it stays until
                    // onPostExecute or onCancelled dismisses it.
                    progressDialog = builder.create();
                    progressDialog.show();
                    break;
                case 9:
                    UnzipJob.UnzipProgress unzipProgress = unzipper.progress;
                    // The percent comes from the job's entryDone and entrySize and is cast to int,
                    // then shown both as the current value and as the percent.
                    int progress = (int) (unzipProgress.entryDone / unzipProgress.entrySize * 100.0F);
                    progressBar.setProgress(progress);
                    currentView.setText(String.valueOf(progress) + " / ");
                    percentView.setText(String.valueOf(progress) + " %");
                    break;
            }
        }

        @Override
        public void onPostExecute(Object o) {
            Boolean result = (Boolean) o;
            // If the activity is gone or finishing, no restart, dialog or toast follows.
            if (null == activityRef.get() || activityRef.get().isFinishing()) {
                return;
            }

            if (null != progressDialog
                    && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            String alertMessage;
            // On success InitActivity starts with FLAG_ACTIVITY_CLEAR_TOP, this activity finishes,
            // and the fade transition applies.
            if (result) {
                alertMessage = activity.getString(R.string.msg_alert_unzip_ok);
                Intent i = new Intent(activity, InitActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(i);
                activity.finish();
                activity.overridePendingTransition(R.anim.f_1_fade_in,
                        R.anim.f_2_fade_out);
            } else {
                alertMessage = activity.getString(R.string.msg_alert_unzip_fail);
                MainActivity activity = this.activity;

                // On failure a dialog that cannot be cancelled offers retry through
                // MainActivityCloseListener and No through MainCancelListener.
                if (!activity.isFinishing()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setMessage(R.string.msg_alert_unzip_fail);
                    builder.setCancelable(false);
                    builder.setPositiveButton(R.string.msg_retry,
                            new MainActivityCloseListener(activity));
                    builder.setNegativeButton(R.string.no,
                            new MainCancelListener(activity));

                    AlertDialog exit_dialog = builder.create();
                    exit_dialog.show();

                    ((TextView) exit_dialog.findViewById(android.R.id.message))
                            .setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0F);
                }
            }

            // The result toast uses the shared static toast, showing the success or failure text
            // in both cases.
            if (null == toast) {
                toast = Toast.makeText(activity,
                        alertMessage, Toast.LENGTH_SHORT);
            } else {
                toast.setText(alertMessage);
            }
            toast.show();
        }

        @Override
        public void onCancelled() {
            if (null != progressDialog
                    && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // Dropping the job reference makes a later doInBackground build a new UnzipJob instead
            // of reusing this one.
            if (null != unzipper) {
                // The UnzipJob reference is dropped so a later doInBackground call builds a new one.
                unzipper = null;
            }
        }
    }

    /**
     * requestCode and upgrade are passed to the success callback; only requestCode goes to the
     * failure callback.
     */
    public static void fetchAppUpdateInfo(MainActivity activity, final int requestCode,
                                          final boolean upgrade) {
        // Each call creates a new manager and replaces any earlier one, which onResume and
        // startAppUpdate then use.
        activity.appUpdateManager = AppUpdateManagerFactory.create(activity);
        Task<AppUpdateInfo> appUpdateInfoTask = activity.appUpdateManager.getAppUpdateInfo();
        MainSuccessCallback onSuccessListener =
                new MainSuccessCallback(activity, requestCode, upgrade);
        MainFailureCallback onFailureListener = new MainFailureCallback(activity, requestCode);

        // Both callbacks run on the main thread and receive the activity and requestCode; the
        // success callback also gets the upgrade flag.
        appUpdateInfoTask.addOnSuccessListener(TaskExecutors.MAIN_THREAD, onSuccessListener);
        appUpdateInfoTask.addOnFailureListener(TaskExecutors.MAIN_THREAD, onFailureListener);
    }

    /**
     * Request code 1 hides the version-check button, and code 2 shows msg_app_update_fail through
     * the shared static toast. Any other code does nothing.
     */
    public static void handleUpdateResult(MainActivity activity, int requestCode) {
        if (1 == requestCode) {
            activity.appVersionCheckButton.setVisibility(View.GONE);
        } else if (2 == requestCode) {
            String failureString = activity.getString(R.string.msg_app_update_fail);
            if (null == toast) {
                toast = Toast.makeText(activity, failureString, Toast.LENGTH_SHORT);
            } else {
                toast.setText(failureString);
            }
            toast.show();
        }
    }

    public static void startAppUpdate(MainActivity activity,
                                      AppUpdateInfo data) {
        // The stored manager starts the flow with the fetched info, type 1 and request code 12399.
        // Any exception, such as the manager being unset, is only printed.
        try {
            activity.appUpdateManager.startUpdateFlowForResult(data, 1,
                    activity, 12399);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
