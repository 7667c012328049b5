/*
 * Persists one token string in its own SharedPreferences file, using SP_NAME as both the file name
 * and the key. getUserToken returns "" until a token is stored, and storing null removes the key,
 * so reads return "" again.
 */
package in.pelsavex.pelsavex.storage;

import android.content.Context;
import android.content.SharedPreferences;

public class UserToken {

    public final static String SP_NAME = "usertoken";
    SharedPreferences userLocaleDatabase;

    public UserToken(Context context)
    {
        userLocaleDatabase = context.getSharedPreferences(SP_NAME, 0);
    }
    public void storeUserToken(String Token)
    {
        SharedPreferences.Editor spEditor = userLocaleDatabase.edit();
        spEditor.putString(SP_NAME, Token);
        spEditor.commit();

    }
    public String getUserToken()
    {
        return userLocaleDatabase.getString(SP_NAME,"");
    }

}
