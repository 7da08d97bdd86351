/*
 * Runs a dialog-styled screen for a bus alighting alarm. It shows the chosen stop, the alarm
 * distance kept in preferences, and the current distance, speed and address while
 * StationAlightLocationService is running. The launching intent's ALIGHT_TYPE picks the starting
 * screen. Type 0 checks permissions and then calls startLocationTracking, which starts the service
 * and registers locationReceiver. Local broadcasts on the "LocationBroadcast" action then refresh
 * the screen through showDistances and GeocodeTask, which turns coordinates into an address off
 * the main thread. The receiverUnregistered flag keeps the register and unregister calls spread
 * across onResume, onPause, onDestroy and stopAlarm in balance.
 */
package com.bravitra.agplove53.y2014.miryangbus;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.util.AppUtils;
import app.util.LocaleContextWrapper;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import app.location.LocationSettingsHelper;
import model.RouteInfo;
import permission.ui.PermissionDialog;
import permission.ui.PermissionListener;
import task.AsyncJob;

import com.bravitra.agplove53.y2014.miryangbus.location.StationAlightLocationService;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

@SuppressWarnings("deprecation")
public class StationAlightDialog extends AppCompatActivity implements View.OnClickListener {

	/**
	 * Used when the intent has no ALIGHT_TYPE extra; type 0 starts the permission check and then
	 * tracking from onCreate.
	 */
	public static final int DEFAULT_ALIGHT_TYPE = 0;

	public TextView stationNameText, stationQrText, stationAreaText, stationTypeText, distanceText, messageText;
	public TextView addressText, infoText, currentDistanceText, targetDistanceText, arrivalTimeText;
	public RelativeLayout messageLayout, info1Layout, info2Layout, info3Layout;
	public Button alarmEndButton, closeButton;
	public ProgressBar loadingProgressBar;
	public View messageDividerView;

	/**
	 * Holds the most recent address lookup so that startAddressLookup can cancel it before
	 * starting another, leaving only one lookup writing to addressText.
	 */
	public GeocodeTask geocodeTask;
	/**
	 * Starts as an empty RouteInfo and is replaced by the intent's "VO" parcel.
	 * startLocationTracking and the map button change its fields before passing it on.
	 */
	public RouteInfo alightInfo = new RouteInfo();
	/**
	 * Rebuilt by case 3 in onCreate and by showDistances; the location button reads it and only
	 * opens the map when both coordinates are nonzero.
	 */
	public Location currentLocation;
	/**
	 * Either "SERVICE" or "ACTIVITY", defaulting to "ACTIVITY"; it decides whether tracking
	 * reattaches to a running service or restarts it.
	 */
	public String callSource; // SERVICE, ACTIVITY
	/**
	 * Starts true because nothing is registered yet; register and unregister flip it so that
	 * neither runs twice in a row.
	 */
	public boolean receiverUnregistered = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme is applied before super.onCreate so that the window and inflated views use it.
		AppUtils.applyTheme(this);

		super.onCreate(savedInstanceState);

		Context ctx = this;


		setContentView(R.layout.activity_station_alight_dialog);
		setFinishOnTouchOutside(false);

		// The dialog gets a fixed width of 350 dp converted to pixels, and its height wraps its
		// content.
		int popup_dialog_width = AppUtils.dpToPx(this, 350);
		getWindow().setLayout(popup_dialog_width, WindowManager.LayoutParams.WRAP_CONTENT);


		if (getIntent().hasExtra("ALIGHT_CALL_CLASS")) {
			callSource = getIntent().getExtras().getString("ALIGHT_CALL_CLASS", "ACTIVITY");
		} else {
			callSource = "ACTIVITY";
		}

		int alightType = DEFAULT_ALIGHT_TYPE;
		if (getIntent().hasExtra("ALIGHT_TYPE")) {
			alightType = getIntent().getExtras().getInt("ALIGHT_TYPE", DEFAULT_ALIGHT_TYPE);
		}

		// Without a "VO" extra, the empty default RouteInfo is used, so the station fields below
		// stay blank.
		if (getIntent().hasExtra("VO")) {
			alightInfo = getIntent().getParcelableExtra("VO");
		}

