/*
 * Static helpers shared by the SDK. They turn a JSON array into strings, fetch a bitmap through
 * the shared HTTP client, and save or load a serialized object in the app's private files. Only
 * toStringArray lets exceptions out. downloadImage and saveObjToFile log failures, and
 * getObjFromFile turns any failure into null without logging, so callers must check for null.
 */
package agency.deema.sdk.utils.tools;

import agency.deema.sdk.network.HttpTools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;

public class Tools {
    private static final String TAG = "DeemaSDKLog:Tools";

    /**
     * Keeps index order, and any element that getString rejects makes the whole call throw.
     */
    public static String[] toStringArray(JSONArray jsonArray) throws JSONException {
        String[] strings = new String[jsonArray.length()];
        for (int i = 0; i < strings.length; i++) {
            strings[i] = jsonArray.getString(i);
        }
        return strings;
    }

    /**
     * Blocks while downloading. Null when the image can't be had or decoded.
     */
    public static Bitmap downloadImage(String url) {
        // Try-with-resources closes the response, and with it the body stream, so decoding has to
        // finish inside this block.
        try (Response response = HttpTools.client.newCall(new Request.Builder().url(url).build()).execute()) {
            // A non-2xx status returns null without reading the body.
            return response.isSuccessful() ? BitmapFactory.decodeStream(response.body().byteStream()) : null;
        } catch (Exception e) {
            VastLog.e(TAG, "downloadImage: " + e.getMessage());
            return null;
        }
    }

    public static void saveObjToFile(Context context, Object object, String fileName) {
        // MODE_PRIVATE overwrites an existing file of the same name. A non-Serializable object
        // makes writeObject throw, and that ends only in a log line.
        try (ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(fileName, Context.MODE_PRIVATE))) {
            out.writeObject(object);
        } catch (Exception e) {
            VastLog.e(TAG, "saveObjToFile: " + e.getMessage());
        }
    }

    /**
     * Null when the file is absent or can't be read.
     */
    public static Object getObjFromFile(Context context, String fileName) {
        try (ObjectInputStream in = new ObjectInputStream(context.openFileInput(fileName))) {
            // The caller casts the result. If the stored class can no longer be read back, the
            // catch returns null.
            return in.readObject();
        } catch (Exception e) {
            return null;
        }
    }
}
