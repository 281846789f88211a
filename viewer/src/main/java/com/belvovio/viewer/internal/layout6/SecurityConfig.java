/*
 * Keeps three process-wide static settings; the static block applies reset's defaults at class
 * load, and reset restores them after the setters change them.
 */
package com.belvovio.viewer.internal.layout6;

class SecurityConfig {
    private static int mode;
    private static boolean enabled;
    static int level;

    static {
        reset();
    }

    // Restores the default settings.
    static void reset() {
        SecurityConfig.mode = 0x30;
        SecurityConfig.enabled = true;
        SecurityConfig.level = 0;
    }

    static void setMode(int value) {
        mode = value;
    }

    static void setEnabled(boolean value) {
        enabled = value;
    }
}
