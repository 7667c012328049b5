/*
 * Stand-in for Android's part when the app is started here, under Robolectric: it starts the stand-in
 * site, hands the push-token service a token as Firebase would, launches the launcher screen, and plays
 * the WebView for each URL given. Run it with the start command in README.md.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import in.pelsavex.pelsavex.FirebaseMessagingServiceCustom;
import in.pelsavex.pelsavex.utils.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import site.StandInSite;

@RunWith(RobolectricTestRunner.class)
public class AppHost {

    private static final String ACCOUNT_CHOOSER = "android.accounts.ChooseTypeAndAccountActivity";

    private final Application app = RuntimeEnvironment.getApplication();
    private Activity current;

    /** -Dtoken: the push token Firebase hands the app; -Durls: the URLs to play, space-separated. */
    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        StandInSite.start();
        Account account = new Account("user@gmail.com", "com.google");
        shadowOf(AccountManager.get(app)).addAccount(account);
        AccountManager.get(app).setAuthToken(account,
                "audience:server:client_id:" + Constant.GOOGLE_SSO_CLIENT_ID, "id-token-of-" + account.name);
        Robolectric.buildService(FirebaseMessagingServiceCustom.class).create().get()
                .onNewToken(System.getProperty("token", ""));
        launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        awaitBackgroundWork();
        for (String url : System.getProperty("urls", "").trim().split("\\s+")) {
            if (url.isEmpty()) {
                continue;
            }
            System.out.println("HOST: link " + url);
            WebView view = webViewOf(current);
            WebViewClient client = view.getWebViewClient();
            if (!client.shouldOverrideUrlLoading(view, url)) {
                client.onPageStarted(view, url, null);
                client.shouldInterceptRequest(view, url);
                client.onPageFinished(view, url);
            }
            followStartedActivities();
        }
    }

    /** Launches each screen that the app started, answers the account chooser, prints an outside app's intent. */
    private void followStartedActivities() throws Exception {
        awaitBackgroundWork();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            String target = intent.getComponent() == null ? "" : intent.getComponent().getClassName();
            if (target.equals(ACCOUNT_CHOOSER)) {
                Account account = AccountManager.get(app).getAccountsByType("com.google")[0];
                System.out.println("HOST: account chooser answers " + account.name);
                shadowOf(current).receiveResult(intent, Activity.RESULT_OK, new Intent()
                        .putExtra(AccountManager.KEY_ACCOUNT_NAME, account.name)
                        .putExtra(AccountManager.KEY_ACCOUNT_TYPE, account.type));
            } else if (target.startsWith(app.getPackageName() + ".")) {
                launch(intent);
            } else {
                System.out.println("HOST: outside app opens " + intent.getAction() + " " + intent.getDataString());
            }
            awaitBackgroundWork();
        }
    }

    private void launch(Intent intent) throws Exception {
        System.out.println("HOST: launching " + intent.getComponent().getClassName());
        current = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup().get();
    }

    /** Waits for the app's work on AsyncTask's serial executor, then runs what it posted to the main thread. */
    public static void awaitBackgroundWork() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        if (!done.await(60, TimeUnit.SECONDS)) {
            throw new IllegalStateException("the app's background work did not end in 60 s");
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The full-screen WebView of a web screen. */
    public static WebView webViewOf(Activity activity) {
        return (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }
}
