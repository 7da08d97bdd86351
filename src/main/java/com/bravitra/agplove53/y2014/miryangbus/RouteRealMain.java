/*
 * Shows one bus route in an activity that pages through the route's fragments, with a banner ad
 * and buttons for the map, going home, refreshing, a home-screen shortcut and a bookmark. The
 * route comes either as a parcelable in the "VO" extra or is looked up in the transit database
 * from shortcut extras, and the activity finishes at once if no route id is found. A background
 * task asks the user database whether the route is bookmarked and shows either the add or the
 * remove button. The add and remove dialogs then flip those two buttons themselves after writing
 * to the database, and share one static Toast for feedback.
 */
package com.bravitra.agplove53.y2014.miryangbus;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.content.ContextCompat;

import app.listener.RouteRealCallback;
import app.listener.RouteRealCancelListener;
import app.listener.RouteRealToastTask;
import app.listener.ShortcutCreateListener;
import app.route.RouteRealtimeFragment;
import app.transit.UserDbHelper;
import app.transit.TransitDbHelper;
import app.util.AppUtils;
import app.util.LocaleContextWrapper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.bravitra.agplove53.y2014.miryangbus.view.ViewPagerFixed;
import com.viewpagerindicator.TitlePageIndicator;

import common.AppState;
import task.AsyncJob;
import adapter.RouteFragmentAdapter;
import model.RouteInfo;

public class RouteRealMain extends AppCompatActivity implements View.OnClickListener {
	public ViewPagerFixed viewPager;
	public RouteFragmentAdapter pagerAdapter;
	public RouteInfo routeInfo = new RouteInfo();
	public AppCompatImageButton removeFavoriteButton;
	public AppCompatImageButton addFavoriteButton;
	public FavoriteStateTask favoriteStateTask;
	public RelativeLayout titleLayout;
	public TextView titleView;
	public AdView adView;

	/**
	 * Shared by every instance; dialogs reuse it through setText so a new message replaces the
	 * current one rather than stacking a fresh Toast each time.
	 */
	public static Toast toast = null;

	// Checks whether the route is bookmarked and shows the matching favorite button.
	public class FavoriteStateTask extends AsyncJob {
		@Override
		public Object doInBackground(Object[] p) {
			String[] params = (String[]) p;
			// The bookmark key is routeId followed by routeIdSub, e.g. "100" and "1" give "1001".
			// saveBookMark and deleteBookMark in onClick build the same key, so all three must
			// change together.
			return UserDbHelper.getInstance(RouteRealMain.this).existsBookMark(
					routeInfo.region, "routeId",
					routeInfo.routeId + routeInfo.routeIdSub);
		}

		@Override
		public void onPreExecute() { }

		@Override
		public void onCancelled() { }

		@Override
		public void onProgressUpdate(Object[] p) {
			String[] params = (String[]) p;
		}

