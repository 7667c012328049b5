/*
 * Parses a branding response into six string fields, all mandatory. Each key is read on its own,
 * so one missing key nulls only its field and clears isValidObj while the rest still fill in. Text
 * that isn't JSON leaves all six null. Four JSON keys differ from the field names: name, appIcon,
 * logo and logoBackgroundColor.
 */
package in.pelsavex.pelsavex.httpResponseObject;

import android.util.Log;

import org.json.JSONObject;

import in.pelsavex.pelsavex.utils.Constant;

public class WhiteLabelResponseObject extends DefaultResponseObject {

    public String version, client, appName, appIconUrl, logoIconUrl, logoBGColor;

    public WhiteLabelResponseObject(String strJson) {
        version=null;
        client=null;
        appName=null;
        appIconUrl=null;
        logoIconUrl=null;
        logoBGColor=null;
        try {
            JSONObject jsonResponse = new JSONObject(strJson);
            version = getStringFromJson(jsonResponse,"version", true);
            client = getStringFromJson(jsonResponse,"client", true);
            appName = getStringFromJson(jsonResponse,"name", true);
            appIconUrl = getStringFromJson(jsonResponse,"appIcon", true);
            logoIconUrl = getStringFromJson(jsonResponse,"logo", true);
            logoBGColor = getStringFromJson(jsonResponse,"logoBackgroundColor", true);
        } catch (Exception e) {
            Log.e(Constant.HTTP_RESPONSE_OBJECT, "Exception while converting String in to Json->"+strJson, e);
            isValidObj=false;
        }
    }


}
