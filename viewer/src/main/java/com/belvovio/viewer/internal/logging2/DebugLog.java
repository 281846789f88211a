/*
 * Sends debug messages to a log4j logger reached by reflection, so the library is needed only when
 * debugging is turned on. The static initializer reads a system property, falling back to an
 * environment variable, and turns logging on only for the value "enabled" in any case and only
 * when the logger was obtained. Any failure leaves logging off, and the debug calls then return at
 * once.
 */
package com.belvovio.viewer.internal.logging2;

import java.lang.reflect.Method;

public final class DebugLog {
    private final static boolean enabled;
    private static Object logger;

    private static Method getLoggerMethod;
    private static Method debugMethod;
    private static Method debugThrowableMethod;

    static {
        boolean enabledValue = false;
        try {
            String debugEnabled = System.getProperty("aspose.debug");
            // The environment variable is read only when the property is absent.
            if(debugEnabled == null) debugEnabled = System.getenv("aspose.debug");
            enabledValue = "enabled".equalsIgnoreCase(debugEnabled);
        } catch (Exception ignored) { }
        if (enabledValue) {
            try {
                Class<?> clazz = Class.forName("org.apache.log4j.Logger");
                getLoggerMethod = clazz.getMethod("getLogger", String.class);
                debugMethod = clazz.getMethod("debug", Object.class);
                debugThrowableMethod = clazz.getMethod("debug", Object.class, Throwable.class);
                logger = getLoggerMethod.invoke(null, "Aspose");
            } catch (Exception ignored) { }
        }
        // The logger is assigned last, so a non-null logger means all three methods were resolved.
        enabledValue &= logger != null;
        enabled = enabledValue;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void debug(String message) {
        if (!isEnabled()) return;
        try {
            // Exceptions from the reflective call, including those thrown by the logger, are
            // swallowed.
            debugMethod.invoke(logger, message);
        } catch (Exception ignored) { }
    }

    public static void debug(String message, Throwable e) {
        if (!isEnabled()) return;
        try {
            debugThrowableMethod.invoke(logger, message, e);
        } catch (Exception ignored) { }
    }

    public static abstract class Stub {
    }
}
