/*
 * Holds the single OkHttpClient that every request in this SDK shares, so its connection pool is
 * reused. It also offers a GET that does not wait: the call runs on OkHttp's dispatcher threads, a
 * failure is only logged, and a response is closed unread so its connection is released.
 */
package agency.deema.sdk.network;

import agency.deema.sdk.utils.tools.VastLog;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpTools {
    private static final String TAG = "DeemaSDKLog:HttpTools";
    public static final OkHttpClient client = new OkHttpClient();

    /**
     * Sends a GET off the calling thread; the answer is ignored.
     */
    public static void httpGetURLByOkhttp(String url) {
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                VastLog.e(TAG, "GET failed: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                response.close();
            }
        });
    }
}
