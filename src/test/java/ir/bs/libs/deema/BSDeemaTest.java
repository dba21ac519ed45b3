/*
 * Checks the static installed-apps switch. The ad request made before enabling carries no app
 * list, and the one after it includes the host's package name.
 */
package ir.bs.libs.deema;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import adserver.AdServer;
import org.junit.Test;

public class BSDeemaTest extends HostTest {

    @Test
    public void requestsCarryTheInstalledAppsOnlyOnceEnabled() throws Exception {
        deema.CreateNative(ba, "native1").GetObject("before", "ev");
        awaitEvent("NativeSuccess before");
        BSDeema.EnableInstalledApps(true);
        assertTrue(BSDeema.GetEnableInstalledApps());
        deema.CreateNative(ba, "native1").GetObject("after", "ev");
        awaitEvent("NativeSuccess after");
        // The switch is static, so it is turned off again to leave later tests unaffected.
        BSDeema.EnableInstalledApps(false);

        assertEquals(2, AdServer.requests.stream().filter(r -> r.startsWith("POST /ad")).count());
        // Index 0 is the first request recorded, made before the switch was turned on.
        assertFalse(AdServer.requests.get(0).contains("apps"));
        assertTrue(AdServer.requests.stream().anyMatch(r -> r.contains("\"apps\":[\"b4a.example\"")));
    }
}
