/*
 * Fetches white-label branding for the user in the background by posting the token to the service.
 * When the parsed reply is valid and its version differs from the stored one, it downloads the app
 * icon and logo and saves both through AsyncTaskUtility. Only after both saves does it write the
 * version, client, app name, image file names and logo background color to WhiteLabelStore. A
 * matching version, an invalid reply or an empty reply each end without changes. It is started
 * from the WebView client when a dashboard page begins loading.
 */
package in.pelsavex.pelsavex.asyncTasks;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;

import in.pelsavex.pelsavex.httpConnectore.HTTPImageConnection;
import in.pelsavex.pelsavex.httpConnectore.HTTPPostConnection;
import in.pelsavex.pelsavex.httpResponseObject.WhiteLabelResponseObject;
import in.pelsavex.pelsavex.storage.WhiteLabelStore;
import in.pelsavex.pelsavex.utils.Constant;

import java.util.Arrays;

public class WhiteLabeling extends AsyncTask<String, Void, String> {

    /**
     * Class Variables
     */
    private String firebaseId = "NOFIREBASEID";
    private Context context;

    /**
     *
     * @param firebaseId User firebase ID
     * @param context Context
     */
    public WhiteLabeling(String firebaseId, Context context){
        this.firebaseId = firebaseId;
        this.context = context;
    }

    /**
     * Making the HTTP Post Call
     */
    @Override
    protected String doInBackground(String... args) {
        Log.i(Constant.ASYNC_WHITE_LABELING,"White Labeling Doing in background..."+ Arrays.toString(args));
        String url = Constant.WEB_URL_WHILTE_LABEL_SERVICE_PATH;
        HTTPPostConnection HTTPObject = new HTTPPostConnection(url, "firebase="+firebaseId);
        String data = HTTPObject.getData();
        // A null or blank reply counts as no data.
        if(data != null && data.trim().length() != 0){
            Log.i(Constant.ASYNC_WHITE_LABELING, "RECEIVED DATA -> " + data);
            WhiteLabelResponseObject WHTLblObj = new WhiteLabelResponseObject(data);
            if(WHTLblObj.isValidObj){
                WhiteLabelStore whiteLabelStore = new WhiteLabelStore(context);
                // A matching version skips both image downloads.
                if(whiteLabelStore.isUserHasSameVersion(WHTLblObj.version)){
                    Log.i(Constant.ASYNC_WHITE_LABELING,"Same Version Obtained...No Action Needed");
                }else{
                    Log.i(Constant.ASYNC_WHITE_LABELING,"Different Version Obtained");
                    // Names are prefixed with the version so each version gets its own files, e.g.
                    // version 4 gives 4ICONIMAGE.jpg and 4LOGOIMAGE.jpg. The files are written as
                    // PNG despite the extension.
                    String iconImageName = WHTLblObj.version+"ICONIMAGE.jpg";
                    String logoImageName = WHTLblObj.version+"LOGOIMAGE.jpg";
                    boolean isIconLoad = false;
                    boolean isLogoLoad = false;
                    HTTPImageConnection HTTPIconImgObj = new HTTPImageConnection(WHTLblObj.appIconUrl);
                    // The downloads run one after another on this background thread; a null bitmap
                    // means the fetch failed.
                    Bitmap iconBitmap = HTTPIconImgObj.getImage();
                    if(iconBitmap != null){
                        Log.i(Constant.ASYNC_WHITE_LABELING,"Icon Image Url Loaded successfully");
                        isIconLoad = AsyncTaskUtility.saveImage(context, iconBitmap, iconImageName);
                    }else{
                        Log.i(Constant.ASYNC_WHITE_LABELING,"Failed to load icon image url");
                        isIconLoad = false;
                    }
                    HTTPImageConnection HTTPLogoImgObj = new HTTPImageConnection(WHTLblObj.logoIconUrl);
                    Bitmap logoBitmap = HTTPLogoImgObj.getImage();
                    if(logoBitmap != null){
                        Log.i(Constant.ASYNC_WHITE_LABELING,"Logo Image Url Loaded successfully");
                        isLogoLoad = AsyncTaskUtility.saveImage(context, logoBitmap, logoImageName);
                    }else{
                        Log.i(Constant.ASYNC_WHITE_LABELING,"Failed to load logo image url");
                    }
                    // The record is written only when both saves succeeded. Otherwise the store
                    // keeps its previous values, while any image that did save stays on disk.
                    if(isIconLoad && isLogoLoad){
                        whiteLabelStore.storeRecord(WHTLblObj.version, WHTLblObj.client, WHTLblObj.appName, iconImageName, logoImageName, WHTLblObj.logoBGColor);
                    }else {
                        Log.w(Constant.ASYNC_WHITE_LABELING, "While Label Store Not Created");
                    }
                }
            }else{
                Log.i(Constant.ASYNC_WHITE_LABELING,"No Valid White Label Response Object");
            }
        }else{
            Log.i(Constant.ASYNC_WHITE_LABELING,"NO DATA RECEIVED");
        }
        return "";
    }

    @Override
    protected void onPostExecute(String result) {
        // Runs on the main thread after doInBackground and only logs.
        Log.i(Constant.ASYNC_WHITE_LABELING, "White Labeling Completed");
    }

}
