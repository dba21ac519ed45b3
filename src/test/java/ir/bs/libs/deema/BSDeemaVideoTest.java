/*
 * Runs video placements through DeemaPlayer and DeemaActivity under Robolectric, using HostTest's
 * local ad server. The first boolean after the placement id chooses between loading at once
 * (false) and waiting for Play (true). The tests cover playing to the end, the skip delay, the
 * back key and the leave dialog, waiting for media, cancelling the wait, errors and retries,
 * switching host activities, and reusing a placement.
 */
package ir.bs.libs.deema;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adserver.AdServer;
import agency.deema.sdk.R;
import agency.deema.sdk.ui.activitys.DeemaActivity;
import agency.deema.sdk.vast.DeemaPlayer;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.VideoView;
import java.io.File;
import java.time.Duration;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

public class BSDeemaVideoTest extends HostTest {

    /**
     * Robolectric records started activities instead of launching them. This polls for the Intent
     * on the host, then builds DeemaActivity from it and runs its lifecycle with setup.
     */
    private ActivityController<DeemaActivity> startPlayer() throws InterruptedException {
        await(() -> shadowOf(host.get()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(host.get()).getNextStartedActivity();
        assertEquals(DeemaActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(DeemaActivity.class, intent).setup();
    }

    private static View child(ActivityController<DeemaActivity> player, int index) {
        // The tests use index 0 as the VideoView and index 1 as the close control inside the
        // activity's root layout.
        return ((ViewGroup) ((ViewGroup) player.get().findViewById(android.R.id.content)).getChildAt(0)).getChildAt(index);
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idles so the dialog's click handler, and anything it posts, runs before the next
        // assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private long adRequests() {
        // Counts only POST /ad requests, leaving out media and tracker fetches.
        return AdServer.requests.stream().filter(r -> r.startsWith("POST /ad")).count();
    }

    @Test
    public void preloadPlayToTheEndAndPreloadTheNext() throws Exception {
        // Loads at once, so VideoReady arrives without any Play.
        BSDeemaVideo video = deema.CreateVideo(ba, "video1", false, false, false, null, BSDeema.VideoOrientation_LANDSCAPE_ONLY, "ev");
        awaitEvent("VideoReady");
        video.Play();
        ActivityController<DeemaActivity> player = startPlayer();
        // LANDSCAPE_ONLY becomes a fixed landscape orientation on the activity.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.get().getRequestedOrientation());
        ShadowVideoView videoView = shadowOf((VideoView) child(player, 0));
        // Equal file lengths show that the cache file holds the whole served media.
        assertEquals(new File("example/ads/video.mp4").length(), new File(videoView.getVideoPath()).length());

        // The listeners are called by hand because the shadow VideoView never plays.
        videoView.getOnPreparedListener().onPrepared(null);
        child(player, 0).performClick();
        videoView.getOnCompletionListener().onCompletion(null);
        // The close control becomes visible once the video completes.
        assertEquals(View.VISIBLE, child(player, 1).getVisibility());
        child(player, 1).performClick();
        assertTrue(player.get().isFinishing());
        // Destroying the activity lets the last events arrive: VideoDismiss, then a fresh preload
        // that raises VideoReady.
        player.destroy();
        await(() -> events.size() == 5);
        assertEquals("[VideoReady, VideoClick, VideoComplete, VideoDismiss, VideoReady]", events.toString());
        // Two ad requests: the first preload and the one after dismissal.
        assertEquals(2, adRequests());
    }

    @Test
    public void theSkipTimeTheBackKeyAndTheDialogBeforeLeaving() throws Exception {
        BSDeemaDialogConfig config = new BSDeemaDialogConfig();
        config.setTitle("Leave?");
        config.setDescription("The ad is not over");
        config.setOkButtonText("Leave");
        config.setCancelButtonText("Stay");
        BSDeemaVideo video = deema.CreateVideo(ba, "video1", false, true, true, config, BSDeema.VideoOrientation_DEFAULT, "ev");
        awaitEvent("VideoReady");
        video.Play();
        ActivityController<DeemaActivity> player = startPlayer();
        View close = child(player, 1);
        // The close control starts hidden while the skip delay runs.
        assertEquals(View.GONE, close.getVisibility());
        player.get().onBackPressed();
        // The back key is ignored with this configuration.
        assertFalse(player.get().isFinishing());
        // Moving the main looper's clock three seconds forward passes this placement's skip delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.VISIBLE, close.getVisibility());

        close.performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // All four config texts reach the dialog.
        assertEquals("Leave? The ad is not over Leave Stay", shadowOf(dialog).getTitle() + " " + shadowOf(dialog).getMessage() + " "
                + dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText() + " " + dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
        // Stay keeps the player open, and the dialog can be opened again.
        press(dialog, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(player.get().isFinishing());
        close.performClick();
        // Leave finishes the activity and leads to VideoDismiss.
        press((AlertDialog) ShadowAlertDialog.getLatestDialog(), AlertDialog.BUTTON_POSITIVE);
        assertTrue(player.get().isFinishing());
        awaitEvent("VideoDismiss");
    }

    @Test
    public void playBeforeTheMediaIsReadyWaitsInTheDialogThenPlays() throws Exception {
        BSDeemaVideo video = deema.CreateVideo(ba, "video2", true, false, false, null, BSDeema.VideoOrientation_DEFAULT, "ev");
        // After idling there is still no ad request, because loading waits for Play.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, adRequests());
        video.Play();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Looked up now and read after playback starts, once the download has finished.
        ProgressBar progressBar = dialog.findViewById(R.id.progressbar);
        startPlayer();
        // The wait dialog closes when the player starts, with progress at 100.
        assertFalse(dialog.isShowing());
        assertEquals(100, progressBar.getProgress());
    }

    @Test
    public void theDialogsCancelButtonOrAPausedHostCancelsThePlayRequest() throws Exception {
        BSDeemaVideo video = deema.CreateVideo(ba, "video2", true, false, false, null, BSDeema.VideoOrientation_DEFAULT, "ev");
        video.Play();
        shadowOf(Looper.getMainLooper()).idle();
        // The neutral button cancels the wait and raises PlayRequestCanceled.
        press((AlertDialog) ShadowAlertDialog.getLatestDialog(), AlertDialog.BUTTON_NEUTRAL);
        assertEquals("[PlayRequestCanceled]", events.toString());
        // The download still finishes and raises VideoReady later.
        awaitEvent("VideoReady");

        deema.CreateVideo(ba, "video1", true, false, false, null, BSDeema.VideoOrientation_DEFAULT, "ev").Play();
        shadowOf(Looper.getMainLooper()).idle();
        // Pausing the host while the dialog waits also cancels the play request.
        host.pause();
        await(() -> events.size() == 4);
        assertEquals("[PlayRequestCanceled, VideoReady, PlayRequestCanceled, VideoReady]", events.toString());
        // Neither cancelled request starts the player.
        assertEquals(null, shadowOf(host.get()).getNextStartedActivity());
    }

    @Test
    public void aFailedRequestOrABadVastRaisesVideoError() throws Exception {
        deema.CreateVideo(ba, "unknown", false, false, false, null, BSDeema.VideoOrientation_DEFAULT, "ev");
        // An unknown placement raises the server's 404 and shows the not-available toast.
        awaitEvent("VideoError HTTP 404");
        await(() -> host.get().getString(R.string.video_toast_notavailable).equals(ShadowToast.getTextOfLatestToast()));
        BSDeemaVideo video = deema.CreateVideo(ba, "badvast", false, false, false, null, BSDeema.VideoOrientation_DEFAULT, "ev");
        // A malformed VAST raises a parse error.
        awaitEvent("VideoError XML PARSE ERROR");
        video.Play();
        // Play after the failed load sends a new ad request, the third after the two above.
        await(() -> adRequests() == 3);
    }

    @Test
    public void aFailedDownloadLetsTheNextPlayRequestAgain() throws Exception {
        BSDeemaVideo video = deema.CreateVideo(ba, "nomedia", true, false, false, null, BSDeema.VideoOrientation_DEFAULT, "ev");
        video.Play();
        shadowOf(Looper.getMainLooper()).idle();
        // The failed download closes the wait dialog.
        await(() -> !ShadowAlertDialog.getLatestDialog().isShowing());
        video.Play();
        // A second Play requests the ad again.
        await(() -> adRequests() == 2);
    }

    @Test
    public void aPlayRequestAfterMovingToAnotherHostActivityPlays() throws Exception {
        BSDeemaVideo video = deema.CreateVideo(ba, "video2", true, false, false, null, BSDeema.VideoOrientation_DEFAULT, "ev");
        // The host pauses, another activity takes over and the host stops. Play must still reach
        // the player.
        host.pause();
        Robolectric.buildActivity(Activity.class).setup();
        host.stop();
        video.Play();
        startPlayer();
    }

    @Test
    public void buildingAPlacementAgainReturnsItsVideo() throws Exception {
        deema.CreateVideo(ba, "video1", false, false, false, null, BSDeema.VideoOrientation_DEFAULT, "ev");
        awaitEvent("VideoReady");
        deema.CreateVideo(ba, "video1", false, false, false, null, BSDeema.VideoOrientation_DEFAULT, "ev");
        // Building the placement twice keeps one Video in the static list and makes one ad
        // request.
        assertEquals(1, DeemaPlayer.videoList.size());
        assertEquals(1, adRequests());
    }
}
