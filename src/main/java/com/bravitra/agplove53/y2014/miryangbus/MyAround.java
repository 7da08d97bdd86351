/*
 * Shows a list of transit stops near the device's current location, with an address line, a title
 * count and floating buttons for map, refresh, search radius and region filter. Loading runs as a
 * chain: checkPermissionsAndLoad checks runtime permissions, requestLocation checks stored consent
 * and device location settings, LocateTask polls a LocationHelper for a fix, and its result starts
 * LoadAddressTask and LoadListTask side by side on the thread pool. Each task reports progress
 * through string codes in onProgressUpdate, which switch the message view, progress bar and swipe
 * indicator on the UI thread. The activity fields hold the single live instance of each task and
 * of the LocationHelper, and starting a task cancels the one it replaces. onPause and onDestroy
 * cancel all of them through cancelTasks, and settings such as consent, radius, theme and the
 * help-text flag come from the "app_pref" shared preferences.
 */
package com.bravitra.agplove53.y2014.miryangbus;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.normal.TedPermission;

import app.metro.adapter.StationListAdapter;
import app.listener.MyAroundCallback;
import app.listener.MyAroundCancelListener;
import app.listener.MyAroundDelayedTask;
import app.listener.MyAroundRegionFilterListener;
import app.location.LocationHelper;
import app.location.LocationSettingsHelper;
import model.RouteInfo;
import common.AppState;
import task.AsyncJob;
import app.transit.TransitDbHelper;
import app.util.AppUtils;
import app.util.DividerItemDecoration;
import app.util.LocaleContextWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 주변정류소 리스트 화면
 */
