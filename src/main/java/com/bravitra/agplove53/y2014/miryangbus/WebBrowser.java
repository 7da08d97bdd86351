/*
 * Shows a page inside the app. onCreate reads the TYPE extra, which defaults to help, and an
 * optional VO route parcel from the intent. It then sets the title bar and WebView settings for
 * that type and, for most types, loads a bundled asset page or a remote page. BrowserWebViewClient
 * hides the progress bar when a page finishes or fails and reports load errors through a reused
 * toast. It also sends market links to a store app, or to the web store if no store app is
 * installed. The title-bar back button returns to MainActivity, and finish strips the window's
 * views for the metro map page.
 */
package com.bravitra.agplove53.y2014.miryangbus;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.content.ContextCompat;

import androidx.appcompat.app.AppCompatActivity;
import model.RouteInfo;
import app.util.AppUtils;
import app.util.LocaleContextWrapper;

import java.util.Locale;

public class WebBrowser extends AppCompatActivity implements View.OnClickListener {
    /**
     * A static toast shared with the error callback, so a run of errors shows one toast with the
     * latest text.
     */
    public static Toast currentToast = null;

    /**
     * The page kind taken from the TYPE extra; finish also reads it to decide on cleanup.
     */
    public String pageType = "";

    public ProgressBar loadingBar;
    public TextView titleView;
    public RelativeLayout titleLayout;
    /**
     * Route data used only by the LineTime page; it stays an empty RouteInfo when no VO extra is
     * passed.
     */
    public RouteInfo busInfo = new RouteInfo();

    @Override
    public void onBackPressed() {
        // This animation pair is the same one the title-bar back button uses in onClick.
        super.onBackPressed();
        this.overridePendingTransition(R.anim.b_1_front_in, R.anim.b_2_right_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView so the inflated views use
        // it.
        AppUtils.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_browser);

        // Created with empty text so the error callback only needs setText.
        currentToast = Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT);

        titleLayout = (RelativeLayout) findViewById(R.id.RLTitle);
        titleView = (TextView) findViewById(R.id.actvTitle);
        String theme = getSharedPreferences("app_pref", MODE_PRIVATE).getString("S_APP_THEME", "white");
        // Any theme other than white gets a title bar in the theme's primary color with white
        // title text.
        if (!"white".equals(theme)) {
            titleLayout.setBackgroundColor(AppUtils.getThemeColor(this, R.attr.colorPrimary));
            titleView.setTextColor(ContextCompat.getColor(this, R.color.white));
        }

        loadingBar = (ProgressBar) findViewById(R.id.pbLoading);
        // The spinner stays up until the client reports that the page has finished or failed.
        showProgress(true);

        ((AppCompatImageButton) findViewById(R.id.btnBefore)).setOnClickListener(this);
        ((AppCompatImageButton) findViewById(R.id.btnShortCut)).setOnClickListener(this);
        WebView browser = (WebView) findViewById(R.id.webBrowser);
        // With this client set, links open inside this WebView, and finish and error events reach
        // this activity.
        browser.setWebViewClient(new BrowserWebViewClient());

        if (getIntent().hasExtra("TYPE")) {
            // getString with a default also gives help when the extra exists but holds null.
            pageType = getIntent().getExtras().getString("TYPE", "help");
        } else pageType = "help";

        if (getIntent().hasExtra("VO")) {
            busInfo = getIntent().getParcelableExtra("VO");
        }