		// Must run before any text is set below, because every view field is null until findView
		// assigns it.
		findView();

		// 주의사항
		infoText.setText("\u2605\u2605\u2605 \uc8fc\uc758\uc0ac\ud56d \u2605\u2605\u2605\n\ud558\ucc28 \uc54c\ub78c \uae30\ub2a5\uc740 \ub124\ud2b8\uc6cc\ud06c\uc0c1\ud0dc, GPS \uc218\uc2e0\uc0c1\ud0dc\uc5d0 \ub530\ub77c \uc601\ud5a5\uc744 \ub9ce\uc774 \ubc1b\uc73c\ub2c8, \uc808\ub300\uc801\uc73c\ub85c \ucc38\uace0\uc6a9\uc73c\ub85c\ub9cc \uc0ac\uc6a9\ud558\uc2dc\uae30 \ubc14\ub78d\ub2c8\ub2e4.\n\ub610\ud55c \ucc28\ub7c9\uc18d\ub3c4, \uad50\ud1b5\uc0c1\ud669, \ub3c4\ub85c\uc0c1\ud0dc\ub4f1\uc5d0 \ub530\ub77c \uc54c\ub78c\uac70\ub9ac\ub97c \uc124\uc815\ud558\uc2dc\uae30 \ubc14\ub78d\ub2c8\ub2e4.");

		// 정류장 정보
		String stNameString = alightInfo.stationName;
		String qrNumString = "";
		String mgrNoString = AppUtils.getRegionName(alightInfo.regionCode);
		String areaNameString = "";
		String typeNameString = "";

		if (!TextUtils.isEmpty(alightInfo.stationQr)) {
			qrNumString = alightInfo.stationQr;
		}

		if (!TextUtils.isEmpty(alightInfo.stationArea)) {
			areaNameString = alightInfo.stationArea + " ";
		}

		if (!TextUtils.isEmpty(alightInfo.stationType)) {
			typeNameString = AppUtils.getOperationTypeName(alightInfo.stationType) + " ";
		}

		stationNameText.setText(stNameString);
		// Region name and QR number are joined without a separator; for example, region "R" and QR
		// "12" show as "[ R12 ] ", and with no QR only the region appears.
		stationQrText.setText("[ " + mgrNoString + qrNumString + " ] ");
		stationAreaText.setText(areaNameString);
		stationTypeText.setText(typeNameString);

		// The alarm radius comes from the "ALIGHT_DISTANCE" preference in metres, defaulting to
		// 1000, which shows as "1000 m".
		String sDistance = String.valueOf(getSharedPreferences("app_pref", MODE_PRIVATE).getInt("ALIGHT_DISTANCE", 1000));
		distanceText.setText(sDistance + " m");

