/*
 * Exposes two static settings through getters: enabled starts false and level starts at 0.
 */
package com.belvovio.viewer.internal.imaging.color;

public class GlobalSettings {
    private static boolean enabled = false;
    private static int level;

    public static int getLevel() {
        return level;
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
