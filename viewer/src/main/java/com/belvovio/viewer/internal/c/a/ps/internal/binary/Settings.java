/*
 * Static, process-wide settings whose defaults are set by reset when the class loads. getLimit
 * derives a limit from mode and strict.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.binary;

class Settings {
    /**
     * reset does not touch verbose, so verbose keeps its value across resets.
     */
    static void reset() {
        mode = 0x30;
        strict = true;
        counter = 0;
    }

    static int getLimit() {
        // Only mode 0x80 with strict off yields 0x100; every other combination, including the
        // reset defaults, yields 0x1000.
        if (mode == 0x80 && !strict) {
            return 0x100;
        }

        return 0x1000;
    }

    private static int mode;
    static int getCounter() { return counter; }
    static void setCounter(int value) { counter = value; }
    private static int counter;
    static int getMode() { return mode; }
    static void setMode(int value) { mode = value; }
    static boolean isStrict() { return strict; }
    static void setStrict(boolean value) { strict = value; }
    private static boolean strict;
    static boolean isVerbose() { return verbose; }
    static void setVerbose(boolean value) { verbose = value; }
    private static boolean verbose;

    static
    {
        // This runs once at class initialization, so the defaults apply before any accessor is
        // used.
        reset();
    }
}
