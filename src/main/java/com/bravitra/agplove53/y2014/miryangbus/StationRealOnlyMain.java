/*
 * Shows one station-and-route pair in a pager with a title indicator and handles the toolbar
 * buttons around it, with a banner ad above the content. onCreate gets the pair in one of two
 * ways: from a parcelled RouteInfo under "VO", or by looking up ids carried by a "SHORTCUT"
 * intent. If the station id or route id is still empty it finishes early; otherwise it wires up
 * the pager and buttons. onClick sends each button to navigation, a reload of the first pager
 * fragment, a shortcut dialog, or a bookmark add or remove dialog. Two background jobs live in
 * fields: both are cancelled by releaseTasks on pause and destroy, and the bookmark check is
 * restarted in onResume.
 */
package com.bravitra.agplove53.y2014.miryangbus;

import android.util.TypedValue;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.snackbar.Snackbar;
import com.bravitra.agplove53.y2014.miryangbus.view.ViewPagerFixed;
import com.viewpagerindicator.TitlePageIndicator;

import java.util.ArrayList;

import adapter.RoutePagerAdapter;
import common.AppState;
import app.transit.TransitDbHelper;
import app.transit.UserDbHelper;
import app.route.StationRealFragment;
import app.listener.StationRealOnlyMainCallback;
import app.listener.StationRealOnlyMainCancelListener;
import app.listener.StationRealOnlyMainDelayedToast;
import app.listener.StationRealOnlyMainShortcutListener;
import app.util.AppUtils;
import app.util.LocaleContextWrapper;
import model.RouteInfo;
import task.AsyncJob;

