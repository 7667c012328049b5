/*
 * Base for parsed responses: isValidObj starts true. getStringFromJson returns null for an absent
 * key or for a value getString rejects, and it clears the flag only when the key is mandatory.
 */
package in.pelsavex.pelsavex.httpResponseObject;

import org.json.JSONObject;

public abstract class DefaultResponseObject {

    public boolean isValidObj=true;

    public String getStringFromJson(JSONObject jsonResponse, String jsonKey, boolean isMandatory) {
        if(jsonResponse.has(jsonKey)) {
            try {
                return jsonResponse.getString(jsonKey);
            } catch (Exception e) {
                // treated like a missing key below
            }
        }
        if(isMandatory)
            isValidObj=false;
        return null;
    }

}
