package anywheresoftware.b4a;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Method;
import java.util.Locale;

/**
 * Stand-in for B4A's runtime class BA: the B4A host is not rebuilt, this holds only what the
 * project and its example call. A sub is a public method of the host's module object, named as
 * B4A names it: the sub for event "Ad_OnBSDeema_VideoReady" is "_ad_onbsdeema_videoready".
 */
public class BA {
    @Retention(RetentionPolicy.RUNTIME)
    public @interface Version {
        float value();
    }

    @Retention(RetentionPolicy.RUNTIME)
    public @interface Author {
        String value();
    }

    @Retention(RetentionPolicy.RUNTIME)
    public @interface ShortName {
        String value();
    }

    public static final Locale cul = Locale.US;
    public static Context applicationContext;
    public static String packageName;

    public final Activity activity;
    public final Context context;
    private final Object module;

    public BA(Activity activity, Object module) {
        this.activity = activity;
        this.context = activity;
        this.module = module;
        applicationContext = activity.getApplicationContext();
        packageName = activity.getPackageName();
    }

    /**
     * Prints to standard output, unlike B4A's BA, whose Log writes to the Android log.
     */
    public static void Log(String message) {
        System.out.println(message);
    }

    public boolean subExists(String sub) {
        return findSub(sub) != null;
    }

    private Method findSub(String sub) {
        for (Method method : module.getClass().getMethods()) {
            if (method.getName().equals("_" + sub.toLowerCase(cul))) {
                return method;
            }
        }
        return null;
    }

    /**
     * Ignores sender and allowDuringPause, so a sub is called even while the activity is paused;
     * B4A's BA skips the event then unless allowDuringPause is true.
     */
    public Object raiseEvent2(Object sender, boolean allowDuringPause, String event, boolean throwErrorIfMissingSub, Object... params) {
        Method sub = findSub(event);
        if (sub == null) {
            if (throwErrorIfMissingSub) {
                throw new RuntimeException("Sub " + event + " was not found.");
            }
            return null;
        }
        try {
            return sub.invoke(module, params == null ? new Object[0] : params);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Queues the event to the main thread.
     */
    public void raiseEventFromDifferentThread(final Object sender, Object container, int TaskId, final String event,
                                              final boolean throwErrorIfMissingSub, final Object[] params) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                raiseEvent2(sender, false, event, throwErrorIfMissingSub, params);
            }
        });
    }
}
