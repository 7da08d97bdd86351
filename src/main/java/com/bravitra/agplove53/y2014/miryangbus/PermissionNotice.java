/*
 * Lists the app's permissions and lets the user request storage and location access, or open
 * battery optimisation settings. The CALL_TYPE extra sets callType: "INIT" hides the title bar and
 * ties back and OK to InitActivity, while "MAIN" shows the title and simply finishes. onResume
 * checks the granted permissions each time the screen comes forward and hides the request buttons
 * for permissions already held. onClick builds a PermissionDialog with rationale and deny texts,
 * the permissions and a listener, then calls check().
 */
package com.bravitra.agplove53.y2014.miryangbus;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.content.ContextCompat;

import java.util.List;

import permission.ui.PermissionDialog;
import permission.ui.PermissionListener;
import app.util.AppUtils;
import app.util.LocaleContextWrapper;
import androidx.appcompat.app.AppCompatActivity;

public class PermissionNotice extends AppCompatActivity implements View.OnClickListener {
	//필드 부분
	public String callType;
	public long lastBackPressTime;
	/**
	 * Static, so one toast object is shared by every instance; onCreate replaces it each time with
	 * an empty-text toast built on the application context.
	 */
	public static Toast lastToast;
	public RelativeLayout titleLayout;
	public TextView titleView;
	
	@Override
    public void attachBaseContext(Context base) {
		super.attachBaseContext(LocaleContextWrapper.wrap(base, AppUtils.getAppLocale(base)));
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		AppUtils.applyTheme(this);
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_permission_notice);
		
