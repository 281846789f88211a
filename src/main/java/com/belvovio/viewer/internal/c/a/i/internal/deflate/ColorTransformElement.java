/*
 * Holds the three signed byte multipliers of one block's cross-color transform and converts them
 * to and from a packed 32-bit word, so a block's choice can be kept in an int array and restored
 * later. Equality compares the three bytes and hashCode returns the packed word, so equal elements
 * hash alike; copy, Clone and CloneTo all go through copyTo.
 */
package com.belvovio.viewer.internal.c.a.i.internal.deflate;

import com.belvovio.viewer.internal.shared.lib.imaging.internal.enums.DeepCloneable;
import com.belvovio.viewer.internal.shared.lib.imaging.internal.resources2.ByteTables;

public class ColorTransformElement extends DeepCloneable {

    byte greenToBlue;
    byte greenToRed;
    byte redToBlue;

    public ColorTransformElement() {
    }
	
	@Override
	public int hashCode()
	{
		return toArgb();
	}

    void reset() {
        this.greenToRed = 0;
        this.greenToBlue = 0;
        this.redToBlue = 0;
    }

    /**
     * Unpacks a word made by toArgb: greenToRed comes from bits 0–7, greenToBlue from bits 8–15
     * and redToBlue from bits 16–23, and the top byte is ignored.
     */
    void setArgb(int c) {
        this.greenToRed = (byte) ((c) & 0xff);
        this.greenToBlue = (byte) ((c >> 8) & 0xff);
        this.redToBlue = (byte) (((c >> 16)) & 0xff);
    }

    int toArgb() {
        // Alpha is forced to 0xFF and each byte is masked so a negative value does not spread into
        // higher bits; for example greenToRed -1, greenToBlue 2 and redToBlue 0 give 0xFF0002FF.
        return (int) ((0xFF000000L | ((redToBlue & 0xff) << 16) | ((greenToBlue & 0xff) << 8) | greenToRed & 0xff) & 0xFFFFFFFFL);
    }

    public void copyTo(ColorTransformElement destination) {
        destination.greenToBlue = this.greenToBlue;
        destination.greenToRed = this.greenToRed;
        destination.redToBlue = this.redToBlue;
    }

    public ColorTransformElement copy() {
        var clone = new ColorTransformElement();
        this.copyTo(clone);
        return clone;
    }

    private boolean sameColor(ColorTransformElement obj) {
        return obj.greenToBlue == this.greenToBlue && obj.greenToRed == this.greenToRed && obj.redToBlue == this.redToBlue;
    }

    @Override
    public boolean equals(Object obj) {
        if (ByteTables.referenceEquals(null, obj)) {
            return false;
        }

        if (ByteTables.referenceEquals(this, obj)) {
            return true;
        }

        if (!(obj instanceof ColorTransformElement)) {
            return false;
        }

        return sameColor((ColorTransformElement) obj);
    }

    /**
     * left must be non-null, while a null right simply yields false.
     */
    public static boolean areEqual(ColorTransformElement left, ColorTransformElement right) {
        return left.equals(right);
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object target) {
        ColorTransformElement destination = ((ColorTransformElement) target);
        copyTo(destination);
    }
}
