/*
 * Shows bus stations in a list and lets the user pick a station and route, either inside the app
 * or while setting up a home-screen widget. When the activity starts, it loads the station
 * history; typing in the search box runs a station search instead, and clearing the box reloads
 * the history. Picking a station runs RouteListTask, which fetches that station's arrivals into
 * the second list. updateWidget then builds RemoteViews for the widget's provider, saves the
 * chosen station to a per-widget file, pushes the views and hands off to the colour screen. Each
 * background job is held in its own field, and starting a new one cancels the one before it.
 */
package com.bravitra.agplove53.y2014.miryangbus;

import android.app.Dialog;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import common.AppState;
import api.ApiException;
import intents.IntentExtras;
import app.listener.ListStationRouteCallback;
import app.listener.ListStationRouteCancelListener;
import app.listener.ListStationRouteDelayedTask;
import app.listener.ListStationRouteRegionFilterListener;
import logging.ErrorLogger;
import app.metro.adapter.RouteAdapter4;
import app.metro.adapter.StationListAdapter2;
import model.RouteInfo;
import task.AsyncJob;
import text.TextJoiner;
import app.transit.TransitDbHelper;
import app.transit.UserDbHelper;
import app.util.AppUtils;
import app.util.DividerItemDecoration;
import app.util.FileUtils;
import app.util.LocaleContextWrapper;
import app.decoration.ScrollHelper;
import widget.StationWidget;
import widget.StationWidgetProvider;
import bus.transit.BusLineFetcher;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.bravitra.agplove53.y2014.miryangbus.widget.WidgetStationSettingColor;
import com.bravitra.agplove53.y2014.miryangbus.widget.WidgetStationStackView;
import com.bravitra.agplove53.y2014.miryangbus.widget.WidgetStationStackViewService;
import com.bravitra.agplove53.y2014.miryangbus.widget.WidgetStationThree;
import com.bravitra.agplove53.y2014.miryangbus.widget.WidgetStationThreeService;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Runs in one of two modes: viewType 2 when opened from the app, and viewType 3 when an
 * appWidgetId extra makes it a widget configuration screen. viewType is passed to both list
 * adapters.
 */
public class ListStationRoute extends AppCompatActivity implements View.OnClickListener {

    /**
     * Starting value of regionIndex; the region dialog uses 0 to pre-check its first item.
     */
    public static final int DEFAULT_VALUE = 0;

    // 정류장 리스트
    public RecyclerView stationRecyclerView;
    /**
     * Gets its rows through replaceItems, called from the post-execute step of both
     * StationListTask and SearchTask.
     */
    public StationListAdapter2 stationAdapter;
    /**
     * Kept as a field so StationListTask can scroll back to the first row after a reload.
     */
    public LinearLayoutManager linearLayoutManager;
    /**
     * Refreshed by the data observers of both adapters, so a change to either list redraws this
     * decoration.
     */
    public ScrollHelper stationDecoration;

    /**
     * Newest history load; loadStationList cancels and replaces it.
     */
    public StationListTask stationTask;

    // 검색 편집 박스
    public EditText searchEdit;

    /**
     * Separate copy of the last list given to the station adapter; both StationListTask and
     * SearchTask replace it.
     */
    public ArrayList<RouteInfo> stationList = new ArrayList<RouteInfo>();

    // 적용할 위젯 아이디
    public int widgetId = 0;
    // 적용할 위젯 명
    public String providerClassName = "";
    // designType ( 2 - app, 3 - widget )
    public int viewType = 2;

    // 정류장 문구
    public TextView stationMessageView;

    /**
     * Shows the arrivals loaded by RouteListTask. It is emptied whenever the search text changes
     * or an IME search runs.
     */
    public RecyclerView routeRecyclerView;
    public RouteAdapter4 routeAdapter;

    // 문구
    public TextView routeMessageView;

    public TextView titleView;

    public AppCompatImageButton beforeButton;
    public AppCompatImageButton myAroundButton;

    public RelativeLayout titleLayout;
    /**
     * Shows the text bitmap made by setTitleImage and opens the region dialog when tapped.
     */
    public FloatingActionButton regionAreaButton;

    // 현재 광역시도 번호
    public int regionIndex = DEFAULT_VALUE;

    // 선택된 역 정보
    public RouteInfo selectedStation = new RouteInfo();

    // 경로 조회
    public RouteListTask routeTask;
    /**
     * Newest station search; searchStations cancels and replaces it.
     */
    public SearchTask searchTask;

    // admob
    public AdView adView;

    @Override
    public void onBackPressed() {
        // overridePendingTransition runs after the back handling, so it sets the exit animation
        // for this screen. The same animation pair is used by btnBefore and by every updateWidget
        // branch.
        super.onBackPressed();
        overridePendingTransition(R.anim.b_1_front_in, R.anim.b_2_right_out);
    }

