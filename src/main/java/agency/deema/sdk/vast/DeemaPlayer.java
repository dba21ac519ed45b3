/*
 * Takes one video ad from VAST text to playback. loadVideoWithData parses the XML on the caller's
 * thread. A background thread then downloads the media into a cache file and reports progress,
 * success or failure through the listener. loadVideoFromCache instead reuses whatever an earlier
 * player for the same listener downloaded, found through the static map. play stores the display
 * options, publishes the player in the static playing field and starts DeemaActivity. All static
 * state is shared by every player, so the latest call wins.
 */
package agency.deema.sdk.vast;

import agency.deema.sdk.DialogConfig;
import agency.deema.sdk.Video;
import agency.deema.sdk.VideoOrientation;
import agency.deema.sdk.network.HttpTools;
import agency.deema.sdk.ui.activitys.DeemaActivity;
import agency.deema.sdk.utils.tools.VastLog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Xml;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads a VAST ad, downloads its media file into the app's cache and plays it in DeemaActivity.
 * videoList holds every Video built, so that building the same placement again returns it.
 */
public class DeemaPlayer {
    private static final String TAG = "DeemaSDKLog:DeemaPlayer";
    public static ArrayList<Video> videoList = new ArrayList<>();
    /**
     * The player whose ad DeemaActivity shows.
     */
    public static DeemaPlayer playing;
    /**
     * The last player that downloaded media for each listener, for loadVideoFromCache.
     */
    private static final Map<VASTPlayerListener, DeemaPlayer> downloaded = new HashMap<>();

    private final Context context;
    private final Activity activity;
    public final VASTPlayerListener listener;
    /**
     * Assigned before the download starts, so the path is set even while the file is incomplete or
     * after a failure.
     */
    public File media;
    /**
     * Holds the last ClickThrough in the document, because each later tag overwrites it. Stays
     * null when the VAST has none.
     */
    public String clickThrough;
    public boolean isSkip;
    public int skipMin;
    public VideoOrientation orientation;
    public boolean backDisabled;
    public boolean showDialog;
    /**
     * Never null once play has run.
     */
    public DialogConfig dialogConfig;

    /**
     * Media and display options stay unset until a load method and play have run.
     */
    public DeemaPlayer(Context context, VASTPlayerListener listener, Activity activity) {
        this.context = context;
        this.listener = listener;
        this.activity = activity;
    }

    /**
     * Takes the linear creative's first media file and its click-through, then downloads the media
     * on a thread of its own.
     */
    public void loadVideoWithData(String vast, boolean isSkip, int skipMin, VideoOrientation orientation) {
        // Options are stored first, so they are set even when parsing fails below.
        this.isSkip = isSkip;
        this.skipMin = skipMin;
        this.orientation = orientation;
        String mediaUrl = null;
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(vast));
            // Walks to the end of the document rather than stopping at the first MediaFile, so
            // ClickThrough is still read after it.
            for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                // The null check keeps only the first MediaFile. With two MediaFile tags, the
                // second is skipped while ClickThrough keeps updating.
                if (mediaUrl == null && "MediaFile".equals(parser.getName())) {
                    // nextText leaves the parser on the END_TAG, which the loop's next() then
                    // moves past.
                    mediaUrl = parser.nextText().trim();
                } else if ("ClickThrough".equals(parser.getName())) {
                    clickThrough = parser.nextText().trim();
                }
            }
        } catch (XmlPullParserException e) {
            // Malformed XML reports code 3 and returns before any file or thread is created.
            listener.vastError(3);
            return;
        } catch (IOException e) {
            // A read failure reports code 2.
            listener.vastError(2);
            return;
        }
        // Well-formed XML with no MediaFile element reports code 5.
        if (mediaUrl == null) {
            listener.vastError(5);
            return;
        }
        // The name depends only on the listener's identity hash. Every load for one listener
        // therefore writes the same file, which loadVideoFromCache later shares.
        media = new File(context.getCacheDir(), "deema" + System.identityHashCode(listener) + ".mp4");
        // Copied to a final local because the anonymous Runnable may only capture effectively
        // final variables, and mediaUrl is reassigned above.
        final String url = mediaUrl;
        // The request blocks, so it runs off the caller's thread. Download callbacks therefore
        // arrive on this new thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(url);
            }
        }).start();
    }

    /**
     * Streams the body into media. Only after every step succeeds does it record this player for
     * the listener and fire vastDownloaded and then vastReady.
     */
    private void download(String url) {
        try (Response response = HttpTools.client.newCall(new Request.Builder().url(url).build()).execute()) {
            // A non-2xx status takes the same failure path as a network error.
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            // The length is -1 when the server sends none.
            long length = response.body().contentLength();
            long done = 0;
            byte[] buffer = new byte[8192];
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(media)) {
                for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
                    out.write(buffer, 0, n);
                    done += n;
                    // With no known length, no progress is sent. Otherwise 4096 of 8192 bytes
                    // gives 50.
                    if (length > 0) {
                        // Multiplying before dividing, in long arithmetic, keeps small fractions
                        // from truncating to zero.
                        listener.setDownloadProgress((int) (done * 100 / length));
                    }
                }
            }
        } catch (IOException e) {
            VastLog.e(TAG, "download failed: " + e.getMessage());
            // The map keeps any earlier entry for this listener untouched.
            listener.downloadFailed();
            return;
        }
        // Recorded before the callbacks, so a listener that calls loadVideoFromCache from
        // vastReady finds this player.
        downloaded.put(listener, this);
        listener.vastDownloaded();
        listener.vastReady();
    }

    /**
     * Readies the media that this listener's last load downloaded, without a new request.
     */
    public void loadVideoFromCache(boolean isSkip, int skipMin) {
        // Needs an earlier successful download for this same listener. The lookup is by listener,
        // not by placement.
        DeemaPlayer last = downloaded.get(listener);
        media = last.media;
        clickThrough = last.clickThrough;
        orientation = last.orientation;
        // Skip settings come from the arguments, while orientation and click-through are taken
        // from the earlier load.
        this.isSkip = isSkip;
        this.skipMin = skipMin;
        // These callbacks run at once on the caller's thread, unlike those after a download.
        listener.vastDownloaded();
        listener.vastReady();
    }

    public void play(boolean backDisabled, boolean showDialog, DialogConfig dialogConfig) {
        this.backDisabled = backDisabled;
        this.showDialog = showDialog;
        this.dialogConfig = dialogConfig != null ? dialogConfig : new DialogConfig();
        // Set before startActivity so the activity finds this player when it is created. A second
        // play before then replaces it.
        playing = this;
        // Started from the activity given at construction, not from context.
        activity.startActivity(new Intent(activity, DeemaActivity.class));
    }
}
