/*
 * Keeps the white-label branding in its own SharedPreferences file: version, client, app name,
 * saved icon and logo image paths, and logo background color. storeRecord replaces the whole set
 * at once. The image getters read the bitmap from the stored path through
 * AsyncTaskUtility.readImage. If a stored path doesn't yield an image, they wipe every record,
 * after which isUserHasSameVersion returns false for any version.
 */
package in.pelsavex.pelsavex.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import in.pelsavex.pelsavex.asyncTasks.AsyncTaskUtility;

public class WhiteLabelStore {

    private static final String SP_NAME = "userwhitelabel";

    private static final String VERSION_KEY = "VERSION_KEY";
    private static final String APP_NAME_KEY = "APP_NAME_KEY";
    private static final String CLIENT_NAME_KEY = "CLIENT_NAME_KEY";
    private static final String ICON_IMAGE_PATH_KEY = "ICON_IMAGE_PATH_KEY";
    private static final String LOGO_IMAGE_PATH_KEY = "LOGO_IMAGE_PATH_KEY";
    private static final String LOGO_BG_COLOR_KEY = "LOGO_BG_COLOR_KEY";
    private SharedPreferences userLocaleDatabase;
    private Context context = null;

    public WhiteLabelStore(Context context) {
        this.userLocaleDatabase = context.getSharedPreferences(SP_NAME, 0);
        this.context = context;
    }

    /**
     * clear() before the puts drops keys from the previous record. All edits land together in one
     * synchronous commit, so readers never see a half-written set.
     */
    public void storeRecord(String version, String client, String appName, String iconPath, String logoPath, String logoBGColor) {
        SharedPreferences.Editor spEditor = userLocaleDatabase.edit();
        spEditor.clear();
        spEditor.putString(VERSION_KEY, version);
        spEditor.putString(CLIENT_NAME_KEY, client);
        spEditor.putString(APP_NAME_KEY, appName);
        spEditor.putString(ICON_IMAGE_PATH_KEY, iconPath);
        spEditor.putString(LOGO_IMAGE_PATH_KEY, logoPath);
        spEditor.putString(LOGO_BG_COLOR_KEY, logoBGColor);
        spEditor.commit();
    }

    public Bitmap getLogoImage() {
        String path = userLocaleDatabase.getString(LOGO_IMAGE_PATH_KEY, "");
        return getImage(path);
    }

    public Bitmap getIconImage() {
        String path = userLocaleDatabase.getString(ICON_IMAGE_PATH_KEY, "");
        return getImage(path);
    }

    /**
     * An empty path means no image was recorded; it returns null without touching the store.
     */
    private Bitmap getImage(String path) {
        if(path !=null && !"".equals(path)) {
            Bitmap bitmap = AsyncTaskUtility.readImage(context, path);
            if(bitmap != null) {
                return bitmap;
            } else {
                // A recorded path that no longer loads counts as a broken record. Clearing
                // everything, not just this key, also erases the version, so the version check
                // fails while images are missing.
                SharedPreferences.Editor spEditor = userLocaleDatabase.edit();
                spEditor.clear();
                spEditor.commit();
                return null;
            }
        }
        return null;
    }

    /**
     * An empty stored version never matches, so a fresh store returns false even for an empty
     * argument. Otherwise the comparison is exact and case-sensitive, and a null argument gives
     * false.
     */
    public boolean isUserHasSameVersion(String version) {
        String existingVersion = userLocaleDatabase.getString(VERSION_KEY, "");
        if(existingVersion !=null && !"".equals(existingVersion))
            return  existingVersion.equals(version);
        else
            return false;
    }
}
