/*
 * Runs the start screen, which makes sure a readable route database is in place before the main
 * screen opens. On the very first run it hands over to the permission notice screen instead. After
 * that, onCreate sets the file and database paths in AppState and opens the database read-only. It
 * then either goes to MainActivity after a short delay or shows a dialog offering a download.
 * DownloadTask writes the zip to the files directory and on success starts UnzipTask, which
 * unpacks into the databases directory and restarts this screen so the check runs again.
 */
package com.bravitra.agplove53.y2014.miryangbus;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import androidx.appcompat.app.AppCompatActivity;
import common.AppState;
import app.transit.TransitDbHelper;
import app.transit.UserDbHelper;
import app.listener.InitActivityConfirmListener;
import app.listener.InitActivityNextListener;
import task.AsyncJob;
import app.util.AppUtils;
import app.util.LocaleContextWrapper;
import app.util.UnzipJob;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * 시작 액티비티
 * 파일 저장 위치 확인, 데이터베이스 확인
 * 파일 다운로드, 압축 해제 후 데이터베이스 재확인
 * 파일 다운로드 후 새로운 액티비티를 시작한다.
 */
public class InitActivity extends AppCompatActivity {
	/**
	 * Static, so UnzipTask can reuse one toast for its result message; onCreate replaces it for
	 * each new screen.
	 */
	public static Toast toast = null;
	/**
	 * Kept so that startDownload can cancel a running download before starting another, and so
	 * cancelTasks can stop it when the screen closes.
	 */
	public DownloadTask downloadTask = null;
	/**
	 * Plays the same role for the unzip step; DownloadTask cancels and replaces it before starting
	 * a new one.
	 */
	public UnzipTask unzipTask = null;
	// 데이터베이스 다운로드 비동기 태스크
	public static class DownloadTask extends AsyncJob<String, Integer, Boolean> {
		/**
		 * Weak, so the background job does not keep a finished activity alive; callbacks check it
		 * before touching the UI.
		 */
		private WeakReference<InitActivity> activityRef;
		/**
		 * Filled from the weak reference in onPreExecute and then used by the other callbacks on
		 * the UI thread.
		 */
		public InitActivity activity;
		private Dialog progressDialog;
		private TextView titleView, percentView, totalView, currentView;
		private ProgressBar progressBar;
		/**
		 * Error text set by doInBackground on each failure path and passed to
		 * showDownloadFailDialog when the result is false.
		 */
		public String message = "";
		public DownloadTask(InitActivity activity) {
			activityRef = new WeakReference<>(activity);
		}
		/**
		 * Resolves the activity before the background work starts and clears the error text.
		 */
		@Override
		public void onPreExecute() {
			activity = activityRef.get();
			if(activity == null || activity.isFinishing()) return;
			message = "";
		}
		/**
		 * Downloads the zip at url[0] into AppState.zipFilePath and returns true only for a
		 * successful response whose bytes written equal its reported length. Progress codes go to
		 * onProgressUpdate: 1 builds the dialog, 2 sets the total size and 9 sets the bytes so
		 * far. Any exception or OutOfMemoryError turns into false, with its message stored.
		 */
		@Override
		public Boolean doInBackground(String... url) {
			InputStream in = null;
			FileOutputStream fos = null;
			int bufferSize = 4096;
			long fileSize, total = 0;
			int readBytes = 0;
			boolean resultCode = true;
			// Must come first, because code 1 creates the progress bar and text views that codes 2
			// and 9 update.
			publishProgress(1);
			try {
				/* URL 연결 */
				URL urlCon = new URL(url[0]);
				/* http 통신 */
				HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
				// Logging is attached but set to NONE, so no request or body is printed.
				logging.setLevel(HttpLoggingInterceptor.Level.NONE);
				OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
				clientBuilder.addInterceptor(logging);
				// Connect and write give up after 3 seconds; each read may wait up to 20 seconds
				// while the body streams.
				clientBuilder.connectTimeout(3000L, TimeUnit.MILLISECONDS);
				clientBuilder.writeTimeout(3000L, TimeUnit.MILLISECONDS);
				clientBuilder.readTimeout(20000L, TimeUnit.MILLISECONDS);
				OkHttpClient client = clientBuilder.build();
				Request.Builder requestBuilder = new Request.Builder();
				// noStore keeps the response out of any HTTP cache, so each run fetches the
				// current file.
				requestBuilder.cacheControl(new CacheControl.Builder().noStore().build());
				requestBuilder.url(urlCon);
				Request request = requestBuilder.build();
				// Runs the call synchronously on this background thread through the Firebase
				// Performance wrapper, which records the request.
				Response response = FirebasePerfOkHttpClient.execute(client.newCall(request));
				int responseCode = response.code();
				// A non-2xx status ends the task with the code and reason phrase in message; the
				// response is closed because its body is never read.
				if(!response.isSuccessful()) {
					message = "Message : " + responseCode + ", " + response.message();
					response.close();
					return false;
				}
				// OkHttp reports -1 when the length is unknown, so a missing Content-Length fails
				// here just as an empty body does.
				fileSize = response.body().contentLength();
				if(fileSize <= 0) {
					message = "Message : File size zero";
					response.close();
					return false;
				}
				/* File 생성 */
				File d = new File(AppState.filesDirPath);
				// Creates the files directory if it is missing; mkdir creates only the last level.
				if(!d.exists()) d.mkdir();
				File f = new File(AppState.zipFilePath);
				// Deletes any earlier zip so the new download starts from an empty file.
				if(f.exists()) f.delete();
				f.createNewFile();
				fos = new FileOutputStream(f);
				// Sends the total size for the bar maximum, then 0 as the starting position.
				publishProgress(2, (int) fileSize);
				publishProgress(9, (int) total);
				in = response.body().byteStream();
				byte[] buffer = new byte[bufferSize];
				while((readBytes = in.read(buffer)) != -1) {
					/* 파일에 쓰고 진행 상황 갱신 */
					fos.write(buffer, 0, readBytes);
					// For example, a 10000-byte file read in 4096-byte chunks reports 4096, 8192
					// and then 10000.
					total += readBytes;
					publishProgress(9, (int) total);
				}
				/* 최종 결과 비교 */
				if(total != fileSize) {
					message = "Message : File size difference";
					return false;
				}
				publishProgress(9, (int) fileSize);
			} catch (Exception e) {
				e.printStackTrace();
				message = "Message : " + e.getMessage();
				resultCode = false;
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				message = "Message : " + e.getMessage();
				resultCode = false;
			} finally {
				// Flushes and closes the file before the input stream; a failure while closing is
				// only printed and does not change the result.
				try {
					/* 사용한 Stream을 닫음 */
					if(fos != null) {
						fos.flush();
						fos.close();
					}
					if(in != null) in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return resultCode;
		}
		/**
		 * Runs on the UI thread and does nothing if the activity is gone or finishing, so no
		 * dialog opens on a closed screen.
		 */
		@Override
		public void onPostExecute(Boolean result) {
			if(activityRef.get() == null || activityRef.get().isFinishing()) return;
			/* 다이얼로그 취소 */
			if(progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			/* 파일 다운로드에 성공하면 : 파일 시간 저장, 압축 해제 */
			if(result) {
				// The stored file time depends on AppState.dbTime. If it is 0, or equals
				// the fixed moment 20180101120000 parsed with DATE_FORMAT, the current time is
				// saved instead. Any other value is saved as it is.
				long localFileTime = AppUtils.parseDateToMillis(String.valueOf(20180101120000L), DATE_FORMAT);
				if(AppState.dbTime == 0 || AppState.dbTime == localFileTime) {
					activity.getSharedPreferences("app_pref", Context.MODE_PRIVATE).edit()
							.putLong("iLocalFileTime", System.currentTimeMillis())
							.apply();
				} else {
					activity.getSharedPreferences("app_pref", Context.MODE_PRIVATE).edit()
							.putLong("iLocalFileTime", AppState.dbTime)
							.apply();
				}
				// Any earlier unzip is cancelled and dropped, so only one unzip writes into the
				// databases directory.
				if(activity.unzipTask != null) {
					activity.unzipTask.cancel(true);
					activity.unzipTask = null;
				}
				activity.unzipTask = new UnzipTask(this.activity);
				activity.unzipTask.executeOnExecutor(AsyncJob.THREAD_POOL_EXECUTOR);
			} else {
				/* 파일 다운로드에 실패하면 : 오류 메시지 출력 */
				activity.showDownloadFailDialog(message);
			}
		}
		/**
		 * Handles the codes from doInBackground on the UI thread. Code 1 inflates the progress
		 * layout into a dialog that the user cannot dismiss by tapping outside it. Code 2 sets the
		 * maximum, and code 9 moves the bar. For example, 2048 of 4096 bytes gives 0.5 * 100 = 50,
		 * shown as "50 %".
		 */
		@Override
		public void onProgressUpdate(Integer... values) {
			if(activity.isFinishing()) return;
			switch(values[0]) {
				case 1:
					AlertDialog.Builder builder = new AlertDialog.Builder(activity);
					View customView = activity.getLayoutInflater().inflate(R.layout.progressbar_style_horizontal, null);
					titleView = (TextView) customView.findViewById(R.id.tvTitle);
					RelativeLayout RLMain = (RelativeLayout) customView.findViewById(R.id.RLMain);
					progressBar = (ProgressBar) customView.findViewById(R.id.progressbar);
					percentView = (TextView) customView.findViewById(R.id.tvPercent);
					currentView = (TextView) customView.findViewById(R.id.tvCurrent);
					totalView = (TextView) customView.findViewById(R.id.tvTotal);
					titleView.setText(activity.getString(R.string.msg_progress_download));
					titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
					progressBar.setIndeterminate(false);
					progressBar.setProgressTintList(ColorStateList.valueOf(Color.RED));
					progressBar.setIndeterminateTintList(ColorStateList.valueOf(Color.RED));
					builder.setView(customView);
					builder.setCancelable(false);
					// The dialog's only button carries the cancel label and passes this task to
					// InitActivityCancelClickListener.
					builder.setPositiveButton(android.R.string.cancel, new InitActivityCancelClickListener(this));
					progressDialog = builder.create();
					progressDialog.show();
					break;
				case 2:
					progressBar.setMax(values[1]);
					totalView.setText(String.valueOf(values[1]));
					currentView.setText("0 / ");
					percentView.setText("0 %");
					break;
				case 9:
					progressBar.setProgress(values[1]);
					currentView.setText(values[1] + " / ");
					// The percentage uses the maximum set by code 2, as in the example above.
					double v = ((double) values[1] / progressBar.getMax()) * 100;
					percentView.setText(String.valueOf((int) v) + " %");
					break;
			}
		}
		/**
		 * After a cancel, closes the progress dialog if it is still shown.
		 */
		@Override
		public void onCancelled() {
			if(progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
	}
	// 파일 압축 해재 비동기 태스크
	public static class UnzipTask extends AsyncJob<Void, Integer, Boolean> {
		/**
		 * Held weakly for the same reason as in DownloadTask.
		 */
		private WeakReference<InitActivity> activityRef;
		private InitActivity activity;
		private Dialog progressDialog;
		private TextView titleView, percentView, totalView, currentView;
		private ProgressBar progressBar;
		/**
		 * Shared between the background loop and onProgressUpdate, which reads its progress
		 * counts.
		 */
		private UnzipJob unzipper;
		public UnzipTask(InitActivity activity) {
			activityRef = new WeakReference<>(activity);
		}
		/**
		 * Closes both database helpers before unpacking, so no open handle still points at the
		 * database being replaced.
		 */
		@Override
		public void onPreExecute() {
			activity = activityRef.get();
			if(activity == null || activity.isFinishing()) return;
			TransitDbHelper.getInstance(activity).close();
			UserDbHelper.getInstance(activity).close();
		}
		/**
		 * Starts the unzip on a separate thread and polls its done flag every millisecond, posting
		 * code 9 each time so the bar follows along. Returns false if the task is cancelled before
		 * done or if setup throws, and true once done is set.
		 */
		@Override
		public Boolean doInBackground(Void... v) {
			boolean resultCode = true;
			publishProgress(1);
			try {
				// Created once per task; the zip path and target directory come from the AppState
				// paths set in onCreate.
				if (unzipper == null) unzipper = new UnzipJob(AppState.zipFilePath, AppState.dbDirPath);
				// app.util.UnzipTask is a different class with the same simple name as this inner
				// task, which is why the full name is written.
				new Thread(new app.util.UnzipTask(unzipper)).start();
				while (!unzipper.done) {
					if(this.isCancelled()) {
						resultCode = false;
						break;
					}
					SystemClock.sleep(1);
					publishProgress(9);
				}
			} catch (Exception e) {
				e.printStackTrace();
				resultCode = false;
			}
			return resultCode;
		}
		/**
		 * On success it restarts InitActivity, not MainActivity, so onCreate opens the unpacked
		 * database and takes its normal path to the main screen. On failure it offers retry or
		 * continue through the listener classes. Either way, a toast shows the result text.
		 */
		@Override
		public void onPostExecute(Boolean result) {
			if(activityRef.get() == null || activityRef.get().isFinishing()) return;
			if(progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			String message;
			if(result) {
				message = activity.getString(R.string.msg_alert_unzip_ok);
				activity.startActivity(new Intent(activity, InitActivity.class));
				activity.finish();
				activity.overridePendingTransition(R.anim.f_1_fade_in, R.anim.f_2_fade_out);
			} else {
				message = activity.getString(R.string.msg_alert_unzip_fail);
				/* 파일 압축 해제 실패 알림 화면 */
				if(!activity.isFinishing()) {
					InitActivityConfirmListener confirmListener = new InitActivityConfirmListener(activity);
					InitActivityNextListener nextListener = new InitActivityNextListener(activity);
					AlertDialog.Builder builder = new AlertDialog.Builder(activity);
					builder.setMessage(R.string.msg_alert_unzip_fail);
					builder.setCancelable(false);
					builder.setPositiveButton(R.string.msg_retry, confirmListener);
					builder.setNegativeButton(R.string.no, nextListener);
					AlertDialog alertDialog = builder.create();
					alertDialog.show();
					TextView messageView = (TextView) alertDialog.findViewById(android.R.id.message);
					messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
				}
			}
			// Reuses the static toast, so repeated results change the text of one toast.
			if(toast == null) {
				toast = Toast.makeText(activity, message, Toast.LENGTH_SHORT);
			} else {
				toast.setText(message);
			}
			toast.show();

		}
		/**
		 * Code 1 builds a dialog with a fixed 0 to 100 scale and no buttons, so the unzip cannot
		 * be cancelled from it; code 9 reads the shared progress counts from unzipper.
		 */
		@Override
		public void onProgressUpdate(Integer... values) {
			if(activity.isFinishing()) return;
			switch(values[0]) {
				case 1 :
					AlertDialog.Builder builder = new AlertDialog.Builder(activity);
					View customView = activity.getLayoutInflater().inflate(R.layout.progressbar_style_horizontal, null);
					titleView = (TextView) customView.findViewById(R.id.tvTitle);
					RelativeLayout RLMain = (RelativeLayout) customView.findViewById(R.id.RLMain);
					progressBar = (ProgressBar) customView.findViewById(R.id.progressbar);
					percentView = (TextView) customView.findViewById(R.id.tvPercent);
					currentView = (TextView) customView.findViewById(R.id.tvCurrent);
					totalView = (TextView) customView.findViewById(R.id.tvTotal);
					titleView.setText(activity.getString(R.string.msg_alert_unziping));
					titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
					progressBar.setIndeterminate(false);
					progressBar.setMax(100);
					totalView.setText("100");
					progressBar.setProgressTintList(ColorStateList.valueOf(Color.RED));
					progressBar.setIndeterminateTintList(ColorStateList.valueOf(Color.RED));
					builder.setView(customView);
					builder.setCancelable(false);
					progressDialog = builder.create();
					progressDialog.show();
					break;
				case 9 :
					// Finished entries divided by total entries, times 100, gives the position on
					// the 0 to 100 bar.
					int n = (int) (unzipper.progress.entryDone / unzipper.progress.entrySize * 100.0F);
					progressBar.setProgress(n);
					currentView.setText(String.valueOf(n) + " / ");
					percentView.setText(String.valueOf(n) + " %");
					break;
			}
		}
		/**
		 * After a cancel, closes the dialog and drops the unzipper reference.
		 */
		@Override
		public void onCancelled() {
			if(progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (unzipper != null) {
				unzipper = null;
			}
		}
	}
	// YYYYMMDDHHmmss
	private static final String DATE_FORMAT = "yyyyMMddHHmmss";
	/* 파일 다운로드 메인 서버, 백업 서버 */
	public static void startDownload(InitActivity activity, boolean isDefaultServer) {
		// Picks one of two hosts and starts a fresh DownloadTask. The ternary lets
		// AppState.useSourceforge swap which host counts as the default. With the flag false,
		// isDefaultServer true selects the first host and false the second; with the flag true,
		// the choice is reversed. Each URL passes through AppState.fileUrl first.
		String URL;
		/* 다운로드 URL 설정 */
		if(isDefaultServer ? (!AppState.useSourceforge) : AppState.useSourceforge) {
			// GitLab
			URL = AppState.fileUrl("https://gitlab.com/sample-user/Routeinfo_GitLab/raw/master/Routeinfo/app/src/main/assets/034_miryangbus/new_info.zip");
		} else {
			// GitHub
			URL = AppState.fileUrl("https://raw.githubusercontent.com/sample-user/routeinfo_github/master/routeinfo/assets/034_miryangbus/new_info.zip");
		}
		// A running download is cancelled before the new one starts, so two tasks never write the
		// same zip file.
		if(activity.downloadTask != null) {
			activity.downloadTask.cancel(true);
			activity.downloadTask = null;
		}
		activity.downloadTask = new DownloadTask(activity);
		activity.downloadTask.executeOnExecutor(AsyncJob.THREAD_POOL_EXECUTOR, URL);
	}
	/**
	 * Shows an error dialog after a failed download, with the stored message appended below two
	 * fixed lines. Retry uses the default host, the neutral button switches to the other host, and
	 * exit closes this screen. The dialog cannot be dismissed without choosing.
	 */
	public void showDownloadFailDialog(String error) {
		DialogInterface.OnClickListener confirmListener = (dialog, which) -> {
			startDownload(this, true);
		};
		DialogInterface.OnClickListener exitListener = (dialog, which) -> {
			finish();
		};
		DialogInterface.OnClickListener shortcutListener = (dialog, which) -> {
			startDownload(this, false);
		};
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String message =  getString(R.string.msg_alert_db_download_fail)
				+ "\n" + getString(R.string.msg_alert_db_download_fail_add) + "\n\n" + error;
		builder.setMessage(message);
		builder.setCancelable(false);
		builder.setPositiveButton(R.string.msg_retry, confirmListener);
		builder.setNegativeButton(R.string.msg_exit, exitListener);
		builder.setNeutralButton(R.string.msg_shortcut, shortcutListener);
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
		// The dialog is shown first because its message view exists only after show.
		TextView messageView = (TextView) alertDialog.findViewById(android.R.id.message);
		messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
	}
	/* 데이터베이스 재다운로드 알림 화면 */
	public final void showDbRecoveryDialog() {
		// Shown when the database exists but could not be opened or queried; the user can download
		// again or go on to the main screen with the current file.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		DialogInterface.OnClickListener confirmListener = (dialog, which) -> {
			startDownload(this, true);
		};
		DialogInterface.OnClickListener nextListener = (dialog, which) -> {
			goToMain();
		};
		builder.setMessage(R.string.msg_alert_db_recovery);
		builder.setCancelable(false);
		builder.setPositiveButton(R.string.msg_download, confirmListener);
		builder.setNegativeButton(R.string.no, nextListener);
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
		TextView messageView = (TextView) alertDialog.findViewById(android.R.id.message);
		messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
	}
	/* 처음 실행시 화면 */
	public final void showDbFirstDialog() {
		// Shown when no database file exists or its Route table is empty; offers the first
		// download or skipping to the main screen.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		DialogInterface.OnClickListener confirmListener = (dialog, which) -> {
			startDownload(this, true);
		};
		DialogInterface.OnClickListener nextListener = (dialog, which) -> {
			goToMain();
		};
		builder.setTitle(R.string.msg_alert_db);
		builder.setMessage(R.string.msg_alert_db_first);
		builder.setCancelable(false);
		builder.setPositiveButton(R.string.msg_download, confirmListener);
		builder.setNegativeButton(R.string.no, nextListener);
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
		TextView messageView = (TextView) alertDialog.findViewById(android.R.id.message);
		messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Applies the theme before super.onCreate so the window is created with it.
		AppUtils.applyTheme(this);
		super.onCreate(savedInstanceState);
		// Must precede setContentView, which comes next.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_init);
		// Android 11 and later hide the status bar through the insets controller; older versions
		// use the fullscreen window flag.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			final WindowInsetsController insetsController = getWindow().getInsetsController();
			if (insetsController != null) {
				insetsController.hide(WindowInsets.Type.statusBars());
			}
		} else {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		// The static toast is recreated for each new InitActivity, from the application context so
		// that it holds no finished activity.
		toast = Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT);
		try {
			// Asks Firebase Messaging for the device token; a failed task just returns, and an
			// exception from the call is printed without stopping startup.
			FirebaseMessaging.getInstance().getToken()
					.addOnCompleteListener(new OnCompleteListener<String>() {
				@Override
				public void onComplete(@NonNull Task<String> task) {
					if (!task.isSuccessful()) {
						return;
					}
					String token = task.getResult();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		TextView tvVersion = (TextView) findViewById(R.id.tvVersion);// 버전정보
		// 버전 정보 설정
		String ver = "";
		// Shows the app's versionName, or an empty string if the lookup throws.
		try {
			PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
			ver = pi.versionName;
		} catch(Exception e) {
			ver = "";
		}
		tvVersion.setText(ver);
		((TextView) findViewById(R.id.tvMessage)).setText("");
		/* 초기 실행 시 권한 안내 페이지 실행 */
		SharedPreferences pref = this.getSharedPreferences("app_pref", Context.MODE_PRIVATE);
		// The notice appears only once. The flag defaults to true and is set false here, and this
		// screen finishes in favour of PermissionNotice, which receives CALL_TYPE INIT.
		if(pref.getBoolean("B_PERMISSION_NOTICE", true)) {
			SharedPreferences.Editor editor = this.getSharedPreferences("app_pref", Context.MODE_PRIVATE).edit();
			editor.putBoolean("B_PERMISSION_NOTICE", false);
			editor.apply();
			Intent intent = new Intent(this, PermissionNotice.class);
        	intent.putExtra("CALL_TYPE", "INIT");
        	startActivity(intent);
		    this.finish();
		    this.overridePendingTransition(R.anim.f_1_fade_in, R.anim.f_2_fade_out);
		} else {
			// Android 내부 데이터베이스에 데이터베이스 파일 저장
			AppState.filesDirPath = getExternalFilesDir(null) + "";
			AppState.zipFilePath = AppState.filesDirPath + "/" + "new_info.zip";
			AppState.dbDirPath = getApplicationInfo().dataDir + "/" + "databases";
			AppState.dbFilePath = AppState.dbDirPath + "/" + "new_info.db";
			/* 초기 데이터베이스 파일 존재 여부 검사 */
			File dbFile = new File(AppState.dbFilePath);
			if(dbFile.exists()) {
				/* 데이터베이스 파일이 존재하면 : 오픈시도, 쿼리 */
				SQLiteDatabase db = null;
				Cursor cursor = null;
				try {
					// Opened read-only with no localized collators, only to test that the file is
					// a readable database with a Route table.
					db = SQLiteDatabase.openDatabase(AppState.dbFilePath, null,
							SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
					// LIMIT 0, 10 reads at most 10 rows from the first, so only an empty Route table
					// gives a count of 0 and leads to the first-run dialog.
					cursor = db.rawQuery("SELECT * FROM Route LIMIT 0, 10", null);
					// 쿼리 결과에 오류가 없으면
					if(db.isOpen() && cursor.getCount() >= 0) {
						if(cursor.getCount() == 0) {
							showDbFirstDialog();
						} else {
							goToMain();
						}
					} else {
						/* 오류가 있으면 : 다운로드 확인창 */
						showDbRecoveryDialog();
					}
				} catch (Exception e) {
					// A missing table, a damaged file or an open error all land here and offer a
					// new download.
					e.printStackTrace();
					/* 오류가 있으면 : 다운로드 확인창 */
					showDbRecoveryDialog();
				} finally {
					// The cursor and the database are closed on every path, before MainActivity or
					// a download uses the file again.
					if(cursor != null) cursor.close();
					if(db != null) db.close();
				}
			} else {
				// Having no database file at all is treated as a first run.
				showDbFirstDialog();
			}
		}
	}
	/**
	 * Waits 300 ms on the main thread, then starts MainActivity and finishes this screen with a
	 * fade.
	 */
	public void goToMain() {
		/* 잠시 후 메인 화면으로 이동 */
    	new Handler(Looper.getMainLooper()).postDelayed(() -> {
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.f_1_fade_in, R.anim.f_2_fade_out);
		}, 300);
	}
	/**
	 * Called from onDestroy, and from onPause when the screen is finishing, so leaving this screen
	 * cancels any download or unzip in progress. Their onCancelled handlers dismiss the progress dialogs.
	 */
	public void cancelTasks() {
		if (this.downloadTask != null) {
			this.downloadTask.cancel(true);
			this.downloadTask = null;
		}
		if (this.unzipTask != null) {
			this.unzipTask.cancel(true);
			this.unzipTask = null;
		}
	}
	@Override
	protected void attachBaseContext(Context newBase) {
		// Wraps the base context with the locale from AppUtils.getAppLocale before super, so
		// resources on this screen resolve in that language.
		Locale language = AppUtils.getAppLocale(newBase);
		Context context = LocaleContextWrapper.wrap(newBase, language);
		super.attachBaseContext(context);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		cancelTasks();
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Pausing without finishing, as when the app goes to the background, keeps the tasks
		// running.
		if (isFinishing()) cancelTasks();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
}
