/*
 * Holds one CMYK color as four 8-bit components packed into a single long, along with a flag
 * telling values built through of() apart from ones made by the public constructor. of() checks
 * each component, packs them and marks the result initialized, and the getters shift and mask
 * single bytes back out. copyTo, copy and both clone methods copy both fields, and equals and
 * hashCode compare both of them.
 */
package com.belvovio.viewer.internal.drawing9;

import com.belvovio.viewer.internal.chart.area.render.AbstractValueProvider;
import com.belvovio.viewer.internal.core.engine.system.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.core.engine.system.runtime.helpers.BooleanHelper;
import com.belvovio.viewer.internal.arrays2.Int64Helper;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.ReflectedAttribute;

@ReflectedAttribute
public class CmykColor extends AbstractValueProvider {
    private final static CmykColor DEFAULT = new CmykColor();
    /**
     * True only for instances built by of() or copied from one, so a new CmykColor() (packed 0,
     * false) is not equal to of(0, 0, 0, 0).
     */
    private boolean initialized;
    private long packed;

    public CmykColor() {
    }

    private CmykColor(long packed) {
        this.packed = packed;
        initialized = true;
    }

    /**
     * Cyan sits in bits 24–31; the byte cast makes components above 127 negative, for example 200
     * reads back as -56.
     */
    public byte getCyan() {
        return (byte) ((packed >> 24) & 0xFF);
    }

    public byte getMagenta() {
        return (byte) ((packed >> 16) & 0xFF);
    }

    public byte getYellow() {
        return (byte) ((packed >> 8) & 0xFF);
    }

    public byte getBlack() {
        return (byte) ((packed >> 0) & 0xFF);
    }

    /**
     * Checking each component before packing keeps a value such as 256 from spilling into the
     * neighbouring byte.
     */
    public static CmykColor of(int cyan, int magenta, int yellow, int black) {
        checkComponent(cyan, "cyan");
        checkComponent(magenta, "magenta");
        checkComponent(yellow, "yellow");
        checkComponent(black, "black");
        return new CmykColor(pack(cyan, magenta, yellow, black));
    }

    @Override
    public int hashCode() {
        // Mixes in both fields, matching what equalsValue compares.
        return Int64Helper.hashCode(packed) ^ BooleanHelper.hashCode(initialized);
    }

    private static void checkComponent(int value, String name) {
        if (value < 0 || value > 255)
            throw new ArgumentOutOfRangeException2(name);
    }

    private static long pack(int cyan, int magenta, int yellow, int black) {
        int value = (cyan << 24) |
                (magenta << 16) |
                (yellow << 8) |
                (black << 0);
        // The int shifts give a negative int when cyan is 128 or more, and masking after widening
        // keeps only the low 32 bits, so of(255, 0, 0, 0) packs to 4278190080 instead of a
        // negative long.
        return 0xFFFFFFFFL & value;
    }

    /**
     * Overwrites both fields of other, so copy() returns a separate instance equal to this one.
     */
    public void copyTo(CmykColor other) {
        other.initialized = this.initialized;
        other.packed = this.packed;
    }

    public CmykColor copy() {
        CmykColor copy = new CmykColor();
        copyTo(copy);
        return copy;
    }

    @Override
    public Object clone() {
        return copy();
    }

    private boolean equalsValue(CmykColor other) {
        return other.initialized == this.initialized && other.packed == this.packed;
    }

    @Override
    public boolean equals(Object obj) {
        assert obj != null;

        if (ObjectUtils.referenceEquals(null, obj)) return false;
        if (ObjectUtils.referenceEquals(this, obj)) return true;
        if (!(obj instanceof CmykColor)) return false;
        return equalsValue((CmykColor) obj);
    }

    @Override
    public Object Clone() {
        return copy();
    }
}
