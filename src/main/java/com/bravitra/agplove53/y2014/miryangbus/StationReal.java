/*
 * Shows live bus arrivals for one station and lets the user bookmark it, create a shortcut to it,
 * view it on a map or set an alight alarm for it. onCreate takes the station from a parcelable
 * "VO" extra or from a shortcut lookup in TransitDbHelper, binds the header and list, and starts a
 * bookmark check. onResume starts a repeating timer whose tick re-runs RouteArrivalTask, which
 * fills the RouteAdapter4 list, and restarts ReloadCountdownTask, which animates the seconds until
 * the next reload. onPause and onDestroy cancel the timer and tasks; the task fields are shared
 * between the timer thread and UI code under the activity's monitor.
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
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import api.ApiException;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import app.decoration.ScrollHelper;
import app.listener.StationDelayedToast;
import app.listener.StationDialogCancelListener;
import app.listener.StationLocationAgreeListener;
import app.listener.StationRealCallback;
import app.listener.StationShortcutDialogListener;
import app.listener.LocationConsentDialogListener;
import app.metro.adapter.RouteAdapter4;
import app.transit.TransitDbHelper;
import app.transit.UserDbHelper;
import app.util.AppUtils;
import app.util.DividerItemDecoration;
import app.util.LocaleContextWrapper;
import bus.transit.BusLineFetcher;
import common.AppState;
import logging.ErrorLogger;
import model.RouteInfo;
import task.AsyncJob;

/**
 * The activity is its own click and pull-to-refresh listener, so every footer button, the refresh
 * FAB and the swipe gesture are routed into onClick or onRefresh here.
 */
public class StationReal extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener
{
	/**
	 * Static and shared by every instance; onCreate replaces it with an application-context toast,
	 * and later messages reuse it through setText so a new message replaces the one showing rather
	 * than queuing behind it.
	 */
	public static Toast                  toast    = null;

	public SwipeRefreshLayout            swipeRefresh;
	public RecyclerView                  recyclerView;
	public RouteAdapter4                 adapter;
	public LinearLayoutManager           layoutManager;
	public ScrollHelper                  sectionDecoration;

	public TextView                      stationNameText,     regionText,          stationQrText,      stationAreaText,
	                                     stationTypeText,     routeDestNameText,   messageText,        countText;
	public AppCompatImageButton          addFavoriteButton,   removeFavoriteButton;
	public AppCompatButton               alightButton;
	public ProgressBar                   loadingProgress,     countProgress;
	public FloatingActionButton          refreshFab;

	public RelativeLayout                titleLayout;
	public TextView                      titleText;

	/**
	 * Each task field holds the current run only; every starter cancels and nulls the old one
	 * before assigning a new one, so these fields never point at more than one run of each kind.
	 */
	public AlightInfoTask                alightInfoTask;
	public ReloadCountdownTask           reloadCountdownTask;
	public Timer                         reloadTimer;
	public TimerTask                     reloadTimerTask;
	public BookmarkCheckTask             bookmarkCheckTask;
	public RouteArrivalTask              routeArrivalTask;

	// 광고.
	public AdView                        adView;

	/**
	 * Never null: it starts as an empty RouteInfo and is replaced from the intent or the shortcut
	 * lookup in onCreate; its stationId decides whether the screen is built at all.
	 */
	public RouteInfo                     stationInfo = new RouteInfo();
	/**
	 * The route carried inside the "VO" station, if any; its routeId becomes the row to scroll to
	 * after the first arrival load.
	 */
	public RouteInfo                     savedInfo   = new RouteInfo();

	/**
	 * Route id to bring into view once arrivals arrive; RouteArrivalTask clears it after a
	 * non-empty load so later reloads leave the scroll position alone.
	 */
	public String                        scrollTargetId       = "";
	public String                        titleStationId       = "";

	/**
	 * callType 1 opens the map and 2 opens the alight alarm; the AlightInfoTask reads it back from
	 * its params. Any running lookup is cancelled first so a quick second tap cannot launch two
	 * screens.
	 */
	public void startInfoTask(int ACallType)
	{
		if (alightInfoTask != null)
		{
			alightInfoTask.cancel(true);
			alightInfoTask = null;
		}

		alightInfoTask = new AlightInfoTask();
		alightInfoTask.executeOnExecutor(AsyncJob.THREAD_POOL_EXECUTOR, new Integer[] { ACallType });
	}

