/*
 * Full-screen player activity that takes its settings from the static DeemaPlayer.playing, which
 * must therefore be set before this activity starts. onCreate builds a black FrameLayout with the
 * VideoView and a hidden close button, connects the media callbacks to the player's listener and
 * then loads the media path. Preparing the media starts playback, completion shows the button, and
 * an error finishes the activity. Back and the close button both go through leave(), which may ask
 * first; close() reports the dismissal before finishing, and onDestroy reports activityClosed on
 * every exit.
 */
package agency.deema.sdk.ui.activitys;

import agency.deema.sdk.DialogConfig;
import agency.deema.sdk.vast.DeemaPlayer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.VideoView;

/**
 * The SDK's player: plays DeemaPlayer.playing's media full screen in the orientation asked. The
 * close button shows after the skip time when the ad can be skipped, and at the end.
 */
public class DeemaActivity extends Activity {
    /**
     * Copied from DeemaPlayer.playing in onCreate, so this activity keeps its own player even if
     * that static changes later.
     */
    private DeemaPlayer player;
    private VideoView videoView;
    private Button closeButton;
    /**
     * Set only by the completion callback; once it is true, leave() closes without the dialog.
     */
    private boolean completed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        player = DeemaPlayer.playing;
        setRequestedOrientation(player.orientation.screenOrientation);

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        videoView = new VideoView(this);
        root.addView(videoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        closeButton = new Button(this);
        closeButton.setText("بستن");
        // Hidden until the skip delay of a skippable ad has passed, or until the video completes.
        closeButton.setVisibility(View.GONE);
        root.addView(closeButton, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        setContentView(root);

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                videoView.start();
                player.listener.vastPlay();
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                completed = true;
                closeButton.setVisibility(View.VISIBLE);
                player.listener.vastComplete();
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                // Passes a fixed code whatever the what and extra values are. Returning true marks
                // the error as handled, so MediaPlayer does not go on to call the completion
                // listener.
                player.listener.vastError(7);
                finish();
                return true;
            }
        });
        videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click is reported even when there is no link or no app to open it. The
                // intent starts only when resolveActivity finds a handler, so a missing browser
                // never throws ActivityNotFoundException.
                player.listener.vastClick();
                if (player.clickThrough != null) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(player.clickThrough));
                    if (getPackageManager().resolveActivity(intent, 0) != null) {
                        startActivity(intent);
                    }
                }
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                leave();
            }
        });
        if (player.isSkip) {
            // The delay counts from onCreate, not from the start of playback: with skipMin 5 the
            // button shows 5000 ms after creation. Posting on the button runs the change on the UI
            // thread.
            closeButton.postDelayed(new Runnable() {
                @Override
                public void run() {
                    closeButton.setVisibility(View.VISIBLE);
                }
            }, player.skipMin * 1000L);
        }
        // Loading starts only after every listener is set, so no callback can fire before it is
        // registered.
        videoView.setVideoPath(player.media.getPath());
    }

    @Override
    public void onBackPressed() {
        // With backDisabled, back does nothing at all; otherwise it acts like the close button.
        if (!player.backDisabled) {
            leave();
        }
    }

    /**
     * Before the end and with showDialog, asks first: OK leaves, cancel goes on playing.
     */
    private void leave() {
        if (completed || !player.showDialog) {
            close();
            return;
        }
        // Pausing keeps the video from playing on behind the dialog. The dialog cannot be
        // cancelled, so one of its two buttons must be pressed.
        videoView.pause();
        DialogConfig dialogConfig = player.dialogConfig;
        new AlertDialog.Builder(this)
                .setTitle(dialogConfig.getTitle())
                .setMessage(dialogConfig.getDescription())
                .setCancelable(false)
                .setPositiveButton(dialogConfig.getOkButtonText(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        close();
                    }
                })
                .setNegativeButton(dialogConfig.getCancelButtonText(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        videoView.start();
                    }
                })
                .show();
    }

    private void close() {
        // vastDismiss is reported before finish; onDestroy later reports activityClosed as well,
        // so a close through here produces both callbacks.
        player.listener.vastDismiss();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Reported on every destroy, whether the activity finished through close(), an error or
        // the system.
        player.listener.activityClosed();
    }
}
