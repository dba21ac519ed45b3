/*
 * Base for the wrapper tests. Each public _ev_onbsdeema_ handler appends a short label to events,
 * and tests poll that list through await and awaitEvent while the main looper runs. The ad server
 * starts once on a free port and is found through a system property. Its request log and
 * DeemaPlayer's static video list are cleared before each test, so counts and placements start
 * fresh.
 */
package ir.bs.libs.deema;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adserver.AdServer;
import agency.deema.sdk.vast.DeemaPlayer;
import android.app.Activity;
import android.os.Looper;
import anywheresoftware.b4a.BA;
import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The B4A host of the tests: an activity with a BA whose module is the test, one sub per event of "ev". */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTest {
    /**
     * Static, so the server starts once and every test in the JVM shares it.
     */
    private static String server;
    /**
     * A concurrent list, so the test thread can read it while an event from another thread is
     * being added.
     */
    protected final List<String> events = new CopyOnWriteArrayList<>();
    protected BSDeemaNativeResponse nativeResponse;
    protected ActivityController<Activity> host;
    protected BA ba;
    protected BSDeema deema = new BSDeema();

    @Before
    public void startHost() throws Exception {
        if (server == null) {
            // Port 0 lets the system pick a free port. Files are served from the two directories.
            int port = AdServer.start(0, new File("example/ads"), new File("src/test/resources/ads")).getAddress().getPort();
            server = "http://localhost:" + port;
        }
        // Set before each test so every test points at the one running server.
        System.setProperty("deema.server", server);
        AdServer.requests.clear();
        // DeemaPlayer keeps this list statically. Without clearing, a placement from an earlier
        // test would be returned instead of loading anew.
        DeemaPlayer.videoList.clear();
        host = Robolectric.buildActivity(Activity.class).setup();
        ba = new BA(host.get(), this);
        deema.Initialize(ba);
    }

    /** Runs the main looper until the condition holds, for twenty seconds at most. */
    protected void await(BooleanSupplier condition) throws InterruptedException {
        // Polls every 10 ms, idling the main looper each round so posted callbacks and events can
        // run.
        for (long end = System.currentTimeMillis() + 20000; !condition.getAsBoolean(); Thread.sleep(10)) {
            // On timeout the failure lists the events seen so far, showing where the flow stopped.
            assertTrue("timed out; events: " + events, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Matches by prefix, so callers can ignore the tail of an error message.
     */
    protected void awaitEvent(String prefix) throws InterruptedException {
        await(() -> events.stream().anyMatch(e -> e.startsWith(prefix)));
    }

    public void _ev_onbsdeema_videoready() { events.add("VideoReady"); }
    public void _ev_onbsdeema_videoerror(String error) { events.add("VideoError " + error); }
    public void _ev_onbsdeema_videoclick() { events.add("VideoClick"); }
    public void _ev_onbsdeema_videocomplete() { events.add("VideoComplete"); }
    public void _ev_onbsdeema_videodismiss() { events.add("VideoDismiss"); }
    public void _ev_onbsdeema_playrequestcanceled() { events.add("PlayRequestCanceled"); }
    public void _ev_onbsdeema_bannererror(String error) { events.add("BannerError " + error); }
    public void _ev_onbsdeema_bannerdismiss() { events.add("BannerDismiss"); }
    /**
     * The tag comes first, so replies to different requests can be told apart.
     */
    public void _ev_onbsdeema_nativeerror(Object tag, String error) { events.add("NativeError " + tag + " " + error); }

    public void _ev_onbsdeema_nativesuccess(Object tag, BSDeemaNativeResponse response) {
        // Kept so the test can inspect the response after NativeSuccess.
        nativeResponse = response;
        events.add("NativeSuccess " + tag);
    }
}
