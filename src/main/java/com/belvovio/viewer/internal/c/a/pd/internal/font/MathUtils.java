/*
 * Static helpers for font code: null pairing, default-paint tests, bit tests and sets,
 * case-insensitive string equality, table-offset presence and floating-point comparison with
 * absolute or relative tolerance.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

class MathUtils {
    /**
     * equalsToNull[0] is true only when both are null; the result is false when exactly one is
     * null and true when both are non-null, without comparing their contents.
     */
    public static boolean equalsWithNulls(Object o1, Object o2, boolean[] equalsToNull) {

        if (ObjectHelper.referenceEquals(o1, null) && ObjectHelper.referenceEquals(o2, null)) {
            equalsToNull[0] = true;
            return true;
        }
        equalsToNull[0] = false;
        if (ObjectHelper.referenceEquals(o1, null) || ObjectHelper.referenceEquals(o2, null)) {
            return false;
        }
        return true;
    }

    /**
     * Null, a LongObject whose value equals that of LongObject.getZero(), or a GlyphName with the
     * notdef name counts as default; any other paint does not.
     */
    public static boolean isDefaultPaint(Paint2 paint) {

        if (paint == null) {
            return true;
        }
        if (paint instanceof LongObject) {
            LongObject pc;
            if ((pc = TypeHelper.tryCast(paint, LongObject.class)) != null) {
                return pc.getValue() == LongObject.getZero().getValue();
            }
        } else {
            if (paint instanceof GlyphName) {
                GlyphName pc;
                if ((pc = TypeHelper.tryCast(paint, GlyphName.class)) != null) {
                    return pc.getName().equals(GlyphName.getNotdef().getName());
                }
            }
        }
        return false;
    }

    /**
     * Bits outside 0 to 63 read as unset; e.g. b=5, n=2 gives true.
     */
    public static boolean testBit(long b, int n) {
        if (n > 63) {
            return false;
        }
        return n >= 0 && (b & (1L << n)) != 0;
    }

    /**
     * The byte is widened with its sign, so bit 7 still reads correctly: b=-128, n=7 gives true. A
     * negative n gives false because 2 to a negative power truncates to 0.
     */
    public static boolean testBit(byte b, int n) {
        if (n > 7) {
            return false;
        }
        return (b & (int) Math.pow(2.0d, n)) != 0;
    }

    /**
     * Only bits 0 to 31 can be set; any other n returns b unchanged, e.g. setBit(0, 3) gives 8 but
     * setBit(0, 40) gives 0.
     */
    public static long setBit(long b, int n) {
        if (n > 31) {
            return b;
        }
        return b | (long) Math.pow(2.0d, n);
    }

    public static boolean equalsIgnoreCase(String s1, String s2) {
        return StringHelper.compareIgnoreCase(s1, s2, true) == 0;
    }

    /**
     * True when any of the glyf, head or loca offsets in the program's glyph cache is non-zero.
     */
    public static boolean hasTableOffsets(FontProgram glyphProgram) {
        return (glyphProgram.glyphCache.getGlyfOffset() != 0 || glyphProgram.glyphCache.getHeadOffset() != 0
                || glyphProgram.glyphCache.getLocaOffset() != 0);
    }

    public static boolean absoluteEqual(double a, double b, double eps) {
        double a1 = Math.abs(a);
        double b1 = Math.abs(b);
        double delta = Math.abs(a - b);
        return (delta < eps);
    }

    /**
     * Double.MIN_VALUE is the smallest positive double, so this is true only when the difference
     * is exactly zero.
     */
    public static boolean absoluteEqual(double a, double b) {
        double a1 = Math.abs(a);
        double b1 = Math.abs(b);
        double delta = Math.abs(a - b);
        return (delta < Double.MIN_VALUE);
    }

    /**
     * Equal values match at once; if either is zero the raw difference is tested against eps,
     * otherwise it is divided by the sum of magnitudes, e.g. 100 and 101 give 1/201, about 0.005,
     * which passes for eps 0.01.
     */
    public static boolean relativeEqual(double a, double b, double eps) {
        double a1 = Math.abs(a);
        double b1 = Math.abs(b);
        double delta = Math.abs(a - b);

        if (a == b) {
            return true;
        }
        if (a == 0 || b == 0 || delta < Double.MIN_VALUE) {
            return delta < eps;
        }
        return (delta / (a1 + b1)) < eps;
    }

    /**
     * Matches the all-zero box that DrawingObject.computeBounds produces for an outline with no
     * segments.
     */
    public static boolean isZero(BoundingBox bb) {
        return (bb.getXMin() == 0 && bb.getXMax() == 0 && bb.getYMin() == 0 && bb.getYMax() == 0);
    }
}
