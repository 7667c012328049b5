/*
 * Persists the server's ads flag as one string in its own SharedPreferences file. storeRecord
 * clears the file before writing and commits synchronously. isAdsAllowed is true only for "Y" in
 * either letter case, so nothing stored, a stored null, or any other value reads as false.
 */
package in.pelsavex.pelsavex.storage;

import android.content.Context;
import android.content.SharedPreferences;

public class AdsTaskStore {

    private static final String SP_NAME = "userAdsTask";
    private static final String IS_ADS = "IS_ADS";

    private SharedPreferences userLocaleDatabase;
    private Context context = null;

    public AdsTaskStore(Context context) {
        this.userLocaleDatabase = context.getSharedPreferences(SP_NAME, 0);
        this.context = context;
    }

    public boolean isAdsAllowed() {
        String isAdsString = userLocaleDatabase.getString(IS_ADS, "");
        return "Y".equalsIgnoreCase(isAdsString);
    }


    public void storeRecord(String isAds) {
        SharedPreferences.Editor spEditor = userLocaleDatabase.edit();
        spEditor.clear();
        spEditor.putString(IS_ADS, isAds);
        spEditor.commit();
    }
}
