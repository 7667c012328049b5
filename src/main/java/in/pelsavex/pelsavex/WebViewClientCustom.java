/*
 * Serves cached page resources from local files, starts two background fetches when a dashboard
 * page begins loading, and decides per navigation whether the WebView loads a URL or hands it to
 * another screen or app. The WebView calls shouldInterceptRequest for each resource, and it looks
 * the query-stripped URL up in the CacheHelper map. shouldOverrideUrlLoading first sets or clears
 * FLAG_SECURE on the host activity's window, then routes matching URLs away. onPageStarted
 * launches WhiteLabeling and AdsTask with the stored user token.
 */
package in.pelsavex.pelsavex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.WindowManager;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import in.pelsavex.pelsavex.asyncTasks.AdsTask;
import in.pelsavex.pelsavex.asyncTasks.WhiteLabeling;
import in.pelsavex.pelsavex.storage.UserToken;
import in.pelsavex.pelsavex.utils.CacheHelper;
import in.pelsavex.pelsavex.utils.CacheObject;
import in.pelsavex.pelsavex.utils.Constant;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Map;

public class WebViewClientCustom extends WebViewClient {

    /**
     * Class Variables
     */
    private Context context;
    /**
     * Host activity whose window gets FLAG_SECURE toggled, and which is finished on the sign-in
     * redirect.
     */
    private Activity activity;
    /**
     * Cache lookup obtained once per client; its map is read on every intercepted request.
     */
    private CacheHelper cHelper;

    public WebViewClientCustom(Context context, Activity activity){
        this.context = context;
        this.activity = activity;
        cHelper = CacheHelper.getCacheHelper(context);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        Log.i(Constant.WEB_VIEW_CLIENT_TAG, "Start : "+url);
        // Matches anywhere in the URL, so every start of a page whose address contains
        // dashboard.php launches both background fetches again.
        if(url.indexOf("dashboard.php") != -1){
            String firebaseId = new UserToken(context).getUserToken();
            new WhiteLabeling(firebaseId, context).execute("");
            new AdsTask(firebaseId, context).execute("");
        }
    }

    /**
     * Serves the request from the local cache when a cached copy exists,
     * otherwise lets the WebView load it from the network.
     * @param view
     * @param url
     * @return
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        Log.d(Constant.WEB_VIEW_CLIENT_TAG, "LOADING : "+ url);
        try{
            // Drops the query string so versioned URLs hit the same cache entry, e.g. app.js?v=7
            // becomes app.js; the log above still shows the full URL.
            url = url.split("\\?")[0];
        }catch (Exception ex){ }
        if(cHelper != null && cHelper.cacheObjectList.get(url) != null){
            CacheObject object = cHelper.cacheObjectList.get(url);
            // An entry marked as not existing has no file on disk, so null hands the request back
            // to the WebView's own network loader.
            if(!object.isExist){
                Log.i(Constant.WEB_VIEW_CLIENT_TAG,"NETWORK LOAD : "+ url);
                return null;
            }
            try{
                FileInputStream inputStream = new FileInputStream(new File(object.filePath));
                // The constructor taking status and headers needs API 21; below that, control
                // falls through to the network load at the end.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Map<String, String> responseHeaders = new HashMap<String, String>();
                    // A wildcard CORS header lets pages of any origin read the cached body, as
                    // they could with a network response carrying that header.
                    responseHeaders.put("Access-Control-Allow-Origin","*");
                    Log.d(Constant.WEB_VIEW_CLIENT_TAG, "Found In Cache : "+ url);
                    // The charset is fixed to UTF-8 for every cached type; the mime type comes
                    // from the cache entry.
                    return new WebResourceResponse(object.mimeType, "UTF-8", 200, "OK", responseHeaders, inputStream);
                }
            }catch(Exception ex){
                Log.e(Constant.WEB_VIEW_CLIENT_TAG, "Failed to load "+ url+" from cache", ex);
                Log.i(Constant.WEB_VIEW_CLIENT_TAG,"NETWORK LOAD : "+ url);
                return null;
            }
        }
        Log.i(Constant.WEB_VIEW_CLIENT_TAG,"NETWORK LOAD : "+ url);
        return null;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        Log.i(Constant.WEB_VIEW_CLIENT_TAG, "Finish : "+url);
    }

    /**
     * Override URL Loading
     * @param view
     * @param url
     * @return
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Runs for every navigation before the routing checks below, so the flag follows the
        // latest URL. It is set when the URL contains securepage, which blocks screenshots and
        // non-secure displays, and cleared otherwise.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if(url.indexOf("securepage") != -1){
                Log.i(Constant.WEB_ACTIVITY_TAG, "Secure Flag : Set to true");
                activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
            }else{
                Log.i(Constant.WEB_ACTIVITY_TAG, "Secure Flag : Set to false");
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
        }else{
            Log.i(Constant.WEB_ACTIVITY_TAG, "Fail to set Secure Flag - Version not compatible");
        }
        // Checks run in order and the first match wins; true tells the WebView not to load the URL
        // itself. Store and meeting links go to whatever app handles ACTION_VIEW.
        if (url != null && url.indexOf ( "play.google.com/store/apps" ) != - 1) {
            Uri webpage = Uri.parse ( url );
            Intent intent = new Intent ( Intent.ACTION_VIEW, webpage );
            view.getContext ().startActivity ( intent );
            return true;
        }
        if (url != null && url.indexOf ( "zoom.us" ) != - 1) {
            Uri webpage = Uri.parse ( url );
            Intent intent = new Intent ( Intent.ACTION_VIEW, webpage );
            view.getContext ().startActivity ( intent );
            return true;
        }
        //Open Url in Web Browser
        if (url != null && url.indexOf ( "openInWbBrowser" ) != - 1) {
            Uri webpage = Uri.parse ( url );
            Intent intent = new Intent ( Intent.ACTION_VIEW, webpage );
            view.getContext ().startActivity ( intent );
            return true;
        }
        // Embedded video and full-screen views reopen in the landscape activity, which receives
        // the whole URL as the URL extra.
        if (url != null && url.indexOf ( "www.youtube.com/embed" ) != - 1) {
            Intent intent = new Intent ( view.getContext(), WebViewActivityLandscape.class );
            intent.putExtra ( "URL", url );
            view.getContext ().startActivity ( intent );
            return true;
        }
        if (url != null && url.indexOf ( "/fullscreen-view/" ) != - 1) {
            Intent intent = new Intent ( view.getContext(), WebViewActivityLandscape.class );
            intent.putExtra ( "URL", url );
            view.getContext ().startActivity ( intent );
            return true;
        }
        // The sign-in page is replaced by the native Google sign-in screen; finishing this
        // activity takes the web screen off the back stack.
        if (url != null && url.indexOf ( "googlesso.php" ) != - 1) {
            Intent intent = new Intent ( view.getContext(), GoogleSignInActivity.class );
            view.getContext ().startActivity ( intent );
            activity.finish();
            return true;
        }
        // Any other URL stays in this WebView.
        return false;
    }

}
