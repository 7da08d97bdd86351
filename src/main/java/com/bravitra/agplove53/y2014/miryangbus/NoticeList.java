/*
 * Shows the app's stored notices in an expandable list, with a banner ad below it. onCreate builds
 * the views and an empty adapter, then starts LoadNoticesTask on AsyncJob's thread pool. The task
 * reads the notice table in the background and swaps in a filled adapter on completion. The
 * loadTask field links the lifecycle callbacks: onPause and onDestroy cancel it and clear it when
 * cancelled, and onResume starts a new task whenever the field is null. The AdView is paused,
 * resumed and destroyed alongside the activity.
 */
package com.bravitra.agplove53.y2014.miryangbus;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Insets;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowMetrics;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.Iterator;

import app.metro.adapter.NoticeListAdapter;
import androidx.appcompat.app.AppCompatActivity;
import common.AppState;
import app.transit.UserDbHelper;
import app.listener.NoticeListCallback;
import app.listener.NoticeListDelayedTask;
import model.NoticeVo;
import task.AsyncJob;
import app.util.AppUtils;
import app.util.LocaleContextWrapper;

public class NoticeList extends AppCompatActivity implements View.OnClickListener {
	public static final int NONE							= RESULT_CANCELED;
	public ProgressBar progressBar;
	public TextView messageView;// 메시지
	public ExpandableListView listView;
	public NoticeListAdapter adapter;

	public AdView adView;// 구글 광고

	public RelativeLayout titleLayout;
	public TextView titleView;

	/**
	 * Holds the running or last finished load; onResume only starts a new one while this is null.
	 */
	public LoadNoticesTask loadTask;
	
	@Override
	public void attachBaseContext(Context base) {
		// Wraps the base context with the app's chosen locale before any resources are resolved,
		// so every string below uses that locale.
		super.attachBaseContext(LocaleContextWrapper.wrap(base, AppUtils.getAppLocale(base)));
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		AppUtils.applyTheme(this);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_notice_list);

		
		titleLayout							= (RelativeLayout)findViewById(R.id.RLTitle);
		titleView							= (TextView)findViewById(R.id.actvTitle);
		
		// An unset S_APP_THEME counts as "white"; any other theme recolours the title bar and its
		// text.
		if(!"white".equals(getSharedPreferences("app_pref", MODE_PRIVATE).getString("S_APP_THEME", "white"))) {
			//상단 타이틀바 배경색
			titleLayout.setBackgroundColor(AppUtils.getThemeColor(this, R.attr.colorPrimary));
			//상단 타이틀 텍스트색상
			titleView.setTextColor(ContextCompat.getColor(this, R.color.white));
		}
		