		// Stays "" when the extra is missing; in that case neither the title rule nor the back or
		// OK handling applies.
		callType							= "";//INIT=초기화면에서 호출, MAIN=메인화면에서 호출
		lastBackPressTime					= 0;
		lastToast							= Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT);
		
		titleLayout							= (RelativeLayout)findViewById(R.id.RLTitle);
		titleView							= (TextView)findViewById(R.id.actvTitle);
		
		if(!"white".equals(getSharedPreferences("app_pref", MODE_PRIVATE).getString("S_APP_THEME", "white"))) {
			//상단 타이틀바 배경색
			titleLayout.setBackgroundColor(AppUtils.getThemeColor(this, R.attr.colorPrimary));
			//상단 타이틀 텍스트색상
			titleView.setTextColor(ContextCompat.getColor(this, R.color.white));
		}
		
		//title 처리
		if(getIntent().hasExtra("CALL_TYPE")){
			// The "MAIN" default is used only when the key exists but holds null.
			callType						= getIntent().getExtras().getString("CALL_TYPE", "MAIN");
		}
		
		if("INIT".equals(callType)){
			findViewById(R.id.RLTitle).setVisibility(View.GONE);
		}
		else if("MAIN".equals(callType)){
			findViewById(R.id.RLTitle).setVisibility(View.VISIBLE);
		}
		findViewById(R.id.RL01).setVisibility(View.VISIBLE);
    	findViewById(R.id.RL2).setVisibility(View.VISIBLE);
    	findViewById(R.id.RL3).setVisibility(View.VISIBLE);
    	findViewById(R.id.RL4).setVisibility(View.VISIBLE);
    	findViewById(R.id.RL5).setVisibility(View.GONE);
    	findViewById(R.id.RL6).setVisibility(View.GONE);
		findViewById(R.id.RL7).setVisibility(View.VISIBLE);
        
		((androidx.appcompat.widget.AppCompatImageButton)findViewById(R.id.btnBefore)).setOnClickListener(this);
        //권한 버튼 처리
		((androidx.appcompat.widget.AppCompatButton)findViewById(R.id.btn6)).setOnClickListener(this);
		((androidx.appcompat.widget.AppCompatButton)findViewById(R.id.btn7)).setOnClickListener(this);
		((androidx.appcompat.widget.AppCompatButton)findViewById(R.id.btn8)).setOnClickListener(this);
        ((androidx.appcompat.widget.AppCompatButton)findViewById(R.id.btnOK)).setOnClickListener(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// 9999 is only a starting value; it is overwritten on API 23+ and not read on older
		// versions.
		int result							= 9999;
		
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M){
			//permission 영역 - 6.0 부터 permission check가 필요하다.
			//block 1) 외부저장소 수정권한
			result							= ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
			// Adding two checkSelfPermission results works because granted is 0 and denied is -1,
			// so the sum is 0 only when both are granted; granted plus denied gives -1 and the
			// button stays visible.
			result							= result + ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
			if(result == PackageManager.PERMISSION_GRANTED){
				//외부저장소 권한
				findViewById(R.id.btn6).setVisibility(View.GONE);
			}
			else{
				findViewById(R.id.btn6).setVisibility(View.VISIBLE);
			}
			//block 2) GPS 위치 권한
			result 						= ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
			result						= result + ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
			if(result == PackageManager.PERMISSION_GRANTED){
				//위치정보 권한
				findViewById(R.id.btn7).setVisibility(View.GONE);
			}
			else{
				findViewById(R.id.btn7).setVisibility(View.VISIBLE);
			}
		}
		else {
			TextView tv1					= (TextView)findViewById(R.id.tv6);
			// Before API 23 these permissions come with the install, so the labels replace "선택"
			// with "필수", turn blue and lose their explanation text and request button.
			String tmpNm					= getString(R.string.text_storage).replace("선택", "필수");
			tv1.setText(tmpNm);
			tv1.setTextColor(ContextCompat.getColor(this, R.color.blue));
			findViewById(R.id.tv666).setVisibility(View.GONE);
			findViewById(R.id.btn6).setVisibility(View.GONE);
			TextView tv2					= (TextView)findViewById(R.id.tv7);
			tmpNm							= getString(R.string.text_location).replace("선택", "필수");
			tv2.setText(tmpNm);
			tv2.setTextColor(ContextCompat.getColor(this, R.color.blue));
			findViewById(R.id.tv777).setVisibility(View.GONE);
			findViewById(R.id.btn7).setVisibility(View.GONE);
		}
		
		// Runs after the permission checks on every resume, so RL8 stays hidden however the
		// onCreate layout left it.
		findViewById(R.id.RL8).setVisibility(View.GONE);
	}
	
	/** Called when leaving the activity */
	@Override
	public void onPause() {
		super.onPause();
	}
	
	/** Called before the activity is destroyed. */
    @Override
    public void onDestroy() {
    	super.onDestroy();
    }

    @Override
    public void onBackPressed() {
		// INIT needs two presses within 2000 ms to leave. With the first press at t=10000 the
		// toast shows and the time is stored. A second press at 11500 is at or before 12000, so it
		// goes to InitActivity, while a press at 12500 restarts the wait. Because the start value
		// is 0, the first press always shows the toast.
		if("INIT".equals(callType)){
			long tempTime					= System.currentTimeMillis();
			//System.currentTimeMillis()는 1/1000초 단위로 표시
			if(tempTime > lastBackPressTime + 2000){
				lastBackPressTime			= System.currentTimeMillis();
				String message				= getString(R.string.msg_initToastBack);
				if(lastToast == null){
					lastToast				= Toast.makeText(this, message, Toast.LENGTH_SHORT);
				}
				else{
					lastToast.setText(message);
				}
				lastToast.show();
			}
			else if(System.currentTimeMillis() <= lastBackPressTime+2000){
				// Cancels the pending hint toast so that it does not linger over InitActivity.
				lastToast.cancel();
				Intent init					= new Intent(this, InitActivity.class);
		        startActivity(init);
		        finish();
		        overridePendingTransition(R.anim.f_1_fade_in, R.anim.f_2_fade_out);
			}
		}
		else if("MAIN".equals(callType)){
			// With any callType other than INIT or MAIN, back is consumed and nothing happens.
			super.onBackPressed();
			overridePendingTransition(R.anim.b_1_front_in, R.anim.b_2_right_out);
		}
    }
    
    @Override
	public void onClick(View v) {
		String ID							= v.getResources().getResourceName(v.getId());
		int id								= v.getId();
		switch(id){
		case R.id.btnBefore:
			Intent intent2							= new Intent(PermissionNotice.this, MainActivity.class);
			intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP// 모든 엑티비티를 파기(스택을 비움)
		            | Intent.FLAG_ACTIVITY_SINGLE_TOP);// 맨 위의 엑티비티 재사용
			startActivity(intent2);
			
			overridePendingTransition(R.anim.b_1_front_in, R.anim.b_2_right_out);
			break;
			
		// The dialog opens only when at least one of the two storage permissions is missing;
		// onResume later hides the button once both are held.
		case R.id.btn6:
			//block 1) 외부저장소
			boolean criteria3		= ContextCompat.checkSelfPermission(this
					, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
			criteria3				= criteria3 && ContextCompat.checkSelfPermission(this
					, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
			if(!criteria3){
				PermissionDialog permission	= new PermissionDialog();
				String permssionNm			= getString(R.string.text_storage);
				String permissionDen		= getString(R.string.per_content_storage);
				// The text_permission format receives the permission name and its description as
				// its two arguments to build the rationale.
				permissionDen				= String.format(getString(R.string.text_permission), permssionNm, permissionDen);
				permission.rationaleMessage	= permissionDen;
				//거부자 노출 문구
				String permissionDeny		= getString(R.string.text_permission_notice_deny) + "\n\n"
						+ getString(R.string.text_permission_notice_bottom);
				permission.denyMessage		= permissionDeny;
				permission.permissions		= new String[]{
						Manifest.permission.WRITE_EXTERNAL_STORAGE
						, Manifest.permission.READ_EXTERNAL_STORAGE
				};
				permission.listener			= new PermissionListener() {
					@Override
					public void onPermissionGranted() {
						AppUtils.showSnackbar(PermissionNotice.this, getString(R.string.msg_permission_allow), false, 1);
					}
			
					@Override
					public void onPermissionDenied(List<String> deniedPermissions) {
						AppUtils.showSnackbar(PermissionNotice.this, getString(R.string.text_permission_notice_deny), false, 1);
					}
				};
				permission.check();
			}
			break;
			
		case R.id.btn7:
			//block 2) GPS 수신권한
			boolean criteria4		= ContextCompat.checkSelfPermission(this
					, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
			criteria4				= criteria4 && ContextCompat.checkSelfPermission(this
					, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
			if(!criteria4){
				PermissionDialog permission	= new PermissionDialog();
				// Location reuses the general permission-use title and info strings, and its deny
				// snackbar points to location services instead of the deny notice.
				String permssionNm		= getString(R.string.text_permission_use);
				String permissionDen	= getString(R.string.text_permission_info);
				permissionDen			= String.format(getString(R.string.text_permission), permssionNm, permissionDen);
				permission.rationaleMessage	= permissionDen;
				//거부자 노출 문구
				String permissionDeny		= getString(R.string.text_permission_notice_deny) + "\n\n"
						+ getString(R.string.text_permission_notice_bottom);
				permission.denyMessage		= permissionDeny;
				permission.permissions		= new String[]{
						Manifest.permission.ACCESS_FINE_LOCATION
						, Manifest.permission.ACCESS_COARSE_LOCATION
				};
				permission.listener			= new PermissionListener() {
					@Override
					public void onPermissionGranted() {
						AppUtils.showSnackbar(PermissionNotice.this, getString(R.string.msg_permission_allow), false, 1);
					}
			
					@Override
					public void onPermissionDenied(List<String> deniedPermissions) {
						AppUtils.showSnackbar(PermissionNotice.this, getString(R.string.msg_location_services), false, 1);
					}
				};
				permission.check();
			}
			break;
			
		case R.id.btn8:
			// Returns straight away, so the OK handling below never runs for this button.
			AppUtils.showBatteryOptimizationDialog(this);
			return;
			
		case R.id.btnOK:
			// From INIT, OK moves on to InitActivity and closes this screen; from MAIN it just
			// finishes with the slide-out animation; any other callType ignores the press.
			if("INIT".equals(callType)){
				Intent init					= new Intent(PermissionNotice.this, InitActivity.class);
		        startActivity(init);
		        finish();
		        overridePendingTransition(R.anim.f_1_fade_in, R.anim.f_2_fade_out);
				return;
			}
			if(!"MAIN".equals(callType)){
				return;
			}
			finish();
			
			overridePendingTransition(R.anim.b_1_front_in, R.anim.b_2_right_out);
			break;
		}
	}
}