	/**
	 * Synchronized with stopTimers and stopAllTasks so a restart cannot interleave with a stop.
	 * Calling it again (refresh button, FAB, swipe, onResume) discards the old task and timer and
	 * starts a fresh cycle almost immediately.
	 */
	public synchronized void startAutoReload()
	{
		if (reloadTimerTask != null)
		{
			reloadTimerTask.cancel();
			reloadTimerTask = null;
		}

		reloadTimerTask = new TimerTask()
		{
			@Override
			public void run()
			{
				// run executes on the Timer's own thread, so it takes the same monitor as the
				// synchronized start and stop methods before touching the shared task fields.
				synchronized (StationReal.this)
				{
					// A task that is no longer the current one was stopped or replaced.
					if (reloadTimerTask != this)
					{
						return;
					}

					// 도착 정보 재로드.
					if (routeArrivalTask != null)
					{
						routeArrivalTask.cancel(true);
						routeArrivalTask = null;
					}

					// Each tick cancels any arrival request still in flight and starts a new one,
					// so a slow request never overlaps the next.
					routeArrivalTask = new RouteArrivalTask();
					routeArrivalTask.executeOnExecutor(AsyncJob.THREAD_POOL_EXECUTOR, new String[] {});

					if (reloadCountdownTask != null)
					{
						reloadCountdownTask.cancel(true);
						reloadCountdownTask = null;
					}

					// The countdown restarts together with the reload so the counter shown counts
					// down to the next tick.
					reloadCountdownTask = new ReloadCountdownTask();
					reloadCountdownTask.executeOnExecutor(AsyncJob.THREAD_POOL_EXECUTOR, new Integer[] {});
				}
			};
		};

		// A cancelled Timer cannot be rescheduled and each Timer has its own thread, so the old
		// one is cancelled and a new one is built.
		if (reloadTimer != null)
		{
			reloadTimer.cancel();
		}

		reloadTimer = new Timer();

		final SharedPreferences AAppPref = getSharedPreferences("app_pref", MODE_PRIVATE);

		// First tick after 100 ms, then every S_AUTO_RELOAD_TIME seconds; the stored value is a
		// string, e.g. "60" gives a period of 60 * 1000 = 60000 ms and "30" gives 30000 ms.
		reloadTimer.schedule(reloadTimerTask, 100, Integer.parseInt(AAppPref.getString("S_AUTO_RELOAD_TIME", "60")) * 1000);
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();

		// Uses the same slide pair as the btnBefore footer button so both ways out look alike.
		overridePendingTransition(R.anim.b_1_front_in, R.anim.b_2_right_out);
	}

	@Override
	public void onClick(View AView)
	{
		final String AResourceName = getResources().getResourceName(AView.getId());

		String regionName = "";
		// The region name is the prefix of the default label shared by the bookmark and shortcut
		// dialogs.
		regionName += AppUtils.getRegionName(TextUtils.isEmpty(stationInfo.region) ? "" : "" + stationInfo.region);

		String stationId = TextUtils.isEmpty(stationInfo.stationQr) ? "" : stationInfo.stationQr;
		String stationName = TextUtils.isEmpty(stationInfo.stationName) ? "" : " " + stationInfo.stationName;
		String stationArea = TextUtils.isEmpty(stationInfo.stationArea) ? "" : " / " + stationInfo.stationArea;
		String stationType = TextUtils.isEmpty(stationInfo.stationType) ? "" : " / " + AppUtils.getOperationTypeName(stationInfo.stationType);

		String stationNameWithID;

		// Empty parts are dropped with their separators; e.g. region name R, QR "123", name
		// "Main", area "North" and no type give "[R123] Main / North".
		stationNameWithID = "[" + regionName + stationId + "]" + stationName + stationArea + stationType;

		// Stays null for the buttons without a dialog; the favourite cases only create their
		// dialog and leave showing it to the block after the switch.
		AlertDialog alertDialog = null;

		// Default TextView ID for material design Android dialog
		final int ATextViewId = android.R.id.message;

		switch (AView.getId())
		{
			// 즐겨찾기추가.
			case R.id.btnAddFavorite:
				final AlertDialog.Builder addFavoriteDialogBuilder = new AlertDialog.Builder(this);

				addFavoriteDialogBuilder.setMessage(getString(R.string.msg_bookmark_insert));

				final EditText input = new EditText(this);
				input.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
				input.setText(stationNameWithID);
				input.setHint(stationNameWithID);
				input.setTextColor(ContextCompat.getColor(this, R.color.pink));
				input.setHintTextColor(ContextCompat.getColor(this, R.color.gray));

				addFavoriteDialogBuilder.setView(input);

				addFavoriteDialogBuilder.setPositiveButton(getString(R.string.msg_insert), new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						String dest_bookmark_name;

						// An empty edit falls back to the hint, which holds the same default
						// label, so a bookmark never gets an empty name.
						if ((dest_bookmark_name = input.getText().toString()).isEmpty())
						{
							dest_bookmark_name = ((EditText)input).getHint().toString();
						}

						final RouteInfo ARouteInfo = new RouteInfo();
						// The station is stored with an empty route, so the bookmark
						// refers to the station itself rather than one route.
						stationInfo.route = ARouteInfo;

						UserDbHelper AUserDbHelper = UserDbHelper.getInstance(StationReal.this);
						// The bookmark key is stationId followed directly by stationIdSub;
						// deleteBookMark and existsBookMark build the same key, so all three must
						// change together.
						AUserDbHelper.saveBookMark("stationId", stationInfo.stationId + stationInfo.stationIdSub, dest_bookmark_name, stationInfo, false);
						// The static toast may have been made by another instance, so it is
						// created on demand and otherwise reused.
						if (toast == null)
						{
							toast = Toast.makeText(StationReal.this, R.string.msg_bookmark_insert_ok, Toast.LENGTH_SHORT);
						}
						else
						{
							toast.setText(R.string.msg_bookmark_insert_ok);
						}

						toast.show();

						removeFavoriteButton.setVisibility(View.VISIBLE);
						addFavoriteButton.setVisibility(View.GONE);
					}
				});

