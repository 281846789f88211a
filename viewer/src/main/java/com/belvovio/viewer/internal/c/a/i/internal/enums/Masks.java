/*
 * Holds bit masks for 8, 16 and 32 bits, giving the same value several names and both int and long
 * forms.
 */
package com.belvovio.viewer.internal.c.a.i.internal.enums;

public final class Masks {
    /**
     * Masking with 0xff keeps the low byte as 0 to 255: a byte of -1 widens to int -1, and -1 &
     * 0xff is 255.
     */
    public static final int MASK8_A = 0xff;
    public static final int MASK8_B = 0xff;
    public static final long MASK8L_A = 0xff;
    public static final int MASK8_C = 0xff;
    public static final long MASK8L_B = 0xff;
    public static final long MASK8L_C = 0xff;
    public static final int MASK8_D = 0xff;
    public static final int MASK8_E = 0xff;
    public static final int MASK8_F = 0xff;
    public static final int MASK16_A = 0xffff;
    public static final int MASK16_B = 0xffff;
    public static final int MASK16_C = 0xffff;
    public static final int MASK16_D = 0xffff;
    public static final long MASK16L_A = 0xffff;
    public static final long MASK16L_B = 0xffff;
    public static final int MASK16_E = 0xffff;
    public static final int MASK16_F = 0xffff;
    public static final long MASK8L_D = 0xff;
    /**
     * The 32-bit masks are only long because an int cannot hold 4294967295; an int -1 widened to
     * long and masked with this gives 4294967295 instead of -1.
     */
    public static final long MASK32_A = 0xffff_ffffL;
    public static final long MASK16L_C = 0xffff;
    public static final long MASK32_B = 0xffff_ffffL;
    public static final long MASK32_C = 0xffff_ffffL;
    public static final long MASK32_D = 0xffff_ffffL;
    public static final long MASK32_E = 0xffff_ffffL;
    public static final long MASK32_F = 0xffff_ffffL;
    public static final long MASK32_G = 0xffff_ffffL;
    public static final int MASK16_G = 0xffff;
    public static final long MASK16L_D = 0xffff;
    public static final int MASK16_H = 0xffff;
    public static final long MASK32_H = 0xffff_ffffL;
    public static final long MASK16L_E = 0xffff;
    public static final long MASK32_I = 0xffff_ffffL;
}
