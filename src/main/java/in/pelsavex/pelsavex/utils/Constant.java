/*
 * Shared constants: site URLs derived from one base path, the Google sign-in client id and log
 * tags, plus a network availability check.
 */
package in.pelsavex.pelsavex.utils;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Constant {

    /**
     * Must end with a slash, because every path below and every CacheHelper asset URL is appended
     * to it directly.
     */
    public static final String WEB_URL_BASE_PATH = "https://www.app-host.example/";
    public static final String WEB_URL_SIGNIN_PATH = WEB_URL_BASE_PATH+"signin/";
    public static final String WEB_URL_GOOGLE_SSO_TOKEN_SIGNIN_PATH = WEB_URL_SIGNIN_PATH+"googlessotoken.php";
    public static final String WEB_URL_PELSAVEX_APP_PALYSTORE_PATH = "https://play.google.com/store/apps/details?id=in.pelsavex.pelsavex";
    public static final String WEB_URL_APP_VERSION_PATH = WEB_URL_BASE_PATH+"dashboard/js/appv.js";
    public static final String WEB_URL_WHILTE_LABEL_SERVICE_PATH = WEB_URL_BASE_PATH+"dashboard/app/whitelabel.php";
    public static final String WEB_URL_ADS_SERVICE_PATH = WEB_URL_BASE_PATH+"dashboard/app/ads.php";
    /**
     * The site's Google OAuth web client id, the audience of the ID token that GoogleSignInActivity asks for.
     */
    public static final String GOOGLE_SSO_CLIENT_ID = "app-host-example-web.apps.googleusercontent.com";

    /**
     * All tags share one prefix, so the app's log lines can be filtered together.
     */
    public static final String HTTP_RESPONSE_OBJECT = "CLSMAT:HTTP_RESP_OBJ";

    public static final String WEB_ACTIVITY_TAG = "CLSMAT:WEB ACTIVITY";
    public static final String CACHE_ACTIVITY_TAG = "CLSMAT:CACHE ACTIVITY";
    public static final String HTTP_CONNECTION_TAG = "CLSMAT:HTTP_CONNECT";
    public static final String WEB_VIEW_CLIENT_TAG = "CLSMAT:WEB VIEW CLIENT";
    public static final String GOOGLE_SSO = "CLSMAT:GOOGLE_SSO";
    public static final String ASYNC_WHITE_LABELING = "CLSMAT:ASYNC_WHT_LBL";
    public static final String ASYNC_ADS = "CLSMAT:ASYNC_ADS";
    public static final String ASYNC_UTILITY = "CLSMAT:ASYNC_UTILITY";

    /**
     * Returns true when the active network is connected or connecting, or when its type is Wi-Fi
     * whatever its state. With no active network, getType on the null info throws
     * NullPointerException, which the empty catch absorbs, so the result stays false. A null
     * connectivityManager also gives false.
     */
    public static boolean isNetworkConnected(ConnectivityManager connectivityManager) {
        boolean isNetConnected = false;
        try {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            isNetConnected = networkInfo !=null && networkInfo.isConnectedOrConnecting();
            boolean isWiFiConnected = networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
            isNetConnected = isNetConnected || isWiFiConnected;
        } catch (Exception e) {
        }
        return isNetConnected;
    }

}
