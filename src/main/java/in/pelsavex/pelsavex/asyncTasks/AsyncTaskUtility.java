/*
 * Static helpers that write a Bitmap to the app's private internal storage under a given file name
 * and read it back. WhiteLabeling uses them to keep the downloaded branding images.
 */
package in.pelsavex.pelsavex.asyncTasks;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import in.pelsavex.pelsavex.utils.Constant;

import java.io.FileInputStream;
import java.io.FileOutputStream;

public class AsyncTaskUtility {

    /**
     *
     * @param context Activity Context
     * @param bitmap Image Data
     * @param name Image Name
     */
    public static boolean saveImage(Context context, Bitmap bitmap, String name) {
        // Returns false instead of throwing on any failure, so callers can gate later steps on the
        // result.
        try {
            Log.i(Constant.ASYNC_UTILITY,"Saving Image "+name);
            // MODE_PRIVATE replaces any existing file of that name.
            FileOutputStream outputStream = context.openFileOutput(name, Context.MODE_PRIVATE);
            // The image is always encoded as PNG whatever the name's extension, and the quality
            // argument is ignored for this lossless format.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.close();
            Log.i(Constant.ASYNC_UTILITY,"Saving Image Complete...");
            return true;
        } catch (Exception e) {
            Log.e(Constant.ASYNC_UTILITY, "Exception while storing image on drive", e);
            return false;
        }
    }

    /**
     *
     * @param context Context
     * @param name Image Name
     */
    public static Bitmap readImage(Context context, String name) {
        // The result is null when the file is missing, because the open throws and is caught, or
        // when the bytes don't decode.
        Bitmap bitmap = null;
        try {
            Log.i(Constant.ASYNC_UTILITY,"Reading Image "+name);
            FileInputStream inpStream = context.openFileInput(name);
            bitmap = BitmapFactory.decodeStream(inpStream);
            inpStream.close();
            Log.i(Constant.ASYNC_UTILITY,"Read Image Complete...");
            return bitmap;
        } catch (Exception e) {
            Log.e(Constant.ASYNC_UTILITY, "Exception while reading image on drive", e);
        }
        return bitmap;
    }

}
