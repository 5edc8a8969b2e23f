/*
 * Full-screen landscape WebView page that shows the game center and lets its JavaScript reach the
 * app through the object registered as mirotro. onCreate registers the activity with GameCenter so
 * GameCenter.close can finish it, then picks a URL from the intent extras and loads it only if
 * isLoadableUrl accepts it. Bridge getters read the shared GameCenter config, so they reflect
 * whatever init last stored.
 */
package com.mirotro.sdk.gamecenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class GameCenterWebActivity extends Activity {
    private static final String TAG = "GameCenterWebActivity";
    public static final String EXTRA_LOAD_LOCAL = "extra_load_local";
    public static final String EXTRA_URL = "extra_url";

    private WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // requestWindowFeature has to run before setContentView, otherwise Android throws when the
        // feature is requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        GameCenter.getInstance().webActivity = this;
        webView = new WebView(this);
        setContentView(webView);
        final WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // File access stays on so bundled asset pages load, while pages opened from file URLs get
        // no access to other files or cross-origin content.
        settings.setAllowFileAccess(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
        webView.addJavascriptInterface(new MirotroJsBridge(this), "mirotro");


        Intent intent = getIntent();
        boolean loadLocal = intent.getBooleanExtra(EXTRA_LOAD_LOCAL, true);
        String url = intent.getStringExtra(EXTRA_URL);

        // With local loading on, which is also the default when the extra is missing, a null URL
        // falls back to the bundled index page; in remote mode a null or rejected URL leaves the
        // WebView blank.
        if (loadLocal) {
            if (url == null) {
                url = "file:///android_asset/index.html";
            }
            if (isLoadableUrl(url)) {
                webView.loadUrl(url);
            }
        } else if (url != null && isLoadableUrl(url)) {
            webView.loadUrl(url);
        }
    }

    private static boolean isLoadableUrl(String url) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            return true;
        }
        if (!"file".equalsIgnoreCase(scheme)) {
            return false;
        }
        String authority = uri.getAuthority();
        String path = uri.getPath();
        return (authority == null || authority.isEmpty())
                && path != null
                && path.startsWith("/android_asset/")
                && !uri.getPathSegments().contains("..");
    }

    /**
     * Reloads whatever the WebView last loaded; does nothing before onCreate has built the view.
     */
    public void reloadErrorUrl() {
        if (webView != null) {
            webView.reload();
        }
    }

    public static class MirotroJsBridge {
        private final Activity activity;
        public MirotroJsBridge(Activity activity) {
            this.activity = activity;
        }
        @JavascriptInterface
        public String getAppId() {
            GameCenterConfig config = GameCenter.getInstance().config;
            return config != null ? config.getAppId() : "";
        }
        @JavascriptInterface
        public String getChannel() {
            GameCenterConfig config = GameCenter.getInstance().config;
            return config != null ? config.getChannel(): "";
        }
        @JavascriptInterface
        public String getPackageName(){
            GameCenterConfig config = GameCenter.getInstance().config;
            return config != null ? config.getPackageName(): "";
        }
        @JavascriptInterface
        public void close() {
            Log.d(TAG, "close: ()");
            activity.finish();
        }
        @JavascriptInterface
        public String getPlatform() {
            return "android";
        }
        @JavascriptInterface
        public void openBrowser(String url) {
            // Null or empty URLs are ignored; anything else is handed to an app that handles
            // ACTION_VIEW for browsable links.
            if (url == null || url.isEmpty()) {
                return;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setData(Uri.parse(url));
            activity.startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super.onDestroy so its resources are released while the
        // activity is being torn down.
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
