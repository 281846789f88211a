/*
 * Holds a debug switch and forwards messages to a log4j logger that is found by reflection, so
 * log4j need not be present at run time. All state is set once in the static initializer. Both
 * public logging methods do nothing while the switch is off.
 */
package com.belvovio.viewer.internal.vendor.imaging.system.drawing.diagnostics;

import java.lang.reflect.Method;

public final class DebugLog {
    private static boolean enabled;
    private static Method getLoggerMethod;
    private static Method debugMethod;
    private static Method debugWithThrowableMethod;
    private static Object logger;

    // Switched on by a system property or environment variable; output goes to log4j when it is on the class path.
    static {
        // Reading the property or the environment can throw SecurityException. Any such failure
        // leaves logging off.
        try {
            String property = System.getProperty("aspose.debug");
            if (property == null) {
                property = System.getenv("aspose.debug");
            }

            // Only the value "enabled", in any letter case, turns logging on.
            enabled = "enabled".equalsIgnoreCase(property);
        } catch (Exception ignored) {
        }

        if (enabled) {
            try {
                Class loggerClass = Class.forName("org.apache.log4j.Logger");
                getLoggerMethod = loggerClass.getMethod("getLogger", String.class);
                debugMethod = loggerClass.getMethod("debug", Object.class);
                debugWithThrowableMethod = loggerClass.getMethod("debug", Object.class, Throwable.class);
                logger = getLoggerMethod.invoke(null, "Aspose");
            } catch (Exception ignored) {
            }
        }

        // The logger is created after all the method lookups, so any failed lookup leaves it null
        // and turns logging back off.
        enabled &= logger != null;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void debugMessage(String message) {
        if (isEnabled()) {
            try {
                // Invocation errors are swallowed, so a logging call never throws into its caller.
                debugMethod.invoke(logger, message);
            } catch (Exception ignored) {
            }
        }

    }

    public static void debugError(String message, Throwable error) {
        if (isEnabled()) {
            try {
                debugWithThrowableMethod.invoke(logger, message, error);
            } catch (Exception ignored) {
            }
        }

    }

    public abstract static class Marker {
    }
}
