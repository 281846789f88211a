package com.belvovio.viewer.internal.buffers;

import com.belvovio.viewer.internal.collections2.TypedBase;
import com.belvovio.viewer.internal.exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.a.c.misc.ArrayMarker;
import com.belvovio.viewer.internal.c.a.a.c.misc.BooleanHelper;
import com.belvovio.viewer.internal.c.a.a.c.misc.Int64Helper;
import com.belvovio.viewer.internal.c.a.a.c.misc.ObjectUtils;

/**
 * Represents CMYK color.
 */
@ArrayMarker
public class CmykColor extends TypedBase {
    private static final CmykColor EMPTY = new CmykColor();
    /**
     * Packs cyan in bits 24-31, magenta in 16-23, yellow in 8-15 and black in 0-7.
     */
    private long value;
    /**
     * Only colors built by of() are opaque. The default constructor leaves opaque false and value
     * 0, so new CmykColor() never equals of(0, 0, 0, 0).
     */
    private boolean opaque;

    /**
     * Initializes a new instance of the {@link CmykColor} class.
     */
    public CmykColor() {
    }

    private CmykColor(long value) {
        this.value = value;
        opaque = true;
    }

    /**
     * Cyan of the current color.
     *
     * @return Cyan of the current color.
     */
    public byte getCyan() {
        // Components come back as signed bytes, so values above 127 read as negative: 200 reads as
        // -56. Mask with 0xFF to get 0..255.
        return (byte) ((value >> 24) & 0xFF);
    }

    /**
     * Magenta of the current color.
     *
     * @return Magenta of the current color.
     */
    public byte getMagenta() {
        return (byte) ((value >> 16) & 0xFF);
    }

    /**
     * Yellow of the current color.
     *
     * @return Yellow of the current color.
     */
    public byte getYellow() {
        return (byte) ((value >> 8) & 0xFF);
    }

    /**
     * Black of the current color.
     *
     * @return Black of the current color.
     */
    public byte getBlack() {
        return (byte) ((value >> 0) & 0xFF);
    }

    /**
     * Creates color from CMYK component values.
     *
     * @param cyan    Cyan component of the color.
     * @param magenta Magenta component of the color.
     * @param yellow  Yellow component of the color.
     * @param black   Black component of the color.
     * @return CMYK color.
     */
    public static CmykColor of(int cyan, int magenta, int yellow, int black) {
        // Each component must be in 0..255. The first one out of range is named in the exception.
        checkRange(cyan, "cyan");
        checkRange(magenta, "magenta");
        checkRange(yellow, "yellow");
        checkRange(black, "black");
        long en = pack(cyan, magenta, yellow, black);
        return new CmykColor(en);
    }

    @Override
    public int hashCode() {
        // Uses both fields that matches compares, so equal colors hash alike.
        return Int64Helper.computeHash(value) ^ BooleanHelper.hashBoolean(opaque);
    }

    private static void checkRange(int val, String name) {
        if ((val >= 0) && (val <= 255)) {
            return;
        }

        throw new ArgumentOutOfRangeException(name);
    }

    private static long pack(int cyan, int magenta, int yellow, int black) {
        // cyan << 24 is a negative int for cyan of 128 or more, and the mask keeps the long
        // positive. Example: of(255, 0, 0, 0) packs to 0xFF000000L = 4278190080.
        return ((cyan << 24) | (magenta << 16) | (yellow << 8) | (black << 0)) & 0xFFFFFFFFL;
    }

    /**
     * Copy values from this instance to the destination value.
     *
     * @param destination Destination of the copy operation.
     */
    public void copyTo(CmykColor destination) {
        destination.opaque = opaque;
        destination.value = value;
    }

    /**
     * Returns a copy of the current value.
     *
     * @return Copy of the current value.
     */
    public CmykColor copy() {
        CmykColor retValue = new CmykColor();
        this.copyTo(retValue);
        return retValue;
    }

    @Override
    public Object clone() {
        return copy();
    }

    /**
     * Gets a value that indicates whether current instance is equal to a specified object.
     *
     * @param anotherInstance An object to compare with this instance.
     * @return true if equal; otherwise, false.
     */
    private boolean matches(CmykColor anotherInstance) {
        return (anotherInstance.opaque == opaque) && (anotherInstance.value == value);
    }

    /**
     * Compares current instance with another object for equality.
     *
     * @param other Object to compare with.
     * @return {@code true} if specified object is equal to current one; {@code false} otherwise.
     */
    @Override
    public boolean equals(Object other) {
        assert other != null;
        if (ObjectUtils.areIdentical(null, other)) {
            return false;
        }
        if (ObjectUtils.areIdentical(this, other)) {
            return true;
        }

        if (!(other instanceof CmykColor)) {
            return false;
        }
        return this.matches((CmykColor) other);
    }

    @Override
    public Object Clone() {
        return copy();
    }
}
