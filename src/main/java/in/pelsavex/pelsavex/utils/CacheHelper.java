/*
 * Maps web asset URLs on the site to files in the app's cache directory, and downloads one asset
 * into its file on request. getCacheHelper is the only way to get an instance. When the static
 * cacheFlag is "Y" it registers a fixed list of stylesheets, scripts, images and fonts, each with
 * a type from getMimeType; otherwise the map stays empty. Each file name is prefixed with the
 * static cacheVersion, so a new version points every entry at new files. Both static settings are
 * process-wide and must be set before getCacheHelper to affect the map it builds.
 */
package in.pelsavex.pelsavex.utils;

import android.content.Context;
import android.util.Log;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class CacheHelper {

    /**
     * Keyed by the asset URL as registered, with no query string. It holds 40 entries when
     * cacheFlag is "Y", none otherwise.
     */
    public Map<String, CacheObject> cacheObjectList=new HashMap<>(32);
    public Context context=null;
    /**
     * The "CACHEVERSION" literal is never seen: the static block below runs after this initializer
     * and replaces it with the current local date as eight digits, year then month then day, so by
     * default file names change once a day.
     */
    public static String cacheVersion="CACHEVERSION";
    /**
     * Only the exact, case-sensitive value "Y" enables registration in getCacheHelper.
     */
    public static String cacheFlag="N";
    /**
     * Affects only helpers built afterwards, since each CacheObject fixes its file path when it is
     * created.
     */
    public static void setCacheVersion(String version){
        cacheVersion = version;
    }

    public static void setCacheFlag(String flag){
        cacheFlag = flag;
    }

    private CacheHelper(Context context) {
        this.context=context;
        basePath = context.getCacheDir().getPath();
    }

    public String basePath;
    static {
        // Runs once at class load and uses the device's default time zone, so the default version
        // rolls over at local midnight.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        CacheHelper.cacheVersion = sdf.format(new Date());
    }

    /**
     * Builds a fresh helper on every call, re-registering entries and re-checking which files
     * exist; nothing carries over between calls.
     */
    public static CacheHelper getCacheHelper(Context context) {
        CacheHelper cacheHelper = new CacheHelper(context);
        try {
            if("Y".equals(cacheFlag)) {
                //CSS
                cacheHelper.insertCacheObject( Constant.WEB_URL_BASE_PATH+"css/fontawesome-all.css", cacheHelper.basePath, "css_fontawesome-all.css", CacheHelper.getMimeType("css"));
                cacheHelper.insertCacheObject( Constant.WEB_URL_BASE_PATH+"css/style2.css", cacheHelper.basePath, "css_style2.css", CacheHelper.getMimeType("css"));
                cacheHelper.insertCacheObject( Constant.WEB_URL_BASE_PATH+"dashboard/css/additional.css", cacheHelper.basePath, "additional.css", CacheHelper.getMimeType("css"));
                cacheHelper.insertCacheObject( Constant.WEB_URL_BASE_PATH+"dashboard/css/bootstrap.min.css", cacheHelper.basePath, "bootstrap.min.css", CacheHelper.getMimeType("css"));
                // File names flatten part of the URL path for some entries and keep only the last
                // segment for others. Each must stay distinct, because two entries with one name
                // would share one file. For example, with version v2 this entry maps to
                // basePath/v2dashboard_css_bookmark_bookmark.css.
                cacheHelper.insertCacheObject( Constant.WEB_URL_BASE_PATH+"dashboard/css/bookmark/bookmark.css", cacheHelper.basePath, "dashboard_css_bookmark_bookmark.css", CacheHelper.getMimeType("css"));
                cacheHelper.insertCacheObject( Constant.WEB_URL_BASE_PATH+"dashboard/css/bootstrap-wysihtml5/bootstrap3-wysihtml5.min.css", cacheHelper.basePath, "bootstrap3-wysihtml5.min.css", CacheHelper.getMimeType("css"));
                cacheHelper.insertCacheObject( Constant.WEB_URL_BASE_PATH+"dashboard/css/datatables/dataTables.bootstrap.css", cacheHelper.basePath, "dataTables.bootstrap.css", CacheHelper.getMimeType("css"));
                cacheHelper.insertCacheObject( Constant.WEB_URL_BASE_PATH+"dashboard/css/dashboard.css", cacheHelper.basePath, "dashboard.css", CacheHelper.getMimeType("css"));
                cacheHelper.insertCacheObject( Constant.WEB_URL_BASE_PATH+"dashboard/css/font-awesome.min.css", cacheHelper.basePath, "font-awesome.min.css", CacheHelper.getMimeType("css"));
                cacheHelper.insertCacheObject( Constant.WEB_URL_BASE_PATH+"dashboard/css/ionicons.min.css", cacheHelper.basePath, "ionicons.min.css", CacheHelper.getMimeType("css"));
                cacheHelper.insertCacheObject( Constant.WEB_URL_BASE_PATH+"dashboard/css/jquery-ui.css", cacheHelper.basePath, "jquery-ui.css", CacheHelper.getMimeType("css"));
                cacheHelper.insertCacheObject( Constant.WEB_URL_BASE_PATH+"dashboard/css/onlineExam/exam.css", cacheHelper.basePath, "exam.css", CacheHelper.getMimeType("css"));
                cacheHelper.insertCacheObject( Constant.WEB_URL_BASE_PATH+"dashboard/css/timepicker/jquery-timepicker.css", cacheHelper.basePath, "jquery-timepicker.css", CacheHelper.getMimeType("css"));
                cacheHelper.insertCacheObject( Constant.WEB_URL_BASE_PATH+"dashboard/css/video/video.css", cacheHelper.basePath, "dashboard_css_video_video.css", CacheHelper.getMimeType("css"));

                //JS
                cacheHelper.insertCacheObject( Constant.WEB_URL_BASE_PATH+"js/jquery-2.1.4.min.js", cacheHelper.basePath, "js_jquery-2.1.4.min.js", CacheHelper.getMimeType("js"));

                cacheHelper.insertCacheObject( Constant.WEB_URL_BASE_PATH+"dashboard/js/highcharts.js", cacheHelper.basePath, "dashboard_js_highcharts.js", CacheHelper.getMimeType("js"));
                cacheHelper.insertCacheObject( Constant.WEB_URL_BASE_PATH+"dashboard/js/bootstrap.min.js", cacheHelper.basePath, "bootstrap.min.js", CacheHelper.getMimeType("js"));
                cacheHelper.insertCacheObject( Constant.WEB_URL_BASE_PATH+"dashboard/js/bookmark/bookmark.js", cacheHelper.basePath, "dashboard_js_bookmark_bookmark.js", CacheHelper.getMimeType("js"));
                cacheHelper.insertCacheObject( Constant.WEB_URL_BASE_PATH+"dashboard/js/dashboard/app.js", cacheHelper.basePath, "app.js", CacheHelper.getMimeType("js"));
                cacheHelper.insertCacheObject( Constant.WEB_URL_BASE_PATH+"dashboard/js/dashboard/dashboard.js", cacheHelper.basePath, "dashboard.js", CacheHelper.getMimeType("js"));
                cacheHelper.insertCacheObject( Constant.WEB_URL_BASE_PATH+"dashboard/js/dashboard/demo.js", cacheHelper.basePath, "demo.js", CacheHelper.getMimeType("js"));
                // The version folder is carried into the name with dots as underscores, which
                // keeps this file apart from the plain highcharts.js entry above.
                cacheHelper.insertCacheObject( Constant.WEB_URL_BASE_PATH+"dashboard/js/highcharts/7.2.0/drilldown.js", cacheHelper.basePath, "dashboard_js_highcharts_7_2_0_drilldown.js", CacheHelper.getMimeType("js"));
                cacheHelper.insertCacheObject( Constant.WEB_URL_BASE_PATH+"dashboard/js/highcharts/7.2.0/highcharts.js", cacheHelper.basePath, "dashboard_js_highcharts_7_2_0_highcharts.js", CacheHelper.getMimeType("js"));
                cacheHelper.insertCacheObject( Constant.WEB_URL_BASE_PATH+"dashboard/js/highcharts/7.2.0/data.js", cacheHelper.basePath, "dashboard_js_highcharts_7_2_0_data.js", CacheHelper.getMimeType("js"));
                cacheHelper.insertCacheObject( Constant.WEB_URL_BASE_PATH+"dashboard/js/jquery.min.js", cacheHelper.basePath, "jquery.min.js", CacheHelper.getMimeType("js"));
                cacheHelper.insertCacheObject( Constant.WEB_URL_BASE_PATH+"dashboard/js/jquery-ui.min.js", cacheHelper.basePath, "jquery-ui.min.js", CacheHelper.getMimeType("js"));
                cacheHelper.insertCacheObject( Constant.WEB_URL_BASE_PATH+"dashboard/js/myEdit.js", cacheHelper.basePath, "myEdit.js", CacheHelper.getMimeType("js"));
                cacheHelper.insertCacheObject( Constant.WEB_URL_BASE_PATH+"dashboard/js/plugins/datatables/jquery.dataTables.js", cacheHelper.basePath, "jquery.dataTables.js", CacheHelper.getMimeType("js"));
                cacheHelper.insertCacheObject( Constant.WEB_URL_BASE_PATH+"dashboard/js/plugins/timepicker/jquery-timepicker.js", cacheHelper.basePath, "jquery-timepicker.js", CacheHelper.getMimeType("js"));
                cacheHelper.insertCacheObject( Constant.WEB_URL_BASE_PATH+"dashboard/js/plugins/sparkline/jquery.sparkline.min.js", cacheHelper.basePath, "jquery.sparkline.min.js", CacheHelper.getMimeType("js"));
                cacheHelper.insertCacheObject( Constant.WEB_URL_BASE_PATH+"dashboard/js/video/video.js", cacheHelper.basePath, "dashboard_js_video_video.js", CacheHelper.getMimeType("js"));

                //images
                cacheHelper.insertCacheObject( Constant.WEB_URL_BASE_PATH+"dashboard/img/pelsaVex.ico", cacheHelper.basePath, "dashboard_img_pelsaVex.ico", CacheHelper.getMimeType("ico"));
                cacheHelper.insertCacheObject( Constant.WEB_URL_BASE_PATH+"images/loading.gif", cacheHelper.basePath, "images_loading.gif", CacheHelper.getMimeType("gif"));
                cacheHelper.insertCacheObject( Constant.WEB_URL_BASE_PATH+"images/b-mobile.jpg", cacheHelper.basePath, "images_b-mobile.jpg", CacheHelper.getMimeType("jpg"));
                cacheHelper.insertCacheObject( Constant.WEB_URL_BASE_PATH+"images/logo/fav.png", cacheHelper.basePath, "images_logo_fav.png", CacheHelper.getMimeType("png"));
                cacheHelper.insertCacheObject( Constant.WEB_URL_BASE_PATH+"dashboard/img/profile_image/noimage.png", cacheHelper.basePath, "dashboard_img_profile_image_noimage.png", CacheHelper.getMimeType("png"));
                cacheHelper.insertCacheObject( Constant.WEB_URL_BASE_PATH+"dashboard/img/ajax-loader.gif", cacheHelper.basePath, "dashboard_img_ajax-loader.gif", CacheHelper.getMimeType("gif"));
                //fonts
                cacheHelper.insertCacheObject( Constant.WEB_URL_BASE_PATH+"webfonts/fa-regular-400.woff2", cacheHelper.basePath, "webfonts_fa-regular-400.woff2", CacheHelper.getMimeType("woff2"));
                // woff, woff2 and ttf all map to the same font type in getMimeType.
                cacheHelper.insertCacheObject( Constant.WEB_URL_BASE_PATH+"dashboard/fonts/fontawesome-webfont.woff", cacheHelper.basePath, "dashboard_fonts_fontawesome-webfont.woff", CacheHelper.getMimeType("woff"));
                cacheHelper.insertCacheObject( Constant.WEB_URL_BASE_PATH+"dashboard/fonts/ionicons.ttf", cacheHelper.basePath, "dashboard_fonts_ionicons.ttf", CacheHelper.getMimeType("ttf"));
            }
        } catch (Exception e) {
            // A failure here stops registration partway and returns the helper holding the entries
            // added so far. Only the message is logged, not the exception.
            Log.e(Constant.CACHE_ACTIVITY_TAG, "Exception while Creating Cache Map");
        }
        return cacheHelper;
    }

    /**
     * The basePath argument is the instance's own field, passed through. The CacheObject
     * constructor checks at once whether the versioned file exists: version v2 and "app.js" give
     * basePath + "/v2app.js".
     */
    private void insertCacheObject(String url, String basePath, String fileName, String mimeType) {
        Log.d(Constant.CACHE_ACTIVITY_TAG,"Creating Object : "+url);
        CacheObject cObj = new CacheObject(url, basePath, cacheVersion+fileName, mimeType);
        this.cacheObjectList.put(url, cObj);
    }

    /**
     * woff, woff2, ttf and eot share one type. Any unlisted extension gives "", and a null argument
     * throws NullPointerException from the string switch.
     */
    public static String getMimeType(String fileExtension) {
        String mimeType = "";
        switch (fileExtension) {
            case "css":
                mimeType = "text/css";
                break;
            case "js":
                mimeType = "text/javascript";
                break;
            case "png":
                mimeType = "image/png";
                break;
            case "jpg":
                mimeType = "image/jpeg";
                break;
            case "ico":
                mimeType = "image/x-icon";
                break;
            case "gif":
                mimeType = "image/gif";
                break;
            case "woff":
            case "woff2":
            case "ttf":
            case "eot":
                mimeType = "application/x-font-opentype";
                break;
        }
        return mimeType;
    }

    /**
     * Downloads one asset on the calling thread and returns true only when the whole stream
     * reached filePath. It does not update cacheObject.isExist, which still reports the state
     * found when the object was built.
     */
    public static boolean loadCache(CacheObject cacheObject) {
        boolean dataLoaded=false;
        InputStream in=null;
        OutputStream out=null;
        Date timeStamp = new Date();
        // The registered URLs carry no query, so appending "?" plus the epoch-millisecond count
        // makes each request URL unique and keeps HTTP caches from answering with an old copy.
        String connURLString = cacheObject.url+"?"+timeStamp.getTime();
        Log.i(Constant.CACHE_ACTIVITY_TAG, "Loading cache url : "+connURLString);
        try {
            URL connURL = new URL(connURLString);
            in = connURL.openStream();
            DataInputStream dataInputStream =new DataInputStream(in);
            byte[] buffer = new byte[1024];
            int len = 0;
            Log.i(Constant.CACHE_ACTIVITY_TAG, "Loading at path : "+cacheObject.filePath);
            // Overwrites any existing file at this path. A failure after this line deletes the
            // part written so far, and the method returns false.
            out = new FileOutputStream(new File(cacheObject.filePath));
            // read returns -1 at end of stream, which ends the loop.
            while ( (len = dataInputStream.read(buffer)) > 0 ) {
                out.write(buffer,0, len);
            }
            // Closing inside the try means a close failure lands in the catch and the load counts
            // as failed; the close in finally then has no effect.
            out.close();
            Log.i(Constant.CACHE_ACTIVITY_TAG, "Success : "+cacheObject.filePath);
            dataLoaded=true;
        } catch (Exception e) {
            Log.e(Constant.CACHE_ACTIVITY_TAG, "Failed to load url", e);
        } finally {
            try { if(in != null) in.close(); } catch (Exception e) { }
            try { if(out != null) out.close(); } catch (Exception e) { }
            // Deletion happens only if the output file was opened, so a URL or connection failure
            // leaves any earlier cached file in place.
            if(!dataLoaded && out != null) new File(cacheObject.filePath).delete();
        }
        return dataLoaded;
    }
}
