/*
 * Drives one video ad for a placement through request, download, playback and retry, and acts as
 * the DeemaPlayer's listener. The constructor registers the Video in DeemaPlayer.videoList and,
 * unless preload is off, calls loadVideo, which creates a player and fetches the ad on a
 * background thread; the response is cached to a file and handed to the player on the main thread.
 * Player callbacks update a group of boolean flags that decide whether play starts at once, waits
 * behind a progress dialog, or triggers a new load. A failed download schedules a retry three
 * minutes later when preload is on.
 */
package agency.deema.sdk;

import agency.deema.sdk.models.SuccessVideoResponse;
import agency.deema.sdk.network.RequestAPI;
import agency.deema.sdk.utils.listeners.onRequestVideo;
import agency.deema.sdk.utils.tools.Tools;
import agency.deema.sdk.utils.tools.VastLog;
import agency.deema.sdk.vast.DeemaPlayer;
import agency.deema.sdk.vast.VASTPlayerListener;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;

public class Video implements VASTPlayerListener {

    private String TAG = "DeemaSDKLog:Video";
    private DeemaPlayer vastPlayer;
    private Context context;
    private Activity activity;
    private DeemaVideoListener videoListener;

    /**
     * clickFlag blocks new loads while one is in progress or on screen, and readyFlag and playFlag
     * are set by player callbacks. clearFlags resets all three together.
     */
    private boolean clickFlag = false;
    private boolean readyFlag = false;
    private boolean playFlag = false;
    /**
     * isDownloading and downloaded track the media download. playRequested records that play was
     * called before the download finished, so vastDownloaded starts playback itself.
     */
    private boolean isDownloading = false;
    private boolean downloaded = false;
    private boolean playRequested = false;
    private AdTraceActivityLifeCycle adTraceActivityLifeCycle;
    private boolean backDisabled;
    private boolean preLoadDisabled;
    private boolean showDialog;
    private DialogConfig dialogConfig;
    private VideoOrientation videoOrientation;

    private AlertDialog waitDialog = null;
    private ProgressBar progressBar = null;
    private Timer mRetryTimer = null;
    public String placementId;
    /**
     * Last progress value reported by the player, reset to 0 when a download finishes or fails.
     */
    private int downloadProgress = 0;

    Video(BuilderVideo videoBuilder) {
        activity = videoBuilder.activity;
        adTraceActivityLifeCycle = videoBuilder.adTraceActivityLifeCycle;
        context = videoBuilder.layout.getContext();
        videoListener = videoBuilder.videoListener;
        backDisabled = videoBuilder.backDisabled;
        preLoadDisabled = videoBuilder.preLoadDisabled;
        showDialog = videoBuilder.showDialog;
        dialogConfig = videoBuilder.dialogConfig;
        videoOrientation = videoBuilder.videoOrientation;
        placementId = videoBuilder.placementId;
        // Registering here lets BuilderVideo.build return this instance for the same placement id
        // later.
        DeemaPlayer.videoList.add(this);

        if (!preLoadDisabled) {
            loadVideo();
        }
    }