		switch (alightType) {
			// Type 0 shows the searching state and runs the permission check, which leads to
			// startLocationTracking when permission is granted.
			case 0:
				addressText.setText("");
				currentDistanceText.setText("");
				targetDistanceText.setText("");
				arrivalTimeText.setText("");
				messageText.setText(getString(R.string.msg_searching));
				messageLayout.setVisibility(View.VISIBLE);
				loadingProgressBar.setVisibility(View.VISIBLE);
				requestLocationPermission(); // permission check
				break;
			// Type 1 shows the same searching state but starts nothing; updates come only if
			// onResume registers the receiver for a running service.
			case 1:
				addressText.setText("");
				currentDistanceText.setText("");
				targetDistanceText.setText("");
				arrivalTimeText.setText("");
				messageText.setText(getString(R.string.msg_searching));
				messageLayout.setVisibility(View.VISIBLE);
				loadingProgressBar.setVisibility(View.VISIBLE);
				break;
			// Shows the distances and speed stored in the parcel as they are, rather than
			// recomputing them from coordinates.
			case 2: // alarm end (gps off)
				currentDistanceText.setText(AppUtils.formatDistance(alightInfo.startToTargetDistance, ".00"));
				targetDistanceText.setText(AppUtils.formatDistance(alightInfo.remainDistance, ".00"));
				arrivalTimeText.setText(AppUtils.formatSpeed(alightInfo.currentSpeed, ".00"));
				messageText.setText("GPS\uac00 OFF \ub418\uc5c8\uc2b5\ub2c8\ub2e4. \ud558\ucc28 \uc54c\ub78c\uc744 \uc885\ub8cc\ud569\ub2c8\ub2e4.");
				messageText.setTextColor(ContextCompat.getColor(this, R.color.red));
				messageLayout.setVisibility(View.VISIBLE);
				loadingProgressBar.setVisibility(View.GONE);
				break;
			case 3: // alarm end (near the station)
				// Rebuilds currentLocation from the parcel so the location button can still open
				// the map after the alarm has ended.
				currentLocation = new Location("currentLocation");
				currentLocation.setLatitude(alightInfo.currentLatitude);
				currentLocation.setLongitude(alightInfo.currentLongitude);
				currentDistanceText.setText(AppUtils.formatDistance(alightInfo.startToTargetDistance, ".00"));
				targetDistanceText.setText(AppUtils.formatDistance(alightInfo.remainDistance, ".00"));
				arrivalTimeText.setText(AppUtils.formatSpeed(alightInfo.currentSpeed, ".00"));
				messageText.setText("\ud558\ucc28 \uc54c\ub78c\uc744 \uc9c0\uc815\ud55c \uc815\ub958\uc7a5\uc5d0 \uadfc\uc811\ud558\uc600\uc2b5\ub2c8\ub2e4.");
				messageText.setTextColor(ContextCompat.getColor(this, R.color.red));
				messageLayout.setVisibility(View.VISIBLE);
				loadingProgressBar.setVisibility(View.GONE);
				break;
			// Type 4 shows only the permission message, with empty distance rows and no spinner.
			case 4:
				currentDistanceText.setText("");
				targetDistanceText.setText("");
				arrivalTimeText.setText("");
				messageText.setText(getString(R.string.msg_gps_permission_allow));
				messageText.setTextColor(ContextCompat.getColor(this, R.color.red));
				messageLayout.setVisibility(View.VISIBLE);
				loadingProgressBar.setVisibility(View.GONE);
				break;
			// Acts only when the service launched this screen and is still running; in any other
			// case the layout stays as inflated. The address lookup is skipped if either
			// coordinate is 0.
			case 5: // progress
				if ("SERVICE".equals(callSource)) {
					if (AppUtils.isServiceRunning(ctx, StationAlightLocationService.class)) {
						if (alightInfo.currentLatitude != 0 && alightInfo.currentLongitude != 0) {
							startAddressLookup(alightInfo.currentLatitude, alightInfo.currentLongitude);
						}
						messageLayout.setVisibility(View.GONE);
						showDistances(alightInfo);
					}
				}
				break;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops screen updates while paused. onResume registers again only if the service is still
		// running.
		unregisterLocationReceiver();
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so that later getIntent calls return the newest extras
		// instead of the launching ones.
		if (intent != null) {
			setIntent(intent);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.b_1_front_in, R.anim.b_2_right_out);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (AppUtils.isServiceRunning(this, StationAlightLocationService.class)) {
			registerLocationReceiver();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			// Alarm end stops the service and its notification. Close only detaches the receiver
			// and leaves the service running.
			case R.id.btnAlarmEnd:
				stopAlarm();
				finish();
				overridePendingTransition(0, 0);
				break;
			case R.id.btnClose:
				unregisterLocationReceiver();
				finish();
				overridePendingTransition(0, 0);
				break;
			case R.id.RLSpinner:
			// Both the region row and the distance text open the same single-choice radius picker.
			case R.id.tvDistance: {
				AlertDialog.Builder dialogApp = new AlertDialog.Builder(this);
				int chekedRadius = 1;

				SharedPreferences prefs = getSharedPreferences("app_pref", MODE_PRIVATE);
				int prefsRadius = prefs.getInt("ALIGHT_DISTANCE", 1000);
				// Turns the stored radius back into the list position to pre-check in the picker.
				chekedRadius = AppUtils.getRadiusIndex(String.valueOf(prefsRadius));

				String message = getString(R.string.msg_alight) + " " + getString(R.string.msg_alarm) + " " + getString(R.string.msg_distance);
				dialogApp.setTitle(message);
				dialogApp.setCancelable(false);
				// A choice is saved and the dialog dismissed at once, so there is no confirm
				// button, only cancel.
				dialogApp.setSingleChoiceItems(R.array.radius, chekedRadius, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String radius = "1000"; // default
						try {
							String[] arraysRadiusValues = getResources().getStringArray(R.array.radiusValues);
							// The position picked in R.array.radius indexes the parallel
							// R.array.radiusValues array; for example, picking the third item
							// stores radiusValues[2] as an int.
							radius = arraysRadiusValues[which];
							int radiusValue = Integer.parseInt(radius);
							SharedPreferences.Editor editor = getSharedPreferences("app_pref", MODE_PRIVATE).edit();
							editor.putInt("ALIGHT_DISTANCE", radiusValue);
							editor.apply();
						} catch (Exception e) {
							SharedPreferences.Editor editor = getSharedPreferences("app_pref", MODE_PRIVATE).edit();
							editor.putInt("ALIGHT_DISTANCE", 1000);
							editor.apply();
						}
						distanceText.setText(radius + " m");
						dialog.dismiss();
					}
				});
				dialogApp.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
				AlertDialog dialog = dialogApp.create();
				dialog.show();
				break;
			}
			case R.id.RLStation: {
				Intent intent = new Intent(this, StationReal.class);
				// RouteInfo is passed as a Parcelable so the station screen gets the same stop.
				intent.putExtra("VO", (Parcelable) alightInfo);
				startActivity(intent);
			}
			overridePendingTransition(0, 0);
			break;
			case R.id.btnLocation:
				// A location at exactly 0 latitude or 0 longitude counts as missing and shows a
				// toast instead of the map.
				if (currentLocation != null && currentLocation.getLatitude() != 0 && currentLocation.getLongitude() != 0) {
					Intent intent = new Intent(this, GoogleMapView.class);
					intent.putExtra("CALL_TYPE", "ALIGHT");
					// Copies the last known position into alightInfo so the map gets it inside the
					// same parcel, under CALL_TYPE "ALIGHT".
					alightInfo.currentLatitude = currentLocation.getLatitude();
					alightInfo.currentLongitude = currentLocation.getLongitude();
					intent.putExtra("VO", (Parcelable) alightInfo);
					startActivity(intent);
				} else {
					String msg = getString(R.string.msg_location_no_info);
					AppUtils.showToast(this, msg);
				}
				break;
			default:
				break;
		}
	}

	public void startLocationTracking() {
		Context ctx = this;

		// Each call first resets the screen to the blue searching state; the early exits below
		// overwrite this with their own message.
		addressText.setText("");
		currentDistanceText.setText("");
		targetDistanceText.setText("");
		arrivalTimeText.setText("");
		messageText.setText(getString(R.string.msg_searching));
		messageText.setTextColor(ContextCompat.getColor(this, R.color.blue));
		messageLayout.setVisibility(View.VISIBLE);
		loadingProgressBar.setVisibility(View.VISIBLE);


		SharedPreferences prefs = getSharedPreferences("app_pref", MODE_PRIVATE);
		// Tracking requires the "B_LOCATION_USE" consent preference, which defaults to false;
		// without it the screen shows a red notice and stops.
		boolean isLocationUse = prefs.getBoolean("B_LOCATION_USE", false);
		if (!isLocationUse) {

			String msg = getString(R.string.msg_location_no_agree);
			AppUtils.showSnackbar(this, msg, true, 3);

			addressText.setText("");
			currentDistanceText.setText("");
			targetDistanceText.setText("");
			arrivalTimeText.setText("");
			messageText.setText(msg);
			messageText.setTextColor(ContextCompat.getColor(this, R.color.red));
			messageLayout.setVisibility(View.VISIBLE);

			loadingProgressBar.setVisibility(View.GONE);

			return;
		}

		// With location turned off, it asks for the location settings and returns.
		// onActivityResult with code 9991 and RESULT_OK later runs requestLocationPermission,
		// which calls this method again.
		if (!LocationSettingsHelper.isLocationEnabled(ctx)) { // GPS OFF
			LocationSettingsHelper.requestLocationSettings(this);
			return;
		}

		// When the service launched this screen and is still tracking, the screen only shows its
		// data and listens again, without starting a second service.
		if ("SERVICE".equals(callSource)) {
			if (AppUtils.isServiceRunning(ctx, StationAlightLocationService.class)) {
				if (alightInfo.currentLatitude != 0 && alightInfo.currentLongitude != 0) {
					startAddressLookup(alightInfo.currentLatitude, alightInfo.currentLongitude);
				}
				messageLayout.setVisibility(View.GONE);
				showDistances(alightInfo);
				registerLocationReceiver();
				return;
			}
		}


		// When the screen itself started tracking, a service that is already running is stopped so
		// the new one starts with this stop's data.
		if ("ACTIVITY".equals(callSource)) {
			if (AppUtils.isServiceRunning(ctx, StationAlightLocationService.class)) {
				stopAlarm();
			}
		}

		// The receiver is registered before the service starts, so broadcasts the new service
		// sends are not missed.
		registerLocationReceiver();

		// Labels for the service: the stop name, and the QR number in parentheses, e.g. "(12)".
		alightInfo.primaryName = alightInfo.stationName;
		alightInfo.secondaryName = "(" + alightInfo.stationQr + ")";
		Intent intent = new Intent(ctx, StationAlightLocationService.class); // 서비스 시작
		intent.putExtra("VO", (Parcelable) alightInfo);
		// From Android O on, a background start must use startForegroundService; older versions
		// use a plain startService.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			ctx.startForegroundService(intent);
		} else {
			ctx.startService(intent);
		}
	}

	public void requestLocationPermission() {
		// Both fine and coarse location must be granted; if either is missing, the permission
		// dialog is shown instead.
		if (!(ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
				&& ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
			PermissionDialog permissionDialog = new PermissionDialog();
			String title = String.format(getString(R.string.text_permission), getString(R.string.text_permission_use), getString(R.string.text_permission_info));
			permissionDialog.message = title;
			permissionDialog.denyMessage = getString(R.string.text_permission_notice_deny) + "\n\n" + getString(R.string.text_permission_notice_bottom);
			permissionDialog.permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
			permissionDialog.listener = new PermissionListener() {
				@Override
				public void onPermissionGranted() {
					String msg = getString(R.string.msg_permission_allow);
					AppUtils.showSnackbar(StationAlightDialog.this, msg, true, 3);
					// Permission granted from the dialog continues into the same tracking flow as
					// when permission was already held.
					startLocationTracking();
				}

				@Override
				public void onPermissionDenied(List<String> deniedPermissions) {
					String mTextPermissionOfAlpha = String.format(getString(R.string.text_permission), getString(R.string.msg_alight_alarm), getString(R.string.text_permission_info));
					String msg = mTextPermissionOfAlpha + "\n" + getString(R.string.msg_gps_permission_allow);
					AppUtils.showSnackbar(StationAlightDialog.this, msg, true, 3);

					addressText.setText("");
					currentDistanceText.setText("");
					targetDistanceText.setText("");
					arrivalTimeText.setText("");
					messageText.setText(msg);

					// On denial, all three info rows and the divider are hidden, leaving only the
					// message.
					messageDividerView.setVisibility(View.GONE);
					info1Layout.setVisibility(View.GONE);
					info2Layout.setVisibility(View.GONE);
					info3Layout.setVisibility(View.GONE);
					messageText.setVisibility(View.VISIBLE);
					loadingProgressBar.setVisibility(View.GONE);
				}
			};
			permissionDialog.check();
		} else {
			startLocationTracking();
		}
	}

	/**
	 * Looks up every view and attaches this activity as the click listener; onClick picks the
	 * action by view id.
	 */
	private void findView() {
		stationNameText = (TextView) findViewById(R.id.tvStationName);
		stationQrText = (TextView) findViewById(R.id.tvStationQr);
		stationAreaText = (TextView) findViewById(R.id.tvStationArea);
		stationTypeText = (TextView) findViewById(R.id.tvStationType);
		distanceText = (TextView) findViewById(R.id.tvDistance);
		distanceText.setOnClickListener(this);
		messageDividerView = (View) findViewById(R.id.viewlineMessage);
		messageText = (TextView) findViewById(R.id.tvMessage);
		addressText = (TextView) findViewById(R.id.tvAddress);
		infoText = (TextView) findViewById(R.id.tvInfo);
		currentDistanceText = (TextView) findViewById(R.id.tvInfo11);
		targetDistanceText = (TextView) findViewById(R.id.tvInfo22);
		arrivalTimeText = (TextView) findViewById(R.id.tvInfo33);
		LinearLayout infoLayout = (LinearLayout) findViewById(R.id.LLInfoMain);
		messageLayout = (RelativeLayout) findViewById(R.id.RLMessage);
		info1Layout = (RelativeLayout) findViewById(R.id.RLInfo1);
		info2Layout = (RelativeLayout) findViewById(R.id.RLInfo2);
		info3Layout = (RelativeLayout) findViewById(R.id.RLInfo3);
		RelativeLayout regionLayout = (RelativeLayout) findViewById(R.id.RLSpinner);
		regionLayout.setOnClickListener(this);
		RelativeLayout stationLayout = (RelativeLayout) findViewById(R.id.RLStation);
		stationLayout.setOnClickListener(this);
		RelativeLayout radiusLayout = (RelativeLayout) findViewById(R.id.RLDistance);
		radiusLayout.setOnClickListener(this);
		Button currentButton = (Button) findViewById(R.id.btnLocation);
		currentButton.setOnClickListener(this);
		alarmEndButton = (Button) findViewById(R.id.btnAlarmEnd);
		closeButton = (Button) findViewById(R.id.btnClose);
		alarmEndButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		loadingProgressBar = (ProgressBar) findViewById(R.id.pbLoading);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 9991 is the only request code handled; any other result is ignored.
		switch (requestCode) {
			case 9991:
				if (resultCode == Activity.RESULT_OK) {
					requestLocationPermission();
				} else {
					String msg = getString(R.string.msg_location_services);
					AppUtils.showSnackbar(this, msg, true, 3);

					addressText.setText("");
					currentDistanceText.setText("");
					targetDistanceText.setText("");
					arrivalTimeText.setText("");
					messageText.setText(msg);

					messageDividerView.setVisibility(View.GONE);
					info1Layout.setVisibility(View.GONE);
					info2Layout.setVisibility(View.GONE);
					info3Layout.setVisibility(View.GONE);
					messageText.setVisibility(View.VISIBLE);
					loadingProgressBar.setVisibility(View.GONE);
				}
				break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Detaches the receiver in case onPause did not; the flag makes a second call do nothing.
		unregisterLocationReceiver();
	}

	public void startAddressLookup(double currentLatitude, double currentLongitude) {
		// Cancels a lookup still in flight so a late result cannot overwrite the newer address.
		if (geocodeTask != null) {
			geocodeTask.cancel(true);
			geocodeTask = null;
		}
		Double[] latLng = new Double[]{currentLatitude, currentLongitude};
		geocodeTask = new StationAlightDialog.GeocodeTask();
		// Coordinates are boxed into a Double array, which doInBackground casts back and reads as
		// latitude then longitude.
		geocodeTask.executeOnExecutor(AsyncJob.THREAD_POOL_EXECUTOR, latLng);
	}

	public class GeocodeTask extends AsyncJob {
		@Override
		public Object doInBackground(Object[] aobjs) {
			Double[] latLng = (Double[]) aobjs;
			// Progress "1" shows the loading text in addressText; onProgressUpdate runs it on the
			// UI thread.
			publishProgress(new String[]{"1"});
			StringBuffer strBuf = null;
			Geocoder geocoder = null;
			String returnString = "";
			try {
				strBuf = new StringBuffer();
				// Addresses are requested in Korean whatever the app locale is.
				geocoder = new Geocoder(StationAlightDialog.this, Locale.KOREA);
				// Asks for at most one address, so the loop below usually joins the lines of a
				// single result.
				List<Address> moreAddress = geocoder.getFromLocation(latLng[0], latLng[1], 1);
				// A null result posts the failure text, then still falls through to the final
				// update with empty brackets.
				if (moreAddress == null) {
					publishProgress(new String[]{getString(R.string.msg_address_loading_fail)});
					returnString = "";
				} else {
					for (Address addr : moreAddress) {
						// Address line indexes run from 0 to getMaxAddressLineIndex inclusive;
						// each line is followed by a space, so lines "A" and "B" become "A B ".
						for (int i = 0; i <= addr.getMaxAddressLineIndex(); i++) {
							strBuf.append(addr.getAddressLine(i)).append(" ");
						}
					}
					returnString = strBuf.toString();
				}
			} catch (IOException e) {
				e.printStackTrace();
				returnString = getString(R.string.msg_address_loading_fail);
			}
			// Progress "2" carries the finished sentence in the second element, with the address
			// in square brackets.
			publishProgress(new String[]{"2", getString(R.string.msg_alight_curront_location) + " [ " + returnString + " ] " + getString(R.string.msg_near)});

			return returnString;
		}

		@Override
		public void onPreExecute() {
			publishProgress(new String[]{"1"});
		}

		@Override
		public void onPostExecute(Object paramObject) {
			String paramString = (String) paramObject;
		}

		@Override
		public void onCancelled() {
		}

		@Override
		public void onProgressUpdate(Object[] aobjs) {
			String[] arrayOfString = (String[]) aobjs;
			// Updates are dropped once the activity is finishing, so views that are going away are
			// not touched.
			if (isFinishing()) return;

			// The first element selects the update: "1" shows loading text, "2" shows the message
			// in the second element; any other tag is ignored.
			switch (arrayOfString[0]) {
				case "1":
					addressText.setText(getString(R.string.msg_address_loading));
					addressText.setVisibility(View.VISIBLE);
					break;
				case "2":
					addressText.setText(arrayOfString[1]);
					addressText.setVisibility(View.VISIBLE);
					break;
			}
		}
	}

	/**
	 * Builds the start, target and current points from the RouteInfo and shows straight-line
	 * distances in metres between them. It also replaces currentLocation, which the location
	 * button relies on.
	 */
	public final void showDistances(RouteInfo alightInfo) {
		loadingProgressBar.setVisibility(View.GONE);

		try {
			Location startLocation = new Location("startLocation");
			startLocation.setLatitude(alightInfo.startLatitude);
			startLocation.setLongitude(alightInfo.startLongitude);

			Location targetLocation = new Location("targetLocation");
			targetLocation.setLatitude(alightInfo.alightLatitude);
			targetLocation.setLongitude(alightInfo.alightLongitude);

			currentLocation = new Location("currentLocation");
			currentLocation.setLatitude(alightInfo.currentLatitude);
			currentLocation.setLongitude(alightInfo.currentLongitude);

			// Location.distanceTo returns metres as a float, widened here to double; missing
			// coordinates are read as 0, so the point lands at 0,0.
			double startToTarget = startLocation.distanceTo(targetLocation);
			double startToCurrent = startLocation.distanceTo(currentLocation);
			double targetToCurrent = targetLocation.distanceTo(currentLocation);

			currentDistanceText.setText(AppUtils.formatDistance(startToTarget, ".00"));
			targetDistanceText.setText(AppUtils.formatDistance(targetToCurrent, ".00"));
			// The speed shown comes straight from the RouteInfo and is not derived from the
			// distances.
			arrivalTimeText.setText(AppUtils.formatSpeed(alightInfo.currentSpeed, ".00"));
			AppUtils.formatDistance(startToCurrent, ".00");

		} catch (Exception e) {
			e.printStackTrace();
			addressText.setText("");
			currentDistanceText.setText("");
			targetDistanceText.setText("");
			arrivalTimeText.setText("");
			messageText.setText(getString(R.string.msg_unknown_error));
			messageLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Alight Stop
	 */
	public void stopAlarm() {

		// The receiver is detached first so no broadcast from the stopping service redraws the
		// screen.
		unregisterLocationReceiver();

		if (AppUtils.isServiceRunning(this, StationAlightLocationService.class)) {
			Intent intent = new Intent(this, StationAlightLocationService.class);
			stopService(intent); // stop service
		}

		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);  // stop notification
		// Removes the notification with this id.
		nm.cancel(999991234);
	}

	/**
	 * LocalBroadcast
	 */

	public BroadcastReceiver locationReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			// Each broadcast resets the message to blue; the alarm-end cases below switch it to
			// red.
			messageText.setTextColor(ContextCompat.getColor(StationAlightDialog.this, R.color.blue));

			// The service's payload comes wrapped as an Intent inside the "SEND_BROADCAST" extra,
			// and its extras hold the type and the RouteInfo.
			Intent sendIntent = intent.getParcelableExtra("SEND_BROADCAST");
			Bundle receiver = sendIntent.getExtras();

			// A missing type counts as 5, the normal progress update.
			int alightType = receiver.getInt("ALIGHT_TYPE", 5);

			// This RouteInfo is local; the alightInfo field is left unchanged, and only
			// currentLocation is refreshed, by showDistances.
			RouteInfo alightInfo = new RouteInfo();
			if (sendIntent.hasExtra("VO")) {
				alightInfo = sendIntent.getParcelableExtra("VO");
			}

			switch (alightType) {
				// Types 0 and 1 and unknown types return without redrawing anything.
				case 0:
					return;
				case 1:
					return;
				case 2: // GPS off, alarm end
					startAddressLookup(alightInfo.currentLatitude, alightInfo.currentLongitude);
					messageText.setTextColor(ContextCompat.getColor(StationAlightDialog.this, R.color.red));
					messageText.setText("GPS\uac00 OFF \ub418\uc5c8\uc2b5\ub2c8\ub2e4. \ud558\ucc28 \uc54c\ub78c\uc744 \uc885\ub8cc\ud569\ub2c8\ub2e4.");
					messageLayout.setVisibility(View.VISIBLE);
					break;
				case 3: // near the station, alarm end
					startAddressLookup(alightInfo.currentLatitude, alightInfo.currentLongitude);
					messageText.setTextColor(ContextCompat.getColor(StationAlightDialog.this, R.color.red));
					messageText.setText("\ud558\ucc28 \uc54c\ub78c\uc744 \uc9c0\uc815\ud55c \uc815\ub958\uc7a5\uc5d0 \uadfc\uc811\ud558\uc600\uc2b5\ub2c8\ub2e4.");
					messageLayout.setVisibility(View.VISIBLE);
					break;
				case 4:
					addressText.setText("");
					messageText.setTextColor(ContextCompat.getColor(StationAlightDialog.this, R.color.red));
					messageText.setText(getString(R.string.msg_gps_permission_allow));
					messageLayout.setVisibility(View.VISIBLE);
					break;
				case 5: // alight progress
					startAddressLookup(alightInfo.currentLatitude, alightInfo.currentLongitude);
					messageLayout.setVisibility(View.GONE);
					break;
				default:
					return;
			}
			// Reached for types 2 to 5 only, so each of them recomputes the distances from the
			// broadcast's coordinates.
			showDistances(alightInfo);
		}
	};

	public final void unregisterLocationReceiver() {
		// Unregistering only when registered avoids an unregister call for a receiver that is not
		// registered.
		if (!receiverUnregistered) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(locationReceiver);
			receiverUnregistered = true;
		}
	}

	public final void registerLocationReceiver() {
		// Registering only when unregistered stops the same receiver being added twice and then
		// receiving each broadcast twice.
		if (receiverUnregistered) {
			LocalBroadcastManager.getInstance(this).registerReceiver(locationReceiver, new IntentFilter("LocationBroadcast"));
			receiverUnregistered = false;
		}
	}

	@Override
	public void attachBaseContext(Context newBase) {
		// Wraps the base context with the app's chosen locale, so getString and the layouts use
		// that language from the start.
		super.attachBaseContext(LocaleContextWrapper.wrap(newBase, AppUtils.getAppLocale(newBase)));
	}
}
