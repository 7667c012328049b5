/*
 * Tests the resource cache from both ends: WebViewActivity's launch, which downloads missing
 * entries, and WebViewClientCustom answering requests from cached files. Both tests share the
 * CacheHelper instance from getCacheHelper, along with its static flag and version. The second
 * test restores these in a finally block so that later tests see caching on.
 */
package in.pelsavex.pelsavex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.WebResourceResponse;

import in.pelsavex.pelsavex.utils.CacheHelper;
import in.pelsavex.pelsavex.utils.CacheObject;
import in.pelsavex.pelsavex.utils.Constant;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;

import host.AppHost;
import site.StandInSite;

@RunWith(RobolectricTestRunner.class)
public class ResourceCacheTest {

    /**
     * A listed cache entry that the site serves, used as the hit case in both tests.
     */
    private static final String STYLE = Constant.WEB_URL_BASE_PATH + "css/style2.css";
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startSite() throws Exception {
        StandInSite.start();
    }

    private CacheObject cached(String url) {
        return CacheHelper.getCacheHelper(app).cacheObjectList.get(url);
    }

    @Test
    public void launchDownloadsMissingEntriesOnlyWithNetwork() throws Exception {
        ConnectivityManager manager = app.getSystemService(ConnectivityManager.class);
        // The default active network is saved so the second launch can be given a network again
        // after the offline launch.
        NetworkInfo network = manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(null);
        Robolectric.buildActivity(WebViewActivity.class).setup();
        AppHost.awaitBackgroundWork();
        // With no network the launch only logs, so the entry stays missing.
        assertFalse(cached(STYLE).isExist);

        shadowOf(manager).setActiveNetworkInfo(network);
        Robolectric.buildActivity(WebViewActivity.class).setup();
        AppHost.awaitBackgroundWork();
        assertTrue(cached(STYLE).isExist);
        // A second entry is checked to show the loop fetches more than one missing entry.
        assertTrue(cached(Constant.WEB_URL_BASE_PATH + "images/logo/fav.png").isExist);
    }

    @Test
    public void clientAnswersResourceFromCacheFileMadeBeforeIt() throws Exception {
        CacheHelper.setCacheFlag("Y");
        // loadCache reports success for a file the site serves and failure for a listed entry the
        // site lacks, here the jquery-ui stylesheet.
        assertTrue(CacheHelper.loadCache(cached(STYLE)));
        assertFalse(CacheHelper.loadCache(cached(Constant.WEB_URL_BASE_PATH + "dashboard/css/jquery-ui.css")));

        WebViewClientCustom client = new WebViewClientCustom(app, null);
        // The query string is ignored when matching, so "style2.css?v=12" is answered from the
        // style2.css entry with its file bytes and a text/css type.
        WebResourceResponse response = client.shouldInterceptRequest(null, STYLE + "?v=12");
        assertEquals("text/css", response.getMimeType());
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/site/files/css/style2.css")), response.getData().readAllBytes());
        // A null response leaves the WebView to load from the network, both for the entry whose
        // download failed and for a URL not on the list.
        assertNull(client.shouldInterceptRequest(null, Constant.WEB_URL_BASE_PATH + "dashboard/css/jquery-ui.css"));
        assertNull(client.shouldInterceptRequest(null, Constant.WEB_URL_BASE_PATH + "css/unlisted.css"));

        String version = CacheHelper.cacheVersion;
        try {
            // A changed cache version stops the existing file from being used, and flag "N" turns
            // interception off even with the right version.
            CacheHelper.setCacheVersion("NEXT");
            assertNull(new WebViewClientCustom(app, null).shouldInterceptRequest(null, STYLE));
            CacheHelper.setCacheVersion(version);
            CacheHelper.setCacheFlag("N");
            assertNull(new WebViewClientCustom(app, null).shouldInterceptRequest(null, STYLE));
        } finally {
            CacheHelper.setCacheVersion(version);
            CacheHelper.setCacheFlag("Y");
        }
    }
}
