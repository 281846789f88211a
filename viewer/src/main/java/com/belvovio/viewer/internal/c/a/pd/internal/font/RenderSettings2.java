/*
 * Holds process-wide static rendering settings shared by all callers, and the static initializer
 * applies the defaults when the class loads.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

class RenderSettings2
{
    private static int mode;
    private static boolean strict;
    private static boolean verbose;
    private static int depth;

    static {
        resetDefaults();
    }

    /**
     * Restores mode 48, strict and depth 0, and leaves verbose as it is.
     */
    static void resetDefaults() {
        RenderSettings2.mode = 48;
        RenderSettings2.strict = true;
        RenderSettings2.depth = 0;
    }

    /**
     * Returns 256 only for mode 128 with strict off; every other combination, including the
     * defaults, gives 4096.
     */
    static int getLimit() {
        if (RenderSettings2.mode == 128 && !RenderSettings2.strict) {
            return 256;
        }
        return 4096;
    }

    static int getDepth() {
        return RenderSettings2.depth;
    }

    static void setDepth(int value) {
        RenderSettings2.depth = value;
    }

    static int getMode() {
        return RenderSettings2.mode;
    }

    static void setMode(int value) {
        RenderSettings2.mode = value;
    }

    static boolean isStrict() {
        return RenderSettings2.strict;
    }

    static void setStrict(boolean value) {
        RenderSettings2.strict = value;
    }

    static boolean isVerbose() {
        return RenderSettings2.verbose;
    }

    static void setVerbose(boolean value) {
        RenderSettings2.verbose = value;
    }
}
