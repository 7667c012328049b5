package in.pelsavex.pelsavex.httpResponseObject;

import android.util.Log;

import org.json.JSONObject;

import in.pelsavex.pelsavex.utils.Constant;

public class AdsTaskResponseObject extends DefaultResponseObject {

    public String isAds=null;

    /**
     * A missing "isAds" leaves isAds null and sets isValidObj false. Input that isn't JSON is
     * logged and sets isValidObj false too.
     */
    public AdsTaskResponseObject(String strJson) {
        try {
            JSONObject jsonResponse = new JSONObject(strJson);
            isAds = getStringFromJson(jsonResponse,"isAds", true);
        } catch (Exception e ) {
            Log.e(Constant.HTTP_RESPONSE_OBJECT, "Exception while converting String in to Json->"+strJson, e);
            isValidObj=false;
        }
    }

}