    /**
     * Checks its gates in order: a running download, a load already under way (clickFlag), or a
     * ready or playing ad each end the call with no effect. If the media isn't downloaded, a new
     * player is created and the request runs off the main thread; otherwise the cached response is
     * replayed.
     */
    private void loadVideo() {

        if (isDownloading) {
            return;
        }

        if (!canRequest()) {
            return;
        }

        if (playFlag || readyFlag) {
            return;
        }

        if (!downloaded) {
            isDownloading = true;
            initPlayer();

            // The network request runs on a plain thread, and its callbacks post player work back
            // to the main looper.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    sendRequest();
                }
            }).start();

            // Stays set until clearFlags runs after an error, failed download, completion, dismissal
            // or closed activity.
            clickFlag = true;
        } else {
            showFromCache();
        }
    }

    /**
     * Reuses the downloaded media and restores the skip settings from the response saved under
     * "rObj.tmp" plus the placement id. If no response can be read, fixed skip settings are used
     * instead of the server's.
     */
    private void showFromCache() {
        initPlayer();

        final SuccessVideoResponse successVideoResponse = (SuccessVideoResponse) Tools.getObjFromFile(context, "rObj.tmp" + placementId);

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (successVideoResponse != null) {
                    vastPlayer.loadVideoFromCache(successVideoResponse.getSkip(),successVideoResponse.getSkipmin());
                } else {
                    vastPlayer.loadVideoFromCache(true, 5);
                }
            }
        });
        // Set here as on the download path, so loadVideo refuses another load while this one is
        // shown.
        clickFlag = true;
    }

    /**
     * Has three outcomes. If the ad is already playing, nothing happens. If the media is
     * downloaded and a player exists, play is posted to the main thread. Otherwise the wait dialog
     * is shown, playRequested is marked, and a load starts unless one is running. Calling play
     * twice during one download shows a single dialog, and the second loadVideo is skipped because
     * isDownloading is set.
     */
    public void play() {
        if (!playFlag) {
            if (downloaded && !isDownloading) {
                if (vastPlayer != null) {
                    playFlag = true;

                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            vastPlayer.play(backDisabled, showDialog, dialogConfig);
                            // Clearing downloaded after playback starts means the next play or
                            // loadVideo fetches new media instead of reusing the cache.
                            downloaded = false;
                            playRequested = false;
                        }
                    });
                }
            } else {
                showWaitDialog();
                playRequested = true;
                if (!isDownloading) {
                    loadVideo();
                }
            }
        }
    }

    // prevents sending new video requests while the process is going on
    private boolean canRequest() {
        return !clickFlag;
    }

    private void initPlayer() {
        vastPlayer = new DeemaPlayer(context, this, activity);
    }

    private void sendRequest() {
        // A request now replaces any scheduled retry.
        stopRetryTimer();

        RequestAPI requestAPI = new RequestAPI(activity, context, placementId, "v");
        requestAPI.getResponseVideo(new onRequestVideo() {
            @Override
            public void onSuccess(SuccessVideoResponse response) {
                // Saved before loading so showFromCache can later restore this placement's skip
                // settings.
                Tools.saveObjToFile(context, response, "rObj.tmp" + placementId);
                loadVideo(response.getAdm(), response.getSkip(),response.getSkipmin());
            }

            @Override
            public void onError(String errorMsg) {
                // Resets download state and clears the flags so a later play starts over. The
                // listener is called on the callback's own thread, while the pending play request,
                // dialog and toast are handled on the main thread.
                VastLog.e(TAG, "Error:" + errorMsg);
                isDownloading = false;
                downloaded = false;
                downloadProgress = 0;

                videoListener.videoError(errorMsg);
                clearFlags();

                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        playRequested = false;
                        dismissWaitDialog();
                        Toast.makeText(context, context.getString(R.string.video_toast_notavailable), Toast
                                .LENGTH_SHORT).show();
                    }
                });

            }
        });
    }

    /**
     * Player loading is posted to the main thread with the ad markup, the skip settings and the
     * configured orientation.
     */
    private void loadVideo(final String vast, final Boolean isSkip, final int skip) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                vastPlayer.loadVideoWithData(vast, isSkip,skip, videoOrientation);
            }
        });
    }

    private void playRequestCanceled() {
        videoListener.playRequestCanceled();
    }

    /**
     * Leaves isDownloading and downloaded untouched, so a finished download remains reusable after
     * a dismissal or an error.
     */
    private void clearFlags() {
        readyFlag = false;
        clickFlag = false;
        playFlag = false;
    }

    @Override
    public void vastReady() {
        // While set, readyFlag makes loadVideo return early until clearFlags runs.
        readyFlag = true;

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                videoListener.videoReady();
                VastLog.d(TAG, "videoReady callback invoked");
            }
        });
    }

    @Override
    public void vastPlay() {
        // The player sets this too, so play and loadVideo both treat the ad as already showing.
        playFlag = true;

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                VastLog.d(TAG, "Video file is ready to be played");
            }
        });
    }

    @Override
    public void vastError(final int errorCode) {
        // Resets the download marker and the flags so another load can run. The code is turned
        // into text on the main thread: for example, 3 reaches the listener as "XML PARSE ERROR",
        // and any code above 7 as the unknown-error text.
        isDownloading = false;
        clearFlags();
        dismissWaitDialog();

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                switch (errorCode) {
                    case 0:
                        videoListener.videoError("NO ERROR");
                        break;
                    case 1:
                        videoListener.videoError("ERROR: NO NETWORK");
                        break;
                    case 2:
                        videoListener.videoError("XML OPEN OR READ ERROR");
                        break;
                    case 3:
                        videoListener.videoError("XML PARSE ERROR");
                        break;
                    case 4:
                        videoListener.videoError("SCHEMA VALIDATION ERROR");
                        break;
                    case 5:
                        videoListener.videoError("POST VALIDATION ERROR");
                        break;
                    case 6:
                        videoListener.videoError("ERROR: EXCEEDED WRAPPER LIMIT");
                        break;
                    case 7:
                        videoListener.videoError("VIDEO PLAYBACK ERROR");
                        break;
                    default:
                        videoListener.videoError("UNKNOWN VIDEO ERROR");
                        break;
                }
                VastLog.d(TAG, "videoError callback invoked");
            }
        });
    }

    @Override
    public void vastError(final String message) {
        // Unlike the numeric variant, this leaves isDownloading unchanged and calls the listener
        // directly on the calling thread.
        clearFlags();
        dismissWaitDialog();
        videoListener.videoError(message);
    }

    @Override
    public void vastClick() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                videoListener.videoClick();
                VastLog.d(TAG, "videoClick callback invoked");
            }
        });
    }

    @Override
    public void vastComplete() {
        // downloaded was already cleared when playback began, so after this reset the next play or
        // loadVideo sends a new request.
        clearFlags();

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                videoListener.videoComplete();
                VastLog.d(TAG, "videoComplete callback invoked");
            }
        });
    }

    @Override
    public void vastDismiss() {
        clearFlags();

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                videoListener.videoDismiss();
                VastLog.d(TAG, "videoDismiss callback invoked");
            }
        });
    }

    @Override
    public void vastDownloaded() {
        // Download finished: marks the media as reusable and resets progress before deciding about
        // playback.
        downloaded = true;
        isDownloading = false;
        downloadProgress = 0;

        // Plays at once only if play was requested and the host app isn't paused. Otherwise the
        // request is dropped, and a download that finishes in the background waits for an explicit
        // play. The tracker comes from BuilderVideo.setActivity.
        if (playRequested && !adTraceActivityLifeCycle.isPaused()) {
            play();
            dismissWaitDialog();
        } else {
            playRequested = false;
            dismissWaitDialog();
        }
    }

    @Override
    public void setDownloadProgress(int p) {
        // Progress updates the dialog only while a play request is waiting. If the host app pauses
        // meanwhile, the dialog closes and the listener is told the request was cancelled, but the
        // download keeps going.
        downloadProgress = p;
        if ((waitDialog != null) && (playRequested)) {

            if (progressBar != null) {
                progressBar.setProgress(p);
            }

            if (adTraceActivityLifeCycle != null) {
                if (adTraceActivityLifeCycle.isPaused()) {
                    dismissWaitDialog();
                    playRequested = false;
                    playRequestCanceled();
                }
            }
        }
    }

    @Override
    public void activityClosed() {
        // Once the player's activity closes, the flags are cleared; with preload on, the next ad
        // is fetched ahead of time unless a download is already running.
        clearFlags();

        if (!preLoadDisabled) {
            if (!isDownloading) {
                loadVideo();
            }
        }
    }

    @Override
    public void downloadFailed() {
        // Resets download state and, with preload on, replaces any pending retry with a new one
        // 180000 ms (three minutes) away.
        isDownloading = false;
        downloaded = false;
        downloadProgress = 0;
        clearFlags();

        if (!preLoadDisabled) {
            stopRetryTimer();
            startRetryTimer();
        }

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Dropped like a failed request's, so the retry's download doesn't play unasked.
                playRequested = false;
                dismissWaitDialog();
            }
        });
    }

    private void showWaitDialog() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Built on the main thread only when no dialog exists. Its neutral button cancels
                // the play request and notifies the listener without stopping the download.
                if (waitDialog == null) {
                    LayoutInflater inflater = activity.getLayoutInflater();
                    waitDialog = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_DARK)
                            .setCancelable(false)
                            .setView(inflater.inflate(R.layout.layout_progressdialog, null))
                            .setNeutralButton("لغو", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    playRequested = false;
                                    playRequestCanceled();
                                    dismissWaitDialog();
                                }
                            })
                            .create();
                    waitDialog.show();

                    Button neutralButton = waitDialog.getButton(AlertDialog.BUTTON_NEUTRAL);
                    neutralButton.setTextColor(Color.parseColor("#FFFFFF"));

                    // The bar is kept so setDownloadProgress can update it while the dialog is
                    // open.
                    progressBar = waitDialog.findViewById(R.id.progressbar);
                }
            }
        });
    }

    private void dismissWaitDialog() {
        // Does nothing when no dialog is shown. Clearing the field lets showWaitDialog build a
        // fresh dialog next time.
        if (waitDialog != null) {
            waitDialog.dismiss();
            waitDialog = null;
        }
    }

    /**
     * The task runs on the Timer's own thread, so this loadVideo passes through the same gates and
     * starts its request thread from there.
     */
    private void startRetryTimer() {
        mRetryTimer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                loadVideo();
            }
        };
        mRetryTimer.schedule(task, 180000);
    }

    private void stopRetryTimer() {
        // cancel and purge drop the scheduled task, and nulling the field lets the next start
        // create a new Timer.
        if (mRetryTimer != null) {
            mRetryTimer.cancel();
            mRetryTimer.purge();
            mRetryTimer = null;
        }
    }

    /**
     * Returns 0 when no download is running or after one ends or fails.
     */
    public int getDownloadProgress() {
        return downloadProgress;
    }
}
