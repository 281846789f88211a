package com.belvovio.viewer.internal.drawing3;

import com.belvovio.viewer.internal.core.graphics.drawing3.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.DeepCloneable;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.BooleanUtils;
import com.belvovio.viewer.internal.core.graphics.drawing3.internal.resources2.LongUtils;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.sync.Marker;

/**
 * Describes a subtractive color system, used in print.
 */
@Marker
public class Cmyk extends DeepCloneable {

    /**
     * hasPacked separates a default-constructed Cmyk from fromCmyk(0,0,0,0). Both hold packedValue
     * 0, but they are not equal.
     */
    private boolean hasPacked;
    private long packedValue;
    
    public Cmyk() {
        hasPacked = false;
        packedValue = 0;
    }

    private Cmyk(long packed) {
        packedValue = packed;
        hasPacked = true;
    }

    /**
     * Gets the cyan component value of this CMYK color.
     *
     * @return Cyan component value
     */
    public byte getC() {
        // Layout is C in bits 24..31, M in 16..23, Y in 8..15 and K in 0..7. The byte is signed:
        // C=200 comes back as -56, so callers mask with & 0xFF as toArgb does.
        return (byte)((packedValue >> 24) & 0xff);
    }

    /**
     * Gets the magenta component value of this CMYK color.
     *
     * @return Magenta component value
     */
    public byte getM() {
        return (byte)((packedValue >> 16) & 0xff);
    }

    /**
     * Gets the yellow component value of this CMYK color.
     *
     * @return Yellow component value
     */
    public byte getY() {
        return (byte)((packedValue >> 8) & 0xff);
    }

    /**
     * Gets the black component value of this CMYK color.
     *
     * @return Black component value
     */
    public byte getK() {
        return (byte)((packedValue >> 0) & 0xff);
    }

    /**
     * Create the CMYK value by the values of Cyan, Yellow, Magenta and Black components.
     * Each component in the range of 0 ... 255
     *
     * @param c Cyan component value
     * @param m Magenta component value
     * @param y Yellow component value
     * @param k Black component value
     * @return {@link Cmyk} instance
     */
    @Deprecated
    public static Cmyk fromCmyk(int c, int m, int y, int k) {
        // Every component is checked before packing, so a value above 255 can never spill into the
        // neighbouring field.
        checkComponent(c, "cyan");
        checkComponent(m, "magenta");
        checkComponent(y, "yellow");
        checkComponent(k, "black");
        return new Cmyk(pack(c, m, y, k));
    }

    @Override
    public int hashCode() {
        // Includes hasPacked, matching equals.
        return LongUtils.getHashCode(packedValue) ^ BooleanUtils.getHashCode(hasPacked);
    }

    private static void checkComponent(int component, String name) {
        if (component < 0 || component > 255) {
            throw new ArgumentOutOfRangeException(name);
        }
    }

    private static long pack(int cyan, int magenta, int yellow, int black) {
        // The mask keeps only the low 32 bits of the packed value.
        return (((long)cyan << 24) | ((long)magenta << 16) | ((long)yellow << 8) | ((long)black << 0)) & 0xFFFFFFFFL;
    }

    /**
     * Create and calculate the CMYK values from ARGB color values.
     *
     * @param argb Color values in ARGB format
     * @return {@link Cmyk} instances
     */
    @Deprecated
    public static Cmyk[] fromArgb(int[] argb) {
        Cmyk[] cmyk = new Cmyk[argb.length];
        for (int i = 0; i < argb.length; ++i) {
            // The low byte is read as r and bits 16..23 as b. Cyan is then computed from b and
            // yellow from r. For example, 0x000000FF gives r=255, g=0, b=0, k=0 and
            // fromCmyk(255,255,0,0).
            int r = argb[i] & 0xFF;
            int g = (argb[i] >> 8) & 0xFF;
            int b = (argb[i] >> 16) & 0xFF;
            int k = MathHelper.Min(MathHelper.Min(255 - r, 255 - g), 255 - b);
            // k reaches 255 only when r, g and b are all 0. That case takes the other branch
            // because the divisor 255 - k would be zero.
            if (k < 255) {
                cmyk[i] = fromCmyk(
                        (255 * (255 - b - k)) / (255 - k),
                        (255 * (255 - g - k)) / (255 - k),
                        (255 * (255 - r - k)) / (255 - k), k);
            } else {
                cmyk[i] = fromCmyk(0, 0, 0, k);
            }
        }
        return cmyk;
    }

    /**
     * Create and calculate the ARGB color values from CMYK values.
     * Alpha channel for the values is set to 255
     *
     * @param cmyk Color values in CMYK format
     * @return ARGB values
     */
    @Deprecated
    public static int[] toArgb(Cmyk[] cmyk) {
        int[] argb = new int[cmyk.length];
        for (int i = 0; i < cmyk.length; ++i) {
            // Alpha is always 255, and the divisions truncate. C=0, M=255, Y=0, K=0 gives
            // 0xFFFF00FF.
            argb[i] = 0xFF000000 |
                    (((255 - (cmyk[i].getC() & 0xFF)) * (255 - (cmyk[i].getK() & 0xFF))) / 255) << 16 |
                    (((255 - (cmyk[i].getM() & 0xFF)) * (255 - (cmyk[i].getK() & 0xFF))) / 255) << 8 |
                    (((255 - (cmyk[i].getY() & 0xFF)) * (255 - (cmyk[i].getK() & 0xFF))) / 255);
        }
        return argb;
    }

    public void copyTo(Cmyk target) {
        target.hasPacked = hasPacked;
        target.packedValue = packedValue;
    }

    public Cmyk copy() {
        Cmyk clone = new Cmyk();
        copyTo(clone);
        return clone;
    }

    private boolean valueEquals(Cmyk other) {
        return other.hasPacked == hasPacked && other.packedValue == packedValue;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        if (!(obj instanceof Cmyk)) {
            return false;
        }

        return valueEquals((Cmyk)obj);
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object target) {
        copyTo((Cmyk)target);
    }
}
