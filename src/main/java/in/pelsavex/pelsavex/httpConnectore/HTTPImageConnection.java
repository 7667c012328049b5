/*
 * Downloads the image at the URL given to the constructor and decodes it to a Bitmap, blocking the
 * calling thread during getImage. A null URL, a malformed URL, a network error, or data
 * BitmapFactory can't decode all give null; exceptions are logged, not thrown.
 */
package in.pelsavex.pelsavex.httpConnectore;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.InputStream;
import java.net.URL;

import in.pelsavex.pelsavex.utils.Constant;

public class HTTPImageConnection {

    public String imageUrlString =null;

    public HTTPImageConnection(String imageUrlString) {
        this.imageUrlString =imageUrlString;
    }

    public Bitmap getImage() {
        try {
            if(imageUrlString != null) {
                Log.i(Constant.HTTP_CONNECTION_TAG, "Connecting Image URL "+imageUrlString);
                URL url = new URL(imageUrlString);
                // try-with-resources closes the stream whether decoding returns or throws.
                try (InputStream in = url.openStream()) {
                    return BitmapFactory.decodeStream(in);
                }
            } else {
                return null;
            }
        } catch (Exception e) {
            Log.e(Constant.HTTP_CONNECTION_TAG, "Exception while connecting Image url", e);
        }
        return null;
    }
}
