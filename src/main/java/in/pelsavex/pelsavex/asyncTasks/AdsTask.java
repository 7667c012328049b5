/*
 * Posts the user token to the ads service on a background thread, parses the reply, and saves
 * whether ads apply through AdsTaskStore. Callers start it with execute; any arguments are only
 * logged.
 */
package in.pelsavex.pelsavex.asyncTasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import in.pelsavex.pelsavex.httpConnectore.HTTPPostConnection;
import in.pelsavex.pelsavex.httpResponseObject.AdsTaskResponseObject;
import in.pelsavex.pelsavex.storage.AdsTaskStore;
import in.pelsavex.pelsavex.utils.Constant;

import java.util.Arrays;

public class AdsTask extends AsyncTask<String, Void, String> {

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
    public AdsTask(String firebaseId, Context context){
        // This replaces the default even when null is passed; string concatenation then sends
        // firebase=null.
        this.firebaseId = firebaseId;
        this.context = context;
    }

    /**
     * Making the HTTP Post Call
     */
    @Override
    protected String doInBackground(String... args) {
        Log.i(Constant.ASYNC_ADS,"Ads Check Doing in background..."+ Arrays.toString(args));
        String url = Constant.WEB_URL_ADS_SERVICE_PATH;
        // The body is a single form field, and the id is appended without URL encoding.
        HTTPPostConnection HTTPObject = new HTTPPostConnection(url, "firebase="+firebaseId);
        String data = HTTPObject.getData();
        // A null, empty or whitespace-only reply is treated as no data, and nothing is stored.
        if(data != null && data.trim().length() != 0){
            Log.i(Constant.ASYNC_ADS, "RECEIVED DATA -> " + data);
            AdsTaskResponseObject adsObj = new AdsTaskResponseObject(data);
            if(adsObj.isValidObj){
                AdsTaskStore adsObjStore = new AdsTaskStore(context);
                Log.i(Constant.ASYNC_ADS,"Storing Ads Access");
                adsObjStore.storeRecord(adsObj.isAds);
            }else{
                Log.i(Constant.ASYNC_ADS,"No Valid Ads Response Object");
            }
        }else{
            Log.i(Constant.ASYNC_ADS,"NO DATA RECEIVED");
        }
        // The result is unused; onPostExecute only logs, on the main thread.
        return "";
    }

    @Override
    protected void onPostExecute(String result) {
        Log.i(Constant.ASYNC_ADS, "Ads Check Completed");
    }

}
