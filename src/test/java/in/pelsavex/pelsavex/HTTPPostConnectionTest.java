/*
 * Checks HTTPPostConnection.getData against the site that StandInSite serves. A plain http URL and
 * a missing file both give null, and a served file comes back with its line breaks removed.
 */
package in.pelsavex.pelsavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import in.pelsavex.pelsavex.httpConnectore.HTTPPostConnection;
import in.pelsavex.pelsavex.utils.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;

import site.StandInSite;

@RunWith(RobolectricTestRunner.class)
public class HTTPPostConnectionTest {

    @Test
    public void givesNullForPlainHttpOrErrorAndJoinsBodyLines() throws Exception {
        StandInSite.start();
        assertNull(new HTTPPostConnection("http://www.app-host.example/css/style2.css", null).getData());
        assertNull(new HTTPPostConnection(Constant.WEB_URL_BASE_PATH + "css/absent.css", null).getData());
        String css = new String(Files.readAllBytes(Paths.get("stubs/site/files/css/style2.css")));
        // The expected text drops every newline, so a file holding "a {\n}\n" is compared as "a
        // {}".
        assertEquals(css.replace("\n", ""), new HTTPPostConnection(Constant.WEB_URL_BASE_PATH + "css/style2.css", null).getData());
    }
}
