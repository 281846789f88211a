/*
 * Holds shared static settings, which reset initialises when the class loads. getLimit returns 256
 * only when mode is 128 and flag is false, and 4096 otherwise.
 */
package com.belvovio.viewer.internal.c.a.s.c.css2;

class CodecConfig {
    private static int mode;
    private static boolean flag;
    private static int level;

    static void reset() {
        mode = 48;
        flag = true;
        level = 0;
    }

    static int getLimit() {
        return mode == 128 && !flag ? 256 : 4096;
    }

    static void setLevel(int num) {
        level = num;
    }

    static int getMode() {
        return mode;
    }

    static void setMode(int num) {
        mode = num;
    }

    static void setFlag(boolean value) {
        flag = value;
    }

    static {
        reset();
    }
}
