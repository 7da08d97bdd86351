/*
 * Shows the user's saved schedules in a pull-to-refresh list, with floating buttons to add a
 * schedule, open sorting and show battery optimization help. Each resume or pull starts a
 * background task that reads the schedules from the user database. The task reports progress as
 * coded string pairs, which onProgressUpdate turns into message text and refresh-spinner state.
 * The running task is held in one field, so a new load cancels the previous one, and pausing or
 * destroying the fragment cancels it too. The context field is set on attach and cleared on
 * detach, so view setup and loads depend on the fragment being attached.
 */
package app.route;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.bravitra.agplove53.y2014.miryangbus.R;
import com.bravitra.agplove53.y2014.miryangbus.ScheduleDialog;
import com.bravitra.agplove53.y2014.miryangbus.ScheduleSort;

import app.metro.adapter.ScheduleAdapter;
import app.transit.UserDbHelper;
import app.util.AppUtils;
import androidx.appcompat.app.AppCompatActivity;
import model.RouteInfo;
import task.AsyncJob;

import java.util.ArrayList;

public class ScheduleFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

  public Context context;
  public ScheduleAdapter scheduleAdapter;
  public LinearLayoutManager layoutManager;
  public SwipeRefreshLayout refreshLayout;
  public TextView messageView;
  public FloatingActionButton sortButton, insertButton, helpButton;
  public ScheduleLoadTask loadTask;

  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
    final View rootView = inflater.inflate(R.layout.fragment_schedule, container, false);

    refreshLayout = rootView.findViewById(R.id.refresh_layout);
    refreshLayout.setColorSchemeResources(android.R.color.holo_green_dark, android.R.color.holo_orange_dark, android.R.color.holo_blue_dark, android.R.color.holo_red_dark);
    refreshLayout.setOnRefreshListener(this);

    RecyclerView recyclerView = rootView.findViewById(R.id.rvBodyList);
    recyclerView.setHasFixedSize(true);
    // Uses the context captured in onAttach, which runs before onCreateView.
    layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
    recyclerView.setLayoutManager(layoutManager);
    scheduleAdapter = new ScheduleAdapter(context, null, new ArrayList<>(), 1);
    scheduleAdapter.setHasStableIds(true);
    recyclerView.setAdapter(scheduleAdapter);
    messageView = rootView.findViewById(R.id.tvMessage);
    final ProgressBar progressBar = rootView.findViewById(R.id.pbLoading);

    sortButton = rootView.findViewById(R.id.fabSort);
    sortButton.setOnClickListener(this);
    insertButton = rootView.findViewById(R.id.fabInsert);
    insertButton.setOnClickListener(this);
    helpButton = rootView.findViewById(R.id.fabHelp);
    helpButton.setOnClickListener(this);

    // Hides the sort and insert buttons while the list moves up or down and shows them again once
    // scrolling stops; the help button is left as it is.
    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
          sortButton.show();
          insertButton.show();
        }
      }

      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (dy > 0 || (dy < 0 && sortButton.isShown())) {
          sortButton.hide();
        }
        if (dy > 0 || (dy < 0 && insertButton.isShown())) {
          insertButton.hide();
        }
      }
    });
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
  public void onClick(View v) {
    Intent intent;
    // The insert and sort cases cast the host to AppCompatActivity to set the slide transition, so the
    // fragment must be hosted by one.
    switch (v.getId()) {
      case R.id.fabInsert: {
        intent = new Intent(context, ScheduleDialog.class);
        intent.putExtra("CALL_TYPE", "INSERT");
        context.startActivity(intent);
        ((AppCompatActivity) context).overridePendingTransition(R.anim.a_1_right_in, R.anim.a_2_back_out);
        break;
      }
      case R.id.fabSort: {
        intent = new Intent(context, ScheduleSort.class);
        context.startActivity(intent);
        ((AppCompatActivity) context).overridePendingTransition(R.anim.a_1_right_in, R.anim.a_2_back_out);
        break;
      }
      case R.id.fabHelp: {
        AppUtils.showBatteryOptimizationDialog(context);
        break;
      }
      default:
        break;
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // Reloads each time the screen comes back, so changes made while it was away show up.
    loadSchedules();
  }

  @Override
  public void onPause() {
    super.onPause();
    if (loadTask != null) {
      loadTask.cancel(true);
      loadTask = null;
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (loadTask != null) {
      loadTask.cancel(true);
      loadTask = null;
    }
  }

  @Override
  public void onRefresh() {
    loadSchedules();
  }

  public void loadSchedules() {
    // Only one load runs at a time: any earlier task is cancelled before a new one is created and
    // started on the shared pool.
    if (loadTask != null) {
      loadTask.cancel(true);
      loadTask = null;
    }
    loadTask = new ScheduleLoadTask();
    loadTask.executeOnExecutor(AsyncJob.THREAD_POOL_EXECUTOR, new String[0]);
  }

  /**
   * Progress codes: 1 shows the loading text and starts the spinner, 2 sets the given text and
   * stops the spinner, and 3 shows the empty message after the read found nothing.
   */
  public class ScheduleLoadTask extends AsyncJob {

    // Resolved when the task is created on the main thread, while the fragment is attached.
    private final String loadingText = getString(R.string.msg_dataing);
    private final String emptyText = getString(R.string.msg_schedule_no);

    @Override
    public void onPreExecute() { }

    @Override
    public Object doInBackground(Object[] params) {
      publishProgress(new String[] {"1", loadingText});
      UserDbHelper dbHelper = UserDbHelper.getInstance(context);
      ArrayList<RouteInfo> items = dbHelper.getSchedules();
      publishProgress(new String[] {"2", ""});

      // Sent after code 2, so the empty message replaces the blank text that code 2 set.
      if (items.size() == 0) {
        publishProgress(new String[] {"3", emptyText});
      }
      return items;
    }

    @Override
    public void onProgressUpdate(Object[] values) {
      // Every publishProgress call here passes a String array, so the cast holds; parts[0] is the
      // code and parts[1] is the text.
      String[] parts = (String[]) values;
      // Updates can arrive after the fragment was removed, and its views are not touched then.
      if (!isAdded()) return;
      switch (parts[0]) {
        case "1":{
          messageView.setText(parts[1]);
          refreshLayout.setRefreshing(true);
          break;
        }
        case "2":{
          messageView.setText(parts[1]);
          refreshLayout.setRefreshing(false);
          break;
        }
        case "3":{
          messageView.setText(parts[1]);
          break;
        }
      }
    }

    @Override
    public void onCancelled() {
      // Requests code 2 so the spinner stops and the message is cleared when the load is
      // cancelled.
      publishProgress(new String[] {"2", ""});
    }

    @Override
    public void onPostExecute(Object data) {
      ArrayList<RouteInfo> items = (ArrayList<RouteInfo>) data;
      scheduleAdapter.replaceItems(items);

      if (items.size() > 0) layoutManager.scrollToPosition(0);
      // The help button appears only when there are schedules and the battery optimization check
      // reports it enabled; otherwise it is hidden.
      if (items.size() > 0 && AppUtils.isBatteryOptimizationEnabled(context)) {
        helpButton.show();
      } else {
        helpButton.hide();
      }
    }
  }
}
