/*
 * Lists stations in a pull-to-refresh list, starting with the user's station history, and lets the
 * user narrow the list by region through a single-choice dialog. Three background tasks can fill
 * the list: one reads history from the user database, one reads every station from the transit
 * database, and one reads the stations for an area from the transit database. Each task reports
 * progress as coded string pairs handled in onProgressUpdate; when done, it stores a copy of its
 * result in stations and resets the region label. The region dialog filters that stored list in
 * memory instead of querying again. Each task type has its own field, and cancelTasks stops all
 * three on destroy.
 */
package app.route;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.bravitra.agplove53.y2014.miryangbus.R;

import app.metro.adapter.StationListAdapter2;
import app.transit.TransitDbHelper;
import app.transit.UserDbHelper;
import app.util.AppUtils;
import app.util.DividerItemDecoration;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import model.RouteInfo;
import task.AsyncJob;
import app.decoration.ScrollHelper;

import java.util.ArrayList;

@SuppressWarnings("unchecked")
public class StationFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

  public Context context;
  public SwipeRefreshLayout refreshLayout;
  public TextView messageView;
  public FloatingActionButton regionButton, historyButton;
  public StationListAdapter2 stationAdapter;
  public LinearLayoutManager layoutManager;
  public ScrollHelper scrollHelper;
  /**
   * The full list from the last finished task; the region filter reads it without changing it, so
   * choosing the all-regions entry brings it back.
   */
  public ArrayList<RouteInfo> stations = new ArrayList<>();
  /**
   * Index into the region dialog entries; it is 0 after any reset and is the checked item when the
   * dialog opens.
   */
  public int selectedRegion = 0;
  public FavoriteStationsTask favoritesTask;
  public AreaStationsTask areaTask;
  public AllStationsTask allStationsTask;

  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
    final View rootView = inflater.inflate(R.layout.fragment_station, container, false);

    refreshLayout = rootView.findViewById(R.id.refresh_layout);
    refreshLayout.setColorSchemeResources(android.R.color.holo_green_dark, android.R.color.holo_orange_dark, android.R.color.holo_blue_dark, android.R.color.holo_red_dark);
    refreshLayout.setOnRefreshListener(this);

    RecyclerView recyclerView = rootView.findViewById(R.id.rvBodyList);
    recyclerView.setHasFixedSize(true);
    // context is set in onAttach, which runs before onCreateView, so the layout manager, adapter
    // and divider get a live context.
    layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
    recyclerView.setLayoutManager(layoutManager);
    stationAdapter = new StationListAdapter2(context, new ArrayList<>(), 1);
    stationAdapter.setHasStableIds(true);
    recyclerView.setAdapter(stationAdapter);
    // Refreshes the scroll helper whenever the adapter reports a full data change.
    stationAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
      @Override
      public void onChanged() {
        scrollHelper.refresh();
      }
    });
    scrollHelper = new ScrollHelper(stationAdapter);
    recyclerView.addItemDecoration(scrollHelper);
    Drawable divider = ContextCompat.getDrawable(context, R.drawable.recyclerview_divider_item_decoration);
    RecyclerView.ItemDecoration decoration = new DividerItemDecoration(divider, 1, 2);
    recyclerView.addItemDecoration(decoration);
    // Hides the history button while the list moves and shows it again when scrolling stops.
    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      public void onScrollStateChanged(final RecyclerView recyclerView, final int newState) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) historyButton.show();
      }

      public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
        if (dy > 0 || (dy < 0 && historyButton.isShown())) historyButton.hide();
      }
    });
    messageView = rootView.findViewById(R.id.tvMessage);
    historyButton = (FloatingActionButton) rootView.findViewById(R.id.fabHistory);
    historyButton.setOnClickListener(this);
    regionButton = (FloatingActionButton) rootView.findViewById(R.id.fabRegionArea);
    regionButton.setOnClickListener(this);

    // Resets the region label and selection before the first history load.
    setFilterLabel(getString(R.string.msg_filter), true);
    // Each new view starts a history load; onResume does not reload, unlike the schedule screen.
    loadStations(true);

    return rootView;
  }

  @Override
  public void onAttach(@NonNull Context context) {
    super.onAttach(context);
    this.context = context;
  }

  @Override
  public void onDetach() {
    super.onDetach();
    context = null;
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    cancelTasks();
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      // Reloading history also clears any region filter, because the finished task resets the
      // label and replaces stations.
      case R.id.fabHistory: {
        loadStations(true);
        break;
      }
      case R.id.fabRegionArea: {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle(R.string.msg_area_select);
        // Back and outside touches do not close the dialog; only a choice or the negative button
        // does.
        alertDialogBuilder.setCancelable(false);
        // Picking an item applies the filter at once; there is no confirm button.
        alertDialogBuilder.setSingleChoiceItems(R.array.regionarea, selectedRegion, new RegionFilterListener(this));
        // The negative button only cancels the dialog, so the list and selection stay as they
        // were.
        alertDialogBuilder.setNegativeButton(getString(R.string.cancel), new CancelClickListener(this));

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
        break;
      }
      default:
        break;
    }
  }

  @Override
  public void onRefresh() {
    loadStations(true);
  }

  /**
   * The flag only controls whether the keyboard is hidden, which needs an AppCompatActivity host. Only
   * the favorites task is cancelled and restarted.
   */
  public void loadStations(boolean hideMessage) {
    if (hideMessage)AppUtils.hideKeyboard((AppCompatActivity) context);
    if (favoritesTask != null) {
      favoritesTask.cancel(true);
      favoritesTask = null;
    }
    favoritesTask = new FavoriteStationsTask();
    favoritesTask.executeOnExecutor(AsyncJob.THREAD_POOL_EXECUTOR, new String[0]);
  }

  /**
   * Runs an area query against the transit database; like loadStations, it cancels only its own
   * earlier task, so a history load can still be running.
   */
  public void loadStationsByArea(String area) {
    if (areaTask != null) {
      areaTask.cancel(true);
      areaTask = null;
    }
    areaTask = new AreaStationsTask();
    areaTask.executeOnExecutor(AsyncJob.THREAD_POOL_EXECUTOR, new String[] {area});
  }

  /**
   * With isRest true, selectedRegion goes back to 0; with false, the index just set by the dialog
   * is kept. The button is shown after every label change.
   */
  public void setFilterLabel(String regionName, boolean isRest) {
    if (isRest)selectedRegion = 0;
    // The region name is drawn into a bitmap because the floating button shows an image, not text.
    Bitmap imageBitmap = AppUtils.createTextBitmap(regionName, 30.0F, Color.WHITE);
    regionButton.setImageBitmap(imageBitmap);
    regionButton.setScaleType(ImageView.ScaleType.CENTER);
    regionButton.setAdjustViewBounds(false);
    regionButton.show();
  }

  /**
   * Stops every task type; onDestroy relies on this so that no task keeps updating after the
   * fragment is gone.
   */
  public void cancelTasks() {
    if (favoritesTask != null) {
      favoritesTask.cancel(true);
      favoritesTask = null;
    }
    if (areaTask != null) {
      areaTask.cancel(true);
      areaTask = null;
    }
    if (allStationsTask != null) {
      allStationsTask.cancel(true);
      allStationsTask = null;
    }
  }

  /**
   * Progress codes: 1 shows the loading text and starts the spinner, 2 hides the message and stops
   * the spinner, and 3 shows the empty message.
   */
  public class FavoriteStationsTask extends AsyncJob {
    // Resolved when the task is created on the main thread, while the fragment is attached.
    private final String loadingText = getString(R.string.msg_dataing);
    private final String emptyText = getString(R.string.msg_no_data);
    @Override
    public void onPreExecute() {
    }

    @Override
    public Object doInBackground(Object[] params) {
      publishProgress(new String[] {"1", loadingText});
      UserDbHelper dbHelper = UserDbHelper.getInstance(context);
      ArrayList<RouteInfo> items = dbHelper.getStationHistory(1);
      publishProgress(new String[] {"2", ""});

      // Sent after code 2, so the empty text is shown again after code 2 hid the message view.
      if (items.size() == 0) {
        publishProgress(new String[] {"3", emptyText});
      }

      return items;
    }

    @Override
    public void onProgressUpdate(Object[] values) {
      String parts[] = (String[]) values;
      // Skipped once the fragment is no longer added, since its views may be gone.
      if (!isAdded()) return;
      switch (parts[0]) {
        case "1": {
          messageView.setVisibility(View.VISIBLE);
          messageView.setText(parts[1]);
          refreshLayout.setRefreshing(true);
          break;
        }
        case "2": {
          messageView.setVisibility(View.GONE);
          messageView.setText(parts[1]);
          refreshLayout.setRefreshing(false);
          break;
        }
        case "3": {
          messageView.setVisibility(View.VISIBLE);
          messageView.setText(parts[1]);
          break;
        }
      }
    }

    @Override
    public void onCancelled() {
      // Requests code 2 so the spinner stops and the message hides if the load is cancelled.
      publishProgress(new String[] {"2", ""});
    }

    @Override
    public void onPostExecute(Object data) {
      ArrayList<RouteInfo> items = (ArrayList<RouteInfo>) data;
      // Any new result clears the region filter, so the label and selection go back to the
      // default.
      setFilterLabel(getString(R.string.msg_filter), true);
      // A separate copy from the list given to the adapter, so the two never share changes.
      stations = new ArrayList<>(items);
      stationAdapter.replaceItems(items);

      if (items.size() > 0) layoutManager.scrollToPosition(0);
    }
  }

  /**
   * Uses the same progress codes, but code 1 also hides the keyboard, which needs an
   * AppCompatActivity host.
   */
  public class AllStationsTask extends AsyncJob {
    private final String loadingText = getString(R.string.msg_dataing);
    private final String emptyText = getString(R.string.msg_no_data);
    @Override
    public void onPreExecute() {
    }

    @Override
    public Object doInBackground(Object[] params) {
      publishProgress(new String[] {"1", loadingText});
      TransitDbHelper dbHelper = TransitDbHelper.getInstance(context);
      ArrayList<RouteInfo> items = dbHelper.searchStations(1, "", "", "", "");
      publishProgress(new String[] {"2", ""});

      if (items.size() == 0) {
        publishProgress(new String[] {"3", emptyText});
      }

      return items;
    }

    @Override
    public void onProgressUpdate(Object[] values) {
      String parts[] = (String[]) values;
      if (!isAdded()) return;
      switch (parts[0]) {
        case "1": {
          AppUtils.hideKeyboard((AppCompatActivity) context);
          messageView.setVisibility(View.VISIBLE);
          messageView.setText(parts[1]);
          refreshLayout.setRefreshing(true);
          break;
        }
        case "2": {
          messageView.setVisibility(View.GONE);
          messageView.setText(parts[1]);
          refreshLayout.setRefreshing(false);
          break;
        }
        case "3": {
          messageView.setVisibility(View.VISIBLE);
          messageView.setText(parts[1]);
          break;
        }
      }
    }

    @Override
    public void onCancelled() {
      publishProgress(new String[] {"2", ""});
    }

    @Override
    public void onPostExecute(Object data) {
      ArrayList<RouteInfo> items = (ArrayList<RouteInfo>) data;
      setFilterLabel(getString(R.string.msg_filter), true);
      stations = new ArrayList<>(items);

      // On an empty result the adapter keeps showing its previous items, but stations is emptied,
      // so a later region filter finds nothing.
      if (items.size() > 0) {
        stationAdapter.replaceItems(items);
        layoutManager.scrollToPosition(0);
      }
    }
  }

  public class AreaStationsTask extends AsyncJob {
    private final String loadingText = getString(R.string.msg_dataing);
    private final String emptyText = getString(R.string.msg_no_data);
    @Override
    public void onPreExecute() {
    }

    @Override
    public Object doInBackground(Object[] params) {
      // params is the one-element array from loadStationsByArea that holds the area.
      String area = ((String[]) params)[0];
      publishProgress(new String[] {"1", loadingText});
      TransitDbHelper dbHelper = TransitDbHelper.getInstance(context);
      ArrayList<RouteInfo> items = dbHelper.searchStations(2, area, "", "", "");
      publishProgress(new String[] {"2", ""});

      if (items.size() == 0) {
        publishProgress(new String[] {"3", emptyText});
      }

      return items;
    }

    @Override
    public void onProgressUpdate(Object[] values) {
      String parts[] = (String[]) values;
      if (!isAdded()) return;
      switch (parts[0]) {
        case "1": {
          messageView.setVisibility(View.VISIBLE);
          messageView.setText(parts[1]);
          refreshLayout.setRefreshing(true);
          break;
        }
        case "2": {
          messageView.setVisibility(View.GONE);
          messageView.setText(parts[1]);
          refreshLayout.setRefreshing(false);
          break;
        }
        case "3": {
          messageView.setVisibility(View.VISIBLE);
          messageView.setText(parts[1]);
          break;
        }
      }
    }

    @Override
    public void onCancelled() {
      // Stops the spinner and hides the message if the area load is cancelled.
      publishProgress(new String[] {"2", ""});
    }

    @Override
    public void onPostExecute(Object data) {
      // Unlike the other loaders, this one does not scroll back to the top.
      ArrayList<RouteInfo> items = (ArrayList<RouteInfo>) data;
      setFilterLabel(getString(R.string.msg_filter), true);
      stations = new ArrayList<>(items);
      stationAdapter.replaceItems(items);
    }
  }
}