				addFavoriteDialogBuilder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.cancel();
					}
				});

				// Created but not shown yet so its window can be adjusted first: clearing
				// FLAG_NOT_FOCUSABLE and FLAG_ALT_FOCUSABLE_IM lets the EditText inside the dialog
				// take input from the soft keyboard.
				alertDialog = addFavoriteDialogBuilder.create();

				// 키보드 자동 활성화.
				alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
				alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
				break;
			// 즐겨찾기삭제.
			case R.id.btnRemoveFavorite:
				final AlertDialog.Builder deleteFavoriteDialogBuilder = new AlertDialog.Builder(this);
				deleteFavoriteDialogBuilder.setMessage(getString(R.string.msg_bookmark_remove));

				deleteFavoriteDialogBuilder.setPositiveButton(getString(R.string.msg_remove), new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						UserDbHelper AUserDbHelper = UserDbHelper.getInstance(StationReal.this);
						// Uses the same stationId plus stationIdSub key as the save and the
						// existence check, scoped by region.
						boolean result = AUserDbHelper.deleteBookMark(stationInfo.region, "stationId", stationInfo.stationId + stationInfo.stationIdSub);

						if (result == true)
						{
							if (toast == null)
							{
								toast = Toast.makeText(StationReal.this, R.string.msg_bookmark_remove_ok, Toast.LENGTH_SHORT);
							}
							else
							{
								toast.setText(R.string.msg_bookmark_remove_ok);
							}

							toast.show();

							removeFavoriteButton.setVisibility(View.GONE);
							addFavoriteButton.setVisibility(View.VISIBLE);
						}
						else
						{
							if (toast == null)
							{
								toast = Toast.makeText(StationReal.this, R.string.msg_error, Toast.LENGTH_SHORT);
							}
							else
							{
								toast.setText(R.string.msg_error);
							}

							toast.show();

							removeFavoriteButton.setVisibility(View.VISIBLE);
							addFavoriteButton.setVisibility(View.GONE);
						}
					}
				});

				deleteFavoriteDialogBuilder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.cancel();
					}
				});

				alertDialog = deleteFavoriteDialogBuilder.create();
				break;
			// 바로가기.
			case R.id.btnShortCut:
				final AlertDialog.Builder shortcutDialogBuilder = new AlertDialog.Builder(this);

				shortcutDialogBuilder.setMessage(getString(R.string.msg_shortcut_insert));

				final EditText shortcut = new EditText(this);
				shortcut.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
				shortcut.setText(stationNameWithID);
				shortcut.setHint(stationNameWithID);
				shortcut.setTextColor(ContextCompat.getColor(this, R.color.pink));
				shortcut.setHintTextColor(ContextCompat.getColor(this, R.color.gray));

				shortcutDialogBuilder.setView(shortcut);

				// Saving the shortcut is handed to StationShortcutDialogListener, which gets the
				// activity and the EditText so it can read the chosen label.
				shortcutDialogBuilder.setPositiveButton(getString(R.string.msg_insert), new StationShortcutDialogListener(this, shortcut));

				shortcutDialogBuilder.setNegativeButton(getString(R.string.cancel), new StationDialogCancelListener(this));

				alertDialog = shortcutDialogBuilder.create();

				alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
				alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
				// This case shows its own dialog and returns, so the shared show-and-resize block
				// after the switch does not run a second time for it.
				alertDialog.show();

				final TextView message = alertDialog.findViewById(ATextViewId);
				message.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

				return;
			
			case R.id.btnPlace:
				startInfoTask(1);
				
				break;
			case R.id.btnAlight:
				final SharedPreferences AAppPref = getSharedPreferences("app_pref", MODE_PRIVATE);

				final boolean B_LOCATION_USE = AAppPref.getBoolean("B_LOCATION_USE", false);
				
				// Once location use has been agreed, the alight alarm lookup starts at once;
				// otherwise the consent dialog comes first.
				if (B_LOCATION_USE == true)
				{
					startInfoTask(2);
				}
				else
				{
					View dialogLayout = View.inflate(StationReal.this, R.layout.custom_location_agree_layout, null);
					final CheckBox cbAgree = (CheckBox)dialogLayout.findViewById(R.id.cbAgree);
					final CheckBox cbAgreeUp14 = (CheckBox)dialogLayout.findViewById(R.id.cbAgreeUp14);
					dialogLayout.findViewById(R.id.btnDetail).setOnClickListener(new StationLocationAgreeListener(StationReal.this));

					AlertDialog.Builder locationDialog = new AlertDialog.Builder(StationReal.this);
					locationDialog.setTitle(getString(R.string.msg_gps_title));
					locationDialog.setView(dialogLayout);
					locationDialog.setCancelable(false);
					// Both buttons get null handlers here; their behaviour is attached by the show
					// listener below, which receives the dialog and both checkboxes.
					locationDialog.setPositiveButton(getString(R.string.msg_gps_agree), null);
					locationDialog.setNegativeButton(getString(R.string.msg_gps_not_agree), null);

					final AlertDialog locationAgreeDialog = locationDialog.create();
					locationAgreeDialog.setOnShowListener(new LocationConsentDialogListener(StationReal.this, locationAgreeDialog, cbAgree, cbAgreeUp14));
					locationAgreeDialog.show();
				}

				break;
			case R.id.btnRefresh:
			case R.id.fabRefresh:

				// A manual refresh restarts the whole auto-reload cycle instead of fetching once,
				// so the countdown also resets.
				startAutoReload();
				
				break;
			case R.id.btnBefore:
				Intent mainIntent = new Intent(this, MainActivity.class);
				// CLEAR_TOP with SINGLE_TOP returns to an existing MainActivity and removes the
				// activities above it instead of stacking a new copy.
				mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(mainIntent);
				overridePendingTransition(R.anim.b_1_front_in, R.anim.b_2_right_out);

				break;
		}

		// alertDialog 여기서 처리.
		if (alertDialog != null)
		{
			alertDialog.show();
			// The message view is looked up only after show(), when the dialog's content views
			// exist, and is set to 14 dip to match the input field.
			final TextView message = (TextView)alertDialog.findViewById(ATextViewId);
			message.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// The theme must be applied before super.onCreate and setContentView so the inflated views
		// pick it up.
		AppUtils.applyTheme(this);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_station_real);

		toast = Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT);

		// AppState.needAdsInit makes the ads SDK initialise once per process, not once per screen
		// opening.
		if (AppState.needAdsInit == true)
		{
			MobileAds.initialize(this, new StationRealCallback(this));

			AppState.needAdsInit = false;
		}

		// 배너광고(Banner ad).
		adView = (AdView)findViewById(R.id.ads);
		adView.setAdListener(new StationDelayedToast(this));
		final AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
		final AdRequest adRequest = adRequestBuilder.build();
		adView.loadAd(adRequest);

		if (getIntent().hasExtra("VO") == true)
		{
			// The parcelled station may carry a route; when it does, that route becomes savedInfo
			// and marks the row to scroll to.
			stationInfo = getIntent().getParcelableExtra("VO");

			if (AppUtils.isEmptyValue(stationInfo.route) == false)
			{
				savedInfo = stationInfo.route;
			}
		}
		else if (getIntent().hasExtra("SHORTCUT") == true)
		{
			Bundle extras = getIntent().getExtras();

			final TransitDbHelper ADataDbHelper = TransitDbHelper.getInstance(this);

			final String
			region = extras.getString("REGION", ""),
			stationId = extras.getString("STATION_ID", ""),
			stationId_sub = extras.getString("STATION_ID_SUB", "");

			// A shortcut carries only ids, so the full station is read back from the transit
			// database; an empty stationId means the station was not found and the screen closes
			// with the shortcut error.
			stationInfo = ADataDbHelper.findStation(1, region, stationId, stationId_sub);

			if (TextUtils.isEmpty((stationInfo.stationId)))
			{
				AppUtils.showToast(this, getString(R.string.shortcut_error));
				
				finish();

				return;
			}
		}

		// Both the intent and the shortcut path end here; a station without an id gets the generic
		// error and the activity finishes before any view is bound.
		if (TextUtils.isEmpty(stationInfo.stationId) == false)
		{
			swipeRefresh = (SwipeRefreshLayout)findViewById(R.id.refresh_layout);
			swipeRefresh.setColorSchemeResources(android.R.color.holo_green_dark, android.R.color.holo_orange_dark, android.R.color.holo_blue_dark, android.R.color.holo_red_dark);
			swipeRefresh.setOnRefreshListener(this);

			recyclerView = (RecyclerView)findViewById(R.id.rvBodyList);
			recyclerView.setHasFixedSize(true);

			layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
			recyclerView.setLayoutManager(layoutManager);

			final ArrayList<RouteInfo> ARouteList = new ArrayList<RouteInfo>();
			final RouteInfo ABookMark = stationInfo;

			// The adapter starts empty and gets the station as its bookmark context; rows come
			// later from RouteArrivalTask.onPostExecute through setItems.
			adapter = new RouteAdapter4(this, ARouteList, ABookMark, 1);
			adapter.setHasStableIds(true);

			recyclerView.setAdapter(adapter);

			adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver()
			{
				@Override
				public void onChanged()
				{
					// sectionDecoration is assigned a few lines below, before any arrival data can
					// reach the adapter, so it is set by the time this fires.
					sectionDecoration.refresh();
				}
			});

			recyclerView.addItemDecoration(new DividerItemDecoration(ContextCompat.getDrawable(this, R.drawable.recyclerview_divider_item_decoration), LinearLayout.VERTICAL, 2));
			// The section decoration is built from the same adapter and must be refreshed whenever
			// the adapter's data changes, which the observer above does.
			recyclerView.addItemDecoration(sectionDecoration = new ScrollHelper(adapter));

			recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
			{
				@Override
				public void onScrolled(RecyclerView recyclerView, int dx, int dy)
				{
					// Any vertical movement hides the refresh FAB so it does not cover the rows;
					// it comes back when scrolling stops.
					if (dy > 0)
					{
						// Scroll Down
						refreshFab.hide();
					}
					else if (dy < 0)
					{
						// Scroll Up
						if (refreshFab.isShown())
						{
							refreshFab.hide();
						}
					}
				}

				@Override
				public void onScrollStateChanged(RecyclerView recyclerView, int newState)
				{
					if (newState == RecyclerView.SCROLL_STATE_IDLE)
					{
						refreshFab.show();
					}
				}
			});

			messageText = (TextView)findViewById(R.id.tvMessage);
			countText = (TextView)findViewById(R.id.tvCount);
			stationNameText = (TextView)findViewById(R.id.tvStationName);
			final TextView stationNameSubText = (TextView)findViewById(R.id.tvStationNameSub);
			final TextView stationInfoText = (TextView)findViewById(R.id.tvStationInfo);

			regionText = (TextView)findViewById(R.id.tvRegion);
			stationQrText = (TextView)findViewById(R.id.tvStationQr);
			stationAreaText = (TextView)findViewById(R.id.tvStationArea);
			stationTypeText = (TextView)findViewById(R.id.tvStationType);
			routeDestNameText = (TextView)findViewById(R.id.tvRouteDestName);
			
			alightButton = (AppCompatButton)findViewById(R.id.btnAlight);
			alightButton.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this, R.drawable.ic_timer_white_18dp), null, null, null);
			alightButton.setText(getString(R.string.msg_alight) + getString(R.string.msg_alarm));
			alightButton.setOnClickListener(this);
			
			// 역명.
			String stationRegionName = "";
			stationRegionName += AppUtils.getRegionName(TextUtils.isEmpty(stationInfo.region) ? "" : "" + stationInfo.region);

			String stationId = TextUtils.isEmpty(stationInfo.stationQr) ? "" : stationInfo.stationQr;
			String stationNameSubStr = TextUtils.isEmpty(stationInfo.stationArea) ? "" : " " + stationInfo.stationArea;
			String stationTypeStr = TextUtils.isEmpty(stationInfo.stationType) ? "" : " " + AppUtils.getOperationTypeName(stationInfo.stationType);

			stationNameText.setText(stationInfo.stationName);
			// The region and QR are split over two views with the brackets written around them,
			// e.g. "[ R" and "123 ]".
			regionText.setText("[ " + stationRegionName);
			stationQrText.setText(stationId + " ]");
			stationAreaText.setText(stationNameSubStr);
			stationTypeText.setText(stationTypeStr);
			routeDestNameText.setText("");

			loadingProgress = (ProgressBar)findViewById(R.id.pbLoading);
			countProgress = (ProgressBar)findViewById(R.id.pdCount);

			refreshFab = (FloatingActionButton)findViewById(R.id.fabRefresh);
			refreshFab.setOnClickListener(this);

			// Footer
			final AppCompatImageButton btnBefore = (AppCompatImageButton)findViewById(R.id.btnBefore);
			btnBefore.setOnClickListener(this);

			final AppCompatImageButton btnShortCut = (AppCompatImageButton)findViewById(R.id.btnShortCut);
			btnShortCut.setOnClickListener(this);

			final AppCompatImageButton btnPlace = (AppCompatImageButton)findViewById(R.id.btnPlace);
			btnPlace.setOnClickListener(this);

			final AppCompatImageButton btnRefresh = (AppCompatImageButton)findViewById(R.id.btnRefresh);
			btnRefresh.setOnClickListener(this);

			removeFavoriteButton = (AppCompatImageButton)findViewById(R.id.btnRemoveFavorite);
			removeFavoriteButton.setOnClickListener(this);

			addFavoriteButton = (AppCompatImageButton)findViewById(R.id.btnAddFavorite);
			addFavoriteButton.setOnClickListener(this);

			// Only the route id is kept as the scroll target; the sub id is not part of the match
			// in RouteArrivalTask.
			scrollTargetId = !TextUtils.isEmpty(savedInfo.routeId) ? savedInfo.routeId : "";

			if (!TextUtils.isEmpty(savedInfo.routeIdSub))
			{
				String routeIdSub = savedInfo.routeIdSub;
			}

			titleStationId = !TextUtils.isEmpty(savedInfo.routeId) ? savedInfo.routeId : "";

			// 타이틀.
			titleLayout = (RelativeLayout)findViewById(R.id.RLTitle);
			titleText = (TextView)findViewById(R.id.actvTitle);

			final SharedPreferences AAppPref = getSharedPreferences("app_pref", MODE_PRIVATE);

			final String AAppTheme = AAppPref.getString("S_APP_THEME", "white");
			
			// Any theme other than "white" colours the title bar with the theme's primary colour
			// and switches the title text to white for contrast.
			if ("white".equals(AAppTheme) == false)
			{
				titleLayout.setBackgroundColor(AppUtils.getThemeColor(this, R.attr.colorPrimary));
				titleText.setTextColor(ContextCompat.getColor(this, R.color.white));
			}

			// 즐겨찾기 유무 확인.
			if (bookmarkCheckTask != null)
			{
				bookmarkCheckTask.cancel(true);
				bookmarkCheckTask = null;
			}

			// Decides which favourite button is visible; onResume relies on this field being null
			// to know it must run the check again.
			bookmarkCheckTask = new BookmarkCheckTask();
			bookmarkCheckTask.executeOnExecutor(AsyncJob.THREAD_POOL_EXECUTOR, new String[] {});

			// 알림배너 - 안내문구 스낵바.
			if (AAppPref.getBoolean("StationReal_SnackBar", true) == true)
			{
				// The notice shows on each opening until the user presses its close action, which
				// stores StationReal_SnackBar as false.
				final Snackbar snackBar = Snackbar.make(findViewById(android.R.id.content), R.string.msg_stationreal_notice, Snackbar.LENGTH_LONG);
				final View snackBarView = snackBar.getView();

				snackBarView.setBackground(ContextCompat.getDrawable(this, R.drawable.snackbar_container_margin_use));

				final int snackBarTextId = R.id.snackbar_text;
				final TextView snackBarText = (TextView)snackBarView.findViewById(snackBarTextId);
				snackBarText.setTextColor(Color.WHITE);

				final int snackBarActionId = R.id.snackbar_action;
				final TextView snackBarAction = (TextView)snackBarView.findViewById(snackBarActionId);
				snackBarAction.setTextColor(Color.YELLOW);
				snackBarAction.setTypeface(snackBarAction.getTypeface(), Typeface.BOLD);

				snackBar.setAction(getString(R.string.msg_close), new View.OnClickListener()
				{   
					@Override
					public void onClick(View view)
					{
						// Only the close action turns the notice off; letting it time out keeps it
						// for next time.
						SharedPreferences.Editor editor = getSharedPreferences("app_pref", MODE_PRIVATE).edit();
						editor.putBoolean("StationReal_SnackBar", false);
						editor.apply();
					}

				});
				snackBar.show();
			}
		}
		else
		{
			AppUtils.showToast(this, getString(R.string.msg_unknown_error));

			finish();

			return;
		}
	}

	@Override
	public void onRefresh()
	{
		startAutoReload();

	}

	/**
	 * Stops the periodic cycle: the timer, its task and the countdown. An arrival request already
	 * running is left alone here; stopAllTasks cancels that too.
	 */
	public synchronized void stopTimers()
	{
		if (reloadTimer != null)
		{
			reloadTimer.cancel();
			reloadTimer.purge();
			reloadTimer = null;
		}

		if (reloadTimerTask != null)
		{
			reloadTimerTask.cancel();
			reloadTimerTask = null;
		}

		if (reloadCountdownTask != null)
		{
			reloadCountdownTask.cancel(true);
			reloadCountdownTask = null;
		}
	}

	/**
	 * Cancels the bookmark check and any arrival request as well as the timers, and nulls each
	 * field, which is what lets onResume tell that the bookmark check must be restarted.
	 */
	public synchronized void stopAllTasks()
	{
		if (bookmarkCheckTask != null)
		{
			bookmarkCheckTask.cancel(true);
			bookmarkCheckTask = null;
		}

		if (routeArrivalTask != null)
		{
			routeArrivalTask.cancel(true);
			routeArrivalTask = null;
		}
		stopTimers();
	}

	/**
	 * Counts down the seconds to the next reload on a background thread, publishing the elapsed
	 * second once a second so the UI can show a number and a progress bar.
	 */
	public class ReloadCountdownTask extends AsyncJob
	{
		public int reloadSeconds = 60;

		@Override
		public Object doInBackground(Object[] params)
		{
			// 0초. (초기값설정.)
			publishProgress(new Integer[] { 0 });

			// Checks for cancellation once per second, so a cancel takes effect within about a
			// second; a full run lasts reloadSeconds seconds, matching the timer period.
			for (int i = 0; i < reloadSeconds; i++)
			{
				if (isCancelled())
				{
					return Boolean.FALSE;
				}

				publishProgress(new Integer[] { i });

				// 1초 대기.
				SystemClock.sleep(1000);
			}

			return Boolean.TRUE;
		}

		@Override
		public void onCancelled()
		{
		}

		@Override
		public void onPostExecute(Object result)
		{
		}

		@Override
		public void onPreExecute()
		{
			final SharedPreferences aAppPref = getSharedPreferences("app_pref", MODE_PRIVATE);

			// Read on the UI thread before the loop starts, from the same preference the timer
			// uses, so countdown and reload period stay in step.
			this.reloadSeconds = Integer.parseInt(aAppPref.getString("S_AUTO_RELOAD_TIME", "60"));
		}

		@Override
		public void onProgressUpdate(Object[] values)
		{
			final Integer[] cycle = (Integer[]) values;

			// Percentage of the countdown elapsed; with 60 seconds, second 0 gives 0 and second 59
			// gives 59 * 100 / 59 = 100, so the bar fills exactly on the last step.
			final int progress = cycle[0] * 100 / (reloadSeconds - 1);
			final int goal = progress * 100 / 100;

			if (!isFinishing() && countProgress != null)
			{
				countProgress.setProgress(goal);
			}

			// Remaining seconds: with 60 seconds, second 0 shows "60" and second 59 shows "1".
			final String sCount = String.valueOf(reloadSeconds - cycle[0]);

			if (!isFinishing() && countText != null)
			{
				countText.setText(sCount);
			}
		}
	}

	/**
	 * Loads the arrival list for the station and drives the loading UI through progress codes: "1"
	 * starts loading, "2" ends it, and "3" shows the message in the second slot.
	 */
	public class RouteArrivalTask extends AsyncJob
	{
		// ShowStationRealToast reaches the screen through this.
		public final StationReal outer = StationReal.this;

		@Override
		public Object doInBackground(Object[] params)
		{
			ArrayList result = null;

			// 로딩 시작.
			publishProgress(new String[] { "1" });

			try
			{
				final String
					REG = stationInfo.region,
					STATION_ID = stationInfo.stationId,
					STATION_ID_SUB = stationInfo.stationIdSub,
					STATION_QR = stationInfo.stationQr;

				// Region codes 001, 002 and 003 produce an empty list without a request; any other
				// region fetches arrivals through BusLineFetcher.
				switch (REG)
				{
					// No arrival source is queried for region codes 001 to 003.
					case "003":
						result = new ArrayList<>();
						break;
					case "001":
						result = new ArrayList<>();
						break;
					case "002":
						result = new ArrayList<>();
						break;
					default:
						result = BusLineFetcher.fetchArrivalsChecked(StationReal.this, STATION_ID, STATION_ID_SUB, STATION_QR);
						break;
				}

				// 로딩 끝.
				publishProgress(new String[] { "2" });

				// An empty list, whether fetched or from those regions, shows the no-arrivals
				// message in place of the rows.
				if (result.size() == 0)
				{
					publishProgress(new String[] { "3", getString(R.string.msg_station_route_no_arrval) });
				}
			}
			catch (Exception e)
			{
				// Default text for any failure; only an ApiException replaces it with the text
				// AppState maps from the exception message.
				String errMsg = getString(R.string.msg_data_delayed) + "\n" + getString(R.string.msg_data_try_again_later);
				
				// 로딩 끝.
				publishProgress(new String[] { "2" });

				// Whatever list ErrorLogger.log returns becomes the task result, so the adapter is
				// still given a list after a failure.
				result = ErrorLogger.log(e);

				if (e instanceof ApiException)
				{
					// For API errors, the error message is mapped to user-facing text through
					// AppState.getErrorMessage.
					errMsg = AppState.getErrorMessage(e.getMessage());
				}
				
				try
				{
					// The toast goes through runOnUiThread because this code runs on the worker
					// thread; the message is also shown in the message line below.
					runOnUiThread(new ShowStationRealToast(this, errMsg));
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}

				publishProgress(new String[] { "3", errMsg });
			}

			return result;
		}

		@Override
		public void onCancelled()
		{
			// Asks to clear the loading indicator and the swipe spinner when a reload is
			// cancelled.
			publishProgress(new String[] { "2" });
		}

		@Override
		public void onPostExecute(Object result)
		{
			final ArrayList data = (ArrayList) result;

			// Skips all view updates once the activity is finishing.
			if (isFinishing() == true)
			{
				return;
			}

			adapter.setItems(data);

			// The scroll target is tried only when rows exist; after an empty load it is kept for
			// the next reload.
			if ((data.size() > 0) && (scrollTargetId.isEmpty() == false))
			{
				int targetPosition = -1;

				for (int i = 0, index = data.size(); i < index; ++i)
				{
					RouteInfo routeInfo = (RouteInfo) data.get(i);
					if (scrollTargetId.equals(routeInfo.routeId) == true)
					{
						targetPosition = i;
						break;
					}
				}

				if (targetPosition != -1)
				{
					int contentsHeight = recyclerView.getMeasuredHeight();
					if (contentsHeight != 0)
					{
						// Puts the matched row a quarter of the list height below the top, e.g.
						// 400 px down in a 1600 px list; an unmeasured list (height 0) is not
						// scrolled.
						layoutManager.scrollToPositionWithOffset(targetPosition, (contentsHeight / 4));
					}
				}

				// Cleared after the first non-empty load whether or not a row matched, so later
				// reloads keep the user's own scroll position.
				scrollTargetId = "";
			}
		}

		@Override
		public void onPreExecute()
		{

		}

		@Override
		public void onProgressUpdate(Object[] values)
		{
			final String[] result = (String[]) values;

			if (isFinishing() == true)
			{
				return;
			}
			switch (result[0])
			{
				case "1":
					messageText.setText(R.string.msg_dataing);
					messageText.setVisibility(View.VISIBLE);
					loadingProgress.setVisibility(View.VISIBLE);

					swipeRefresh.setRefreshing(true);

					break;
				case "2":
					messageText.setText("");
					messageText.setVisibility(View.GONE);
					// The loading bar is hidden only if it is showing, while the message line and
					// the swipe spinner are always cleared.
					if ((loadingProgress != null) && (loadingProgress.getVisibility() == View.VISIBLE))
					{
						loadingProgress.setVisibility(View.GONE);
					}
					swipeRefresh.setRefreshing(false);

					break;
				case "3":
					messageText.setText(result[1]);
					messageText.setVisibility(View.VISIBLE);

					break;
				default:
					break;
			}
		}
	}

	/**
	 * Asks the user database whether this station is bookmarked and shows exactly one of the add
	 * or remove buttons to match.
	 */
	public class BookmarkCheckTask extends AsyncJob
	{
		@Override
		public Object doInBackground(Object[] params)
		{
			UserDbHelper userDbHelper = UserDbHelper.getInstance(StationReal.this);

			// Same key as the save and delete in onClick: region plus "stationId" plus stationId
			// followed by stationIdSub.
			return userDbHelper.existsBookMark(stationInfo.region, "stationId", stationInfo.stationId + stationInfo.stationIdSub);
		}

		@Override
		public void onCancelled()
		{

		}

		@Override
		public void onPostExecute(Object result)
		{
			if ((Boolean) result)
			{
				removeFavoriteButton.setVisibility(View.VISIBLE);
				addFavoriteButton.setVisibility(View.GONE);
			}
			else
			{
				removeFavoriteButton.setVisibility(View.GONE);
				addFavoriteButton.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onPreExecute()
		{

		}

		@Override
		public void onProgressUpdate(Object[] values)
		{

		}
	}

	/**
	 * Looks up the station's full record, including coordinates, and opens either the map or the
	 * alight alarm depending on callType.
	 */
	public class AlightInfoTask extends AsyncJob
	{
		public int callType = 0;

		@Override
		public Object doInBackground(Object[] params)
		{
			// Stored in a field because onPostExecute, which runs later on the UI thread, chooses
			// the screen from it.
			callType = ((Integer[]) params)[0];

			final TransitDbHelper ADataDbHelper = TransitDbHelper.getInstance(StationReal.this);

			// Only the first result is used below; an empty list shows the no-info snackbar.
			final ArrayList AStationList = ADataDbHelper.searchStations(7, "", stationInfo.region, stationInfo.stationId, stationInfo.stationIdSub);

			return AStationList;
		}

		@Override
		public void onCancelled()
		{

		}

		@Override
		public void onPostExecute(Object data)
		{
			final ArrayList result = (ArrayList) data;

			if (result.size() > 0)
			{
				final double x_pos = ((RouteInfo) result.get(0)).latX;
				final double y_pos = ((RouteInfo) result.get(0)).longY;

				// A coordinate of 0 on either axis is treated as missing, and the no-info snackbar
				// is shown instead of opening a screen.
				if ((x_pos != 0) && (y_pos != 0))
				{
					Intent intent = null;

					if (callType == 1)
					{
						intent = new Intent(StationReal.this, GoogleMapView.class);
						intent.putExtra("CALL_TYPE", "STATION");
						intent.putExtra("VO", (Parcelable) result.get(0));
					}
					else if (callType == 2)
					{
						// 알람.
						RouteInfo route = (RouteInfo) result.get(0);
						// The alarm screen reads the alight fields, so the station's own
						// coordinates are copied into them before the record is parcelled.
						route.alightLatitude = route.latX;
						route.alightLongitude = route.longY;

						intent = new Intent(StationReal.this, StationAlightDialog.class);
						intent.putExtra("ALIGHT_CALL_CLASS", "ACTIVITY");
						intent.putExtra("ALIGHT_TYPE", 0);
						intent.putExtra("VO", (Parcelable) route);
					}

					StationReal.this.startActivity(intent);
					// Passing 0 for both animations opens the map or alarm screen without a
					// transition.
					StationReal.this.overridePendingTransition(0, 0);
				}
				else
				{
					AppUtils.showSnackbar(StationReal.this, getString(R.string.msg_station_no_info), true, 2);
				}
			}
			else
			{
				AppUtils.showSnackbar(StationReal.this, getString(R.string.msg_station_no_info), true, 2);
			}
		}

		@Override
		public void onPreExecute()
		{
		}

		@Override
		public void onProgressUpdate(Object[] values)
		{
		}
	}

	@Override
	public void attachBaseContext(Context newBase)
	{
		// Wraps the base context in the app's chosen locale so every string resource on this
		// screen resolves in that language.
		super.attachBaseContext(LocaleContextWrapper.wrap(newBase, AppUtils.getAppLocale(newBase)));

		return;
	}

	@Override
	public void onDestroy()
	{
		if (adView != null)
		{
			adView.destroy();
		}

		super.onDestroy();

		// Stops the timer and tasks so no tick or task keeps working against a destroyed screen.
		stopAllTasks();
	}

	@Override
	public void onPause()
	{
		if (adView != null)
		{
			adView.pause();
		}

		super.onPause();

		// Everything is stopped on pause, so reloads never run in the background; onResume
		// restarts them.
		stopAllTasks();
	}

	@Override
	public void onResume()
	{
		super.onResume();

		if (adView != null)
		{
			adView.resume();
		}
		
		// Clears any timer left over before a new cycle is scheduled below.
		stopTimers();

		// The bookmark check that a pause cancelled runs again.
		if (bookmarkCheckTask == null && addFavoriteButton != null)
		{
			bookmarkCheckTask = new BookmarkCheckTask();
			bookmarkCheckTask.executeOnExecutor(AsyncJob.THREAD_POOL_EXECUTOR, new String[] {});
		}

		// Restarts periodic reloads with a first tick after 100 ms, giving fresh arrivals each
		// time the screen returns to the foreground.
		startAutoReload();
	}
}
