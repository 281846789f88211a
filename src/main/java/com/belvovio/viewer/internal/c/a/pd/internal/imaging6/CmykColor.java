/*
 * Holds a CMYK color as four 8-bit channels packed into the low 32 bits of a long, with cyan
 * highest and black lowest, plus a flag that separates a real color from the empty one. fromCmyk
 * validates and packs the channels, and the getters shift and mask them back out. Conversions to
 * ints, to RGB and to profile-based output are handed to CmykConverter; the single-color variants
 * pass a copy rather than the caller's instance. equals, hashCode, copy and the clone methods all
 * work on the same two fields.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging6;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.BooleanUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.LongHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MarkerAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.lang.CloneableBase;

@MarkerAttribute
public class CmykColor extends CloneableBase {
    /**
     * Shared empty instance with value 0 and not initialized, so it differs from fromCmyk(0, 0, 0,
     * 0), which is initialized.
     */
    private static final CmykColor EMPTY = new CmykColor();

    private static final int CYAN_SHIFT = 24;
    private static final int MAGENTA_SHIFT = 16;
    private static final int YELLOW_SHIFT = 8;
    private static final int BLACK_SHIFT = 0;
    /**
     * Set by the private constructor; instances made with the public constructor, and copies of
     * them, keep it false.
     */
    private boolean initialized;
    private long value;
    public CmykColor() {
    }
    private CmykColor(long value)
    {
        this.value = value;
        this.initialized = true;
    }
    public static CmykColor getEmpty() {
        return EMPTY;
    }
    public byte getCyan() {
        // The cast to byte makes channels above 127 read back negative: a cyan of 200 yields -56,
        // so callers that want 0..255 must mask the result with 0xff.
        return (byte) ((value >> CYAN_SHIFT) & 0xff);
    }
    public byte getMagenta() {
        return (byte) ((value >> MAGENTA_SHIFT) & 0xff);
    }
    public byte getYellow() {
        return (byte) ((value >> YELLOW_SHIFT) & 0xff);
    }
    public byte getBlack() {
        return (byte) ((value >> BLACK_SHIFT) & 0xff);
    }
    public boolean isEmpty() {
        return !initialized;
    }

    public static CmykColor fromCmyk(int cyan, int magenta, int yellow, int black)
    {
        checkComponent(cyan, "cyan");
        checkComponent(magenta, "magenta");
        checkComponent(yellow, "yellow");
        checkComponent(black, "black");
        return new CmykColor(packCmyk(cyan, magenta, yellow, black));
    }

    @Override
    public int hashCode() {
        return LongHelper.getHashCode(value) ^ (BooleanUtil.getHashCode(initialized));
    }

    private static void checkComponent(int value, String name)
    {
        if ((value < 0) || (value > 255))
        {
            throw new ArgumentOutOfRangeException2(name);
        }
    }

    private static long packCmyk(int cyan, int magenta, int yellow, int black)
    {
        // A cyan of 128 or more sets the int's sign bit, and widening to long would sign-extend
        // it; the 0xFFFFFFFFL mask keeps only the low 32 bits. For example, (255, 0, 0, 0) makes
        // the int 0xFF000000, which is stored as 4278190080.
        return (cyan << CYAN_SHIFT | magenta << MAGENTA_SHIFT |
                yellow << YELLOW_SHIFT | black << BLACK_SHIFT) & 0xFFFFFFFFL;
    }

    public static int[] toIntArray(CmykColor[] colors)
    {
        return CmykConverter.toIntArray(colors);
    }

    public static int toInt(CmykColor cmyk)
    {
        // cmyk.copy() throws NullPointerException for a null argument before the converter is
        // reached.
        return CmykConverter.toInt(cmyk.copy());
    }

    public static int[] toRgbArray(CmykColor[] colors)
    {
        return CmykConverter.toRgbArray(colors);
    }

    public static int toRgb(CmykColor cmyk)
    {
        return CmykConverter.toRgb(cmyk.copy());
    }

    static int[] convertToIntArray(CmykColor[] cmyk, Stream profileInputStream, Stream profileOutputStream)
    {
        return CmykConverter.toIntArrayWithProfiles(cmyk, profileInputStream, profileOutputStream);
    }

    static int convertToInt(CmykColor cmyk, Stream profileInputStream, Stream profileOutputStream)
    {
        return CmykConverter.toIntWithProfiles(cmyk.copy(), profileInputStream, profileOutputStream);
    }

    public long getValue() {
        return value;
    }

    public void copyTo(CmykColor target) {
        // Overwrites both fields, so target becomes indistinguishable from this under equals.
        target.initialized = this.initialized;
        target.value = this.value;
    }

    public CmykColor copy() {
        CmykColor copy = new CmykColor();
        this.copyTo(copy);
        return copy;
    }

    @Override
    public Object clone() {
        return this.copy();
    }

    private boolean matches(CmykColor other)
    {
        // Both fields must match, so the empty color never equals an initialized color whose value
        // is 0.
        return (other.initialized == this.initialized && other.value == this.value);
    }

    @Override
    public boolean equals(Object obj)
    {
        assert obj != null;
        if (ObjectHelper.referenceEquals(null, obj))
        {
            return false;
        }

        if (ObjectHelper.referenceEquals(this, obj))
        {
            return true;
        }

        if (!(obj instanceof CmykColor))
        {
            return false;
        }

        return matches((CmykColor)obj);
    }
    public static boolean equalValues(CmykColor a, CmykColor b)
    {
        // Dispatches to a's equals, so a null a throws NullPointerException.
        return a.equals(b);
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object o) {
        // The cast throws ClassCastException when o is not a CmykColor.
        CmykColor target = (CmykColor)o;
        target.initialized = initialized;
        target.value = value;
    }
}
