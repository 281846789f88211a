/*
 * Holds the five-byte colour-map block of a TGA header (first entry index, map length and entry
 * size) and converts it to and from bytes. The byte constructor checks the length, reads the index
 * and length with readUInt16 at offsets 0 and 2, and takes the entry size from offset 4. toBytes
 * writes them back in that order. copy and deepClone round-trip through toBytes and the byte
 * constructor, and equality and hashing use all three fields.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tga;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.bytewriting.DataWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ByteConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.DeepCloneable2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Int32Helper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.IntHasher;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumUtil;

public class ColorMapSpecification implements DeepCloneable2 {
    /**
     * Exact byte count the parsing constructor demands. TgaHeader also uses it to slice the
     * colour-map block out of its header.
     */
    public static final int specificationLength = 5;
    private static final int firstEntryOffset = 0;
    private static final int lengthOffset = 2;

    private byte entrySize = 0;
    private int colorMapLength;
    private int firstEntryIndex;

    public ColorMapSpecification() {
    }

    /**
     * A null array throws ArgumentNullException and any length other than 5 throws
     * ArgumentOutOfRangeException, so partial or padded slices are rejected before any read.
     */
    public ColorMapSpecification(byte[] bytes) {
        if (bytes == null)
            throw new ArgumentNullException("colorMapSpecificationBytes");
        if (bytes.length != specificationLength)
            throw new ArgumentOutOfRangeException(StringUtils.concat(new String[]{"colorMapSpecificationBytes Length must be equal ", Int32Helper.toString(specificationLength), "."}));
        this.firstEntryIndex = ByteConverter2.readUInt16(bytes, firstEntryOffset);
        this.colorMapLength = ByteConverter2.readUInt16(bytes, lengthOffset);
        // Offset 4 is the last byte, right after the two 2-byte fields at 0 and 2.
        this.entrySize = bytes[4];
    }

    public final byte getEntrySize() {
        return entrySize;
    }

    public final void setEntrySize(byte value) {
        entrySize = value;
    }

    public final int getColorMapLength() {
        return colorMapLength;
    }

    public final void setColorMapLength(int value) {
        colorMapLength = value;
    }

    public final int getFirstEntryIndex() {
        return firstEntryIndex;
    }

    public final void setFirstEntryIndex(int value) {
        firstEntryIndex = value;
    }

    /**
     * Null-tolerant equality: two nulls are equal, exactly one null is unequal, and otherwise the
     * fields are compared through isEqualTo.
     */
    public static boolean areEqual(ColorMapSpecification objA, ColorMapSpecification objB) {
        if (ObjectUtils.referenceEquals(objA, null))
            return ObjectUtils.referenceEquals(objB, null);

        if (ObjectUtils.referenceEquals(objB, null))
            return ObjectUtils.referenceEquals(objA, null);

        return objA.isEqualTo(objB);
    }

    public static boolean areNotEqual(ColorMapSpecification objA, ColorMapSpecification objB) {
        return !areEqual(objA, objB);
    }

    @Override
    public boolean equals(Object obj) {
        return this == obj || obj instanceof ColorMapSpecification && isEqualTo((ColorMapSpecification) obj);
    }

    /**
     * Throws NullPointerException if other is null; equals and areEqual screen out nulls before
     * calling it.
     */
    public final boolean isEqualTo(ColorMapSpecification other) {
        return this.firstEntryIndex == other.firstEntryIndex
                && this.colorMapLength == other.colorMapLength
                && this.entrySize == other.entrySize;
    }

    @Override
    public int hashCode() {
        // Seeded with 17 and multiplied by 23 per field, so it covers the same three fields that
        // isEqualTo compares.
        int hash = 17;
        hash = hash * 23 + IntHasher.hash(this.firstEntryIndex);
        hash = hash * 23 + IntHasher.hash(this.colorMapLength);

        return hash * 23 + EnumUtil.unsignedByteBits(this.entrySize);
    }

    public final ColorMapSpecification copy() {
        // Copying relies on toBytes emitting exactly specificationLength bytes; otherwise the byte
        // constructor would throw.
        return new ColorMapSpecification(toBytes());
    }

    public final byte[] toBytes() {
        // Writes firstEntryIndex, then colorMapLength, then the entrySize byte, mirroring the
        // offsets the byte constructor reads.
        return new DataWriter()
                .writeTypedArray(8, new Object[]{this.firstEntryIndex, this.colorMapLength})
                .writeAll(new Object[]{this.entrySize})
                .toBytes();
    }

    @Override
    public Object deepClone() {
        return copy();
    }
}
