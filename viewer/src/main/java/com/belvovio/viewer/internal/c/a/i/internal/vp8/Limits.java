/*
 * Holds named int constants and no logic. As compile-time constants they are inlined into every
 * class that reads them, so a changed value reaches those classes only when they are recompiled.
 */
package com.belvovio.viewer.internal.c.a.i.internal.vp8;

public final class Limits {
    public static final int WIDTH_A = 12;
    public static final int WIDTH_B = 7;
    public static final int WIDTH_C = 6;
    public static final int WIDTH_D = 13;
    public static final int WIDTH_E = 8;
    public static final int DEPTH_F = 2;
    public static final int DEPTH_G = 0;
    public static final int DEPTH_H = 3;
    public static final int DEPTH_I = 4;
    public static final int SIZE_J = 32;
    public static final int DEPTH_K = 6;
    /**
     * COUNT_L and COUNT_M both equal 1, and DEPTH_I, COUNT_Q and COUNT_T all equal 4; only the
     * names tell these apart at use sites.
     */
    public static final int COUNT_L = 1;
    public static final int COUNT_M = 1;
    public static final int SIZE_N = 8;
    public static final int SIZE_O = 14;
    public static final int MAGIC_P = 2752925;
    public static final int COUNT_Q = 4;
    public static final int SIZE_R = 64;
    public static final int SIZE_S = 1024;
    public static final int COUNT_T = 4;
    public static final int LIMIT_U = 19;
    public static final int COUNT_V = 3;
    public static final int SIZE_W = 9;
    public static final int COUNT_X = 5;
    public static final int COUNT_Y = 7;
    public static final int OFFSET_Z = 0;
    public static final int COUNT_UPPER_A = 2;
    public static final int COUNT_UPPER_B = 5;
    public static final int SIZE_UPPER_C = 10;
    public static final int MAGIC_UPPER_D = 10289450;

    /**
     * The private constructor keeps the class a constant holder that is never instantiated from
     * outside.
     */
    private Limits() {
    }
}