		@Override
		public void onPostExecute(Object result) {
			boolean isFavorite = (Boolean) result;

			// Exactly one of the two favorite buttons is visible after this runs.
			if (isFavorite) {
				removeFavoriteButton.setVisibility(View.VISIBLE);
				addFavoriteButton.setVisibility(View.GONE);
			} else {
				removeFavoriteButton.setVisibility(View.GONE);
				addFavoriteButton.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		if (adView != null) {
			adView.resume();
		}
	}

	@Override
	public void onDestroy() {
		// The ad is torn down before super.onDestroy, while the view is still attached; the
		// pending bookmark check is then cancelled and its reference dropped.
		if (adView != null) {
			adView.destroy();
		}

		super.onDestroy();

		if (favoriteStateTask != null) {
			favoriteStateTask.cancel(true);
			favoriteStateTask = null;
		}
	}

	@Override
	public void onPause() {
		if (adView != null) {
			adView.pause();
		}

		super.onPause();

		// The check is cancelled here as well and onResume does not start it again; only onCreate
		// launches it.
		if (favoriteStateTask != null) {
			favoriteStateTask.cancel(true);
			favoriteStateTask = null;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Uses the same slide-out pair as the btnBefore button, so leaving by either path looks
		// the same.
		overridePendingTransition(R.anim.b_1_front_in,
				R.anim.b_2_right_out);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme must be applied before super.onCreate and setContentView, or the layout
		// inflates with the default theme.
		AppUtils.applyTheme(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_route_real_main);

		// Built with the application context and empty text so later messages only need setText.
		toast = Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT);

		// Ads are initialized once; clearing the flag makes later activities skip it while the
		// flag stays false.
		if(AppState.needAdsInit) {
			MobileAds.initialize(this, new RouteRealCallback(this));
			AppState.needAdsInit = false;
		}

		adView = (AdView)this.findViewById(R.id.ads);
		adView.setAdListener(new RouteRealToastTask(this));
		AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
		AdRequest adRequest = adRequestBuilder.build();
		adView.loadAd(adRequest);

		// The parcelable route wins over a shortcut; if neither extra is present, routeInfo stays
		// the empty default and the check below finishes the activity.
		if (getIntent().hasExtra("VO")) {
            routeInfo = getIntent().getParcelableExtra("VO");
        } else if (getIntent().hasExtra("SHORTCUT")) {
			// Missing shortcut keys default to "", which the lookup should treat as no match.
			String authCd = getIntent().getExtras().getString("REGION", "");
			String routeId = getIntent().getExtras().getString("ROUTE_ID", "");
			String routeIdSub = getIntent().getExtras().getString("ROUTE_ID_SUB", "");

			routeInfo = TransitDbHelper.getInstance(this).findRouteById(authCd, routeId, routeIdSub);
			// An empty routeId from the lookup means the shortcut's route no longer exists, so a
			// shortcut-specific message is shown instead of the generic one.
			if (TextUtils.isEmpty(routeInfo.routeId)) {
				AppUtils.showToast(RouteRealMain.this, getString(R.string.shortcut_error));
				finish();
				return;
			}
		}

		if (TextUtils.isEmpty(routeInfo.routeId)) {
			AppUtils.showToast(RouteRealMain.this, getString(R.string.msg_unknown_error));
			finish();
			return;
		}

		// The adapter receives the resolved route, so every page works on the same RouteInfo.
		pagerAdapter = new RouteFragmentAdapter(getSupportFragmentManager(), this, routeInfo);
		viewPager = (ViewPagerFixed) this.findViewById(R.id.pager);
		viewPager.setAdapter(pagerAdapter);

		TitlePageIndicator pageIndicator = (TitlePageIndicator) this.findViewById(R.id.indicator);
		pageIndicator.setViewPager(viewPager);

		pageIndicator.setSelectedColor(Color.parseColor("#ff0054ff"));

		((AppCompatImageButton) this.findViewById(R.id.btnMap)).setOnClickListener(RouteRealMain.this);
		((AppCompatImageButton) this.findViewById(R.id.btnBefore)).setOnClickListener(this);
		((AppCompatImageButton) this.findViewById(R.id.btnShortCut)).setOnClickListener(this);
		((AppCompatImageButton) this.findViewById(R.id.btnRefresh)).setOnClickListener(this);
		removeFavoriteButton = (AppCompatImageButton) this.findViewById(R.id.btnRemoveFavorite);
		removeFavoriteButton.setOnClickListener(this);
		addFavoriteButton = (AppCompatImageButton) this.findViewById(R.id.btnAddFavorite);
		addFavoriteButton.setOnClickListener(this);

		titleLayout = (RelativeLayout) this.findViewById(R.id.RLTitle);
		titleView = (TextView) this.findViewById(R.id.actvTitle);

		// Any stored theme other than "white", including an unknown value, recolors the title bar
		// with the theme's primary color and white text.
		SharedPreferences settings = getSharedPreferences("app_pref", MODE_PRIVATE);
		String appTheme = settings.getString("S_APP_THEME", "white");
		if (!"white".equals(appTheme)) {
			titleLayout.setBackgroundColor(AppUtils.getThemeColor(this, R.attr.colorPrimary));
			titleView.setTextColor(ContextCompat.getColor(this, R.color.white));
		}

		if (favoriteStateTask != null) {
			favoriteStateTask.cancel(true);
			favoriteStateTask = null;
		}
		favoriteStateTask = new FavoriteStateTask();
		// The task reads routeInfo directly rather than its parameters, so an empty array is
		// passed.
		favoriteStateTask.executeOnExecutor(AsyncJob.THREAD_POOL_EXECUTOR, new String[0]);

	}

	@Override
	public void onClick(View v) {
		String res = this.getResources().getResourceName(v.getId());
        String regionName = AppUtils.getRegionName(routeInfo.region);
		// Builds the default name for the shortcut and bookmark dialogs; routeNumber "12" with
		// turnStation "Hall" gives "12 / Hall", and an empty turnStation gives just "12".
		String turnPoint = TextUtils.isEmpty(routeInfo.turnStation) ? "" : " / " + routeInfo.turnStation;
		String afterText = routeInfo.routeNumber + turnPoint;

		switch(v.getId()) {
		case R.id.btnMap:
			Intent mapIntent = new Intent(RouteRealMain.this, GoogleMapView.class);
			mapIntent.putExtra("CALL_TYPE", "ROUTE");
			// The cast selects the Parcelable overload of putExtra, matching how onCreate reads
			// "VO".
			mapIntent.putExtra("VO", (Parcelable) routeInfo);
			startActivity(mapIntent);
			overridePendingTransition(R.anim.a_1_right_in,
					R.anim.a_2_back_out);
			break;

		case R.id.btnBefore:
			Intent intent = new Intent(RouteRealMain.this, MainActivity.class);
			// CLEAR_TOP with SINGLE_TOP returns to an existing MainActivity, removing the
			// activities above it, instead of stacking a new copy.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			overridePendingTransition(R.anim.b_1_front_in,
					R.anim.b_2_right_out);
			break;

		case R.id.btnShortCut:
			AlertDialog.Builder alert = new AlertDialog.Builder(RouteRealMain.this);
			alert.setMessage(getString(R.string.msg_shortcut_insert));
			final EditText nameField = new EditText(RouteRealMain.this);
			nameField.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
			nameField.setText(afterText);
			nameField.setHint(afterText);
			nameField.setTextColor(ContextCompat.getColor(RouteRealMain.this, R.color.pink));
			nameField.setHintTextColor(ContextCompat.getColor(RouteRealMain.this, R.color.gray));
			alert.setView(nameField);
			// The listener gets the EditText so it can read the chosen name when the button is
			// pressed.
			alert.setPositiveButton(getString(R.string.msg_insert), new ShortcutCreateListener(RouteRealMain.this, nameField));
			alert.setNegativeButton(getString(R.string.cancel), new RouteRealCancelListener(RouteRealMain.this));
			AlertDialog routeNameDialog = alert.create();
			// Clearing these flags lets the EditText take focus, and the soft input mode then
			// opens the keyboard as soon as the dialog appears.
			routeNameDialog.getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
			routeNameDialog.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
			routeNameDialog.show();

			// The message view is looked up only after show(), since the dialog's views do not
			// exist before then.
			TextView message = (TextView) routeNameDialog
					.findViewById(android.R.id.message);
			message.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			break;

		case R.id.btnRefresh:
			// "android:switcher:<pagerId>:<position>" is the tag a FragmentPagerAdapter gives its
			// pages; the cast expects page 0 to be the realtime fragment.
			RouteRealtimeFragment realtimeFragment = (RouteRealtimeFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + viewPager.getId() + ":" + 0);
			realtimeFragment.startAutoReload();
			break;

		case R.id.btnAddFavorite:
			AlertDialog.Builder addAlert = new AlertDialog.Builder(RouteRealMain.this);
			addAlert.setMessage(getString(R.string.msg_bookmark_insert));
			final EditText addNameField = new EditText(RouteRealMain.this);
			addNameField.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
			addNameField.setText(afterText);
			addNameField.setHint(afterText);
			addNameField.setTextColor(ContextCompat.getColor(RouteRealMain.this, R.color.pink));
			addNameField.setHintTextColor(ContextCompat.getColor(RouteRealMain.this, R.color.gray));
			addAlert.setView(addNameField);
			addAlert.setPositiveButton(getString(R.string.msg_insert), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					// A cleared field falls back to the hint, which holds the same default text,
					// so a bookmark never gets an empty name.
					String text = addNameField.getText().toString();
					if(TextUtils.isEmpty(text)) {
						text = addNameField.getHint().toString();
					}

					// The stored record keeps the region at top level and the whole route in route.
					RouteInfo returnData = new RouteInfo();
					returnData.region = routeInfo.region;
					returnData.route = routeInfo;

					// The key here must match the one FavoriteStateTask and the remove dialog
					// build, or the bookmark would not be found again.
					UserDbHelper.getInstance(RouteRealMain.this).saveBookMark("routeId", routeInfo.routeId + routeInfo.routeIdSub, text, returnData, false);

					// The static toast is normally set in onCreate; this branch only creates one
					// when it is missing.
					if(toast == null) {
						toast = Toast.makeText(RouteRealMain.this, R.string.msg_bookmark_insert_ok, Toast.LENGTH_SHORT);
					} else {
						toast.setText(R.string.msg_bookmark_insert_ok);
					}

					toast.show();
					// The buttons are flipped directly after the save, without querying the
					// database again.
					removeFavoriteButton.setVisibility(View.VISIBLE);
					addFavoriteButton.setVisibility(View.GONE);
				}
			});
			addAlert.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.cancel();
				}
			});
			AlertDialog addDialog = addAlert.create();
			addDialog.getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
			addDialog.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
			addDialog.show();

			TextView addMessage = (TextView) addDialog
					.findViewById(android.R.id.message);
			addMessage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			break;

		case R.id.btnRemoveFavorite:

			AlertDialog.Builder removeAlert = new AlertDialog.Builder(RouteRealMain.this);
			removeAlert.setMessage(getString(R.string.msg_bookmark_remove));

			removeAlert.setPositiveButton(getString(R.string.msg_remove), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					// The return value tells whether a row was removed; on false the remove button
					// stays visible and an error is shown.
					boolean change = UserDbHelper.getInstance(RouteRealMain.this).deleteBookMark(
							routeInfo.region, "routeId", routeInfo.routeId + routeInfo.routeIdSub);

					if (change) {
						if (toast == null) {
							toast = Toast.makeText(RouteRealMain.this,
									R.string.msg_bookmark_remove_ok, Toast.LENGTH_SHORT);
						} else {
							toast.setText(R.string.msg_bookmark_remove_ok);
						}

						toast.show();
						removeFavoriteButton.setVisibility(View.GONE);
						addFavoriteButton.setVisibility(View.VISIBLE);
					} else {
						if (toast == null) {
							toast = Toast.makeText(RouteRealMain.this,
									R.string.msg_error, Toast.LENGTH_SHORT);
						} else {
							toast.setText(R.string.msg_error);
						}

						toast.show();
						removeFavoriteButton.setVisibility(View.VISIBLE);
						addFavoriteButton.setVisibility(View.GONE);
					}
				}
			});

			removeAlert.setNegativeButton(getString(R.string.cancel),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int whichButton) {
							dialog.cancel();
						}
					});

			// No keyboard flags are needed because this dialog has no input field.
			AlertDialog removeDialog = removeAlert.create();
			removeDialog.show();

			TextView removeMessage = (TextView) removeDialog
					.findViewById(android.R.id.message);
			removeMessage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

			break;
		}
	}

	@Override
	public void attachBaseContext(Context newBase) {
		// The base context is wrapped with the app's chosen locale before super, so resources in
		// this activity resolve in that language; this runs before onCreate.
		Locale appLang = AppUtils.getAppLocale(newBase);
		super.attachBaseContext(LocaleContextWrapper.wrap(newBase, appLang));
	}
}