public class MyAround extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    public static final int API_LEVEL = 0;
    // 뷰화면
    public SwipeRefreshLayout swipeRefresh;
    public RecyclerView recyclerView;
    public StationListAdapter adapter;
    public LinearLayoutManager layoutManager;
    public AdView adView;
    public TextView messageView;
    public TextView addressView;
    public RelativeLayout addressLayout;
    public ProgressBar progressBar;
    public FloatingActionButton placeButton;
    public FloatingActionButton refreshButton;
    public FloatingActionButton radiusButton;
    public FloatingActionButton regionButton;
    public RelativeLayout titleLayout;
    public TextView titleView;
    /**
     * Copy of the latest station list. Its size drives the title count, and every failure path
     * replaces it with an empty list at the same time as it calls adapter.updateStations.
     */
    public ArrayList<RouteInfo> items = new ArrayList<>();
    // 헬퍼들
    public LoadListTask listTask;
    public LoadAddressTask addressTask;
    public LocateTask locationTask;
    /**
     * Non-null only while a location lookup is running. LocateTask.onPreExecute creates it, and
     * its finally block or onCancelled stops it and nulls it, so requestLocation uses it to ignore
     * repeated requests.
     */
    public LocationHelper locationManager = null;
    /**
     * Last fix with usable coordinates, set in LocateTask.onPostExecute. The map button needs it
     * to open the current position.
     */
    public Location lastLocation = null;
    /**
     * Preselected entry of the region dialog. setRegionLabel with a true flag puts it back to 0.
     */
    public int regionIndex = 0;

    /**
     * 주변정류소 리스트 가져오기
     */
    public class LoadListTask extends AsyncJob {
        // HideSnackBarClickListener reaches the screen through this.
        public final MyAround outer = MyAround.this;

        @Override
        public void onPostExecute(Object o) {
            // The list is non-null here, because doInBackground reads its size before returning
            // it.
            ArrayList<RouteInfo> list = (ArrayList<RouteInfo>) o;
            // Each finished load resets the filter label and regionIndex, so a fresh list always
            // starts in the unfiltered region state.
            setRegionLabel(getString(R.string.msg_filter), true);
            // items gets its own copy, while the adapter receives the task's list itself.
            items = new ArrayList<>(list);
            // The count goes between the brackets after the screen title; for example, 12 results
            // put 12 there.
            String strTitleMessage = getString(R.string.myaround) + " [ " + items.size() + " \uac1c ]";
            titleView.setText(strTitleMessage);
            adapter.updateStations(list);
            // An empty result shows no snackbar, because the step 3 update from doInBackground has
            // already put the not-found message in messageView.
            if (items.size() > 0) {
                // 도움말 표시 여부 확인 : 기본값 true=보기, false=안보기
                SharedPreferences pref = getSharedPreferences("app_pref", MODE_PRIVATE);
                // The help flag defaults to true, so the help text and the close action appear
                // until the preference holds false.
                boolean isShowDescriptionHelpMsg = pref.getBoolean("MyAround_SnackBar", true);
                if (isShowDescriptionHelpMsg) {
                    // For example, with help on, the snackbar text becomes "* " plus the title, a
                    // blank line and the icon-click help. That longer text is why setMaxLines(6)
                    // is set below.
                    strTitleMessage = new StringBuilder().append("* ").append(strTitleMessage).append("\n\n").append(getString(R.string.msg_myaround_icon_click)).toString();
                }

                Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), strTitleMessage, Snackbar.LENGTH_LONG);
                View snackbarLayout = snackbar.getView();
                snackbarLayout.setBackground(ContextCompat.getDrawable(MyAround.this, R.drawable.snackbar_container_margin_use));
                TextView textView = snackbarLayout.findViewById(R.id.snackbar_text);
                textView.setMaxLines(6);
                textView.setTextColor(Color.WHITE);
                if (isShowDescriptionHelpMsg) {
                    TextView textAction = snackbarLayout.findViewById(R.id.snackbar_action);
                    textAction.setTextColor(Color.YELLOW);
                    textAction.setTypeface(textAction.getTypeface(), Typeface.BOLD);
                    // The listener receives this task, so it can reach the activity through outer.
                    snackbar.setAction(getString(R.string.msg_close),
                            new HideSnackBarClickListener(this));
                }
                snackbar.show();
            }
        }

        @Override
        public void onCancelled() {
            // Posts step 2 so that a cancelled load does not leave the spinner and the refresh
            // indicator running.
            publishProgress(new String[]{"2", ""});
        }

        @Override
        public void onProgressUpdate(Object[] object) {
            String[] params = (String[]) object;
            // Updates that arrive after the activity starts finishing are dropped, so the views of
            // a closing screen are not touched.
            if (isFinishing()) {
                return;
            }
            // A one-character string's hashCode is its char code, so 49, 50 and 51 select "1", "2"
            // and "3", and the equals checks confirm the match.
            switch (params[0].hashCode()) {
                case 49:
                    if (params[0].equals("1")) {
                        // Step 1 turns on the loading text, the spinner and the swipe indicator.
                        messageView.setText(R.string.msg_dataing);
                        progressBar.setVisibility(View.VISIBLE);
                        messageView.setVisibility(View.VISIBLE);
                        swipeRefresh.setRefreshing(true);
                    }
                    break;
                case 50:
                    if (params[0].equals("2")) {
                        // Step 2 means loading has finished: the message is hidden, and the
                        // spinner and the indicator stop.
                        messageView.setText(params[1]);
                        messageView.setVisibility(View.GONE);
                        if (progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
                            progressBar.setVisibility(View.GONE);
                        }
                        swipeRefresh.setRefreshing(false);
                    }
                    break;
                case 51:
                    if (params[0].equals("3")) {
                        // Step 3 carries a message in params[1] and leaves it visible.
                        messageView.setText(params[1]);
                        messageView.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }

        @Override
        public Object doInBackground(Object[] object) {
            // Expects latitude then longitude, in the order LocateTask.onPostExecute passes them.
            Double[] params = (Double[]) object;
            publishProgress(new String[]{"1"});
            // The lookup runs on the worker thread. Any radius or filter it applies is decided
            // inside TransitDbHelper.
            ArrayList<RouteInfo> body = TransitDbHelper.getInstance(MyAround.this).findNearbyStations(params[0], params[1]);
            publishProgress(new String[]{"2", ""});
            // Order matters here: step 2 hides messageView, so step 3 must come after it for the
            // not-found text to stay visible.
            if (body.size() == 0)
                publishProgress(new String[]{"3", MyAround.this.getString(R.string.msg_location_not_load)});
            return body;
        }

        @Override
        public void onPreExecute() {
        }
    }

    /**
     * GPS 좌표를 주소로 변환
     */
    public class LoadAddressTask extends AsyncJob {

        @Override
        public void onPostExecute(Object o) {
            String strAddress = (String) o;
        }

        @Override
        public void onCancelled() {
            // On cancel, the address row shows the loading text rather than a stale address.
            publishProgress(new String[]{"1"});
        }

        @Override
        public void onProgressUpdate(Object[] object) {
            String[] params = (String[]) object;
            if (isFinishing()) {
                return;
            }
            // Step 1 shows the loading text. Step 2 shows the resolved address or the failure text
            // from params[1].
            switch (params[0]) {
                case "1":
                    addressView.setText(MyAround.this.getString(R.string.msg_address_loading));
                    addressLayout.setVisibility(View.VISIBLE);
                    break;
                case "2":
                    addressView.setText(params[1]);
                    addressLayout.setVisibility(View.VISIBLE);
                    break;
            }
        }

        @Override
        public Object doInBackground(Object[] object) {
            Double[] params = (Double[]) object;
            publishProgress(new String[]{"1"});
            String newAddress = null;
            try {
                StringBuffer buffer = new StringBuffer();
                // The Geocoder is pinned to Locale.KOREA, so addresses come back in that locale
                // whatever the app language is.
                Geocoder geocoder = new Geocoder(MyAround.this, Locale.KOREA);
                // At most one result is requested. The call can block on I/O, which is why it runs
                // in doInBackground.
                List<Address> list = geocoder.getFromLocation(params[0], params[1], 1);
                // A null list returns before step 2 is posted, so the address view keeps the
                // loading text from step 1.
                if (list == null) {
                    newAddress = MyAround.this.getString(R.string.msg_address_loading_fail);
                    return newAddress;
                }
                // The lines of each address are joined with spaces, and each address ends with a
                // newline; for example, lines A and B give "A B \n". An empty list yields an empty
                // string, which step 2 then shows.
                for (Address addr : list) {
                    int index = addr.getMaxAddressLineIndex();
                    for (int ii = 0; ii <= index; ii++) {
                        buffer.append(addr.getAddressLine(ii)).append(" ");
                    }
                    buffer.append("\n");
                }
                newAddress = String.valueOf(buffer);
            } catch (Exception e) {
                e.printStackTrace();
                newAddress = MyAround.this.getString(R.string.msg_address_loading_fail);
            }
            publishProgress(new String[]{"2", newAddress});
            return newAddress;
        }

        @Override
        public void onPreExecute() {
        }
    }

    /**
     * GPS 좌표 가져오기
     */
    public class LocateTask extends AsyncJob {

        // 위치 상태 : 0, 5 = 위치 사용 가능(5는 마지막 위치), 1 = 위치 꺼짐, 2 = 권한 없음
        public int resultCode = 0;

        @Override
        public void onPostExecute(Object o) {
            Location locate = (Location) o;
            // Only statuses 0 and 5 carry a usable location. Other codes have already been
            // reported by doInBackground through step 3.
            if (resultCode == 0 || resultCode == 5) {
                if (locate != null) {
                    lastLocation = locate;
                    double lat = locate.getLatitude();
                    double lng = locate.getLongitude();
                    // A coordinate of exactly 0.0 on either axis is treated as no fix.
                    // doInBackground has already shown the failure for that case through step 4.
                    if (!(lat == 0.0 || lng == 0.0)) {
                        // 1.주소 가져오기 요청
                        if (addressTask != null) {
                            addressTask.cancel(true);
                            addressTask = null;
                        }
                        // The address and the station list are fetched side by side from the same
                        // coordinates. Each older task is cancelled first, so only the newest one
                        // stays in its field.
                        addressTask = new LoadAddressTask();
                        addressTask.executeOnExecutor(AsyncJob.THREAD_POOL_EXECUTOR, new Double[]{lat, lng});

                        // 2. 정류소 리스트 가져오기 요청
                        if (listTask != null) {
                            listTask.cancel(true);
                            listTask = null;
                        }
                        listTask = new LoadListTask();
                        listTask.executeOnExecutor(AsyncJob.THREAD_POOL_EXECUTOR, new Double[]{lat, lng});
                    }
                    // A fix from status 5 still loads the list, and a notice then follows.
                    if (resultCode == 5) {
                        AppUtils.showSnackbar(MyAround.this, MyAround.this.getString(R.string.msg_gps_last_location), true, 2);
                    }
                }
            }
        }

        @Override
        public Object doInBackground(Object[] object) {
            Location locate = null;
            // Step 1 puts the list area into loading mode and hides the address row before the
            // wait starts.
            publishProgress(new String[]{"1"});

            // 위치모드 확인
            // 1. Build.VERSION.SDK_INT < Build.VERSION_CODES.P)
            // - Settings.Secure.LOCATION_MODE_BATTERY_SAVING  (배터리 절약 / 네트워크 위치정보 사용)
            // - Settings.Secure.LOCATION_MODE_OFF             (위치 끄기)
            // - Settings.Secure.LOCATION_MODE_SENSORS_ONLY    (기기 자체 센서)
            // - Settings.Secure.LOCATION_MODE_HIGH_ACCURACY   (높은 정확성)
            try {
                // LOCATION_MODE is read only below API 28. In battery-saving mode a warning is
                // posted through step 3, but the lookup still goes on. A missing setting throws,
                // and the exception is only logged.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P
                    && Settings.Secure.LOCATION_MODE_BATTERY_SAVING ==
                        Settings.Secure.getInt(getContentResolver(), Settings.Secure.LOCATION_MODE)) {
                    String msg = getString(R.string.msg_location_mode);
                    publishProgress(new String[]{"3", msg});
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            try {
                int trySecond = 0;
                // The loop ends as soon as a fix exists, the helper reports a status other than 0
                // or 5, the helper has been nulled by cancelTasks or onCancelled, or five sleeps
                // have passed. For example, if no fix ever arrives, trySecond counts 1 to 5, and
                // after about five seconds the code falls back to lastKnownLocation.
                while (true) {
                    // 위치를 받을 때까지 1초 간격으로 최대 5번 대기
                    LocationHelper helper = locationManager;
                    if (helper == null
                        || helper.currentLocation != null
                        || !(helper.status == 0
                            || helper.status == 5)
                        || trySecond >= 5) {
                        if (helper != null) {
                            locate = helper.currentLocation;
                            if (locate == null) {
                                locate = helper.lastKnownLocation;
                            }
                        }
                        break;
                    } else {
                        trySecond++;
                        SystemClock.sleep(1000);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The helper is stopped and cleared whether or not the wait succeeded, which lets
                // requestLocation start a new lookup later. If the field was already nulled,
                // resultCode keeps its initial 0, so a cancelled wait ends in the step 4 failure
                // path.
                LocationHelper helper = locationManager;
                if (helper != null) {
                    resultCode = helper.status;
                    helper.stop();
                    locationManager = null;
                }
            }
            // Step 2 ends the loading state before any outcome message is posted, so steps 3 and 4
            // leave their text visible.
            publishProgress(new String[]{"2"});
            if (resultCode == 0 || resultCode == 5) {
                if (locate != null) {
                    double lat = locate.getLatitude();
                    double lng = locate.getLongitude();
                    if (lat == 0.0 || lng == 0.0) {
                        publishProgress(new String[]{"4"});
                    }
                } else {
                    publishProgress(new String[]{"4"});
                }
            } else {
                // Statuses other than 0, 1, 2 and 5 get no message here, and onPostExecute ignores
                // them.
                if (resultCode == 1) {
                    String msg = MyAround.this.getString(R.string.msg_gps_off);
                    publishProgress(new String[]{"3", msg});
                } else if (resultCode == 2) {
                    String msg = MyAround.this.getString(R.string.msg_gps_permission_allow);
                    publishProgress(new String[]{"3", msg});
                }
            }
            return locate;
        }

        @Override
        public void onPreExecute() {
            // The helper is created on the UI thread before doInBackground polls it. An existing
            // helper is reused.
            if (locationManager == null) {
                locationManager = new LocationHelper(MyAround.this);
            }
        }

        @Override
        public void onCancelled() {
            // Stopping the helper here ends its location work when the task is cancelled.
            if (locationManager != null) {
                locationManager.stop();
                locationManager = null;
            }
        }

        @Override
        public void onProgressUpdate(Object[] object) {
            String[] params = (String[]) object;
            if (isFinishing()) {
                return;
            }
            // The steps are: 1 loading, 2 done, 3 error with its message in params[1], and 4
            // location failure with a fixed message. Steps 3 and 4 empty both items and the
            // adapter, so no stale stations remain on screen.
            switch (params[0]) {
                case "1":
                    messageView.setText(R.string.msg_dataing);
                    messageView.setVisibility(View.VISIBLE);
                    addressView.setText(R.string.msg_address_loading);
                    addressLayout.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    swipeRefresh.setRefreshing(true);
                    break;
                case "2":
                    messageView.setText("");
                    messageView.setVisibility(View.GONE);
                    if (progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
                        progressBar.setVisibility(View.GONE);
                    }
                    swipeRefresh.setRefreshing(false);
                    break;
                case "3":
                    items = new ArrayList<>();
                    adapter.updateStations(new ArrayList<>());
                    AppUtils.showSnackbar(MyAround.this, params[1], true, 3);
                    messageView.setText(params[1]);
                    addressView.setText(params[1]);
                    messageView.setVisibility(View.VISIBLE);
                    addressLayout.setVisibility(View.GONE);
                    break;
                case "4":
                    items = new ArrayList<>();
                    adapter.updateStations(new ArrayList<>());
                    String msg = MyAround.this.getString(R.string.msg_location_loading_fail);
                    AppUtils.showSnackbar(MyAround.this, msg, true, 3);
                    messageView.setText(msg);
                    addressView.setText(msg);
                    messageView.setVisibility(View.VISIBLE);
                    addressLayout.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * 위치 사용 동의와 위치 설정을 확인한 뒤 현재 위치 조회 시작
     */
    public void requestLocation() {
        // While a lookup is running, further calls do nothing. The guard clears once LocateTask
        // stops its helper.
        if (locationManager != null) {
            return;
        }
        // 개인정보사용여부 확인
        SharedPreferences pref = getSharedPreferences("app_pref", MODE_PRIVATE);
        // Consent is a stored flag that defaults to false, so no lookup happens until it has been
        // set to true.
        boolean B_LOCATION_USE = pref.getBoolean("B_LOCATION_USE", false);
        if (!B_LOCATION_USE) {
            String strMsg = getString(R.string.msg_location_no_agree);

            messageView.setText(strMsg);
            messageView.setVisibility(View.VISIBLE);
            AppUtils.showSnackbar(MyAround.this, strMsg, true, 2);
        } else {
            // When device location is off, no task starts, and LocationSettingsHelper is asked to
            // request the setting instead. onActivityResult reloads on RESULT_OK for request 9991.
            if (LocationSettingsHelper.isLocationEnabled(this)) {
                if (locationTask != null) {
                    locationTask.cancel(true);
                    locationTask = null;
                }
                locationTask = new LocateTask();
                // The task takes no arguments; the empty array only fills the executor call.
                locationTask.executeOnExecutor(AsyncJob.THREAD_POOL_EXECUTOR, new String[0]);
            } else {
                LocationSettingsHelper.requestLocationSettings(this);
            }
        }
    }

    /**
     * Entry point for every reload: screen start, the refresh buttons, the swipe gesture, a radius
     * change and the settings result. Both fine and coarse permission must already be granted to
     * skip the permission dialog.
     */
    public void checkPermissionsAndLoad() {
        // 권한 체크해서 gps 받아오거나 권한 요청하기
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            requestLocation();
        } else {
            TedPermission.Builder dialog = new TedPermission.Builder();
            // The rationale format string takes two arguments, the use text and the info text. The
            // same message is rebuilt on denial.
            dialog.setRationaleMessage(String.format(getString(R.string.text_permission)
                    , getString(R.string.text_permission_use)
                    , getString(R.string.text_permission_info)));
            dialog.setDeniedMessage(getString(R.string.text_permission_notice_deny)
                    + "\n\n"
                    + getString(R.string.text_permission_notice_bottom));
            dialog.setPermissions(new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
            });
            dialog.setPermissionListener(new PermissionListener() {

                @Override
                public void onPermissionGranted() {
                    AppUtils.showSnackbar(MyAround.this, getString(R.string.msg_permission_allow), true, 2);
                    requestLocation();
                }

                @Override
                public void onPermissionDenied(List<String> denied) {
                    // On denial the list is emptied and the rationale is shown with a permission
                    // hint, so nothing from an earlier load remains.
                    String strMessage = String.format(getString(R.string.text_permission)
                            , getString(R.string.text_permission_use)
                            , getString(R.string.text_permission_info));

                    strMessage = new StringBuilder()
                            .append(strMessage).append("\n")
                            .append(getString(R.string.msg_gps_permission_allow)).toString();

                    AppUtils.showSnackbar(MyAround.this, strMessage, true, 3);

                    messageView.setText(strMessage);
                    addressView.setText("");
                    messageView.setVisibility(View.VISIBLE);
                    addressLayout.setVisibility(View.GONE);

                    items = new ArrayList<>();
                    adapter.updateStations(new ArrayList<>());
                }
            });
            // Starts the permission flow; the outcome arrives through the listener set above.
            dialog.check();
        }
    }

    @Override
    public void onBackPressed() {
        // Delegates to the dispatcher, then plays the same slide-out animation pair the back
        // button uses.
        getOnBackPressedDispatcher().onBackPressed();
        overridePendingTransition(R.anim.b_1_front_in, R.anim.b_2_right_out);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        String strId = getResources().getResourceName(id);
        Intent intent;
        // Title-bar buttons and floating buttons share cases, so btnPlace and fabPlace behave the
        // same, as do btnRefresh and fabRefresh.
        switch (id) {
            case R.id.btnBefore:
                intent = new Intent(this, MainActivity.class);
                // CLEAR_TOP together with SINGLE_TOP returns to an existing MainActivity instance
                // instead of stacking a new one.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                overridePendingTransition(R.anim.b_1_front_in, R.anim.b_2_right_out);
                break;
            case R.id.fabRegionArea:
                final AlertDialog.Builder builderDialog = new AlertDialog.Builder(this);
                builderDialog.setTitle(R.string.msg_area_select);
                builderDialog.setCancelable(false);
                // The current regionIndex is preselected, and handling the chosen region is left
                // to MyAroundRegionFilterListener. Because the dialog is not cancelable, it closes
                // only through a choice or the cancel button.
                builderDialog.setSingleChoiceItems(R.array.regionarea, regionIndex, new MyAroundRegionFilterListener(this));
                builderDialog.setNegativeButton(getString(R.string.cancel), new MyAroundCancelListener(this));
                builderDialog.create().show();
                break;
            case R.id.btnPlace:
            case R.id.fabPlace:
                // 개인정보사용여부 확인
                SharedPreferences pref = getSharedPreferences("app_pref", MODE_PRIVATE);
                // Without stored consent the map is not opened, even if a location was loaded
                // earlier.
                boolean B_LOCATION_USE = pref.getBoolean("B_LOCATION_USE", false);
                if (!B_LOCATION_USE) {
                    String strMsg = getString(R.string.msg_location_no_agree);
                    AppUtils.showSnackbar(this, strMsg, true, 2);
                    return;
                }
                // The map opens only for a fix with nonzero coordinates, following the same 0.0
                // rule as LocateTask.
                if (lastLocation != null
                        && (!(lastLocation.getLatitude() == 0.0
                        || lastLocation.getLongitude() == 0.0))) {
                    intent = new Intent(this, GoogleMapView.class);
                    // The current position travels as a RouteInfo with region "current" and blank
                    // text fields. It is sent as a Parcelable under "VO" with call type "STATION".
                    RouteInfo station = new RouteInfo();
                    station.region = "current";
                    station.stationName = "";
                    station.stationNo = "";
                    station.routeId = "";
                    station.routeNo = "";
                    station.cityCode = "";
                    station.direction = "";
                    station.memo = "";
                    station.latX = lastLocation.getLatitude();
                    station.longY = lastLocation.getLongitude();
                    intent.putExtra("VO", (Parcelable) station);
                    intent.putExtra("CALL_TYPE", "STATION");
                    startActivity(intent);
                    overridePendingTransition(R.anim.a_1_right_in, R.anim.a_2_back_out);
                } else {
                    String strMsg = getString(R.string.msg_location_no_info);
                    AppUtils.showSnackbar(MyAround.this, strMsg, true, 2);
                    messageView.setText(strMsg);
                    messageView.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.btnRefresh:
            case R.id.fabRefresh:
                checkPermissionsAndLoad();
                break;
            case R.id.fabRadius:
                // 검색 반경 선택 팝업
                final AlertDialog.Builder radiusBuilder = new AlertDialog.Builder(this);
                SharedPreferences prefRd = getSharedPreferences("app_pref", MODE_PRIVATE);
                // The radius is stored as an int that defaults to 500. It is turned into a string
                // so that AppUtils.getRadiusIndex can find the row to preselect.
                String storedRadius = String.valueOf(prefRd.getInt("RADIUS", 500));

                int index = AppUtils.getRadiusIndex(storedRadius);
                String strItemDefaultSelect = getString(R.string.radius_select);
                radiusBuilder.setTitle(strItemDefaultSelect);
                radiusBuilder.setCancelable(false);
                radiusBuilder.setSingleChoiceItems(R.array.radius, index
                        , new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String strRadiusValue = "500";
                        try {
                            // The chosen row indexes R.array.radiusValues, so that array must line
                            // up with R.array.radius; for example, row 0 stores the first value.
                            String[] arrMsg = getResources().getStringArray(R.array.radiusValues);
                            strRadiusValue = arrMsg[which];
                            int shortRadius = Integer.parseInt(strRadiusValue);
                            SharedPreferences pref = getSharedPreferences("app_pref", MODE_PRIVATE);
                            SharedPreferences.Editor editor = pref.edit();
                            editor.putInt("RADIUS", shortRadius);
                            editor.apply();
                        } catch (Exception e) {
                            SharedPreferences pref = getSharedPreferences("app_pref", MODE_PRIVATE);
                            SharedPreferences.Editor editor = pref.edit();
                            editor.putInt("RADIUS", 500);
                            editor.apply();
                        }
                        // The button label is redrawn at once, and a reload starts before the
                        // dialog closes.
                        Bitmap bitmapRadius = AppUtils.createTextBitmap(strRadiusValue, 30.0F, -1);
                        radiusButton.setImageBitmap(bitmapRadius);
                        radiusButton.setScaleType(ImageView.ScaleType.CENTER);
                        radiusButton.setAdjustViewBounds(false);
                        checkPermissionsAndLoad();
                        dialog.dismiss();
                    }
                });
                radiusBuilder.setNegativeButton(getString(R.string.cancel)
                        , new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                AlertDialog sheet = radiusBuilder.create();
                sheet.show();
                break;
            default:
        }
    }

    /**
     * 화면 처음 시작 시
     *
     * @param savedInstanceState : 이전 정보
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so that the inflated views use it.
        AppUtils.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_around);

        Toast toast = Toast.makeText(MyAround.this, "", Toast.LENGTH_SHORT);

        // 화면 초기화
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        swipeRefresh.setColorSchemeResources(android.R.color.holo_green_dark,
                android.R.color.holo_orange_dark,
                android.R.color.holo_blue_dark,
                android.R.color.holo_red_dark);
        swipeRefresh.setOnRefreshListener(this);
        // recyclerView
        recyclerView = (RecyclerView) findViewById(R.id.rvBodyList);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(
                this
                , LinearLayoutManager.VERTICAL
                , false);
        recyclerView.setLayoutManager(layoutManager);
        ArrayList<RouteInfo> list = new ArrayList<>();
        adapter = new StationListAdapter(this, list);
        // Stable ids require the adapter to return a consistent getItemId for each station.
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);
        Drawable divider = ContextCompat.getDrawable(this, R.drawable.recyclerview_divider_item_decoration);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(divider, 1, 2);
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // The three action buttons come back once scrolling stops. The region button is
                // neither hidden nor shown here.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    placeButton.show();
                    refreshButton.show();
                    radiusButton.show();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // 스크롤 중에는 버튼 숨김
                if (dy > 0 || dy < 0 && placeButton.isShown()) {
                    placeButton.hide();
                    refreshButton.hide();
                    radiusButton.hide();
                }
            }
        });
        // 주소영역
        addressLayout = (RelativeLayout) findViewById(R.id.RLAddress);
        progressBar = (ProgressBar) findViewById(R.id.pbLoading);
        // 메세지
        messageView = (TextView) findViewById(R.id.tvMessage);
        addressView = (TextView) findViewById(R.id.tvAddress);
        // 개인정보사용여부 확인
        SharedPreferences pref = getSharedPreferences("app_pref", MODE_PRIVATE);
        boolean B_LOCATION_USE = pref.getBoolean("B_LOCATION_USE", false);
        // Without consent the screen opens with the no-agree message. checkPermissionsAndLoad
        // below then repeats it through requestLocation once permission is granted.
        if (!B_LOCATION_USE) {
            addressView.setText(R.string.msg_location_no_agree);
            messageView.setText(R.string.msg_location_no_agree);
            messageView.setVisibility(View.VISIBLE);
        }
        // 위치영역 필터
        placeButton = (FloatingActionButton) findViewById(R.id.fabPlace);
        placeButton.setOnClickListener(this);
        refreshButton = (FloatingActionButton) findViewById(R.id.fabRefresh);
        refreshButton.setOnClickListener(this);
        radiusButton = (FloatingActionButton) findViewById(R.id.fabRadius);
        radiusButton.setOnClickListener(this);
        regionButton = (FloatingActionButton) findViewById(R.id.fabRegionArea);
        regionButton.setOnClickListener(this);

        // 화면 초기화
        setRegionLabel(getString(R.string.msg_filter), true);

        AppCompatImageButton before = findViewById(R.id.btnBefore);
        before.setOnClickListener(this);
        AppCompatImageButton place = findViewById(R.id.btnPlace);
        place.setOnClickListener(this);
        AppCompatImageButton refresh = findViewById(R.id.btnRefresh);
        refresh.setOnClickListener(this);

        // The first load starts here. titleView is assigned below and must be set before any
        // LoadListTask result is delivered.
        checkPermissionsAndLoad();

        titleLayout = (RelativeLayout) findViewById(R.id.RLTitle);
        titleView = (TextView) findViewById(R.id.actvTitle);
        // Any theme other than "white" colors the title bar with colorPrimary and sets the title
        // text to white.
        String strTheme = getSharedPreferences("app_pref", MODE_PRIVATE)
                .getString("S_APP_THEME", "white");
        if (!"white".equals(strTheme)) {
            titleLayout.setBackgroundColor(AppUtils.getThemeColor(this, R.attr.colorPrimary));
            titleView.setTextColor(ContextCompat.getColor(this, R.color.white));
        }

        // 광고 SDK 초기화는 한 번만 수행
        if (AppState.needAdsInit) {
            // AppState.needAdsInit is a static flag, so the SDK is initialized only once per
            // process, however many times this screen opens.
            MobileAds.initialize(MyAround.this, new MyAroundCallback(MyAround.this));
            AppState.needAdsInit = false;
        }

        // 배너
        adView = findViewById(R.id.ads);
        adView.setAdListener(new MyAroundDelayedTask(MyAround.this));

        AdRequest.Builder adBuilder = new AdRequest.Builder();
        AdRequest adRequest = adBuilder.build();
        // The banner request carries no extra options.
        adView.loadAd(adRequest);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the banner and the radius label are refreshed on resume. The list is not reloaded,
        // even though onPause cancelled any load in progress.
        if (adView != null) {
            adView.resume();
        }
        // 반경 표시
        SharedPreferences pref = getSharedPreferences("app_pref", MODE_PRIVATE);
        String strRadiusValue = String.valueOf(pref.getInt("RADIUS", 500));
        Bitmap bitmapRadius = AppUtils.createTextBitmap(strRadiusValue, 30.0F, -1);
        radiusButton.setImageBitmap(bitmapRadius);
        radiusButton.setScaleType(ImageView.ScaleType.CENTER);
        radiusButton.setAdjustViewBounds(false);
    }

    public void setRegionLabel(String location, boolean reset_flag) {
        // Only a true flag resets regionIndex. The label bitmap is redrawn either way, and the
        // button always ends up shown.
        if (reset_flag) {
            regionIndex = 0;
        }
        // The label text is drawn into a bitmap because the floating button shows an image, not
        // text.
        Bitmap bitmapRadius = AppUtils.createTextBitmap(location, 30.0F, -1);
        regionButton.setImageBitmap(bitmapRadius);
        regionButton.setScaleType(ImageView.ScaleType.CENTER);
        regionButton.setAdjustViewBounds(false);
        regionButton.show();
    }

    /**
     * Cancels all three tasks and stops the location helper, leaving every field null so that
     * later requests start fresh. The helper stop is wrapped in try because a failure there is
     * only logged.
     */
    public void cancelTasks() {
        // [ASYNC POOL] : 테스크
        if (locationTask != null) {
            locationTask.cancel(true);
            locationTask = null;
        }
        if (addressTask != null) {
            addressTask.cancel(true);
            addressTask = null;
        }
        if (listTask != null) {
            listTask.cancel(true);
            listTask = null;
        }
        try {
            if (locationManager != null) {
                locationManager.stop();
                locationManager = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // Wrapping the base context applies the app's chosen locale to every resource this
        // activity loads.
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase, AppUtils.getAppLocale(newBase)));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 9991 is handled; other results go to super alone.
        if (requestCode == 9991) {
            if (resultCode == Activity.RESULT_OK) {
                // 사용자가 GPS 설정을 켰을 경우 다시 조회
                checkPermissionsAndLoad();
            } else {
                // 사용자가 GPS 설정을 끄거나 설정을 안했을 경우 목록을 비우고 안내 메시지 표시
                if (progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
                    progressBar.setVisibility(View.GONE);
                }
                // Declining the setting clears the list and shows the location-services message,
                // so no stale stations remain.
                items = new ArrayList<>();
                adapter.updateStations(new ArrayList<>());
                String strMsg = getString(R.string.msg_location_services);
                messageView.setText(strMsg);
                addressView.setText("");
                messageView.setVisibility(View.VISIBLE);
                addressLayout.setVisibility(View.GONE);
                AppUtils.showSnackbar(MyAround.this, strMsg, true, 4);

            }
        }
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
        // Tasks are cancelled on destroy as well, in case pause did not run their cleanup.
        cancelTasks();
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
        // Leaving the screen stops all work, including a location wait in progress.
        cancelTasks();
    }

    @Override
    public void onRefresh() {
        checkPermissionsAndLoad();
        // The swipe indicator is turned off at once. The progress steps of the tasks just started
        // turn it on again while they load.
        swipeRefresh.setRefreshing(false);
    }
}
