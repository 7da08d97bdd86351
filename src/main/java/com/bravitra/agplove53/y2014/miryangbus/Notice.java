/*
 * Shows one notice, passed as a NoticeVo "VO" extra, in a window resized to 310 by 400 dp: title,
 * content, an optional tappable link and the registration date and time. The close button only
 * finishes the screen. The read button starts a ReadNoticeTask that marks the notice's id as read
 * ("Y") through UserDbHelper, and onPostExecute then closes the screen whether or not the update
 * succeeded.
 */
package com.bravitra.agplove53.y2014.miryangbus;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.transit.UserDbHelper;
import app.util.AppUtils;
import app.util.LocaleContextWrapper;
import androidx.appcompat.app.AppCompatActivity;
import model.NoticeVo;
import task.AsyncJob;

public class Notice extends AppCompatActivity implements View.OnClickListener {

	public Button readButton, closeButton;

	/**
	 * Copied from the extra in onCreate so ReadNoticeTask marks the same notice that is shown.
	 */
	public int noticeId;

	public ReadNoticeTask readTask;

	@Override
	public void attachBaseContext(Context newBase) {
		super.attachBaseContext(LocaleContextWrapper.wrap(newBase, AppUtils.getAppLocale(newBase)));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // Without extras there is nothing to show, so the screen closes before the theme or layout
        // is applied.
        if(getIntent().getExtras() == null){
        	this.finish();
        	return;
        }

        //----> 테마 변경을 위해 다른 어떤 동작보다 우선해서 반드시 있어야 한다.
      	AppUtils.applyTheme(this);
      	//<---- 테마 변경을 위해 다른 어떤 동작보다 우선해서 반드시 있어야 한다.

		setContentView(R.layout.activity_notice);

		// Sizes are given in dp and converted to pixels so the window keeps the same physical size
		// at any screen density.
		int width = AppUtils.dpToPx(this,310);	// 해당 지수만큼 넓이 조절
		int height = AppUtils.dpToPx(this,400);	// 해당 지수만큼 높이 조절

		getWindow().setLayout(width, height);

		NoticeVo noticeVo = getIntent().getParcelableExtra("VO");

		noticeId = noticeVo.id;
		// Null or empty fields become "" so that the date and time joined below never contain the
		// text "null".
		String title = TextUtils.isEmpty(noticeVo.title) ? "" : noticeVo.title;
		String content = TextUtils.isEmpty(noticeVo.content) ? "" : noticeVo.content;
		String url = TextUtils.isEmpty(noticeVo.url) ? "" : noticeVo.url;
		String insDate = TextUtils.isEmpty(noticeVo.regSelectDate) ? "" : noticeVo.regSelectDate;
		String insTime = TextUtils.isEmpty(noticeVo.regSelectTime) ? "" : noticeVo.regSelectTime;

		TextView tvTitle = (TextView)findViewById(R.id.tvTitle);
		TextView tvContent = (TextView)findViewById(R.id.tvContent);
		TextView tvUrl = (TextView)findViewById(R.id.tvUrl);
		TextView tvDate = (TextView)findViewById(R.id.tvDate);

		tvTitle.setText(title);
		tvContent.setText(content);

		if(TextUtils.isEmpty(url)){
			tvUrl.setVisibility(View.GONE);
		} else {
			// The URL is wrapped in an anchor and rendered as HTML; LinkMovementMethod makes that
			// link respond to taps.
			String value = "<a href=\"" + url + "\"> 링크 연결 : " + url + " </a>";
			tvUrl.setText(AppUtils.fromHtmlCompat(value));
			tvUrl.setMovementMethod(LinkMovementMethod.getInstance());
		}

		// Date and time are joined with a space; when both are empty the view shows a single
		// space.
		String dateText = insDate + " " + insTime;
		tvDate.setText(dateText);

		readButton = (Button)findViewById(R.id.btnRead);
		closeButton = (Button)findViewById(R.id.btnClose);

		readButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnClose: {
				this.finish();
				overridePendingTransition(R.anim.f_1_fade_in, R.anim.f_2_fade_out);
				break;
			}
			case R.id.btnRead: {
				// A second tap cancels the earlier task before starting another.
				if (readTask != null) {
					readTask.cancel(true);
					readTask = null;
				}

				readTask = new ReadNoticeTask();
				readTask.executeOnExecutor(AsyncJob.THREAD_POOL_EXECUTOR, new Void[0]);
				break;
			}
		}
	}


	/********************************
	 * 공지사항 읽음 표시를 한다.
	 ********************************
	 */
	public class ReadNoticeTask extends AsyncJob {

		@Override
		public void onPreExecute() {}

		@Override
		public Object doInBackground(Object[] params) {
			Boolean result;

			try {

				UserDbHelper helper = UserDbHelper.getInstance(Notice.this);
				// Marks this notice's id with "Y" in the user database and returns the helper's
				// result.
				result = helper.updateNoticeReadYn(noticeId, "Y");

			} catch (Exception ex) {
				ex.printStackTrace();
				// A database failure yields FALSE instead of reaching the caller.
				result = Boolean.FALSE;
			}

			return result;
		}

		@Override
		public void onProgressUpdate(Object[] deliveredParam) {}

		@Override
		public void onCancelled() {}

		@Override
		public void onPostExecute(Object result) {
			// The screen closes whether the update returned true or false.
			boolean data = (boolean)result;

			Notice.this.finish();
			overridePendingTransition(R.anim.f_1_fade_in, R.anim.f_2_fade_out);
		}
	}
}
