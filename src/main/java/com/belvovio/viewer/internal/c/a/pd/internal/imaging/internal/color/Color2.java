/*
 * Holds one CMYK color packed into the low 32 bits of a long, cyan in the highest byte and black
 * in the lowest, together with a flag read back through isKnown. fromCmyk validates four
 * components and packs them, and the getters unpack single bytes. copy, clone and CloneTo all go
 * through copyTo, and equals and hashCode both use the packed value and the flag.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color;

import com.belvovio.viewer.internal.pdf.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.core.CloneableBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.BooleanParser;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Int64Helper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.MarkerAttribute;

@MarkerAttribute
public class Color2 extends CloneableBase {
    /**
     * Shared instance from the no-argument constructor: packed value 0 with isKnown true.
     */
    private static final Color2 EMPTY = new Color2();
    private boolean needsRefresh;
    /**
     * Packed CMYK value; fromCmyk keeps it within 0 to 0xFFFFFFFF.
     */
    private long size;
    private static final int CYAN_SHIFT = 24;
    private static final int MAGENTA_SHIFT = 16;
    private static final int YELLOW_SHIFT = 8;
    private static final int BLACK_SHIFT = 0;

    public Color2() {
    }

    /**
     * Stores the value without checks and sets the flag so that isKnown returns false.
     */
    public Color2(long value) {
        this.size = value;
        this.needsRefresh = true;
    }

    public static Color2 getEmpty() {
        return EMPTY;
    }

    public byte getCyan() {
        // Shifts the wanted byte down and casts it, so components above 127 come back negative,
        // e.g. 200 as -56; ColorConverter2 masks them with 0xFF.
        return (byte) ((this.size >> CYAN_SHIFT) & 0xffL);
    }

    public byte getMagenta() {
        return (byte) ((this.size >> MAGENTA_SHIFT) & 0xffL);
    }

    public byte getYellow() {
        return (byte) ((this.size >> YELLOW_SHIFT) & 0xffL);
    }

    public byte getBlack() {
        return (byte) ((this.size >> BLACK_SHIFT) & 0xffL);
    }

    public boolean isKnown() {
        return !this.needsRefresh;
    }

    /**
     * The components are checked in order cyan, magenta, yellow, black, and the first one outside
     * 0..255 is named in the ArgumentOutOfRangeException.
     */
    public static Color2 fromCmyk(int cyan, int magenta, int yellow, int black) {
        checkComponent(cyan, "cyan");
        checkComponent(magenta, "magenta");
        checkComponent(yellow, "yellow");
        checkComponent(black, "black");

        return new Color2(packCmyk(cyan, magenta, yellow, black));
    }

    @Override
    public int hashCode() {
        // Combines the same two fields that equals compares, so equal colors hash alike.
        return Int64Helper.getHashCode(this.size) ^ BooleanParser.getHashCode(this.needsRefresh);
    }

    private static void checkComponent(int component, String name) {
        if ((component < 0) || (component > 0xFF)) {
            throw new ArgumentOutOfRangeException(name);
        }
    }

    // Packs the components as C, M, Y, K from the highest byte down.
    private static long packCmyk(int cyanComponent, int magentaComponent, int yellowComponent, int blackComponent) {
        // cyan << 24 overflows int for cyan of 128 or more, e.g. 0x80 gives 0x80000000, a negative
        // int.
        int cmyk = ((cyanComponent << CYAN_SHIFT)
                | (magentaComponent << MAGENTA_SHIFT)
                | (yellowComponent << YELLOW_SHIFT)
                | (blackComponent << BLACK_SHIFT));

        // Widening sign-extends that to 0xFFFFFFFF80000000, and the mask cuts it back to the
        // unsigned 32-bit value 0x80000000.
        return ((long) cmyk) & 0xFFFFFFFFl;
    }

    public long getSize() {
        return this.size;
    }

    /**
     * Overwrites both fields of target, which must be non-null.
     */
    public void copyTo(Color2 target) {
        target.needsRefresh = this.needsRefresh;
        target.size = this.size;
    }

    public Color2 copy() {
        Color2 result = new Color2();

        copyTo(result);

        return result;
    }

    @Override
    public Object clone() {
        return copy();
    }

    /**
     * Both the packed value and the flag must match, so fromCmyk(0, 0, 0, 0) is not equal to
     * getEmpty().
     */
    private boolean equalsValue(Color2 otherValue) {
        return (otherValue.needsRefresh == this.needsRefresh)
                && (otherValue.size == this.size);
    }

    @Override
    public boolean equals(Object obj) {
        assert obj != null;

        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }

        if (!(obj instanceof Color2)) {
            return false;
        }

        return equalsValue((Color2) obj);
    }

    /**
     * Delegates to value.equals, so value must not be null.
     */
    public static boolean areEqual(Color2 value, Color2 otherValue) {
        return value.equals(otherValue);
    }

    /**
     * Clone and CloneTo serve the CloneableBase contract with the same behaviour as copy and
     * copyTo.
     */
    @Override
    public Object Clone() {
        return this.copy();
    }

    @Override
    public void CloneTo(Object value) {
        this.copyTo((Color2) value);
    }
}