public class StationRealOnlyMain extends AppCompatActivity implements View.OnClickListener {
	/**
	 * Static, so one Toast is shared by every instance of this activity. Later messages change its
	 * text with setText and show it again, so they do not queue separate toasts; onCreate replaces
	 * it each time an instance is created.
	 */
	public static Toast lastToast = null;
	/**
	 * Holds the running bookmark check, or null once released; onResume reads null as the signal
	 * to start a new check.
	 */
	public FavoriteCheckTask favoriteCheckTask;
	/**
	 * Holds the running station lookup started by btnPlace, or null when none is referenced.
	 */
	public StationLookupTask stationLookupTask;
	public RoutePagerAdapter pagerAdapter;
	public ViewPagerFixed viewPager;
	public AppCompatImageButton removeFavoriteButton;
	public AppCompatImageButton addFavoriteButton;
	public RelativeLayout titleLayout;
	public TextView titleView;
	public AdView adView;
	/**
	 * Both start as empty objects so the fields are non-null before onCreate fills them. After
	 * onCreate, routeVo holds the station record and stationVo holds its route record, the same
	 * object as routeVo.route.
	 */
	public RouteInfo routeVo = new RouteInfo();
	public RouteInfo stationVo = new RouteInfo();


	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Called right after super so the transition applies to the finish that super triggers,
		// using the same animation pair as btnBefore.
		overridePendingTransition(R.anim.b_1_front_in, R.anim.b_2_right_out);
	}

	@Override
	public void onClick(View v) {
        String id_sb = getResources().getResourceName(v.getId());
        // The label mixes both records: the region and the station, direction and operation names
        // come from routeVo, while the route number comes from stationVo.
        String region_sb = TextUtils.isEmpty(this.routeVo.region) ? "" : "" + this.routeVo.region;
        region_sb = AppUtils.getRegionName(region_sb);
        String routeNo_sb = TextUtils.isEmpty(this.stationVo.routeNumber) ? "" : this.stationVo.routeNumber;

        // Each optional part carries its own " / " prefix, so an empty part adds nothing and
        // leaves no stray separator.
        String routeUpName_sb = TextUtils.isEmpty(this.routeVo.routeUpName) ? "" : " / " + this.routeVo.routeUpName;
        String routeDownName_sb = TextUtils.isEmpty(this.routeVo.routeDownName) ? "" : " / " + this.routeVo.routeDownName;
        String operName_sb = TextUtils.isEmpty(this.routeVo.operationType) ? "" : " / " + AppUtils.getOperationTypeName(this.routeVo.operationType);

        String stationName_sb = !TextUtils.isEmpty(this.routeVo.stationName) ? " " + this.routeVo.stationName : "";

		// For example, with region display name N, route number "7", station "City Hall", up name
		// "A", down name "B" and no operation type, the label is "[N7] City Hall / A / B". Both
		// dialogs below use it as their default text.
		String bookMarkName_info = "[" + region_sb + routeNo_sb + "]" + stationName_sb + routeUpName_sb + routeDownName_sb + operName_sb;

		switch (v.getId()) {
	    case R.id.btnBefore:{
            Intent i = new Intent(this, MainActivity.class);
            // SINGLE_TOP together with CLEAR_TOP reuses a MainActivity already in the task and
            // closes the activities above it, instead of stacking a new copy.
            i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            this.startActivity(i);
            overridePendingTransition(R.anim.b_1_front_in, R.anim.b_2_right_out);
        }
        return;
	    case R.id.btnMap:{
            Intent i = new Intent(this, GoogleMapView.class);
            i.putExtra("CALL_TYPE", "ROUTE");
            // The map screen gets the route record, with the station record attached as parentVo,
            // under CALL_TYPE "ROUTE". StationLookupTask opens the same screen with "STATION" and
            // a single station record.
            RouteInfo route_vo = ((RouteInfo)this.routeVo.route.clone());
            route_vo.parentVo = ((RouteInfo)this.routeVo.clone());
            i.putExtra("VO", (Parcelable) route_vo);
            this.startActivity(i);
            overridePendingTransition(R.anim.a_1_right_in, R.anim.a_2_back_out);
        }
        return;
	    case R.id.btnPlace:{
            // Any earlier lookup is passed to cancel(true) and dropped first, so at most one lookup is
            // referenced at a time.
            if (this.stationLookupTask != null) {
                this.stationLookupTask.cancel(true);
                this.stationLookupTask = null;
            }
            this.stationLookupTask = new StationLookupTask();
            // Mode 1 tells onPostExecute to open the map when the lookup returns coordinates.
            this.stationLookupTask.executeOnExecutor(AsyncJob.THREAD_POOL_EXECUTOR, new Integer[]{1});
        }
        return;
	    case R.id.btnRefresh:{
            // Finds the fragment for pager position 0 by the "android:switcher:<pager
            // id>:<position>" tag form and asks it to start reloading.
            StationRealFragment f = (StationRealFragment)this.getSupportFragmentManager().findFragmentByTag("android:switcher:" + this.viewPager.getId() + ":" + 0);
            f.startAutoReload();
        }
        return;
	    case R.id.btnShortCut:{
            String bookMarkName = bookMarkName_info;
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(this.getString(R.string.msg_shortcut_insert));
            final EditText input = new EditText(this);
            input.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
            input.setText(bookMarkName);
            input.setHint(bookMarkName);
            input.setTextColor(ContextCompat.getColor(this, R.color.pink));
            input.setHintTextColor(ContextCompat.getColor(this, R.color.gray));
            builder.setView(input);
            // The positive button's listener receives the EditText, so it reads whatever name the
            // user typed or left in place.
            builder.setPositiveButton(this.getString(R.string.msg_insert), new StationRealOnlyMainShortcutListener(this, input));
            builder.setNegativeButton(this.getString(R.string.cancel), new StationRealOnlyMainCancelListener(this));
            AlertDialog shortCutDlg = builder.create();
            shortCutDlg.getWindow().clearFlags(131080);
            shortCutDlg.getWindow().setSoftInputMode(4);
            shortCutDlg.show();
            ((TextView) shortCutDlg.findViewById(android.R.id.message)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
        }
        return;
	    case R.id.btnRemoveFavorite:{
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(this.getString(R.string.msg_bookmark_remove));
            // On confirmation the bookmark is deleted under the same key that FavoriteCheckTask
            // checks.
            builder.setPositiveButton(this.getString(R.string.msg_remove), new DialogInterface.OnClickListener(){

				@Override
				public void onClick(DialogInterface arg0, int arg1) {
                    try {
                        // This key must match the ones built in the saveBookMark call and in
                        // FavoriteCheckTask character for character, or a stored bookmark is never
                        // found or removed. routeVo supplies the station id and region and
                        // stationVo the route id and order; e.g. route "100", sub "1", station
                        // "2000", sub "0", order "5" gives "1001_20000_5".
                        UserDbHelper.getInstance(StationRealOnlyMain.this).deleteBookMark(routeVo.region, "routeId_stationId", stationVo.routeId + stationVo.routeIdSub + "_" + routeVo.stationId + routeVo.stationIdSub + "_" + stationVo.stationOrder);
                        // If no shared toast exists yet, one is created; otherwise its text is
                        // swapped, and the same toast is shown in both cases.
                        Toast toast = lastToast;
                        if (toast == null) {
                            lastToast = Toast.makeText(StationRealOnlyMain.this, R.string.msg_bookmark_remove_ok, Toast.LENGTH_SHORT);
                        } else {
                            toast.setText(R.string.msg_bookmark_remove_ok);
                        }
                        lastToast.show();
                        // The buttons are switched directly instead of rerunning
                        // FavoriteCheckTask; the next onResume check resyncs them from the
                        // database.
                        removeFavoriteButton.setVisibility(View.GONE);
                        addFavoriteButton.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        Toast toast = lastToast;
                        if (toast == null) {
                            lastToast = Toast.makeText(StationRealOnlyMain.this, R.string.msg_error, Toast.LENGTH_SHORT);
                        } else {
                            toast.setText(R.string.msg_error);
                        }
                        lastToast.show();
                        // On any exception, the remove button is left showing and the add button
                        // hidden, the same state the screen had before the attempt.
                        removeFavoriteButton.setVisibility(View.VISIBLE);
                        addFavoriteButton.setVisibility(View.GONE);
                    }

				}});
            builder.setNegativeButton(this.getString(R.string.cancel), new DialogInterface.OnClickListener(){
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }});
            AlertDialog dialog = builder.create();
            dialog.show();
            ((TextView) dialog.findViewById(android.R.id.message)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
        }
        return;
	    case R.id.btnAddFavorite:{
            String bookMarkName = bookMarkName_info;
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(this.getString(R.string.msg_bookmark_insert));
            final EditText input = new EditText(this);
            input.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
            input.setText(bookMarkName);
            input.setHint(bookMarkName);
            input.setTextColor(ContextCompat.getColor(this, R.color.pink));
            input.setHintTextColor(ContextCompat.getColor(this, R.color.gray));
            builder.setView(input);
            builder.setPositiveButton(this.getString(R.string.msg_insert), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface arg0, int arg1) {
                    // The field starts with the generated label and also carries it as hint. If
                    // the user clears the field, the hint is used, so the saved name is never
                    // empty.
                    String inputName = input.getText().toString();
                    if (TextUtils.isEmpty(inputName)) {
                        inputName = input.getHint().toString();
                    }
                    // The key must match the delete and exists calls exactly. The whole station
                    // record, routeVo, is passed along with the chosen name.
                    UserDbHelper.getInstance(StationRealOnlyMain.this).saveBookMark("routeId_stationId", stationVo.routeId + stationVo.routeIdSub + "_" + routeVo.stationId + routeVo.stationIdSub + "_" + stationVo.stationOrder, inputName, routeVo, false);
                    Toast toast = lastToast;
                    if (toast == null) {
                        lastToast = Toast.makeText(StationRealOnlyMain.this, R.string.msg_bookmark_insert_ok, Toast.LENGTH_SHORT);
                    } else {
                        toast.setText(R.string.msg_bookmark_insert_ok);
                    }
                    lastToast.show();
                    removeFavoriteButton.setVisibility(View.VISIBLE);
                    addFavoriteButton.setVisibility(View.GONE);}});
            builder.setNegativeButton(this.getString(R.string.cancel), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }});
            AlertDialog dialog = builder.create();
            dialog.getWindow().clearFlags(131080);
            dialog.getWindow().setSoftInputMode(4);
            dialog.show();
            ((TextView) dialog.findViewById(android.R.id.message)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
        }
        return;
		}
	}



	@Override
	public void onCreate(Bundle arg0) {
		// Runs before super.onCreate and setContentView, so whatever it changes on the activity is
		// in place before the layout is inflated.
		AppUtils.applyTheme(this);
		super.onCreate(arg0);
		setContentView(R.layout.activity_station_real_only_main);
		// Uses the application context because the toast is kept in a static field that outlives
		// this activity.
		lastToast = Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT);
		// AppState.needAdsInit is a shared flag: the ads library is initialised once, and the flag
		// is cleared right away so later creations skip it.
		if (AppState.needAdsInit) {
			MobileAds.initialize(this, new StationRealOnlyMainCallback(this));
			AppState.needAdsInit = false;
		}
		this.adView = ((AdView) this.findViewById(R.id.ads));
		this.adView.setAdListener(new StationRealOnlyMainDelayedToast(this));
		AdRequest.Builder builder = new AdRequest.Builder();
		AdRequest adRequest = builder.build();
		adView.loadAd(adRequest);

		if (this.getIntent().hasExtra("VO")) {
			// The parcelled object is the station record. Its nested route, when not empty,
			// becomes stationVo; otherwise stationVo stays a blank RouteInfo.
			this.routeVo = (RouteInfo)this.getIntent().getExtras().getParcelable("VO");
			if (!AppUtils.isEmptyValue(this.routeVo.route)) {
				this.stationVo = this.routeVo.route;
			}
		} else if (this.getIntent().hasExtra("SHORTCUT")) {
			String REGION = this.getIntent().getExtras().getString("REGION", "");
			String STATIONID = this.getIntent().getExtras().getString("STATION_ID", "");
			String STATIONIDSUB = this.getIntent().getExtras().getString("STATION_ID_SUB", "");
			// The shortcut path rebuilds both records from ids, looking up the station and then
			// its route in TransitDbHelper. Missing extras default to "".
			this.routeVo = TransitDbHelper.getInstance(this).findStation(1, REGION, STATIONID, STATIONIDSUB);
			String ROUTEID = this.getIntent().getExtras().getString("ROUTE_ID", "");
			String ROUTESUBTYPE = this.getIntent().getExtras().getString("ROUTE_ID_SUB", "");
			this.stationVo = TransitDbHelper.getInstance(this).findRouteById(REGION, ROUTEID, ROUTESUBTYPE);
			// STATION_ORDER and WIDGET_USE are not looked up. They are copied from the intent onto
			// the route record, and WIDGET_USE falls back to the default shown when absent.
			this.stationVo.stationOrder = this.getIntent().getExtras().getString("STATION_ORDER", "");
			this.stationVo.widgetUse = this.getIntent().getExtras().getString("WIDGET_USE", "-99991");
			// Attaching the route makes the shortcut path end in the same shape as the VO path,
			// with routeVo.route set to stationVo.
			this.routeVo.route = this.stationVo;
			if (TextUtils.isEmpty(this.routeVo.stationId) || TextUtils.isEmpty(this.routeVo.route.routeId)) {
				AppUtils.showToast(this, this.getString(R.string.shortcut_error));
				this.finish();
				return;
			}
		}
		// This check covers both paths and also an intent with neither extra, where the blank
		// default records arrive here. Without both ids the pager and bookmark keys cannot be
		// built, so the activity closes.
		if (TextUtils.isEmpty(this.routeVo.stationId) || TextUtils.isEmpty(this.routeVo.route.routeId)) {
			AppUtils.showToast(this, this.getString(R.string.msg_unknown_error));
			this.finish();
			return;
		}
		// Every pager page is built from routeVo, with the route nested inside it.
		this.pagerAdapter = new RoutePagerAdapter(this.getSupportFragmentManager(), this, this.routeVo);
		this.viewPager = ((ViewPagerFixed) this.findViewById(R.id.pager));
		this.viewPager.setAdapter(this.pagerAdapter);
		TitlePageIndicator indicator = (TitlePageIndicator)this.findViewById(R.id.indicator);
		indicator.setViewPager(this.viewPager);
		String stationName = this.routeVo.route.name;
		if (TextUtils.isEmpty(stationName)) {
			stationName = "";
		}
		indicator.setSelectedColor(Color.parseColor("#ff0054ff"));
		((AppCompatImageButton)this.findViewById(R.id.btnBefore)).setOnClickListener(this);
		((AppCompatImageButton)this.findViewById(R.id.btnShortCut)).setOnClickListener(this);
		((AppCompatImageButton)this.findViewById(R.id.btnPlace)).setOnClickListener(this);
		((AppCompatImageButton)this.findViewById(R.id.btnMap)).setOnClickListener(this);
		this.removeFavoriteButton = ((AppCompatImageButton)this.findViewById(R.id.btnRemoveFavorite));
		this.removeFavoriteButton.setOnClickListener(this);
		this.addFavoriteButton = ((AppCompatImageButton)this.findViewById(R.id.btnAddFavorite));
		this.addFavoriteButton.setOnClickListener(this);
		((AppCompatImageButton)this.findViewById(R.id.btnRefresh)).setOnClickListener(this);
		this.titleLayout = (RelativeLayout)this.findViewById(R.id.RLTitle);
		this.titleView = (TextView) this.findViewById(R.id.actvTitle);
		SharedPreferences settings = this.getSharedPreferences("app_pref", Context.MODE_PRIVATE);
		String theme = settings.getString("S_APP_THEME", "white");
		// An unset preference counts as "white". Any other theme recolours the title bar with the
		// theme's primary colour and makes the title text white.
		if (!"white".equals((Object)theme)) {
			this.titleLayout.setBackgroundColor(AppUtils.getThemeColor(this, R.attr.colorPrimary));
			this.titleView.setTextColor(ContextCompat.getColor(this, R.color.white));
		}
		if (this.favoriteCheckTask != null) {
			this.favoriteCheckTask.cancel(true);
			this.favoriteCheckTask = null;
		}
		// Started here so the bookmark buttons are set on first display. Because the field is
		// non-null afterwards, the first onResume does not start a second check.
		this.favoriteCheckTask = new FavoriteCheckTask();
		this.favoriteCheckTask.executeOnExecutor(AsyncJob.THREAD_POOL_EXECUTOR, new String[0]);

		SharedPreferences stationRealOnlyPref = this.getSharedPreferences("app_pref", Context.MODE_PRIVATE);
		boolean isClicked = stationRealOnlyPref.getBoolean("StationRealOnlyMain_SnackBar", true);
		// The notice appears on every creation while the flag is true, which is also its default.
		// Only tapping the close action stores false; if the snackbar simply times out, it appears
		// again next time.
		if (isClicked) {
			Snackbar snackbar = Snackbar.make(this.findViewById(android.R.id.content), R.string.msg_stationrealonly_notice, Snackbar.LENGTH_LONG);
			View bar = snackbar.getView();
			bar.setBackground(ContextCompat.getDrawable(this, R.drawable.snackbar_container_margin_use));
			TextView textView = (TextView)bar.findViewById(R.id.snackbar_text);
			textView.setTextColor(Color.WHITE);
			TextView textViewAction = (TextView)bar.findViewById(R.id.snackbar_action);
			textViewAction.setTextColor(Color.YELLOW);
			textViewAction.setTypeface(textViewAction.getTypeface(), Typeface.BOLD);

			snackbar.setAction((CharSequence)this.getString(R.string.msg_close), new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					SharedPreferences.Editor editor = StationRealOnlyMain.this.getSharedPreferences("app_pref", Context.MODE_PRIVATE).edit();
					editor.putBoolean("StationRealOnlyMain_SnackBar", false);
					editor.apply();
				}
			});
			snackbar.show();
		}
	}

	@Override
	public void attachBaseContext(Context newBase) {
		// Wraps the base context with the app's chosen locale before anything reads resources, so
		// strings and layouts follow that locale.
		super.attachBaseContext(LocaleContextWrapper.wrap(newBase, AppUtils.getAppLocale(newBase)));
	}

	@Override
	public void onDestroy() {
		if (this.adView != null) {
			// The ad view is destroyed before super.onDestroy, and the jobs are released
			// afterwards so neither touches the views again.
			this.adView.destroy();
		}
		super.onDestroy();
		this.releaseTasks();
	}

	@Override
	public void onPause() {
		if (this.adView != null) {
			// Ad refresh is paused before the activity pauses and resumed in onResume after super.
			this.adView.pause();
		}
		super.onPause();
		// Tasks are released on every pause. FavoriteCheckTask is started again in onResume, so
		// coming back from pause rechecks the bookmark state.
		this.releaseTasks();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (this.adView != null) {
			this.adView.resume();
		}
		// The null check stops a duplicate run when onCreate's check is still referenced. The
		// addFavoriteButton check skips the restart when onCreate finished early, before the
		// buttons were found.
		if (this.favoriteCheckTask == null && this.addFavoriteButton != null) {
			this.favoriteCheckTask = new FavoriteCheckTask();
			this.favoriteCheckTask.executeOnExecutor(AsyncJob.THREAD_POOL_EXECUTOR, new String[0]);
		}
	}

	/**
	 * Each job gets cancel(true) and its field is set to null. The null field is what lets
	 * onResume and btnPlace start fresh jobs later.
	 */
	public void releaseTasks() {
		if (this.favoriteCheckTask != null) {
			this.favoriteCheckTask.cancel(true);
			this.favoriteCheckTask = null;
		}
		if (this.stationLookupTask != null) {
			this.stationLookupTask.cancel(true);
			this.stationLookupTask = null;
		}
	}


	/**
	 * Looks up, in the background, whether the current route, station and order key is bookmarked,
	 * then shows either the add button or the remove button.
	 */
	public class FavoriteCheckTask
	extends	AsyncJob
	{
		@Override
		public Object doInBackground(Object[] params) {
			// Builds the key from the outer activity's fields at run time, so it always reflects
			// the pair onCreate settled on.
			return UserDbHelper.getInstance(StationRealOnlyMain.this).existsBookMark(StationRealOnlyMain.this.routeVo.region, "routeId_stationId", StationRealOnlyMain.this.stationVo.routeId + StationRealOnlyMain.this.stationVo.routeIdSub + "_" + StationRealOnlyMain.this.routeVo.stationId + StationRealOnlyMain.this.routeVo.stationIdSub + "_" + StationRealOnlyMain.this.stationVo.stationOrder);
		}

		@Override
		public void onCancelled() {
		}

		@Override
		public void onPostExecute(Object result) {
			// Result is the Boolean from existsBookMark; exactly one of the two favourite buttons is
			// shown.
			boolean favoiteCheck = (Boolean)result;
			if(favoiteCheck) {
				StationRealOnlyMain.this.removeFavoriteButton.setVisibility(View.VISIBLE);
				StationRealOnlyMain.this.addFavoriteButton.setVisibility(View.GONE);
			}
			else {
				StationRealOnlyMain.this.removeFavoriteButton.setVisibility(View.GONE);
				StationRealOnlyMain.this.addFavoriteButton.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onPreExecute() {
		}

		@Override
		public void onProgressUpdate(Object[] params) {
		}

	}
	/**
	 * Searches for the current station's record and, when it has coordinates, opens the map for
	 * it; otherwise it shows a "no info" snackbar.
	 */
	public class StationLookupTask extends AsyncJob {
		/**
		 * Set from the first Integer parameter in doInBackground and read later in onPostExecute;
		 * btnPlace passes 1.
		 */
		public int mode = 0;

		@Override
		public Object doInBackground(Object[] params) {
			// The cast requires the caller to pass an Integer array, as btnPlace does.
			this.mode = ((Integer[]) params)[0].intValue();
			ArrayList<RouteInfo> list;
			try {
				list = TransitDbHelper.getInstance(StationRealOnlyMain.this).searchStations(7, "", StationRealOnlyMain.this.routeVo.region, StationRealOnlyMain.this.routeVo.stationId, StationRealOnlyMain.this.routeVo.stationIdSub);
			}
			catch (Exception e) {
				e.printStackTrace();
				list = new ArrayList<RouteInfo>();
			}
			return list;
		}

		@Override
		public void onCancelled() {
		}

		@Override
		public void onPostExecute(Object result) {
			ArrayList list = (ArrayList)result;
			// Only the first result is used, and both coordinates must be non-zero. For example,
			// latX 35.5 and longY 128.7 with mode 1 opens the map. latX 0.0, or an empty list,
			// shows the snackbar. With coordinates but a mode other than 1, the method returns
			// without showing anything.
			if (list.size() > 0) {
				if (((RouteInfo)list.get(0)).latX != 0.0 && ((RouteInfo)list.get(0)).longY != 0.0) {
					if (this.mode == 1) {
						Intent i = new Intent(StationRealOnlyMain.this, GoogleMapView.class);
						i.putExtra("CALL_TYPE", "STATION");
						i.putExtra("VO", (Parcelable)list.get(0));
						StationRealOnlyMain.this.startActivity(i);
						StationRealOnlyMain.this.overridePendingTransition(R.anim.a_1_right_in, R.anim.a_2_back_out);
					}
					return;
				}
			}
			// Shared fallback for an empty result and for a first result with a zero coordinate.
			AppUtils.showSnackbar(StationRealOnlyMain.this, StationRealOnlyMain.this.getString(R.string.msg_station_no_info), true, 2);
		}

		@Override
		public void onPreExecute() {
		}

		@Override
		public void onProgressUpdate(Object[] params) {
		}

	}

}