    /**
     * Sends clicks by view id. The region button opens a dialog with regionIndex checked, and
     * btnBefore closes the screen with the back animation.
     */
    @Override
    public void onClick(View v) {
        String name = getResources().getResourceName(v.getId());
        int id = v.getId();
        if( id == R.id.fabRegionArea ) {
            AlertDialog.Builder regionBuilder = new AlertDialog.Builder(this);
            regionBuilder.setTitle(R.string.msg_area_select);
            // Not cancelable, so back or a touch outside does not close the dialog. Only a choice,
            // handled by ListStationRouteRegionFilterListener, or the cancel button ends it.
            regionBuilder.setCancelable(false);
            regionBuilder.setSingleChoiceItems(R.array.regionarea, regionIndex,
                    new ListStationRouteRegionFilterListener(this));
            regionBuilder.setNegativeButton(getString(R.string.cancel), new ListStationRouteCancelListener(this));
            AlertDialog dialog = regionBuilder.create();
            dialog.show();
        } else if( id == R.id.btnBefore ) {
            finish();
            overridePendingTransition(R.anim.b_1_front_in, R.anim.b_2_right_out);
        }
    }

    /**
     * Draws the title as white text at size 30 into a bitmap and uses it as the region button's
     * image. When bClear is true, regionIndex goes back to 0, so the next region dialog pre-checks
     * the first entry. Both list tasks call this with true after loading, so each new list resets
     * the filter.
     */
    public void setTitleImage(String title, boolean bClear) {

        if( bClear ) {
            regionIndex = 0;
        }

        int textColor = Color.WHITE;

        float textSizeInDps = 30.0F;
        Bitmap bitmap = AppUtils.createTextBitmap(title, textSizeInDps, textColor);
        regionAreaButton.setImageBitmap(bitmap);
        // CENTER shows the bitmap at its own size in the middle of the button, without scaling it.
        regionAreaButton.setScaleType(ImageView.ScaleType.CENTER);
        regionAreaButton.setAdjustViewBounds(false);
        regionAreaButton.show();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme must be applied before super.onCreate and setContentView, so that the inflated
        // views pick up its attributes.
        AppUtils.applyTheme(this);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_list_station_route);

