/*
 * Models the TGA image descriptor byte by splitting it into a two-bit origin and four attribute
 * bits, and packs them back into a byte. The byte constructor masks and shifts, and toByte
 * reverses this. copy round-trips through toByte, so bits 6 and 7 of an input byte are lost on any
 * copy.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tga;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ByteHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.DeepCloneable2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumUtil;

public class ImageDescriptor implements DeepCloneable2 {
    public static final int defaultValue = 1;
    private static final int originMask = 48;
    private static final int attributeMask = 15;
    private static final int originShift = 4;

    private byte attributeBits = 0;
    /**
     * A new descriptor starts at bottom-left with zero attribute bits.
     */
    private byte origin = ImageOrigin.bottomLeft;

    public ImageDescriptor() {
    }

    // Bits 4-5 hold the origin, bits 0-3 the attribute bits.
    public ImageDescriptor(byte bits) {
        // Example: bits 0x28 give (0x28 & 0x30) >> 4 = 2, which is topLeft, and 0x28 & 0x0F = 8
        // attribute bits. The & 0xff keeps bytes above 0x7F from sign-extending.
        origin = (byte) ((bits & 0xff & originMask) >> originShift);
        attributeBits = (byte) (bits & 0xff & attributeMask);
    }

    public final byte getAttributeBits() {
        return attributeBits;
    }

    public final void setAttributeBits(byte value) {
        attributeBits = value;
    }

    public final byte getOrigin() {
        return origin;
    }

    public final void setOrigin(byte value) {
        origin = value;
    }

    public static boolean areEqual(ImageDescriptor objA, ImageDescriptor objB) {
        if (ObjectUtils.referenceEquals(objA, null))
            return ObjectUtils.referenceEquals(objB, null);

        if (ObjectUtils.referenceEquals(objB, null))
            return ObjectUtils.referenceEquals(objA, null);

        return objA.isEqualTo(objB);
    }

    public static boolean areNotEqual(ImageDescriptor objA, ImageDescriptor objB) {
        return !areEqual(objA, objB);
    }

    @Override
    public boolean equals(Object obj) {
        return this == obj || obj instanceof ImageDescriptor && isEqualTo((ImageDescriptor) obj);
    }

    /**
     * Compares only the two decoded fields, so descriptors built from bytes that differ only in
     * bits 6 and 7 are equal.
     */
    public final boolean isEqualTo(ImageDescriptor other) {
        return this.origin == other.origin
                && this.attributeBits == other.attributeBits;
    }

    @Override
    public int hashCode() {
        int hash = 17;
        hash = hash * 23 + EnumUtil.unsignedByteBits(this.origin);
        return hash * 23 + ByteHelper.toInt(this.attributeBits);
    }

    public final ImageDescriptor copy() {
        return new ImageDescriptor(toByte());
    }

    public final byte toByte() {
        // Round trip of the example: (2 << 4) | 8 = 0x28. The origin must stay within 0-3 and
        // attributeBits within 0-15, because neither is masked here and larger values would
        // overlap.
        return (byte) (((origin & 0xff) << originShift) | (attributeBits & 0xff));
    }

    @Override
    public Object deepClone() {
        return copy();
    }
}
