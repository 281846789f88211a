/*
 * Holds a CMYK color as four 8-bit channels packed into the low 32 bits of a long, with cyan
 * highest and black lowest, plus a flag that marks whether a color is set. fromCmyk checks and
 * packs the four channels, the long constructor takes a packed value as is, and the getters unpack
 * by shifting. Equality, hashing and copying each use the flag and the packed value together.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.drawing2;

@com.belvovio.viewer.internal.c.a.ps.annotations.PublicApi
public class CmykColor extends com.belvovio.viewer.internal.c.a.ps.internal.valuetypes.CloneableBase {

    /**
     * Shared instance whose flag is false and value 0; it is not equal to new CmykColor(0), which
     * has the flag set.
     */
    private static final CmykColor EMPTY;
    private static final int CYAN_SHIFT = 24;
    private static final int MAGENTA_SHIFT = 16;
    private static final int YELLOW_SHIFT = 8;
    private static final int BLACK_SHIFT = 0;
    private boolean hasValue;
    private long value;

    public CmykColor() {
    }

    /**
     * Takes value as already packed and does no range check; the getters read only its low 32
     * bits.
     */
    public CmykColor(long value) {
        this.value = value;
        this.hasValue = true;
    }

    static {
        EMPTY = new CmykColor();
    }

    public static CmykColor getEmpty() {
        return EMPTY;
    }

    /**
     * The channel comes back as a signed byte, so a cyan of 200 reads as -56; mask with 0xFF to
     * get 0..255.
     */
    public byte getCyan() {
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
        return !this.hasValue;
    }

    public static CmykColor fromCmyk(int cyan, int magenta, int yellow, int black) {
        checkComponent(cyan, "cyan");
        checkComponent(magenta, "magenta");
        checkComponent(yellow, "yellow");
        checkComponent(black, "black");
        return new CmykColor(packCmyk(cyan, magenta, yellow, black));
    }

    @Override
    public int hashCode() {
        return com.belvovio.viewer.internal.c.a.ps.internal.array.LongUtil.getHashCode(value)
                ^ com.belvovio.viewer.internal.c.a.ps.internal.array.BooleanUtil.getHashCode(hasValue);
    }

    private static void checkComponent(int component, String name) {
        if (component < 0 || component > 255) {
            throw new com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentOutOfRangeException(name);
        }
    }

    /**
     * Each shift is done in int, so a channel of 128 or more gives a negative int that
     * sign-extends when or-ed into the long, and the final mask clears those upper bits. For cyan
     * 200 the int is 0xC8000000, the long becomes 0xFFFFFFFFC8000000, and the mask leaves
     * 0xC8000000.
     */
    private static long packCmyk(int cyan, int magenta, int yellow, int black) {
        long result = 0;
        result |= cyan << CYAN_SHIFT;
        result |= magenta << MAGENTA_SHIFT;
        result |= yellow << YELLOW_SHIFT;
        result |= black << BLACK_SHIFT;
        return result & 0xFFFFFFFFL;
    }

    public long getValue() {
        return this.value;
    }

    /**
     * Overwrites both fields of target; a null target throws NullPointerException.
     */
    public void copyTo(CmykColor target) {
        target.hasValue = this.hasValue;
        target.value = this.value;
    }

    public CmykColor copy() {
        CmykColor dest = new CmykColor();
        copyTo(dest);
        return dest;
    }

    @Override
    public Object clone() {
        return copy();
    }

    private boolean isEqualTo(CmykColor obj) {
        return obj.hasValue == this.hasValue && obj.value == this.value;
    }

    @Override
    public boolean equals(Object other) {
        assert other != null;
        if (com.belvovio.viewer.internal.c.a.ps.internal.array.ObjectUtil.referenceEquals(null, other)) {
            return false;
        }
        if (com.belvovio.viewer.internal.c.a.ps.internal.array.ObjectUtil.referenceEquals(this, other)) {
            return true;
        }
        if (!(other instanceof CmykColor)) {
            return false;
        }
        return isEqualTo((CmykColor) other);
    }

    /**
     * obj must be non-null, because its equals is called directly.
     */
    public static boolean areEqual(CmykColor obj, CmykColor obj2) {
        return obj.equals(obj2);
    }

    @Override
    public Object Clone() {
        return copy();
    }

    /**
     * t must be a CmykColor, or the cast throws ClassCastException.
     */
    @Override
    public void CloneTo(Object t) {
        copyTo((CmykColor) t);
    }

}
