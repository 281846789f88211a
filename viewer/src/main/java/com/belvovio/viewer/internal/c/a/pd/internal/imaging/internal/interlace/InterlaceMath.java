/*
 * Static integer helpers that, for a pass number, give a shift-count stride, a starting position
 * inside an 8-wide block, and how many pass positions come before a coordinate. There are two
 * parallel sets of these, suffixed 1 and 2.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.interlace;

public final class InterlaceMath
{
    private InterlaceMath() {
    }
    
    public static int pass1Stride(final int pass) {
        return (pass > 1) ? (7 - pass >> 1) : 3;
    }
    
    public static int pass1Offset(final int x, final int pass) {
        // Counts the positions origin + k * 2^stride that lie below x. Pass 3 has stride 2 and
        // origin 2, so x = 10 gives (10 + 3 - 2) >> 2 = 2, the positions 2 and 6.
        return x + ((1 << pass1Stride(pass)) - 1 - pass1Origin(pass)) >> pass1Stride(pass);
    }
    
    public static int pass2Stride(final int pass) {
        return (pass > 2) ? (8 - pass >> 1) : 3;
    }
    
    public static int pass2Offset(final int x, final int pass) {
        return x + ((1 << pass2Stride(pass)) - 1 - pass2Origin(pass)) >> pass2Stride(pass);
    }
    
    public static int pass1Origin(final int pass) {
        return (0x1 & pass) << 3 - (pass + 1 >> 1) & 0x7;
    }
    
    public static int pass2Origin(final int pass) {
        return (0x1 & ~pass) << 3 - (pass >> 1) & 0x7;
    }
    
    public static int blockSpan(final int pass) {
        return 1 << (7 - pass >> 1);
    }
    
    public static int blockSize(final int pass) {
        return (pass > 2) ? (8 >> (pass - 1 >> 1)) : 8;
    }
}
