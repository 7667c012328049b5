/*
 * Checks Constant.isNetworkConnected against a Robolectric ConnectivityManager whose active
 * network is replaced step by step. The sequence pins four cases: no network and a disconnected
 * mobile network count as offline, while a connected mobile network and even a disconnected WiFi
 * network count as online.
 */
package in.pelsavex.pelsavex;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import in.pelsavex.pelsavex.utils.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class ConstantTest {

    @Test
    public void networkIsConnectedWithActiveConnectedOrWifiNetwork() {
        ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(manager).setActiveNetworkInfo(null);
        assertFalse(Constant.isNetworkConnected(manager));
        shadowOf(manager).setActiveNetworkInfo(network(ConnectivityManager.TYPE_MOBILE, NetworkInfo.State.DISCONNECTED));
        assertFalse(Constant.isNetworkConnected(manager));
        shadowOf(manager).setActiveNetworkInfo(network(ConnectivityManager.TYPE_MOBILE, NetworkInfo.State.CONNECTED));
        assertTrue(Constant.isNetworkConnected(manager));
        shadowOf(manager).setActiveNetworkInfo(network(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.DISCONNECTED));
        // Unlike the mobile case, a WiFi network passes even when its state is DISCONNECTED.
        assertTrue(Constant.isNetworkConnected(manager));
    }

    /**
     * Builds a NetworkInfo whose detailed state mirrors the given state by name, so CONNECTED
     * gives DetailedState.CONNECTED, with subtype 0 and available set to true.
     */
    private static NetworkInfo network(int type, NetworkInfo.State state) {
        return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.valueOf(state.name()), type, 0, true, state);
    }
}
