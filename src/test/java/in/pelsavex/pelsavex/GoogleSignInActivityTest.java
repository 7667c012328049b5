/*
 * Drives GoogleSignInActivity through three chooser outcomes and reads which URL it hands to
 * WebViewActivity. Two Google accounts are registered with the shadow AccountManager, but only one
 * gets an ID token. The outcomes covered are a token found, a token missing and a cancelled
 * chooser. Each run builds a fresh activity.
 */
package in.pelsavex.pelsavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import in.pelsavex.pelsavex.utils.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GoogleSignInActivityTest {

    @Test
    public void chosenAccountsTokenSignsInElseBackToSignIn() {
        AccountManager accountManager = AccountManager.get(RuntimeEnvironment.getApplication());
        Account withToken = new Account("user@gmail.com", "com.google");
        Account withoutToken = new Account("other@gmail.com", "com.google");
        shadowOf(accountManager).addAccount(withToken);
        shadowOf(accountManager).addAccount(withoutToken);
        // The token type must match exactly the one the activity asks for, or the lookup finds
        // nothing and the first case falls back to the sign-in page.
        accountManager.setAuthToken(withToken, "audience:server:client_id:" + Constant.GOOGLE_SSO_CLIENT_ID, "header.payload.sig");

        // A token made only of letters and dots passes Uri.encode unchanged, so the expected URL
        // is the token path plus ?token=header.payload.sig.
        assertEquals(Constant.WEB_URL_GOOGLE_SSO_TOKEN_SIGNIN_PATH + "?token=header.payload.sig", signIn(Activity.RESULT_OK, withToken));
        assertEquals(Constant.WEB_URL_SIGNIN_PATH, signIn(Activity.RESULT_OK, withoutToken));
        assertEquals(Constant.WEB_URL_SIGNIN_PATH, signIn(Activity.RESULT_CANCELED, null));
    }

    /** Answers the account chooser and gives the URL of the web screen that the sign-in screen opens. */
    private String signIn(int resultCode, Account account) {
        GoogleSignInActivity activity = Robolectric.buildActivity(GoogleSignInActivity.class).setup().get();
        // setup() runs onCreate, which has already started the chooser; its intent is needed to
        // route the result back to the activity.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent data = account == null ? null : new Intent()
                .putExtra(AccountManager.KEY_ACCOUNT_NAME, account.name).putExtra(AccountManager.KEY_ACCOUNT_TYPE, account.type);
        shadowOf(activity).receiveResult(chooser, resultCode, data);
        // The AccountManager callback is posted to the main looper, so the looper must be idled
        // before the web screen is started.
        shadowOf(Looper.getMainLooper()).idle();
        // Every outcome must finish the sign-in screen as well as open the web screen.
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        return next.getStringExtra("URL");
    }
}
