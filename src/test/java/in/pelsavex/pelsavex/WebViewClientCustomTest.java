/*
 * Walks WebViewClientCustom.shouldOverrideUrlLoading through each kind of link, seen from a
 * launched WebViewActivity. Site pages stay in the WebView and return false, with the secure
 * window flag set for the secure page and cleared for the dashboard. Store, outside and
 * openInWbBrowser links go out through ACTION_VIEW, while video embeds and full-screen course
 * views open WebViewActivityLandscape. The Google SSO link starts GoogleSignInActivity and
 * finishes the current screen.
 */
package in.pelsavex.pelsavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import in.pelsavex.pelsavex.utils.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import host.AppHost;

@RunWith(RobolectricTestRunner.class)
public class WebViewClientCustomTest {

    @Test
    public void routesLinks() throws Exception {
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class).setup().get();
        WebView view = AppHost.webViewOf(activity);
        WebViewClient client = view.getWebViewClient();
        // The mask lets each check look at FLAG_SECURE alone among the window flags.
        int secure = WindowManager.LayoutParams.FLAG_SECURE;

        assertFalse(client.shouldOverrideUrlLoading(view, Constant.WEB_URL_BASE_PATH + "securepage.php"));
        assertEquals(secure, activity.getWindow().getAttributes().flags & secure);
        assertFalse(client.shouldOverrideUrlLoading(view, Constant.WEB_URL_BASE_PATH + "dashboard/dashboard.php"));
        // Loading a non-secure page after the secure one must clear the flag, so the order of
        // these two checks matters.
        assertEquals(0, activity.getWindow().getAttributes().flags & secure);
        // Pages kept in the WebView start no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());

        for (String outside : new String[]{Constant.WEB_URL_PELSAVEX_APP_PALYSTORE_PATH, "https://us02web.zoom.us/j/1",
                Constant.WEB_URL_BASE_PATH + "notes.pdf?openInWbBrowser=1"}) {
            assertTrue(client.shouldOverrideUrlLoading(view, outside));
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(outside, intent.getDataString());
        }

        for (String landscape : new String[]{"https://www.youtube.com/embed/x1", Constant.WEB_URL_BASE_PATH + "course/fullscreen-view/7"}) {
            assertTrue(client.shouldOverrideUrlLoading(view, landscape));
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(WebViewActivityLandscape.class.getName(), intent.getComponent().getClassName());
            // Each landscape intent is launched to show that it carries the URL in the extra
            // WebViewActivity reads.
            WebView landscapeView = AppHost.webViewOf(Robolectric.buildActivity(WebViewActivityLandscape.class, intent).setup().get());
            assertEquals(landscape, shadowOf(landscapeView).getLastLoadedUrl());
        }
        // Read from the package's activity info, since the landscape subclass sets no orientation
        // in code.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getPackageManager()
                .getActivityInfo(new ComponentName(activity, WebViewActivityLandscape.class), 0).screenOrientation);

        assertTrue(client.shouldOverrideUrlLoading(view, Constant.WEB_URL_BASE_PATH + "signin/googlesso.php"));
        assertEquals(GoogleSignInActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The current screen finishes because GoogleSignInActivity opens a new web screen when it
        // ends.
        assertTrue(activity.isFinishing());
    }
}
