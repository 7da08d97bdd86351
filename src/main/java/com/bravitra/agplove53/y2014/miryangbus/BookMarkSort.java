/*
 * Lets the user reorder saved bookmarks by dragging, then writes the new order back to the
 * bookmark database. onCreate sets up a vertical RecyclerView with a BookmarkAdapter and an
 * ItemTouchHelper, then starts a LoadTask that reads the bookmarks off the main thread and hands
 * them to the adapter. Pressing save and confirming runs a SaveTask that clears the table,
 * reinserts the list in screen order, and closes the screen on success. Both tasks are kept in
 * fields so that pause and destroy can cancel them. onResume starts a new load when none is
 * pending and the list is still empty.
 */
package com.bravitra.agplove53.y2014.miryangbus;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.listener.BookMarkSortCallback;
import app.listener.BookMarkSortDelayedToast;
import app.metro.adapter.BookmarkAdapter;
import app.transit.UserDbHelper;
import app.util.AppUtils;
import app.util.DividerItemDecoration;
import app.util.LocaleContextWrapper;
import model.RouteInfo;
import common.AppState;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AppCompatActivity;
import task.AsyncJob;
import touch.DragStartListener;
import touch.ItemTouchCallback;

import java.util.ArrayList;

public class BookMarkSort extends AppCompatActivity implements View.OnClickListener, DragStartListener {
	
	/**
	 * Static, so it is shared by every instance of this screen; later messages only change its
	 * text, which replaces the shown message instead of queuing another toast.
	 */
	public static Toast toast = null;
	public BookmarkAdapter bookmarkAdapter = null;
	public RecyclerView bookmarkList = null;

    public ItemTouchHelper itemTouchHelper;

	public ProgressBar progressBar = null;
	/**
	 * Null when no save is running; replaced on each confirmed save and cleared by
	 * cancelRunningTasks.
	 */
	public SaveTask saveTask = null;
	public LoadTask loadTask = null;
	/**
	 * Set only by LoadTask.onPostExecute and read by SaveTask on a background thread, hence
	 * volatile; a save started before loading has finished skips the table wipe.
	 */
	private volatile boolean itemsLoaded = false;
	public RelativeLayout titleLayout = null;
	public TextView titleView = null;
	public AdView adView = null;
	
