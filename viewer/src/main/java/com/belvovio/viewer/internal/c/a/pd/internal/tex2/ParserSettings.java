/*
 * Keeps parser settings in static fields shared by the whole process, set to their defaults when
 * the class loads.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

class ParserSettings {
    private static int level;
    private static boolean enabled;
    private static boolean active;
    private static int depth;

    /**
     * Restores level 48, enabled and depth 0; active keeps its current value.
     */
    static void reset() {
        ParserSettings.level = 48;
        ParserSettings.enabled = true;
        ParserSettings.depth = 0;
    }

    /**
     * Returns 256 only when level is exactly 128 and enabled is false, so right after reset it
     * gives 4096.
     */
    static int maxCode() {
        if (ParserSettings.level == 128 && !ParserSettings.enabled) {
            return 256;
        }
        return 4096;
    }

    static int getDepth() {
        return depth;
    }

    static void setDepth(int value) {
        depth = value;
    }

    static int getLevel() {
        return level;
    }

    static void setLevel(int value) {
        level = value;
    }

    static boolean isEnabled() {
        return enabled;
    }

    static void setEnabled(boolean value) {
        enabled = value;
    }

    static boolean isActive() {
        return active;
    }

    static void setActive(boolean value) {
        active = value;
    }

    static {
        ParserSettings.reset();
    }
}
