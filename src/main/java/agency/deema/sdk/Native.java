/*
 * Requests a native ad for a placement, parses the returned JSON markup into a NativeResponse, and
 * hands it to the listener on the UI thread. getObject starts the chain: sendRequest calls
 * RequestAPI, onSuccess parses the top-level fields, then parseAssetsToModel splits the assets
 * into title, data and image entries. Each image downloads on its own thread, and all of them are
 * joined before delivery. Images go into the shared imageList under a lock on this instance, so
 * their order follows download completion, not asset order. The Builder must set the activity,
 * because delivery uses runOnUiThread.
 */
package agency.deema.sdk;

import agency.deema.sdk.models.SuccessNativeResponse;
import agency.deema.sdk.network.RequestAPI;
import agency.deema.sdk.utils.listeners.onRequestNative;
import agency.deema.sdk.utils.tools.Tools;
import agency.deema.sdk.utils.tools.VastLog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Native {
    private static String TAG = "DeemaSDKLog:Native";
    /**
     * Content-type code passed to RequestAPI with the placement id; Video passes "v" in the same
     * position.
     */
    private String TAG_CTYPE = "n";
    private String placementId = null;

    private Activity activity;
    private Context context;
    private FrameLayout layout;
    private NativeResponse nativeResponse;
    private Assets assetsModel;
    private DeemaNativeListener deemaNativeListener;
    /**
     * imageList and jsonArray are shared with the download threads: processFinish finds an asset
     * in jsonArray by index and appends the result to imageList.
     */
    private ArrayList<Image> imageList;
    private JSONArray jsonArray;

    Native() {
        VastLog.i(TAG, "Native runs");
    }

    /**
     * Each call sends a new request, and the result arrives asynchronously through the listener
     * stored here.
     */
    public void getObject(final DeemaNativeListener deemaNativeListener) {
        this.deemaNativeListener = deemaNativeListener;
        sendRequest();
    }

    private void sendRequest() {
        RequestAPI requestAPI = new RequestAPI(activity, context, placementId, TAG_CTYPE);
        requestAPI.getResponseNative(new onRequestNative() {
            @Override
            public void onSuccess(SuccessNativeResponse response) {
                try {
                    // The adm field is itself a JSON string; malformed markup is reported through
                    // onError and nothing is parsed.
                    JSONObject jsonObject = new JSONObject(response.getAdm());
                    parseTopToModel(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                    deemaNativeListener.onError(e.getMessage());
                }
            }

            @Override
            public void onError(String errorMsg) {
                deemaNativeListener.onError(errorMsg);
            }
        });
    }

    private void parseTopToModel(JSONObject jsonObject) {
        NativeResponse nativeResponse = new NativeResponse();
        Links links = new Links();

        try {
            nativeResponse.setVersion(jsonObject.getString("ver"));

            // link.url and link.clicktrackers are both required; if either is missing,
            // getJSONObject or getString throws and the whole ad goes to onError.
            links.setUrl(jsonObject.getJSONObject("link").getString("url"));
            links.setClicktrackers(Tools.toStringArray(jsonObject.getJSONObject("link").getJSONArray("clicktrackers")));
            nativeResponse.setLinks(links);

            nativeResponse.setImptrackers(Tools.toStringArray(jsonObject.getJSONArray("imptrackers")));

            // jstracker is optional; when it is absent the literal text "jstracker" is stored, so
            // a parsed ad never holds null here.
            if (jsonObject.has("jstracker")) {
                nativeResponse.setJstracker(jsonObject.getString("jstracker"));
            } else {
                nativeResponse.setJstracker("jstracker");
            }

            // Assigned before asset parsing because parseAssetsToModel attaches the assets to this
            // field and the UI-thread callback reads it.
            this.nativeResponse = nativeResponse;
            parseAssetsToModel(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
            deemaNativeListener.onError(e.getMessage());
        }

    }

    private void parseAssetsToModel(JSONObject jsonObject) {
        List<Thread> taskList;
        List<Data> dataList;

        try {
            // A missing assets array throws JSONException, which reaches onError without any
            // success callback.
            jsonArray = jsonObject.getJSONArray("assets");
            taskList = new ArrayList<>();
            imageList = new ArrayList<>();
            dataList = new ArrayList<>();

            if (jsonArray != null) {
                assetsModel = new Assets();

                for (int i = 0; i < jsonArray.length(); i++) {
                    final JSONObject asset = jsonArray.getJSONObject(i);

                    // Each asset is classified by the first of title, data or img it contains. An
                    // asset with none of them is ignored, and a later title replaces an earlier
                    // one.
                    if (asset.has("title")) {
                        assetsModel.setTitle(getTitle(asset));
                    } else if (asset.has("data")) {
                        dataList.add(getData(asset));
                    } else if (asset.has("img")) {
                        // The loop index is copied to a final so the thread can find this asset
                        // again in jsonArray.
                        final int index = i;
                        // each image is downloaded on its own thread
                        Thread downloadThread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                downloadImageToBitmap(asset, index);
                            }
                        });
                        taskList.add(downloadThread);
                        downloadThread.start();
                    }
                }

                // Data entries keep asset order. An empty array is stored instead of null when
                // there are none, so getData returns non-null after parsing.
                if (dataList.size() > 0) {
                    assetsModel.setData(dataList.toArray(new Data[dataList.size()]));
                } else {
                    assetsModel.setData(new Data[0]);
                }

                // wait for all image downloads to finish
                for (int j = 0; j < taskList.size(); j++) {
                    // join runs on the thread that delivered onSuccess and blocks it until every
                    // download thread ends. An InterruptedException skips delivery and only prints
                    // the trace, so the listener receives no callback.
                    taskList.get(j).join();
                }

                // Only downloads that returned a bitmap are included. For example, three img
                // assets with one failed download give an array of two images.
                if (imageList.size() > 0) {
                    assetsModel.setImage(imageList.toArray(new Image[imageList.size()]));
                } else {
                    assetsModel.setImage(new Image[0]);
                }

                nativeResponse.setAssets(assetsModel);
                // Success is posted to the main thread. Errors raised elsewhere run on whichever
                // thread hit them, including the download threads.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        deemaNativeListener.onSuccess(nativeResponse);
                    }
                });
            }
        } catch (JSONException e) {
            deemaNativeListener.onError(e.getMessage());
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }


    /**
     * A missing id or text calls onError and still returns the Title with that field unset.
     * Parsing then continues, so onSuccess can follow the error.
     */
    private Title getTitle(JSONObject jsonObject) {
        Title title = new Title();
        try {
            title.setId(jsonObject.getString("id"));
            title.setTitle(jsonObject.getJSONObject("title").getString("text"));
        } catch (JSONException e) {
            deemaNativeListener.onError(e.getMessage());
        }

        return title;
    }

    /**
     * Reads id and data.value, with the same error behaviour as getTitle.
     */
    private Data getData(JSONObject jsonObject) {
        Data data = new Data();
        try {
            data.setId(jsonObject.getString("id"));
            data.setDescription(jsonObject.getJSONObject("data").getString("value"));
        } catch (JSONException e) {
            deemaNativeListener.onError(e.getMessage());
        }

        return data;
    }

    /**
     * Combines the asset's id and its img.w and img.h values with the downloaded bitmap; a JSON
     * error reports onError and returns the partly filled Image.
     */
    private Image getImage(JSONObject jsonObject, Bitmap bitmap) {
        Image image = new Image();
        try {
            image.setId(jsonObject.getString("id"));
            JSONObject img = jsonObject.getJSONObject("img");
            image.setWidth(img.getInt("w"));
            image.setHeight(img.getInt("h"));
            image.setImage(bitmap);
        } catch (JSONException e) {
            deemaNativeListener.onError(e.getMessage());
        }
        return image;
    }

    /**
     * Runs on a download thread. When Tools.downloadImage yields null, the asset is dropped
     * without calling onError.
     */
    private void downloadImageToBitmap(JSONObject jsonObject, int index) {
        try {
            Bitmap bitmap = Tools.downloadImage(jsonObject.getJSONObject("img").getString("url"));
            if (bitmap != null) {
                processFinish(bitmap, index);
            }
        } catch (JSONException e) {
            deemaNativeListener.onError(e.getMessage());
        }
    }

    /**
     * Called from several download threads at once. getImage runs outside the lock; only the
     * append is synchronized on this Native.
     */
    public void processFinish(Bitmap bitmap, int index) {
        try {
            Image image = getImage(jsonArray.getJSONObject(index), bitmap);
            synchronized (this) {
                imageList.add(image);
            }
        } catch (JSONException e) {
            deemaNativeListener.onError(e.getMessage());
        }
    }


    public static class Builder {

        /**
         * The Builder fills a Native created up front, and build returns that same instance, so
         * two calls to build give one shared object.
         */
        private Native aNative = new Native();

        public Builder(FrameLayout container) {
            this.aNative.layout = container;
            // The request uses the container's context; the activity set below is separate and
            // needed for UI-thread delivery.
            this.aNative.context = container.getContext();
        }

        public Builder setActivity(Activity activity) {
            this.aNative.activity = activity;
            return this;
        }

        public Builder setPlacementId(String placementId) {
            this.aNative.placementId = placementId;
            return this;
        }


        public Native build() {
            VastLog.i(TAG, "Build Run!");
            return this.aNative;
        }
    }
}
