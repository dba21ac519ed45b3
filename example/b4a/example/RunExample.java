/*
 * Drives the example activity main and the SDK's player activity under Robolectric as one scripted
 * run that fails only when an awaited condition does not arrive within 15 seconds. run() copies
 * System.out into the printed buffer so waitFor can count how often a name was printed. It then
 * calls main's click methods in a fixed order, and each step waits on printed text, a started
 * intent or a view before the next. The helpers share the main field and the main looper: await
 * polls while idling the looper, startPlayer builds DeemaActivity from the intent main started,
 * and dialog and press act on the latest AlertDialog.
 */
package b4a.example;

import static org.robolectric.Shadows.shadowOf;

import agency.deema.sdk.R;
import agency.deema.sdk.ui.activitys.DeemaActivity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.VideoView;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

/**
 * Plays Android's and the user's part in the example, under Robolectric: starts Main, taps its
 * buttons (calls its _click subs), starts the activities that the library asks for, lets the video
 * play to its end and presses the buttons of the player and its dialogs. Main's subs print what
 * the library raised; what Android shows is printed here after "[android]".
 * Needs the ad server: java stubs/adserver/AdServer.java example/ads
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunExample {
    /**
     * Everything written to System.out during run(), appended by the copying stream; a
     * StringBuffer synchronizes each append, so text from any thread is kept whole.
     */
    private final StringBuffer printed = new StringBuffer();
    /**
     * Assigned in run() before any helper that reads it is called.
     */
    private main main;

    private static void android(String shown) {
        System.out.println("[android] " + shown);
    }

    /**
     * Runs all work queued on the main looper, so anything posted to the UI thread, such as the
     * banner's addView, runs when this is called.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Checks the condition every 10 ms and idles the main looper between checks, so UI-thread work
     * posted by the request threads can run. It uses wall-clock time because the ad requests are
     * real HTTP calls on real threads, and it throws an AssertionError after 15 s.
     */
    private void await(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 15000; !condition.getAsBoolean(); Thread.sleep(10)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Nothing came; is the ad server started?");
            }
            idle();
        }
    }

    /** Waits until the subs have printed text the given number of times. */
    private void waitFor(String text, int times) throws InterruptedException {
        // With limit -1, split keeps trailing empty pieces, so the piece count is always the
        // number of occurrences plus one: "a X b X" split on "X" gives 3 pieces, which passes for
        // times 2. Counts run from the start of run(), and text is taken as a regular expression.
        await(() -> printed.toString().split(text, -1).length > times);
    }

    /**
     * Waits for main's next activity start and then removes it from the queue, so each call
     * returns a different intent, in the order the intents were started.
     */
    private Intent nextStarted() throws InterruptedException {
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * setup() takes the player through create, start and resume. onPrepared is then called
     * directly, as a media player would after loading the file; in DeemaActivity that starts the
     * video and reports vastPlay.
     */
    private ActivityController<DeemaActivity> startPlayer() throws InterruptedException {
        Intent intent = nextStarted();
        ActivityController<DeemaActivity> player = Robolectric.buildActivity(DeemaActivity.class, intent).setup();
        android("started " + intent.getComponent().getShortClassName() + ", orientation " + player.get().getRequestedOrientation());
        shadowOf((VideoView) playerView(player, 0)).getOnPreparedListener().onPrepared(null);
        return player;
    }

    /**
     * Index 0 is the VideoView and index 1 the close button, in the order DeemaActivity adds them
     * to its root FrameLayout, which is the content view's only child.
     */
    private static View playerView(ActivityController<DeemaActivity> player, int index) {
        return ((ViewGroup) ((ViewGroup) player.get().findViewById(android.R.id.content)).getChildAt(0)).getChildAt(index);
    }

    /**
     * Takes the most recent dialog and casts it to AlertDialog, so the dialog meant must be the
     * last one shown.
     */
    private static AlertDialog dialog(String name) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        android(name + ": '" + shadowOf(dialog).getTitle() + "' '" + shadowOf(dialog).getMessage() + "' buttons '"
                + dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText() + "' '" + dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText()
                + "' '" + dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText() + "'");
        return dialog;
    }

    /**
     * Idling after the click lets any work the click posted to the main looper run before the
     * caller checks the result.
     */
    private static void press(AlertDialog dialog, int button) {
        android("pressed '" + dialog.getButton(button).getText() + "'");
        dialog.getButton(button).performClick();
        idle();
    }

    /**
     * The banner counts as shown when it becomes the content's second child, because main's layout
     * is the first. Letting 100 ms of looper time pass allows a layout pass, so the printed
     * position and size are the laid-out values.
     */
    private void showBanner() throws InterruptedException {
        FrameLayout content = main.findViewById(android.R.id.content);
        await(() -> content.getChildCount() == 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View banner = content.getChildAt(1);
        android("banner at " + banner.getLeft() + "," + banner.getTop() + " size " + banner.getWidth() + "x" + banner.getHeight()
                + " in content " + content.getWidth() + "x" + content.getHeight());
    }

    @Test
    public void run() throws Exception {
        PrintStream out = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                // Single bytes go through the array overload, so the real stdout and the buffer
                // receive the same bytes.
                write(new byte[] {(byte) b}, 0, 1);
            }

            @Override
            public void write(byte[] bytes, int offset, int length) {
                out.write(bytes, offset, length);
                printed.append(new String(bytes, offset, length, StandardCharsets.UTF_8));
            }
        }, true, "UTF-8"));
        // The phone has a browser installed, which views the ads' links.
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo browserPackage = new PackageInfo();
        browserPackage.packageName = "com.android.browser";
        packageManager.installPackage(browserPackage);
        // Without a ResolveInfo for these exact intents, DeemaActivity's resolveActivity check
        // finds nothing and starts no activity, and nextStarted would time out.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = browserPackage.packageName;
        for (String url : new String[] {"https://example.com/sale", "https://example.com/video"}) {
            packageManager.addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), browser);
        }

        // setup() runs create, start and resume, so _activity_create has already run before the
        // first wait.
        main = Robolectric.buildActivity(main.class).setup().get();
        waitFor("Video1_OnBSDeema_VideoReady", 1);
        main._enableapps_click();

        // Waits for one native error line, then for an activity start, and prints that start's
        // data URI.
        main._natives_click();
        waitFor("NativeError", 1);
        android("started " + nextStarted().getData());

        // Show, dismiss, move and show again. Each showBanner waits for exactly two children, so
        // if the dismissal had not removed the first view, the second wait would pass on the old
        // banner.
        main._showbanner_click();
        showBanner();
        main._dismissbanner_click();
        main._movebanner_click();
        showBanner();
        // A fresh banner for another placement, expected to end in a BannerError line rather than
        // a second child.
        main._nobanner_click();
        waitFor("BannerError", 1);

        main._playvideo1_click();
        ActivityController<DeemaActivity> player = startPlayer();
        // Printed, not asserted: whether back closes the player depends on that player's
        // backDisabled flag.
        player.get().onBackPressed();
        android("back pressed, the player is " + (player.get().isFinishing() ? "closing" : "still playing"));
        playerView(player, 0).performClick();
        idle();
        android("tapped the video, started " + nextStarted().getData());
        // Completion is fired directly, as with prepared. It marks the player completed and shows
        // the close button, so the click below closes the player without a dialog.
        shadowOf((VideoView) playerView(player, 0)).getOnCompletionListener().onCompletion(null);
        waitFor("VideoComplete", 1);
        android("the video ended, close button " + (playerView(player, 1).getVisibility() == View.VISIBLE ? "shown" : "hidden"));
        ((android.widget.Button) playerView(player, 1)).performClick();
        waitFor("Video1_OnBSDeema_VideoDismiss", 1);
        // destroy runs onDestroy, which reports activityClosed; the run then waits for a second
        // Video1 ready line.
        player.destroy();
        waitFor("Video1_OnBSDeema_VideoReady", 2);

        main._playvideo2_click();
        idle();
        ProgressBar progressBar = dialog("wait dialog").findViewById(R.id.progressbar);
        StringBuilder progress = new StringBuilder();
        // Appends the progress only when it differs from the last recorded value, while waiting
        // for the player start; readings 0, 0, 50, 100, 100 print as " 0 50 100".
        await(() -> {
            if (!progress.toString().endsWith(" " + progressBar.getProgress())) {
                progress.append(" ").append(progressBar.getProgress());
            }
            return shadowOf(main).peekNextStartedActivity() != null;
        });
        android("wait dialog progress:" + progress);
        player = startPlayer();
        player.get().onBackPressed();
        // Back with the dialog enabled pauses the video and asks; the negative button resumes it,
        // so the player should still be running.
        press(dialog("leave dialog"), AlertDialog.BUTTON_NEGATIVE);
        android("the player is " + (player.get().isFinishing() ? "closing" : "still playing") + ", close button "
                + (playerView(player, 1).getVisibility() == View.VISIBLE ? "shown" : "hidden"));
        // Moves the looper clock 2 s ahead, so the close button's delayed show fires if its
        // skipMin × 1000 ms delay from onCreate has run out by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        android("2 s later, close button " + (playerView(player, 1).getVisibility() == View.VISIBLE ? "shown" : "hidden"));
        playerView(player, 1).performClick();
        // The close button before the end goes through leave(), so the dialog appears again, and
        // its positive button closes the player.
        press(dialog("leave dialog"), AlertDialog.BUTTON_POSITIVE);
        waitFor("Video2_OnBSDeema_VideoDismiss", 1);
        player.destroy();

        main._playvideo2_click();
        idle();
        // Plays video2 again and presses the wait dialog's neutral button, then waits for the
        // first Video2 ready line.
        press(dialog("wait dialog"), AlertDialog.BUTTON_NEUTRAL);
        waitFor("Video2_OnBSDeema_VideoReady", 1);

        // Only creates a video for a placement expected to fail; the run waits for its error line
        // and then for a toast.
        main._novideo_click();
        waitFor("VideoError", 1);
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        android("toast: " + ShadowToast.getTextOfLatestToast());

        main._switchmask_click();
        View masked = main._masked.getObject();
        android("masked view at " + masked.getLeft() + "," + masked.getTop() + " size " + masked.getWidth() + "x" + masked.getHeight());
        // Puts the real stdout back once every step has passed.
        System.setOut(out);
    }
}