        Toast toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);

        Intent intent = getIntent();
        // An appWidgetId extra means the launcher opened this screen to set up a widget. The id
        // and the provider's class name are stored for updateWidget. Without the extra,
        // providerClassName stays empty, none of the name checks below match, and the route panel
        // stays visible.
        if( intent.hasExtra("appWidgetId") ) {
            widgetId = intent.getIntExtra("appWidgetId", 0);
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
            AppWidgetProviderInfo appWidgetInfo = appWidgetManager.getAppWidgetInfo( widgetId );
            providerClassName = appWidgetInfo.provider.getClassName();

            viewType = 3;
        }else{
            viewType = 2;
        }

        // The list-style widgets save the picked station itself rather than a route, so the route
        // panel is hidden for them.
        if( providerClassName.contains("WidgetStationThree") ) {
            findViewById(R.id.LLRoute).setVisibility(View.GONE);
        }else if( providerClassName.contains("WidgetStationStackView") ) {
            findViewById(R.id.LLRoute).setVisibility(View.GONE);
        }

        stationRecyclerView = (RecyclerView) findViewById(R.id.rvBodyStationList);
        stationRecyclerView.setHasFixedSize(true);
        linearLayoutManager= new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        stationRecyclerView.setLayoutManager(linearLayoutManager);
        stationAdapter = new StationListAdapter2(this, new ArrayList<RouteInfo>(), viewType );
        // Stable ids must be turned on before setAdapter: RecyclerView throws
        // IllegalStateException if setHasStableIds is called once the adapter has observers.
        stationAdapter.setHasStableIds(true);
        stationRecyclerView.setAdapter(stationAdapter);
        // The observer reads stationDecoration only when it fires, not when it is registered, so
        // the field being assigned just below is in time for the first notification.
        stationAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                stationDecoration.refresh();
            }
        });
        stationDecoration = (new ScrollHelper(stationAdapter));
        stationRecyclerView.addItemDecoration(stationDecoration);

        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.recyclerview_divider_item_decoration);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration( drawable, LinearLayoutManager.VERTICAL, 2);
        stationRecyclerView.addItemDecoration( dividerItemDecoration );

        routeRecyclerView = (RecyclerView) findViewById(R.id.rvBodyRouteList);
        routeRecyclerView.setHasFixedSize(true);
        LinearLayoutManager routeLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        routeRecyclerView.setLayoutManager( routeLayoutManager );
        routeAdapter = new RouteAdapter4(this, new ArrayList<RouteInfo>(), new RouteInfo(), viewType );
        routeAdapter.setHasStableIds(true);
        routeRecyclerView.setAdapter(routeAdapter);
        // Route list changes also refresh the station list's decoration. The route list's own
        // ScrollHelper, added below, is not kept in a field.
        routeAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                stationDecoration.refresh();
            }
        });
        Drawable routeDivider = ContextCompat.getDrawable(this, R.drawable.recyclerview_divider_item_decoration);
        DividerItemDecoration routeDividerDecoration = new DividerItemDecoration( routeDivider, LinearLayoutManager.VERTICAL, 2);
        routeRecyclerView.addItemDecoration( routeDividerDecoration  );
        routeRecyclerView.addItemDecoration(new ScrollHelper(routeAdapter));

        // 정류장 문구 보기
        stationMessageView = (TextView) findViewById(R.id.tvStationMessage);
        // 정보 표기 문구 보기
        routeMessageView = (TextView) findViewById(R.id.tvRouteMessage);

        beforeButton = (AppCompatImageButton) findViewById(R.id.btnBefore);
        myAroundButton = (AppCompatImageButton) findViewById(R.id.btnMyAround);
        beforeButton.setOnClickListener(this);
        myAroundButton.setOnClickListener(this);

        searchEdit = (EditText) findViewById(R.id.edSearch);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after  ) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                routeAdapter.setItems( new ArrayList<RouteInfo>() );
                s.toString();
                if( TextUtils.isEmpty(s.toString()) ) {
                    loadStationList(false);
                }else {
                    searchStations( s.toString() );
                }
            } // end afterTextChanged()
        }); // end addTextChangedListener
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                getResources().getResourceName(v.getId());
                v.getText().toString();
                if( actionId == EditorInfo.IME_ACTION_SEARCH ) {
                    if( !TextJoiner.isEmpty( v ) ) {
                        routeAdapter.setItems( new ArrayList<RouteInfo>() );
                        searchStations( v.getText().toString() );
                    }
                }
                return true;
            }
        });

        // The first load hides the keyboard, unlike the reload that follows clearing the search
        // text.
        loadStationList( true );

        titleLayout         = (RelativeLayout) findViewById(R.id.RLTitle);
        titleView           = (TextView) findViewById(R.id.actvTitle);


        regionAreaButton = (FloatingActionButton) findViewById(R.id.fabRegionArea);
        regionAreaButton.setOnClickListener(this);

        // Puts the filter label on the region button and sets regionIndex back to 0.
        setTitleImage( getString( R.string.msg_filter ), true );


        SharedPreferences appPref = getSharedPreferences("app_pref", Context.MODE_PRIVATE);
        // The theme key defaults to "white". Any other value colours the title bar with
        // colorPrimary, draws the title in white and greys the search text and hint.
        String themeColor = appPref.getString("S_APP_THEME", "white");
        if (!"white".equals(themeColor)) {
            titleLayout.setBackgroundColor( AppUtils.getThemeColor( this, R.attr.colorPrimary ) );
            titleView.setTextColor( ContextCompat.getColor(this, R.color.white) );

            searchEdit.setTextColor( ContextCompat.getColor(this, R.color.gray) );
            searchEdit.setHintTextColor( ContextCompat.getColor(this, R.color.gray) );

        }

        // AppState.needAdsInit is shared through the AppState class, so clearing it stops later
        // screens from calling MobileAds.initialize again.
        if( AppState.needAdsInit ) {
            MobileAds.initialize( this, new ListStationRouteCallback(ListStationRoute.this) );
            AppState.needAdsInit = false;
        }


        adView = (AdView)findViewById(R.id.ads);
        adView.setAdListener(new ListStationRouteDelayedTask( this ));

        AdRequest.Builder mAdRequestBuilder = new AdRequest.Builder();

        AdRequest adRequest = mAdRequestBuilder.build();
        adView.loadAd(adRequest);

    }
    @Override
    public void attachBaseContext(Context newBase) {
        // Wraps the base context with the app's chosen locale before anything else uses it, so
        // getString and the inflated layouts use that language.
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase, AppUtils.getAppLocale(newBase)));
    }

    @Override
    public void onDestroy() {
        // The ad view is destroyed before super.onDestroy, and it is paused before super.onPause.
        // It is resumed only after super.onResume.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }



    /**
     * Fetches the arrivals for one station, passed as a one-element RouteInfo array, and hands the
     * resulting list to routeAdapter. Progress is reported as string pairs: "1" shows a message
     * and opens a modal progress dialog, "2" hides the message and dismisses the dialog, and "3"
     * shows a message with no dialog.
     */
    public class RouteListTask extends AsyncJob {
        // ListStationRouteCancelClickListener reaches the screen through this.
        public final ListStationRoute outer = ListStationRoute.this;

        /**
         * Created when progress code "1" arrives and dismissed when code "2" arrives.
         */
        public Dialog progressDialog;
        public RelativeLayout progressLayout;
        public ProgressBar progressBar;
        public TextView progressTitle;
        /**
         * Sending "2" before the work starts hides the message and dismisses any dialog still open
         * from an earlier run.
         */
        @Override public void onPreExecute() {
            int color = DEFAULT_VALUE;
            routeMessageView.setText("");
            routeMessageView.setVisibility(View.VISIBLE);
            publishProgress(new String[]{"2", ""});
        }

        @Override public Object doInBackground( Object... params) {

            // The cast works because loadRoutes passes a real RouteInfo array. A plain Object
            // array here would throw ClassCastException.
            RouteInfo info = ( (RouteInfo[]) params)[0];
            publishProgress( new String[]{"1", getString(R.string.msg_dataing) } );

            ArrayList<RouteInfo> routes = new ArrayList<RouteInfo>();
            try {

                // These three region codes always give an empty list, so they end with the no-data
                // message. Every other code fetches arrivals at the station by its stop number.
                switch( info.region ) {
                    case "001" :
                        routes = new ArrayList<>();
                        break;
                    case "002" :
                        routes = new ArrayList<>();
                        break;
                    case "003" :
                        routes = new ArrayList<>();
                        break;
                    default:
                        routes = BusLineFetcher.fetchArrivalsChecked( ListStationRoute.this,  info.routeId, info.stationId, info.stationQr );
                        break;
                }
                // "2" is sent before the no-data check because it hides the message view. In the
                // reverse order, the no-data text would be hidden as soon as it was shown.
                publishProgress( new String[]{"2", ""} );
                if( routes.size() == 0 ) {
                    publishProgress( new String[]{"3", getString(R.string.msg_no_data) } );
                }
            }catch ( Exception e ) {
                publishProgress( new String[]{"2", ""} );
                // The list to return comes from ErrorLogger.log. An ApiException has its message
                // mapped through AppState.getErrorMessage; any other exception shows the generic
                // try-again text.
                routes = ErrorLogger.log(e);
                final String exceptionService = getString(R.string.msg_data_try_again_later);
                publishProgress( new String[]{"3", e instanceof ApiException ? AppState.getErrorMessage( e.getMessage() ) : exceptionService } );

            }

            return routes;
        }
        @Override public void onProgressUpdate( Object... params ) {

            // Stops a late progress message from opening a dialog or touching views once the
            // screen is closing.
            if( isFinishing() ) {
                return;
            }

            int color = DEFAULT_VALUE;
            String[] values = (String[]) params;
            switch( values[0] ) {
                case "1" : // 진행메시지 1
                    routeMessageView.setText( values[1] );
                    routeMessageView.setVisibility( View.VISIBLE );

                    AlertDialog.Builder builder = new AlertDialog.Builder(ListStationRoute.this);
                    // Inflated with no parent because the dialog supplies its own container
                    // through setView.
                    final View layout = ListStationRoute.this.getLayoutInflater().inflate( R.layout.progressbar_style_horizontal, null);

                    progressTitle       = (TextView) layout.findViewById(R.id.tvTitle);
                    progressLayout      = (RelativeLayout) layout.findViewById(R.id.RLMain);
                    progressBar         = (ProgressBar) layout.findViewById(R.id.progressbar);
                    TextView tvPer      = (TextView) layout.findViewById(R.id.tvPercent);
                    TextView tvCurrent  = (TextView) layout.findViewById(R.id.tvCurrent);
                    TextView tvTotal    = (TextView) layout.findViewById(R.id.tvTotal);

                    progressTitle.setText( getString(R.string.msg_searching) );
                    // The fetch reports no counts, so the bar is indeterminate and the percent and
                    // count section is hidden.
                    progressBar.setIndeterminate(true);
                    progressLayout.setVisibility(View.GONE);

                    // The tint setters were added in API 21 (Lollipop), so older devices keep the
                    // default bar colour.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        progressBar.setProgressTintList(ColorStateList.valueOf(Color.RED));
                        progressBar.setIndeterminateTintList(ColorStateList.valueOf(Color.RED));
                    }

                    builder.setView(layout);
                    // The dialog cannot be dismissed by back or by an outside touch. Its only
                    // button is handled by ListStationRouteCancelClickListener, which gets this
                    // task and reaches the screen through the outer field.
                    builder.setCancelable(false);
                    DialogInterface.OnClickListener cancelClickListener = new ListStationRouteCancelClickListener( this );
                    builder.setNegativeButton( android.R.string.cancel, cancelClickListener );

                    progressDialog = builder.create();
                    progressDialog.show();
                    return;
                case "2" : // show (true,false)
                    routeMessageView.setText( values[1] );
                    routeMessageView.setVisibility( View.GONE );
                    if( (!isFinishing()) ) {
                        if( progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                    return;
                case "3" :
                    routeMessageView.setText( values[1] );
                    routeMessageView.setVisibility( View.VISIBLE );
                    return;
            } // end switch( values[0] )

        } // end onProgressUpdate()


        /**
         * Replaces the route rows with the returned list, including an empty one, which clears the
         * panel.
         */
        @Override public void onPostExecute( Object result ) {
            ArrayList<RouteInfo> resultList = (ArrayList<RouteInfo>) result;
            routeAdapter.setItems( resultList );

        }

        @Override
        public void onCancelled() {

        }
    }


    /**
     * Starts a fresh history load, optionally hiding the keyboard first. Any earlier load is
     * cancelled, so the field only ever holds the newest task.
     */
    public void loadStationList( boolean hideKeyboard ) {


        if( hideKeyboard ) {
            AppUtils.hideKeyboard(this);
        }
        if( stationTask != null ) {
            stationTask.cancel(true);
            stationTask = null;
        }

        stationTask = new StationListTask();
        // An empty String array is passed because doInBackground casts its parameters to String[].
        stationTask.executeOnExecutor( AsyncJob.THREAD_POOL_EXECUTOR, new String[] {});

    }

    /**
     * Starts a station search for keyword, after cancelling any search still held in searchTask.
     */
    public void searchStations( String keyword ) {

        if( searchTask != null ) {
            searchTask.cancel(true);
            searchTask = null;
        }

        searchTask = new SearchTask();
        // The keyword travels as the first element, which SearchTask reads as status[0].
        searchTask.executeOnExecutor( AsyncJob.THREAD_POOL_EXECUTOR, new String[] { keyword } );

    }

    /**
     * Loads the saved station history from UserDbHelper and shows it in the station list. Its
     * progress codes mean the same as in RouteListTask, but they act on stationMessageView and
     * never open a dialog.
     */
    public class StationListTask extends AsyncJob {

        @Override
        public void onPreExecute() {
            publishProgress( new String[]{"2", ""} );
        }

        @Override
        public Object doInBackground( Object... params) {

            String[] status = (String[]) params;
            publishProgress( new String[]{"1", getString(R.string.msg_dataing) } );

            ArrayList<RouteInfo> routes = UserDbHelper.getInstance( ListStationRoute.this ).getStationHistory( 2 );

            publishProgress( new String[]{"2", ""} );
            // The no-data message is sent after "2" so that hiding the view does not wipe it out.
            if( routes.size() == 0 ) {
                publishProgress( new String[]{"3", getString(R.string.msg_no_data) } );
            }
            return routes;
        }
        @Override public void onProgressUpdate( Object... params ) {

            if( isFinishing() ) {
                return;
            }

            String[] values = (String[]) params;
            switch( values[0] ) {
                // 진행메시지
                case "1" :
                    stationMessageView.setText( values[1] );
                    stationMessageView.setVisibility( View.VISIBLE );
                    return;
                // show (true,false)
                case "2" :
                    stationMessageView.setText( values[1] );
                    stationMessageView.setVisibility( View.GONE );
                    return;
                case "3" :
                    stationMessageView.setText( values[1] );
                    stationMessageView.setVisibility( View.VISIBLE );
                    return;
            }

        }

        @Override
        public void onPostExecute(Object result) {

            ArrayList<RouteInfo> resultList = (ArrayList<RouteInfo>) result;
            // A new list resets the region button label and regionIndex.
            setTitleImage( getString( R.string.msg_filter ), true );


            // stationList gets its own list object, so later changes to the adapter's list do not
            // change the size of this copy.
            stationList = new ArrayList<RouteInfo>( resultList );
            stationAdapter.replaceItems( resultList );

            // A non-empty history scrolls back to the top. An empty one moves focus to the search
            // box so the user can type a station name.
            if( resultList.size() > 0 ) {
                linearLayoutManager.scrollToPosition(0);

            }else {

                searchEdit.requestFocus();
            }

        }

        @Override
        public void onCancelled() {

        }
    }

    /**
     * 정류장 검색
     */
    public class SearchTask extends AsyncJob {

        @Override
        public void onPreExecute() {
            publishProgress( new String[]{"2", ""} );
        }

        @Override
        public Object doInBackground( Object... params) {

            String[] status = (String[]) params;
            publishProgress( new String[]{"1", getString(R.string.msg_dataing) } );

            ArrayList<RouteInfo> routes = new ArrayList<RouteInfo>();
            try {
                routes = TransitDbHelper.getInstance( ListStationRoute.this ).searchStations( 3, status[0], "", "", "");

            }catch ( Exception e ) {
                routes = ErrorLogger.log( e );
            }

            publishProgress( new String[]{"2", ""} );
            if( routes.size() == 0 ) {
                publishProgress( new String[]{"3", getString(R.string.msg_no_data) } );
            }
            return routes;
        }
        @Override public void onProgressUpdate( Object... params ) {

            if( isFinishing() ) {
                return;
            }

            String[] values = (String[]) params;
            switch( values[0] ) {
                // 진행메시지
                case "1" :
                    stationMessageView.setText( values[1] );
                    stationMessageView.setVisibility( View.VISIBLE );
                    return;
                // show (true,false)
                case "2" :
                    stationMessageView.setText( values[1] );
                    stationMessageView.setVisibility( View.GONE );
                    return;
                case "3" :
                    stationMessageView.setText( values[1] );
                    stationMessageView.setVisibility( View.VISIBLE );
                    return;
            }

        }

        /**
         * Same update as StationListTask, except it neither scrolls to the top nor moves focus to
         * the search box.
         */
        @Override
        public void onPostExecute(Object result) {

            ArrayList<RouteInfo> resultList = (ArrayList<RouteInfo>) result;
            setTitleImage( getString( R.string.msg_filter ), true );


            stationList = new ArrayList<RouteInfo>( resultList );
            stationAdapter.replaceItems( resultList );



        }

        @Override
        public void onCancelled() {

        }
    }

    /**
     * 위젯 정보 등록
     */
    public void updateWidget( RouteInfo info, boolean useSelectedStationInfo ) {
        if( providerClassName.equals(StationWidget.class.getName()) ) {

            if( ! useSelectedStationInfo ) {
                selectedStation = info;
                loadRoutes( info );
                return;
            }
            // Each of the three touch targets gets its own action broadcast to StationWidget,
            // carrying the widget id.
            RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.activity_widget_station_one);

            Intent intent3 =  new Intent(ListStationRoute.this , StationWidget.class);
            intent3.setAction("com.example.transit.widget.ACTION_RELOAD1");
            IntentExtras.putIntExtra( intent3, "appWidgetId", widgetId, Intent.URI_INTENT_SCHEME );
            // Using widgetId as the request code keeps each widget's PendingIntent separate, and
            // FLAG_UPDATE_CURRENT updates an existing matching one instead of making another. API
            // 31 and later require either FLAG_MUTABLE or FLAG_IMMUTABLE to be set.
            PendingIntent pa3 =  PendingIntent.getBroadcast ( ListStationRoute.this,  widgetId,   intent3,  PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT );
            remoteViews.setOnClickPendingIntent( R.id.RLMain, pa3 );


            Intent intent = new Intent(ListStationRoute.this , StationWidget.class);
            intent.setAction("com.example.transit.widget.ACTION_ALARM1");
            IntentExtras.putIntExtra( intent, "appWidgetId", widgetId, Intent.URI_INTENT_SCHEME );
            PendingIntent pa = PendingIntent.getBroadcast ( ListStationRoute.this,  widgetId,   intent,  PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT );
            remoteViews.setOnClickPendingIntent( R.id.ibAlarm, pa );

            Intent intentStart = new Intent(ListStationRoute.this , StationWidget.class);
            intentStart.setAction( "com.example.transit.widget.ACTION_START1" );
            IntentExtras.putIntExtra( intentStart, "appWidgetId", widgetId, Intent.URI_INTENT_SCHEME );
            PendingIntent paStart = PendingIntent.getBroadcast ( ListStationRoute.this,  widgetId,   intentStart,  PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT );
            remoteViews.setOnClickPendingIntent( R.id.tvStationName, paStart );

            // Station text is the name followed by region and direction in brackets; a null or
            // empty direction adds nothing. For example, name "A", region "R" and direction "D"
            // give "A[RD]", and route "7" gives "7 [R]".
            String region_name = AppUtils.getRegionName( selectedStation.regionCode );
            String direction = TextUtils.isEmpty( selectedStation.direction ) ? "" : selectedStation.direction;
            if( !TextUtils.isEmpty( info.memo ) ) {
            }
            remoteViews.setTextViewText( R.id.tvStationName, selectedStation.stationName + "[" + region_name + direction + "]");
            remoteViews.setTextViewText( R.id.tvRouteNumber, info.routeNumber + " [" + region_name  + "" + "]");
            // Until the widget is touched it shows only the touch prompt and a blank place line.
            remoteViews.setTextViewText( R.id.tvRouteTime, getString(R.string.msg_touch) );
            remoteViews.setTextViewText( R.id.tvRoutePlace, "");

            // The saved object is the station with the chosen route attached as route. It goes to
            // one file per widget id, for example "widget_pref_12" for id 12, so setting up the
            // same widget again overwrites it.
            selectedStation.route = info;
            FileUtils.writeObjectToFile( this, this.selectedStation, "widget_pref_" + this.widgetId );

            AppWidgetManager manager = AppWidgetManager.getInstance(ListStationRoute.this);
            // Pushes the finished views to the widget with this id.
            manager.updateAppWidget(widgetId, remoteViews);

            Intent resultIntent = new Intent();
            resultIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
            // Returning RESULT_OK with EXTRA_APPWIDGET_ID tells the host the configuration
            // succeeded; without it, the host drops the new widget. The result is set before
            // finish so that it is delivered.
            setResult(RESULT_OK, resultIntent);

            // Hands off to the colour settings screen for the same widget id before this screen
            // closes.
            Intent mainIntent = new Intent(ListStationRoute.this, WidgetStationSettingColor.class);
            mainIntent.putExtra( AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId );
            startActivity(mainIntent);

            finish();
            this.overridePendingTransition(R.anim.b_1_front_in, R.anim.b_2_right_out);

        }else if( providerClassName.equals(StationWidgetProvider.class.getName()) ) {


            if( ! useSelectedStationInfo ) {
                selectedStation = info;
                loadRoutes( info );
                return;
            }
            RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.activity_widget_station_two);

            Intent intent3 =  new Intent(ListStationRoute.this , StationWidgetProvider.class);
            intent3.setAction("com.example.y2014.miryangbus.widget.ACTION_RELOAD2");
            IntentExtras.putIntExtra( intent3, "appWidgetId", widgetId, Intent.URI_INTENT_SCHEME );
            PendingIntent pa3 =  PendingIntent.getBroadcast ( ListStationRoute.this,  widgetId,   intent3,  PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT );
            remoteViews.setOnClickPendingIntent( R.id.RLMain, pa3 );


            Intent intent = new Intent(ListStationRoute.this , StationWidgetProvider.class);
            intent.setAction("com.example.y2014.miryangbus.widget.ACTION_ALARM2");
            IntentExtras.putIntExtra( intent, "appWidgetId", widgetId, Intent.URI_INTENT_SCHEME );
            PendingIntent pa = PendingIntent.getBroadcast ( ListStationRoute.this,  widgetId,   intent,  PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT );
            remoteViews.setOnClickPendingIntent( R.id.ibAlarm, pa );

            Intent intentStart = new Intent(ListStationRoute.this , StationWidgetProvider.class);
            intentStart.setAction( "com.example.y2014.miryangbus.widget.ACTION_START2" );
            IntentExtras.putIntExtra( intentStart, "appWidgetId", widgetId, Intent.URI_INTENT_SCHEME );
            PendingIntent paStart = PendingIntent.getBroadcast ( ListStationRoute.this,  widgetId,   intentStart,  PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT );
            remoteViews.setOnClickPendingIntent( R.id.tvStationName, paStart );

            String region_name = AppUtils.getRegionName( selectedStation.regionCode );
            String direction = TextUtils.isEmpty( selectedStation.direction ) ? "" : selectedStation.direction;
            if( !TextUtils.isEmpty( info.memo ) ) {
            }
            remoteViews.setTextViewText( R.id.tvStationName, selectedStation.stationName + "[" + region_name + direction + "]");
            remoteViews.setTextViewText( R.id.tvRouteNumber, info.routeNumber + " [" + region_name  + "" + "]");
            remoteViews.setTextViewText( R.id.tvRouteTime, getString(R.string.msg_touch) );
            remoteViews.setTextViewText( R.id.tvRoutePlace, "");

            // Attaches the chosen route to the stored station and saves it under the same
            // per-widget file name, so setting up this widget again overwrites it.
            selectedStation.route = info;
            FileUtils.writeObjectToFile( this, this.selectedStation, "widget_pref_" + this.widgetId );

            AppWidgetManager manager = AppWidgetManager.getInstance(ListStationRoute.this);
            manager.updateAppWidget(widgetId, remoteViews);

            Intent resultIntent = new Intent();
            resultIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
            setResult(RESULT_OK, resultIntent);

            Intent mainIntent = new Intent(ListStationRoute.this, WidgetStationSettingColor.class);
            mainIntent.putExtra( AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId );
            startActivity(mainIntent);

            finish();
            this.overridePendingTransition(R.anim.b_1_front_in, R.anim.b_2_right_out);

        }else if( providerClassName.contains("WidgetStationThree") ) {

            RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.activity_widget_station_three);
            remoteViews.setEmptyView( R.id.list, R.id.tvMessage );

            Intent svcIntent = new Intent( this, WidgetStationThreeService.class );
            IntentExtras.putIntExtra( svcIntent, "appWidgetId", widgetId, Intent.URI_INTENT_SCHEME );
            // Set up the RemoteViews object to use a RemoteViews adapter.
            // This adapter connects to a RemoteViewsService through the specified intent.
            // This is how you populate the data.
            remoteViews.setRemoteAdapter(R.id.list, svcIntent);

            Intent intent3 =  new Intent(ListStationRoute.this , WidgetStationThree.class);
            intent3.setAction("com.bravitra.agplove53.y2014.miryangbus.widget.ACTION_LIST3");
            IntentExtras.putIntExtra( intent3, "appWidgetId", widgetId, Intent.URI_INTENT_SCHEME );
            PendingIntent pa3 =  PendingIntent.getBroadcast ( ListStationRoute.this,  widgetId,   intent3,  PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT );
            // Rows of a collection cannot hold their own PendingIntents. The host merges this
            // template with the fill-in intent of each tapped row.
            remoteViews.setPendingIntentTemplate(R.id.list, pa3);

            Intent intent = new Intent(ListStationRoute.this , WidgetStationThree.class);
            intent.setAction("com.bravitra.agplove53.y2014.miryangbus.widget.ACTION_RELOAD3");
            IntentExtras.putIntExtra( intent, "appWidgetId", widgetId, Intent.URI_INTENT_SCHEME );
            PendingIntent pa = PendingIntent.getBroadcast ( ListStationRoute.this,  widgetId,   intent,  PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT );
            remoteViews.setOnClickPendingIntent( R.id.ibReRoad, pa );

            Intent intentStart = new Intent(ListStationRoute.this , WidgetStationThree.class);
            intentStart.setAction( "com.bravitra.agplove53.y2014.miryangbus.widget.ACTION_START3" );
            IntentExtras.putIntExtra( intentStart, "appWidgetId", widgetId, Intent.URI_INTENT_SCHEME );
            PendingIntent paStart = PendingIntent.getBroadcast ( ListStationRoute.this,  widgetId,   intentStart,  PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT );
            remoteViews.setOnClickPendingIntent( R.id.tvStationTitle, paStart );

            // Saves the station row itself, not a station with a route attached, under the
            // per-widget file name.
            FileUtils.writeObjectToFile( this, info, "widget_pref_" + this.widgetId );

            AppWidgetManager manager = AppWidgetManager.getInstance(ListStationRoute.this);
            manager.updateAppWidget(widgetId, remoteViews);

            Intent resultIntent = new Intent();
            resultIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
            setResult(RESULT_OK, resultIntent);

            Intent mainIntent = new Intent(ListStationRoute.this, WidgetStationSettingColor.class);
            mainIntent.putExtra( AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId );
            startActivity(mainIntent);

            finish();
            this.overridePendingTransition(R.anim.b_1_front_in, R.anim.b_2_right_out);

        }else if( providerClassName.contains("WidgetStationStackView") ) {

            RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.activity_widget_station_stackview);
            remoteViews.setEmptyView( R.id.list, R.id.tvMessage );


            Intent svcIntent = new Intent( this, WidgetStationStackViewService.class );
            IntentExtras.putIntExtra( svcIntent, "appWidgetId", widgetId, Intent.URI_INTENT_SCHEME );
            // Set up the RemoteViews object to use a RemoteViews adapter.
            // This adapter connects to a RemoteViewsService through the specified intent.
            // This is how you populate the data.
            remoteViews.setRemoteAdapter(R.id.list, svcIntent);

            Intent intent3 =  new Intent(ListStationRoute.this , WidgetStationStackView.class);
            intent3.setAction("com.bravitra.agplove53.y2014.miryangbus.widget.ACTION_LIST4");
            IntentExtras.putIntExtra( intent3, "appWidgetId", widgetId, Intent.URI_INTENT_SCHEME );
            PendingIntent pa3 =  PendingIntent.getBroadcast ( ListStationRoute.this,  widgetId,   intent3,  PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT );
            remoteViews.setPendingIntentTemplate(R.id.list, pa3);

            Intent intent = new Intent(ListStationRoute.this , WidgetStationStackView.class);
            intent.setAction("com.bravitra.agplove53.y2014.miryangbus.widget.ACTION_RELOAD4");
            IntentExtras.putIntExtra( intent, "appWidgetId", widgetId, Intent.URI_INTENT_SCHEME );
            PendingIntent pa = PendingIntent.getBroadcast ( ListStationRoute.this,  widgetId,   intent,  PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT );
            remoteViews.setOnClickPendingIntent( R.id.ibReRoad, pa );

            Intent intentStart = new Intent(ListStationRoute.this , WidgetStationStackView.class);
            intentStart.setAction( "com.bravitra.agplove53.y2014.miryangbus.widget.ACTION_START4" );
            IntentExtras.putIntExtra( intentStart, "appWidgetId", widgetId, Intent.URI_INTENT_SCHEME );
            PendingIntent paStart = PendingIntent.getBroadcast ( ListStationRoute.this,  widgetId,   intentStart,  PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT );
            remoteViews.setOnClickPendingIntent( R.id.tvStationTitle, paStart );

            FileUtils.writeObjectToFile( this, info, "widget_pref_" + this.widgetId );

            AppWidgetManager manager = AppWidgetManager.getInstance(ListStationRoute.this);
            manager.updateAppWidget(widgetId, remoteViews);

            Intent resultIntent = new Intent();
            resultIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
            setResult(RESULT_OK, resultIntent);

            Intent mainIntent = new Intent(ListStationRoute.this, WidgetStationSettingColor.class);
            mainIntent.putExtra( AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId );
            startActivity(mainIntent);

            finish();
            this.overridePendingTransition(R.anim.b_1_front_in, R.anim.b_2_right_out);

        }else {

            // 알 수 없는 위젯: 빈 화면으로 갱신
            AppWidgetManager manager = AppWidgetManager.getInstance(ListStationRoute.this);
            manager.updateAppWidget(widgetId, (RemoteViews) null);

            // Even for a provider no branch recognizes, the result is RESULT_OK and the colour
            // screen still opens, so the host keeps the widget.
            Intent resultIntent = new Intent();
            resultIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
            setResult(RESULT_OK, resultIntent);

            Intent mainIntent = new Intent(ListStationRoute.this, WidgetStationSettingColor.class);
            mainIntent.putExtra( AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId );
            startActivity(mainIntent);

            finish();
            this.overridePendingTransition(R.anim.b_1_front_in, R.anim.b_2_right_out);

        } // end  if( providerClassName.equals(StationWidget.class.getName()) )

    }

    /**
     * Stores the station as selectedStation, which the second updateWidget call reads for name,
     * region and direction. It then cancels any running route task and starts a new one with a
     * one-element RouteInfo array.
     */
    public void loadRoutes( RouteInfo info ) {


        Objects.toString( info );
        selectedStation = info;
        if( routeTask != null ) {
            routeTask.cancel(true);
            routeTask = null;
        }
        routeTask = new RouteListTask();
        routeTask.executeOnExecutor( AsyncJob.THREAD_POOL_EXECUTOR, new RouteInfo[] { info } );

    }



}
