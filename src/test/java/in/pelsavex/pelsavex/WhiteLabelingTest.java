/*
 * Covers the white label and ads flag that WebViewClientCustom fetches when a dashboard page
 * starts, checked against the clients.json answers of the site StandInSite serves. Each case
 * stores a push token through FirebaseMessagingServiceCustom and fires onPageStarted with a null
 * view. It then waits on AppHost.awaitBackgroundWork for the requests and their stores. Results
 * are read back through WhiteLabelStore, AdsTaskStore and their shared preferences.
 */
package in.pelsavex.pelsavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import in.pelsavex.pelsavex.storage.AdsTaskStore;
import in.pelsavex.pelsavex.storage.WhiteLabelStore;
import in.pelsavex.pelsavex.utils.Constant;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.AppHost;
import site.StandInSite;

/** White label and ads flag, against the stand-in site's clients.json. */
@RunWith(RobolectricTestRunner.class)
public class WhiteLabelingTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startSite() throws Exception {
        StandInSite.start();
    }

    /** Firebase hands the app a token, then a dashboard page starts. */
    private void dashboardStartWithPushToken(String token) throws Exception {
        // Hands the token over as Firebase would, so the following requests carry it in their
        // firebase form field.
        Robolectric.buildService(FirebaseMessagingServiceCustom.class).create().get().onNewToken(token);
        new WebViewClientCustom(app, null).onPageStarted(null, Constant.WEB_URL_BASE_PATH + "dashboard/dashboard.php", null);
        // The requests run on AsyncTask's serial executor, so waiting there covers them before the
        // stores are read.
        AppHost.awaitBackgroundWork();
    }

    private boolean labelStored() {
        // Any key in the preferences counts as a stored label, so an empty file means nothing was
        // stored.
        return !app.getSharedPreferences("userwhitelabel", 0).getAll().isEmpty();
    }

    @Test
    public void dashboardStartPostsPushTokenAndStoresLabelOnce() throws Exception {
        dashboardStartWithPushToken("token-alpha");
        WhiteLabelStore store = new WhiteLabelStore(app);
        // The stored version is "3", which also prefixes the image file names checked below.
        assertTrue(store.isUserHasSameVersion("3"));
        assertEquals("alpha", app.getSharedPreferences("userwhitelabel", 0).getString("CLIENT_NAME_KEY", null));
        // The first pixel of each downloaded image tells the icon and the logo apart.
        assertEquals(0xFF1565C0, store.getIconImage().getPixel(0, 0));
        assertEquals(0xFFFFB300, store.getLogoImage().getPixel(0, 0));

        // Deleting the images and starting again shows that a second start with the same version
        // downloads nothing. The files stay absent and the record is kept.
        assertTrue(app.deleteFile("3ICONIMAGE.jpg") && app.deleteFile("3LOGOIMAGE.jpg"));
        dashboardStartWithPushToken("token-alpha");
        assertFalse(app.getFileStreamPath("3ICONIMAGE.jpg").exists() || app.getFileStreamPath("3LOGOIMAGE.jpg").exists());
        assertTrue(store.isUserHasSameVersion("3"));
    }

    @Test
    public void adsFlagFromSiteAllowsOnlyY() throws Exception {
        dashboardStartWithPushToken("token-alpha");
        assertTrue(new AdsTaskStore(app).isAdsAllowed());
        dashboardStartWithPushToken("token-beta");
        // A second token whose answer does not give "Y" turns ads off, so the latest answer
        // replaces the stored flag.
        assertFalse(new AdsTaskStore(app).isAdsAllowed());
    }

    @Test
    public void answerLackingMandatoryKeyOrForUnknownTokenStoresNothing() throws Exception {
        dashboardStartWithPushToken("token-gamma");
        assertFalse(labelStored());
        dashboardStartWithPushToken("token-unknown");
        assertFalse(labelStored());
        // Though no label is stored, the ads flag still reads "Y" afterwards.
        assertEquals("Y", app.getSharedPreferences("userAdsTask", 0).getString("IS_ADS", ""));
    }

    @Test
    public void unreadableStoredImageWipesRecord() {
        WhiteLabelStore store = new WhiteLabelStore(app);
        // The record names image files that were never written, so reading the logo fails.
        store.storeRecord("3", "alpha", "Alpha Academy", "3ICONIMAGE.jpg", "3LOGOIMAGE.jpg", "#FFFFFF");
        assertNull(store.getLogoImage());
        // A failed image read removes the whole record, not just the image.
        assertFalse(labelStored());
    }
}
