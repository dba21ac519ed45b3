/*
 * Looks up the B4A event sub the host would raise. Callers use the result to raise an event only
 * when the host defines a handler for it.
 */
package ir.bs.libs.deema;

import anywheresoftware.b4a.BA;

class BS {

    /**
     * The sub's name for EventName and suffix, lowercased as B4A names subs, or null when the host
     * has no such sub. With BSDeema.Debug on, each lookup is logged.
     */
    static String SubExists(BA ba, String EventName, String suffix) {
        String method = (EventName + suffix).toLowerCase(BA.cul);
        boolean exists = ba.subExists(method);
        if (BSDeema.Debug)
            BA.Log(exists ? "BSDeema: raising " + method : "BSDeema: no sub " + method);
        return exists ? method : null;
    }
}
