/*
 * Fetches a response body as text, optionally sending a UTF-8 request body first. getData opens
 * the connection and switches to POST to write urlPostParams only when they are set; otherwise it
 * uses the connection's default method. It then passes the response stream to readStream, which
 * joins the stream into one string. Both methods log failures and return null instead of throwing,
 * so a null result covers a missing URL, a network error and an error status alike.
 */
package in.pelsavex.pelsavex.httpConnectore;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import in.pelsavex.pelsavex.utils.Constant;

public class HTTPPostConnection {

    public String urlString =null;
    public String urlPostParams=null;

    public HTTPPostConnection(String urlString, String urlPostParams) {
        this.urlString =urlString;
        this.urlPostParams =urlPostParams;
    }

    public String getData() {
        try {
            if(urlString != null) {
                Log.i(Constant.HTTP_CONNECTION_TAG, "Connecting URL "+urlString);
                // the post body may carry tokens, so only its size is logged
                Log.i(Constant.HTTP_CONNECTION_TAG, "Connecting PARAM "+(urlPostParams != null ? "[" + urlPostParams.length() + " chars]" : null));
                URL url = new URL(urlString);
                // The cast only holds for https URLs; an http URL throws ClassCastException here,
                // which the outer catch turns into null.
                HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
                try {
                    if(urlPostParams != null) {
                        urlConnection.setDoInput(true);
                        urlConnection.setDoOutput(true);
                        urlConnection.setRequestMethod("POST");

                        // The body must be written and its streams closed before getInputStream,
                        // which sends the request and waits for the response.
                        OutputStream os = urlConnection.getOutputStream();
                        BufferedWriter writer = new BufferedWriter(
                                new OutputStreamWriter(os, "UTF-8"));
                        writer.write(urlPostParams);
                        writer.flush();
                        writer.close();
                        os.close();
                    }
                    // For HTTP error statuses getInputStream throws IOException, so those
                    // responses reach the outer catch and are never read.
                    InputStream in = new BufferedInputStream(urlConnection.getInputStream());
                    Log.i(Constant.HTTP_CONNECTION_TAG, "Connection established.");
                    // readStream consumes the whole response before the finally block runs, so
                    // disconnect never cuts a read short.
                    return readStream(in);
                } finally {
                    urlConnection.disconnect();
                }
            } else {
                return null;
            }
        } catch (Exception e) {
            Log.e(Constant.HTTP_CONNECTION_TAG, "Exception while connecting url", e);
        }
        return null;
    }

    /**
     * Concatenates lines with no separator, so line breaks are dropped: a body of "{", newline,
     * "}" reads as "{}". Bytes are decoded with the platform default charset. It closes the stream
     * after a full read, and returns null if reading fails partway.
     */
    public String readStream(InputStream is) {
            Log.i(Constant.HTTP_CONNECTION_TAG, "Reading Data...");
        try {
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is));
            StringBuffer jsonString =new StringBuffer("");
            String inputLine=null;
            Log.i(Constant.HTTP_CONNECTION_TAG, "Start Reading Data...");
            while((inputLine = bufferedReader.readLine()) != null) {
                jsonString.append(inputLine);
            }
            Log.i(Constant.HTTP_CONNECTION_TAG, "End Reading Data...");
            bufferedReader.close();
            return jsonString.toString();
        } catch (Exception e) {
            Log.e(Constant.HTTP_CONNECTION_TAG, "Exception while reading url response", e);
            return null;
        }
    }
}