        String url = "";
        // Each case sets the title and the URL. Cases that return do their own loading, or none,
        // and any type not listed leaves the page blank.
        switch (pageType) {
            case "help":
                // The app name is upper-cased with Korean locale rules before the information
                // label is added.
                titleView.setText(getString(R.string.app_name).toUpperCase(Locale.KOREA) + " " + getString(R.string.msg_infomation));
                url = "file:///android_asset/help.html";
                break;
            case "openSource":
                titleView.setText(getString(R.string.title_open_source));
                url = "file:///android_asset/OpenSource.html";
                break;
            case "PrivacyPolicy":
                titleView.setText(getString(R.string.privacy_policy));
                url = "file:///android_asset/privacy_policy.htm";
                break;
            case "LocationAgree":
                titleView.setText(getString(R.string.msg_gps_title));
                url = "file:///android_asset/LocationAgree.html";
                break;
            case "appLink":
                titleView.setText(getString(R.string.msg_regional_bus));
                url = "http://applink.example/applink_new.html";
                break;
            case "MetroLineMap":
                titleView.setText(getString(R.string.msg_routeMap));
                browser.setBackgroundColor(Color.WHITE);
                // A scale of 1 together with overview mode and a wide viewport makes the page open
                // fully zoomed out to the page width.
                browser.setInitialScale(1);
                browser.getSettings().setLoadWithOverviewMode(true);
                browser.getSettings().setUseWideViewPort(true);
                browser.getSettings().setSupportZoom(true);
                browser.getSettings().setBuiltInZoomControls(true);
                browser.getSettings().setDisplayZoomControls(true);
                browser.setVerticalScrollBarEnabled(true);
                browser.setHorizontalScrollBarEnabled(true);
                // With no caching, each visit fetches the map again.
                browser.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                browser.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                return;
            case "LineTime":
                String lineId = busInfo.lineId;
                String kategorie = busInfo.category;
                String kategode = busInfo.categoryCode;
                // The title is the category, then the category code, then the route-number and
                // schedule labels.
                titleView.setText(new StringBuilder(kategorie).append(kategode).append(getString(R.string.msg_route_number))
                        .append(" ").append(getString(R.string.msg_service_time_schedule)).toString());
                // The line id from the VO parcel is appended directly as the lID query value.
                url = "http://bus.gimhae.go.kr/mobile/public_transport/bus_search_result4.php?lID=" + lineId;
                browser.loadUrl(url);
                browser.getSettings().setSupportZoom(true);
                browser.getSettings().setBuiltInZoomControls(true);
                return;
            case "sourceTarget":
                // Multiple windows are enabled so that links that ask for a new window call
                // onCreateWindow below instead of loading in place.
                browser.getSettings().setSupportMultipleWindows(true);
                browser.setWebChromeClient(new WebChromeClient() {
                    @Override
                    public boolean onCreateWindow(WebView view, boolean dialog, boolean userGesture, Message resultMsg) {
                        // The hit test gives the URL of the tapped link, which is handed to
                        // whichever app handles ACTION_VIEW; returning false tells the WebView
                        // that no new window was created.
                        WebView.HitTestResult result = view.getHitTestResult();
                        String data = result.getExtra();
                        Context mContext = view.getContext();
                        Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(data));
                        mContext.startActivity(webIntent);
                        return false;
                    }
                });
                titleView.setText(getString(R.string.menu_source_target));
                url = "file:///android_asset/SourceTarget.html";
                break;
            default:
                return;
        }

        // Only cases that break out of the switch reach this shared load.
        browser.loadUrl(url);
    }

    /**
     * Sets visibility at once and again when the fade over the platform's short animation time
     * ends. The second set leaves the bar gone after a fade out. Any exception, such as a missing
     * view, is only logged.
     */
    public final void showProgress(final boolean show) {
        try {
            int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

            loadingBar.setVisibility(show ? View.VISIBLE : View.GONE);
            loadingBar.animate().setDuration(shortAnimTime).alpha(
                    show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    loadingBar.setVisibility(show ? View.VISIBLE : View.GONE);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // Wraps the base context in the app's chosen locale so resources use that language rather
        // than the system one.
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase, AppUtils.getAppLocale(newBase)));
    }

    @Override
    public void finish() {
        switch(pageType){
            case "MetroLineMap":
                // For the metro map page, all decor views are removed before closing, which
                // detaches the WebView.
                ViewGroup view = (ViewGroup) getWindow().getDecorView();
                view.removeAllViews();
                break;
        }
        super.finish();
    }

    @Override
    public void onResume(){
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public AssetManager getAssets() {
        // Asset access goes through getResources, which comes from the locale-wrapped context.
        return getResources().getAssets();
    }

    @Override
    public void onClick(View v) {
        String resourceName = v.getResources().getResourceName(v.getId());
        int id = v.getId();

        // Only the back button is handled. CLEAR_TOP with SINGLE_TOP brings an existing
        // MainActivity to the front and finishes the activities above it, this one included,
        // instead of creating a new instance.
        if (id == R.id.btnBefore) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            this.overridePendingTransition(R.anim.b_1_front_in, R.anim.b_2_right_out);
        }
    }

    /**
     * An inner class so its callbacks can use the activity's showProgress, currentToast and
     * overridePendingTransition.
     */
    public class BrowserWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Hides the spinner after every finished page, including later in-page navigations.
            showProgress(false);
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

            // The spinner is hidden on failure as well, so it does not keep spinning over an
            // error.
            showProgress(false);

            try {
                // This Korean message is the default for codes not listed. Each case below swaps
                // in a Korean message for one WebViewClient error constant.
                String message = "알수 없는 오류가 발생";
                switch (errorCode) {
                    case ERROR_CONNECT:
                        message = "서버로 연결 실패";
                        break;
                    case ERROR_FAILED_SSL_HANDSHAKE:
                        message = " SSL handshake 수행 실패";
                        break;
                    case ERROR_FILE:
                        message = "일반 파일 오류";
                        break;
                    case ERROR_TIMEOUT:
                        message = "연결 시간 초과";
                        break;
                    case ERROR_HOST_LOOKUP:
                        message = "서버 또는 프록시 호스트 이름 조회 실패";
                        break;
                    case ERROR_TOO_MANY_REQUESTS:
                        message = "페이지 로드중 너무 많은 요청 발생";
                        break;
                    case ERROR_UNSUPPORTED_SCHEME:
                        message = "URI가 지원되지 않는 방식";
                        break;
                    case ERROR_UNKNOWN:
                        message = "일반 오류";
                        break;
                    case ERROR_PROXY_AUTHENTICATION:
                        message = "프록시에서 사용자 인증 실패";
                        break;
                    case ERROR_BAD_URL:
                        message = "잘못된 URL";
                        break;
                    case ERROR_AUTHENTICATION:
                        message = "서버에서 사용자 인증 실패";
                        break;
                    case ERROR_FILE_NOT_FOUND:
                        message = "파일을 찾을 수 없습니다";
                        break;
                    case ERROR_IO:
                        message = "서버에서 읽거나 서버로 쓰기 실패";
                        break;
                    case ERROR_REDIRECT_LOOP:
                        message = "너무 많은 리디렉션";
                        break;
                    case ERROR_UNSUPPORTED_AUTH_SCHEME:
                        message = "지원되지 않는 인증 체계";
                        break;
                }

                // Rebuilds the toast only if the shared one was never made; otherwise its text is
                // changed so repeated errors do not queue.
                if(currentToast == null){
                    currentToast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT);
                }else{
                    currentToast.setText(message);
                }
                currentToast.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @RequiresApi(api = Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // On API 23 and up, every failed request is forwarded to the code-based handler,
            // including subresources as well as the main page. So a failing image also hides the
            // spinner and shows a toast.
            onReceivedError(view,
                    error.getErrorCode(),
                    error.getDescription().toString(),
                    request.getUrl().toString());
        }

        // market 스킴이면 마켓 앱으로 연결한다
        @RequiresApi(api = Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Only market links are intercepted; returning true stops the WebView from loading
            // them itself.
            if (request.getUrl().getScheme().equals("market")) {
                try {
                    // 일반적인 상황이면 market 으로 연결하면 되기 때문에 그대로 실행한다.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(request.getUrl());
                    ((Activity) view.getContext()).startActivity(intent);
                    overridePendingTransition(R.anim.a_1_right_in, R.anim.a_2_back_out);
                    return true;
                } catch (ActivityNotFoundException e) {
                    // market이 설치되어 있지 않은 경우는 웹에서 실행한다.
                    Uri uri = request.getUrl();
                    String query = uri.getQuery();
                    String host = uri.getHost();
                    String url = "http://play.google.com/store/apps/" + host + "?" + query;
                    view.loadUrl(url);
                    return true;
                }
            }
            return false; // 나머지는 Webview가 실행하자 !
        }

        // market 스킴이면 마켓 앱으로 연결한다
        // Deprecated
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The pre-API-24 counterpart of the method above, with the same market handling,
            // working on the raw URL string.
            if (Uri.parse(url).getScheme().equals("market")) {
                try {
                    // 일반적인 상황이면 market 으로 연결하면 되기 때문에 그대로 실행한다.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    ((Activity) view.getContext()).startActivity(intent);
                    overridePendingTransition(R.anim.a_1_right_in, R.anim.a_2_back_out);
                    return true;
                } catch (ActivityNotFoundException e) {
                    // market이 설치되어 있지 않은 경우는 웹에서 실행한다.
                    Uri uri = Uri.parse(url);
                    String query = uri.getQuery();
                    String host = uri.getHost();
                    url = "http://play.google.com/store/apps/" + host + "?" + query;
                    view.loadUrl(url);
                    return true;
                }
            } else {
                return false; // 나머지는 Webview가 실행하자 !
            }
        }
    }

}
