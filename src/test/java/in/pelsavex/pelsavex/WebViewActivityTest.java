/*
 * Checks that the package's launch intent targets WebViewActivity. That activity then loads the
 * sign-in page in a JavaScript-enabled WebView with WebViewClientCustom attached. A second launch
 * with a "URL" extra shows that the extra replaces the default page.
 */
package in.pelsavex.pelsavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import in.pelsavex.pelsavex.utils.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.AppHost;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Test
    public void launcherLoadsSignInPageOrUrlExtraWithCustomClient() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(WebViewActivity.class.getName(), launch.getComponent().getClassName());

        // The launch intent carries no "URL" extra, so the activity falls back to the sign-in
        // path.
        WebView webView = AppHost.webViewOf(Robolectric.buildActivity(WebViewActivity.class, launch).setup().get());
        assertEquals(Constant.WEB_URL_SIGNIN_PATH, shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getWebViewClient() instanceof WebViewClientCustom);
        assertTrue(webView.getSettings().getJavaScriptEnabled());

        String dashboard = Constant.WEB_URL_BASE_PATH + "dashboard/dashboard.php";
        // putExtra changes the same intent object, after its first use above.
        webView = AppHost.webViewOf(Robolectric.buildActivity(WebViewActivity.class, launch.putExtra("URL", dashboard)).setup().get());
        assertEquals(dashboard, shadowOf(webView).getLastLoadedUrl());
    }
}