	// OnBackPressed
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Same exit animation as the back button and a successful save, so every way out of the
		// screen looks alike.
		this.overridePendingTransition(R.anim.b_1_front_in, R.anim.b_2_right_out);
	}
	
	// OnClickListener
	@Override
	public void onClick(View v) {
		getResources().getResourceName(v.getId());
		switch (v.getId()) {
		case R.id.btnBefore:
			Intent mainIntent = new Intent(this, MainActivity.class);
			// CLEAR_TOP with SINGLE_TOP brings the existing MainActivity forward and removes the
			// screens above it, rather than stacking a new copy.
			mainIntent.addFlags((Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
			startActivity(mainIntent);
			BookMarkSort.this.overridePendingTransition(R.anim.b_1_front_in, R.anim.b_2_right_out);
			break;
		// The floating button and the toolbar button share one confirm-and-save path.
		case R.id.fabSave:
		case R.id.btnSave:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			String message = this.getString(R.string.msg_save_want);
			
			builder.setMessage(message);
			builder.setCancelable(false);
			
			builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Any earlier save is cancelled first, so the field always points at the
					// newest task.
					if(saveTask != null) {
						saveTask.cancel(true);
						saveTask = null;
					}
					saveTask = new SaveTask();
					saveTask.executeOnExecutor(AsyncJob.THREAD_POOL_EXECUTOR, new Void[0]);
				}
			});
			
			builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
		        @Override
		        public void onClick(DialogInterface dialog, int which) {
		            dialog.cancel();
		        }
		    });
			
			AlertDialog dialog = builder.create();
			dialog.show();
			((TextView)dialog.findViewById(android.R.id.message)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	
		// The theme is applied before super.onCreate so that the inflated views pick it up.
		AppUtils.applyTheme(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_book_mark_sort);
		// A placeholder built with the application context; SaveTask later only sets its text.
		toast = Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT);
		
		// AsyncTask List Items
		ArrayList<RouteInfo> items = new ArrayList<RouteInfo>();
		
		// Set View & Adapter
		bookmarkList = (RecyclerView)findViewById(R.id.rvBodyList);
		bookmarkList.setHasFixedSize(true);
		androidx.recyclerview.widget.LinearLayoutManager layoutManager = new androidx.recyclerview.widget.LinearLayoutManager(this, androidx.recyclerview.widget.LinearLayoutManager.VERTICAL, false);
		bookmarkList.setLayoutManager(layoutManager);
		// The adapter starts with an empty list; LoadTask fills it through refreshItems.
		bookmarkAdapter = new BookmarkAdapter(this, this, items, 2);
		bookmarkList.setAdapter(bookmarkAdapter);
		Drawable drawable = ContextCompat.getDrawable(this, R.drawable.recyclerview_divider_item_decoration);
		DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(drawable, 1, 2);
		bookmarkList.addItemDecoration(dividerItemDecoration);
		final ItemTouchCallback touchHelperCallback =
			new ItemTouchCallback(bookmarkAdapter, true);
		// Drags reach this helper through onStartDrag below, which the adapter can call because
		// this activity is passed in as a DragStartListener.
		itemTouchHelper = new ItemTouchHelper(touchHelperCallback);
        itemTouchHelper.attachToRecyclerView(bookmarkList);
		
		// Set Progress Bar
		progressBar = (ProgressBar)findViewById(R.id.pbLoading);
		// Set Buttons
		AppCompatImageButton btnBefore = (AppCompatImageButton)findViewById(R.id.btnBefore);
		btnBefore.setOnClickListener(this);
		AppCompatImageButton btnSave = (AppCompatImageButton)findViewById(R.id.btnSave);
		btnSave.setOnClickListener(this);
		FloatingActionButton fab_save = (FloatingActionButton)findViewById(R.id.fabSave);
		fab_save.setOnClickListener(this);
		// Change Theme Color
		titleLayout = (RelativeLayout)findViewById(R.id.RLTitle);
		titleView = (TextView)findViewById(R.id.actvTitle);
		SharedPreferences appPref = getSharedPreferences("app_pref", Context.MODE_PRIVATE);
		String theme = appPref.getString("S_APP_THEME", "white");
		// The stored theme defaults to "white"; any other value gives the title bar the theme's
		// primary color with white text.
		if(! "white".equals(theme)) {
			int primaryColor = AppUtils.getThemeColor(this, R.attr.colorPrimary);
			titleLayout.setBackgroundColor(primaryColor);
			titleView.setTextColor(ContextCompat.getColor(this, R.color.white));
		}
		// AsyncTask Start
		if(loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}
		loadTask = new LoadTask();
		loadTask.executeOnExecutor(AsyncJob.THREAD_POOL_EXECUTOR, new String[0]);
		// One-time ad setup
		if(AppState.needAdsInit) {
			MobileAds.initialize(this, new BookMarkSortCallback(this));
			AppState.needAdsInit = false;
		}
		// Ads
		adView = (AdView) findViewById(R.id.ads);
		adView.setAdListener(new BookMarkSortDelayedToast(this));
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
	}
	@Override
	public void attachBaseContext(Context newBase) {
		// The base context is wrapped in the app's chosen locale, so resources resolve in that
		// language.
		super.attachBaseContext(LocaleContextWrapper.wrap(newBase, AppUtils.getAppLocale(newBase)));
	}	
	@Override
	public void onDestroy() {
		if(adView != null) adView.destroy();
		super.onDestroy();
		// Background tasks are cancelled after the ad view is destroyed and super.onDestroy has
		// run.
		cancelRunningTasks();
	}
	@Override
	public void onPause() {
		if(adView != null) adView.pause();
		super.onPause();
		// Pausing cancels both tasks, so a running save is abandoned when the screen loses focus,
		// and an unfinished load is started again on resume.
		cancelRunningTasks();
	}
	@Override
	public void onResume() {
		super.onResume();
		if(adView != null) adView.resume();
		// Reloads only when no load is pending and the adapter is empty, for example after onPause
		// cancelled a load that had not finished.
		if(loadTask == null && bookmarkAdapter.items.size() == 0) {
			loadTask = new LoadTask();
			loadTask.executeOnExecutor(AsyncJob.THREAD_POOL_EXECUTOR, new String[0]);
		}
	}
	/**
	 * Cancels and clears both tasks; onPause and onDestroy call it, so later checks of the fields
	 * see null.
	 */
	public void cancelRunningTasks() {
		if(saveTask != null) {
			saveTask.cancel(true);
			saveTask = null;
		}
		if(loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}
	}
	
	@Override
	public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
		itemTouchHelper.startDrag(viewHolder);
	}

	/**
	 * Rewrites the bookmark table from the adapter's current list, showing the progress bar while
	 * it works, then reports the outcome with a toast.
	 */
	public class SaveTask extends AsyncJob {

		@Override
		public Object doInBackground(Object[] params) {
			// Code "1" shows the progress bar and "2" hides it; see onProgressUpdate.
			publishProgress(new String[]{"1"});
			UserDbHelper helper = UserDbHelper.getInstance(BookMarkSort.this);
			// Reads the adapter's live list directly from the background thread.
			ArrayList<RouteInfo> items = bookmarkAdapter.items;
			boolean saveResult = false;
			try {
				// Delete All Items In Bookmark DB
				String sql = "delete from " + helper.bookMarkTable;
				// Nothing is deleted before the load has filled the list.
				if(itemsLoaded) helper.database.execSQL(sql);
				// Insert Sorted Items In Bookmark DB, skipping the first and last rows
				if(items.size() != 0) {
					// Index 0 and the last index are skipped, as are rows whose id is 0.
					// With 5 items only indices 1 to 3 are saved. With 2 or fewer items nothing is
					// inserted.
					for(int i=1; i<items.size()-1; i++) {
						RouteInfo item = items.get(i);
						if(item.id != 0) {
							// sort is the list index, so the stored order matches the screen.
							item.sort = i;
							helper.saveBookMark(item.saveType, item.saveKey, item.viewName, item, true);
						}
					}
				}
				// True even when no row qualifies for insertion.
				saveResult = true;
			}
			catch(Exception e) {
				// Any exception from the delete or the inserts gives false and the error toast.
				e.printStackTrace();
				saveResult = false;
			}
            // Published on both success and failure, so the bar is always hidden afterwards.
            publishProgress(new String[]{"2"});
			return saveResult;
		}
		@Override
		public void onPostExecute(Object result) {
			// The cast holds because doInBackground always returns a Boolean.
			boolean rst = (Boolean)result;
			if(rst) {
				String msg = BookMarkSort.this.getString(R.string.msg_save_ok);
				if(toast == null) toast = Toast.makeText(BookMarkSort.this, msg, Toast.LENGTH_SHORT);
				else toast.setText(msg);
				toast.show();
				// A successful save closes the screen; a failure keeps it open so the user can
				// retry.
				BookMarkSort.this.finish();
				BookMarkSort.this.overridePendingTransition(R.anim.b_1_front_in, R.anim.b_2_right_out);
			}
			else {
				String msg = BookMarkSort.this.getString(R.string.msg_save_error);
				if(toast == null) toast = Toast.makeText(BookMarkSort.this, msg, Toast.LENGTH_SHORT);
				else toast.setText(msg);
				toast.show();
			}
		}
		@Override
		public void onProgressUpdate(Object[] values) {
			String[] progress = (String[]) values;
			// Has Activity Finished?
			if(BookMarkSort.this.isFinishing()) return;
			String state = progress[0];
			switch (state) {
				case "1":
					progressBar.setVisibility(View.VISIBLE);
					break;
				case "2":
					if(progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
						progressBar.setVisibility(View.GONE);
					}
					break;
				default:
			}
		}
		@Override
		public void onCancelled() {
            publishProgress(new String[]{"2"});
		}
		@Override
		public void onPreExecute() {
		}
	}
	
	/**
	 * Reads every bookmark on a background thread and gives the list to the adapter; progress
	 * codes "1" and "2" frame the read, and "3" carries a message when the result is empty.
	 */
	public class LoadTask extends AsyncJob {

		@Override
		public Object doInBackground(Object[] params) {
			publishProgress(new String[] {"1"});
			ArrayList<RouteInfo> items = UserDbHelper
					.getInstance(BookMarkSort.this)
					.getBookMarks("");
            publishProgress(new String[] {"2"});
			// An empty result publishes code "3" together with the no-bookmarks message.
			if(items.size() == 0) {
				String msg = BookMarkSort.this.getString(R.string.msg_bookmark_no);
				publishProgress(new String[] {"3", msg});
			}
			return items;
		}
		@Override
		public void onPostExecute(Object result) {
			// Assign Loaded Items
			ArrayList<RouteInfo> items = (ArrayList<RouteInfo>)result;
			// Has Activity Finished?
			if(BookMarkSort.this.isFinishing()) return;
			bookmarkAdapter.refreshItems(items);
			// Set after the adapter holds the loaded list, which lets a later save wipe the table
			// before reinserting.
			itemsLoaded = true;
		}
		@Override
		public void onProgressUpdate(Object[] values) {
			String[] progress = (String[]) values;
			// Has Activity Finished?
			if(BookMarkSort.this.isFinishing()) return;
		}
		@Override
		public void onCancelled() {
            publishProgress(new String[]{"2"});
		}
		@Override
		public void onPreExecute() {
		}
	}
}
