/*
 * Optional debug logging through log4j, looked up by reflection so no compile-time dependency is
 * needed. The static block turns logging on only when a system property, or failing that an
 * environment variable, equals "enabled" ignoring case and the log4j Logger class and methods
 * load. Every failure is swallowed and leaves logging off, and the debug methods do nothing while
 * it is off.
 */
package com.belvovio.viewer.internal.c.a.t.b.debug;

import java.lang.reflect.Method;

public final class DebugLog
{
    public static abstract class Marker {}

    private static boolean enabled;
    private static Object logger;
    private static Method loggerGetter, debugMethod, debugThrowableMethod;

    static {
        try {
            String dd = System.getProperty("aspose.debug");
            if (dd == null) {
                dd = System.getenv("aspose.debug");
            }
            enabled = "enabled".equalsIgnoreCase(dd);
        } catch (Exception e) {}
        if (enabled) {
            try {
                Class<?> cd = Class.forName("org.apache.log4j.Logger");
                loggerGetter = cd.getMethod("getLogger", String.class);
                debugMethod = cd.getMethod("debug", Object.class);
                debugThrowableMethod = cd.getMethod("debug", Object.class, Throwable.class);

                logger = loggerGetter.invoke(null, "Aspose");
            } catch (Exception e) {}
        }
        // Clears enabled when any reflective step failed before the logger was created.
        enabled &= logger != null;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void debug(String message) {
        if (isEnabled()) {
            try {
                debugMethod.invoke(logger, message);
            } catch (Exception e) {}
        }
    }

    public static void debugException(String message, Throwable throwable) {
        if (isEnabled()) {
            try {
                debugThrowableMethod.invoke(logger, message, throwable);
            } catch (Exception e) {}
        }
    }
}