		//디바이스 해상도(가로 사이즈) pixel 구하기
		int width 							= 720;
		// The width falls back to 720 px if reading the window metrics throws.
		try{
			if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
                // API 30+ (Android 11+)
                WindowMetrics metrics = getWindowManager().getCurrentWindowMetrics();
                Insets insets = metrics.getWindowInsets()
                        .getInsetsIgnoringVisibility(WindowInsets.Type.systemBars());
                // On API 30+ the system bar insets are subtracted so the width matches the usable
                // window, e.g. 1080 bounds minus 0 left and 0 right insets gives 1080.
                width = metrics.getBounds().width() - insets.left - insets.right;
            }
            else {
                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                width = metrics.widthPixels;
            }
		}
		catch(Exception e){
			e.printStackTrace();
		}
		
		
		// The group arrow sits near the right edge: with width 1080 and dpToPx giving 150 and 30,
		// its bounds run from 930 to 1050.
		listView							= (ExpandableListView) findViewById(R.id.list);
		//그룹 화살표 표시 위치 변경하기
		listView.setIndicatorBounds(width-AppUtils.dpToPx(this, 50), width-AppUtils.dpToPx(this, 10));//setIndicatorBounds(왼쪽위치, 오른쪽위치);
		// Starts with empty lists; onPostExecute replaces the whole adapter once the notices are
		// loaded.
		adapter								= new NoticeListAdapter(this, new ArrayList<NoticeVo>(), new ArrayList<NoticeVo>());
		messageView							= (TextView)findViewById(R.id.tvMessage);
		
		// The message view shows while the adapter is empty, which covers the time before the load
		// finishes.
		listView.setEmptyView(messageView);
		listView.setAdapter(adapter);
		
		progressBar							= (ProgressBar)findViewById(R.id.pbLoading);
        
        ((androidx.appcompat.widget.AppCompatImageButton)findViewById(R.id.btnBefore)).setOnClickListener(this);
        ((androidx.appcompat.widget.AppCompatImageButton)findViewById(R.id.btnShortCut)).setOnClickListener(this);

		/**
         * 공지사항 읽기
         */
        if(loadTask != null) {
			// A task can only be left over here if the activity object is reused, so any old one
			// is cancelled before a fresh start.
			loadTask.cancel(true);
			loadTask = null;
		}
        loadTask = new LoadNoticesTask(null);
        loadTask.executeOnExecutor(AsyncJob.THREAD_POOL_EXECUTOR);
        
		//최초 1회만 실행
        if(AppState.needAdsInit) {
			// AppState.needAdsInit is process-wide. This call therefore runs only for the first
			// NoticeList created in the process, and the flag is cleared right after.
			MobileAds.initialize(this, new NoticeListCallback(this));
			AppState.needAdsInit = false;
		}
		
		//banner 광고
		adView								= (AdView) findViewById(R.id.ads);
        // The listener receives this activity and reacts to the banner's load events.
        adView.setAdListener(new NoticeListDelayedTask(this));
        AdRequest request					= new AdRequest.Builder().build();
		adView.loadAd(request);
	}
	
	/** Called when leaving the activity */
	@Override
	public void onPause() {
		// Every pause cancels an unfinished load; onResume starts it again.
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
		// cancel(true) returns false for a task that has already finished, so that task stays in
		// loadTask and onResume does not reload the list.
		if(loadTask != null && loadTask.cancel(true)) {
			loadTask = null;
		}
	}

	/** Called when returning to the activity */
	@Override
	public void onResume() {
		super.onResume();
		if (adView != null) {
			adView.resume();
		}
		// Runs on every resume, including the first, right after onCreate; onCreate has already
		// set loadTask, so no second task starts then.
		if(loadTask == null) {
			loadTask = new LoadNoticesTask(null);
			loadTask.executeOnExecutor(AsyncJob.THREAD_POOL_EXECUTOR);
		}
	}

	/** Called before the activity is destroyed */
	@Override
	public void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
		// Cancelling and clearing the field here keeps a running load from updating a destroyed
		// screen.
		if(loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.b_1_front_in, R.anim.b_2_right_out);
	}
	
	/**
	 * Loads every notice row into NoticeVo objects off the main thread and reports progress as "1"
	 * (start) and "2" (end) so the spinner can follow it.
	 */
	public class LoadNoticesTask extends AsyncJob<String, String, ArrayList<NoticeVo>> {
		public LoadNoticesTask(NoticeListCallback callback) {
        }

		@Override
		public void onPreExecute() {
		}

		@Override
		public ArrayList<NoticeVo> doInBackground(String... params) {
			publishProgress("1");
			
			//데이터베이스 생성
			UserDbHelper dbHelper 			= UserDbHelper.getInstance(NoticeList.this);
			// The doubled %% survive String.format as single %, which gives SQLite strftime its
			// %Y-%m-%d and %H:%M patterns; ordering by id descending puts the highest id first.
			String queryFmt 				= "select id, title, content, url, readYn, regdate, strftime('%%Y-%%m-%%d', regdate) as regSelectDate"
	        		+ ", strftime('%%H:%%M', regdate) as regSelectTime from %s order by id desc";
			String query 					= String.format(queryFmt, dbHelper.noticeTable);
	        Cursor c 						= null;
	        ArrayList<NoticeVo> voArray		= new ArrayList<NoticeVo>();
	        
	        // Any query or read error is only logged, so the rows read so far, or an empty list,
	        // are still returned, and the cursor is always closed.
	        try{
	        	c 							= dbHelper.database.rawQuery(query, null);
	        	while (c.moveToNext()) {
	        		int id_dt 				= c.getInt(c.getColumnIndex("id"));
	        		String title 			= c.getString(c.getColumnIndex("title"));
	        		String content 			= c.getString(c.getColumnIndex("content"));
	        		String url 				= c.getString(c.getColumnIndex("url"));
	        		String readYn 			= c.getString(c.getColumnIndex("readYn"));
	        		String regdate 			= c.getString(c.getColumnIndex("regdate"));
	        		String regSelectDate 	= c.getString(c.getColumnIndex("regSelectDate"));
	        		String regSelectTime 	= c.getString(c.getColumnIndex("regSelectTime"));
	        		
	        		NoticeVo vo				= new NoticeVo();
	        		vo.id			= id_dt;
	        		vo.title			= title;
	        		vo.content		= content;
	        		vo.url				= url;
	        		vo.readYn				= readYn;
	        		vo.regDate				= regdate;
	        		vo.regSelectDate		= regSelectDate;
	        		vo.regSelectTime		= regSelectTime;
	        		
	        		voArray.add(vo);
	        	}
	        }
	        catch(Exception e){
	        	e.printStackTrace();
	        }
	        finally{
	        	if(c != null){
	        		c.close();
                }
	        }
	        
			publishProgress("2");
			
	        return voArray;
		}

		@Override
		public void onPostExecute(ArrayList<NoticeVo> result) {
			// Skips UI work once the activity is finishing, because the task can complete after
			// the user has left.
			if (NoticeList.this.isFinishing()) {
				return;
			}
			
			ArrayList<NoticeVo> group01		= new ArrayList<NoticeVo>();// 데이터셋 - 공지사항
	        ArrayList<NoticeVo> group02		= new ArrayList<NoticeVo>();
	        
	        Iterator<NoticeVo> iteratorOfGrids = result.iterator();
	        while(iteratorOfGrids.hasNext()) {
	        	NoticeVo vo		= (NoticeVo)iteratorOfGrids.next();
	        	if(NONE == 0)vo.toString();
	        	
	        	// Both lists get the same objects in the same order, so each group and its child
	        	// refer to one notice.
	        	group01.add(vo);// 아이템 1
	        	group02.add(vo);// 아이템 2
	        }
	        
			listView.setAdapter(new NoticeListAdapter(NoticeList.this, group01, group02));
			
			// Only an empty result has work here: it sets the empty-view text and shows a snackbar
			// with the same message.
			if(result != null && result.size() > 0) {
	        	
	        }
	        else{
	       		messageView.setText(R.string.msg_no_notice);
	       		
	       		String message			= getString(R.string.msg_no_notice);
	       		AppUtils.showSnackbar(NoticeList.this, message, true, 3);
	        }
		}

		@Override
		public void onProgressUpdate(String... values) {
			if (NoticeList.this.isFinishing()) {
				return;
			}
			
			// "1" shows the spinner; "2" and "3" hide it only if it is visible; any other value is
			// ignored.
			String type							= values[0];
        	switch (type) {
			case "1":
				progressBar.setVisibility(View.VISIBLE);
				break;
				
			case "2":
				if(progressBar != null && progressBar.getVisibility() == View.VISIBLE){
					progressBar.setVisibility(View.GONE);
				}
				break;
	        
			case "3":
				if(progressBar != null && progressBar.getVisibility() == View.VISIBLE){
					progressBar.setVisibility(View.GONE);
				}
				break;
	        
			default:
				break;
			}
		}

		@Override
		public void onCancelled() {
			// Sends the "2" signal so that a cancelled load hides the spinner in the same way a
			// finished one does.
			publishProgress("2");
		}
    }

	@Override
	public void onClick(View v) {
		String ID									= v.getResources().getResourceName(v.getId());
		int id										= v.getId();
		// Only btnBefore is handled; clicks on any other view, including btnShortCut, do nothing.
		if(id == R.id.btnBefore) {
			Intent intent2							= new Intent(NoticeList.this, MainActivity.class);
			// Returns to an existing MainActivity, clearing the activities above it, instead of
			// stacking a new copy.
			intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP// 모든 엑티비티를 파기(스택을 비움)
		            | Intent.FLAG_ACTIVITY_SINGLE_TOP);// 맨 위의 엑티비티 재사용
			startActivity(intent2);
			
			overridePendingTransition(R.anim.b_1_front_in, R.anim.b_2_right_out);
		}
	}
}
