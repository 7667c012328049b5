/*
 * Runs the Google sign-in hand-off. onCreate opens the system account chooser, limited to Google
 * accounts. onActivityResult then asks AccountManager for the chosen account's ID token, and its
 * callback opens WebViewActivity with either the token sign-in URL or the plain sign-in page. Both
 * the cancel path and the token callback end in openWebView, which also finishes this activity.
 */
package in.pelsavex.pelsavex;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import in.pelsavex.pelsavex.utils.Constant;

/**
 * Lets the user choose a Google account, asks AccountManager for its ID token and signs in on the
 * site with it; back to the sign-in page when no token comes.
 */
public class GoogleSignInActivity extends Activity {

    /**
     * Request code passed with the chooser intent to startActivityForResult.
     */
    private static final int CHOOSE_ACCOUNT_REQUEST = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = AccountManager.newChooseAccountIntent(null, null, new String[]{"com.google"}, null, null, null, null);
        startActivityForResult(intent, CHOOSE_ACCOUNT_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled chooser or a result without data falls back to the sign-in page instead of
        // building an Account from absent extras.
        if(resultCode != RESULT_OK || data == null){
            Log.i(Constant.GOOGLE_SSO, "No account chosen");
            openWebView(Constant.WEB_URL_SIGNIN_PATH);
            return;
        }
        Account account = new Account(data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME), data.getStringExtra(AccountManager.KEY_ACCOUNT_TYPE));
        Log.i(Constant.GOOGLE_SSO, "Account chosen, asking for its ID token");
        // The token type, "audience:server:client_id:" followed by the client ID, asks for an ID
        // token for that server client. The callback runs on the main thread because the Handler
        // argument is null.
        AccountManager.get(this).getAuthToken(account, "audience:server:client_id:"+Constant.GOOGLE_SSO_CLIENT_ID, null, this, future -> {
            String token = null;
            try{
                // getResult throws if the request failed or was cancelled. The catch leaves token
                // null, so the branch below falls back to the sign-in page.
                token = future.getResult().getString(AccountManager.KEY_AUTHTOKEN);
            }catch(Exception ex){
                Log.e(Constant.GOOGLE_SSO, "Failed to get the ID token", ex);
            }
            if(token == null){
                openWebView(Constant.WEB_URL_SIGNIN_PATH);
            }else{
                Log.i(Constant.GOOGLE_SSO, "ID token received");
                // The token is URL-encoded so characters such as '+' or '&' cannot break the query
                // string. A token of letters and dots, such as header.payload.sig, passes through
                // unchanged.
                openWebView(Constant.WEB_URL_GOOGLE_SSO_TOKEN_SIGNIN_PATH+"?token="+Uri.encode(token));
            }
        }, null);
    }

    /**
     * Puts the target in the "URL" extra that WebViewActivity reads, then finishes so that back
     * does not return to this empty screen.
     */
    private void openWebView(String url){
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("URL", url);
        startActivity(intent);
        finish();
    }
}
