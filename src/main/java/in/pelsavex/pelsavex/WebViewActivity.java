/*
 * Shows the site in a single JavaScript-enabled WebView and, when a network is up, downloads
 * missing cache entries in the background. The cache flag is set to "Y" before WebViewClientCustom
 * is attached. The page loaded is the "URL" extra if present, otherwise the sign-in page.
 */
package in.pelsavex.pelsavex;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;

import in.pelsavex.pelsavex.utils.CacheHelper;
import in.pelsavex.pelsavex.utils.CacheObject;
import in.pelsavex.pelsavex.utils.Constant;

/**
 * The launcher screen: one full-screen WebView showing the site, from the "URL" extra or the sign-in page.
 */
public class WebViewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        setContentView(webView);
        // Set on every launch, so caching is on whatever the static flag held before.
        CacheHelper.setCacheFlag("Y");
        if(Constant.isNetworkConnected((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE))){
            // Runs on AsyncTask's serial executor, where the white label and ads tasks run too.
            final CacheHelper cacheHelper = CacheHelper.getCacheHelper(this);
            AsyncTask.execute(() -> {
                // Only entries whose isExist is false are passed to loadCache, so a relaunch does
                // not fetch entries already cached.
                for(CacheObject cacheObject : cacheHelper.cacheObjectList.values()){
                    if(!cacheObject.isExist){
                        CacheHelper.loadCache(cacheObject);
                    }
                }
            });
        }else{
            Log.i(Constant.WEB_ACTIVITY_TAG, "No network : cache not loaded");
        }
        webView.setWebViewClient(new WebViewClientCustom(this, this));
        // A null extra, as with the launcher intent, means the sign-in page.
        String url = getIntent().getStringExtra("URL");
        if(url == null){
            url = Constant.WEB_URL_SIGNIN_PATH;
        }
        Log.i(Constant.WEB_ACTIVITY_TAG, "Loading : "+url);
        webView.loadUrl(url);
    }
}
