/*
 * Keeps codec settings in static fields shared by every caller in the process; reset runs once
 * when the class loads and can be called again later.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

/// Shared codec settings.
class CodecSettings {
    private static int mode;
    private static boolean compact;
    private static boolean strict;
    private static int counter;

    /**
     * Restores counter, mode and compact, but leaves strict as it was.
     */
    static void reset() {
        // Clear counter
        counter = 0;
        // Set default mode.
        mode = 0x30;
        // Make compact.
        compact = true;
    }

    /**
     * 256 only for mode 0x80 with compact off; the reset defaults give 4096.
     */
    static int getWindowSize() {
        return (mode == 0x80 && !compact) ? 256 : 4096;
    }

    static int getCounter() {
        return counter;
    }

    static void setCounter(int value) {
        counter = value;
    }

    static int getMode() {
        return mode;
    }

    static void setMode(int value) {
        mode = value;
    }

    static boolean isCompact() {
        return compact;
    }

    static void setCompact(boolean value) {
        compact = value;
    }

    static boolean isStrict() {
        return strict;
    }

    static void setStrict(boolean value) {
        strict = value;
    }

    static {
        reset();
    }
}
